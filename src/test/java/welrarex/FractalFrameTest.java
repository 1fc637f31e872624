package welrarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Frame;
import java.awt.Robot;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests of the main window, opened as main() opens it.
 */
public class FractalFrameTest {
   FractalFrame mFrame;
   
   @Before
   public void open() throws Exception {
      FractalFrame.main(new String[0]);
      SwingUtilities.invokeAndWait(() -> {
         for (Frame f : Frame.getFrames())
            if (f instanceof FractalFrame && f.isDisplayable())
               mFrame = (FractalFrame) f;
      });
      settle();
   }
   
   @After
   public void close() throws Exception {
      settle();
      SwingUtilities.invokeAndWait(() -> mFrame.dispose());
   }
   
   /** Waits until the window has handled its events and its last computation has ended. */
   void settle() throws Exception {
      FractalComputer last;
      do {
         new Robot().waitForIdle();
         last = mFrame.mComputer;
         last.join();
         new Robot().waitForIdle();
      } while (last != mFrame.mComputer);
   }
   
   /** The pixel of the image that the computation gave the point (x, y). */
   int pixelAt(double x, double y) {
      Fractal f = mFrame.mFractal;
      BufferedImage image = f.getImage();
      int col = (int) Math.round((x - f.getXMin()) / (f.getXMax() - f.getXMin()) * (image.getWidth() - 1));
      int row = (int) Math.round((y - f.getYMin()) / (f.getYMax() - f.getYMin()) * (image.getHeight() - 1));
      return image.getRGB(col, row) & 0xFFFFFF;
   }
   
   @Test
   public void opensOnTheMandlebrotSetInTheMapsColors() {
      Fractal f = mFrame.mFractal;
      ColorMap map = f.getColorMap();
      assertSame(f.getImage(), ((ImageIcon) mFrame.mLabel.getIcon()).getImage());
      assertEquals(map.getColor(map.getMaxIndex()), pixelAt(-0.2, 0.0));
      assertEquals(map.getColor(0), pixelAt(f.getXMin(), f.getYMin()));
   }
}
