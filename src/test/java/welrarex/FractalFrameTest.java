package welrarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

import welrarex.plugins.MandleC;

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
   
   /** The menu item with the given text in the window's menus. */
   JMenuItem item(String text) {
      for (int m=0; m<mFrame.getJMenuBar().getMenuCount(); m++) {
         JMenu menu = mFrame.getJMenuBar().getMenu(m);
         for (int i=0; i<menu.getItemCount(); i++)
            if (menu.getItem(i) != null && menu.getItem(i).getText().equals(text))
               return menu.getItem(i);
      }
      throw new AssertionError("no menu item " + text);
   }
   
   /** Chooses the menu item with the given text and waits for what it computes. */
   void choose(String text) throws Exception {
      SwingUtilities.invokeLater(() -> item(text).doClick());
      settle();
   }
   
   /** The first component of the given type inside c, or null. */
   static <T> T find(Container c, Class<T> type) {
      for (Component child : c.getComponents()) {
         if (type.isInstance(child))
            return type.cast(child);
         if (child instanceof Container && find((Container) child, type) != null)
            return find((Container) child, type);
      }
      return null;
   }
   
   /** Waits for the dialog that the window shows and returns it. */
   static JDialog dialog() throws Exception {
      for (int tries=0; tries<200; tries++) {
         for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing())
               return (JDialog) w;
         Thread.sleep(50);
      }
      throw new AssertionError("no dialog");
   }
   
   /** Waits for the message dialog that the window shows, closes it and returns its message. */
   static Object closeMessage() throws Exception {
      JDialog dialog = dialog();
      Object message = find(dialog.getContentPane(), JOptionPane.class).getMessage();
      SwingUtilities.invokeAndWait(() -> dialog.dispose());
      return message;
   }
   
   /** Checks the top left pixel, computed at (xmin, ymin), against the fractal's plugin and map. */
   void assertCornerComputed() {
      Fractal f = mFrame.mFractal;
      int index = f.getPlugin().computePixel(f.getXMin(), f.getYMin(), f.getColorMap().getMaxIndex());
      assertEquals(f.getColorMap().getColor(index), f.getImage().getRGB(0, 0) & 0xFFFFFF);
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
   
   @Test
   public void clickRecentersOnThePixel() throws Exception {
      Fractal f = mFrame.mFractal;
      int width = f.getImage().getWidth(), height = f.getImage().getHeight();
      double xSpan = f.getXMax() - f.getXMin(), ySpan = f.getYMax() - f.getYMin();
      // The left edge at mid height, c = -2.175 with the default region, is far outside the set
      double x = (f.getXMin() + f.getXMax()) / 2 + xSpan * (10 - width / 2) / width;
      double y = (f.getYMin() + f.getYMax()) / 2;
      SwingUtilities.invokeLater(() -> mFrame.mLabel.dispatchEvent(new MouseEvent(mFrame.mLabel,
            MouseEvent.MOUSE_CLICKED, 0, 0, 10, height / 2, 1, false, MouseEvent.BUTTON1)));
      settle();
      assertEquals(x, (f.getXMin() + f.getXMax()) / 2, 1e-9);
      assertEquals(y, (f.getYMin() + f.getYMax()) / 2, 1e-9);
      assertEquals(xSpan, f.getXMax() - f.getXMin(), 1e-9);
      assertEquals(f.getColorMap().getColor(0), f.getImage().getRGB(width / 2, height / 2) & 0xFFFFFF);
   }
   
   @Test
   public void zoomInThenOutGivesBackTheRegion() throws Exception {
      Fractal f = mFrame.mFractal;
      double xMin = f.getXMin(), xMax = f.getXMax(), yMin = f.getYMin(), yMax = f.getYMax();
      choose("Zoom in");
      assertEquals((xMax - xMin) / 2, f.getXMax() - f.getXMin(), 1e-9);
      assertEquals((yMax - yMin) / 2, f.getYMax() - f.getYMin(), 1e-9);
      assertEquals((xMin + xMax) / 2, (f.getXMin() + f.getXMax()) / 2, 1e-9);
      assertCornerComputed();
      choose("Zoom out");
      assertEquals(xMin, f.getXMin(), 1e-9);
      assertEquals(xMax, f.getXMax(), 1e-9);
      assertEquals(yMin, f.getYMin(), 1e-9);
      assertEquals(yMax, f.getYMax(), 1e-9);
      assertCornerComputed();
   }
   
   @Test
   public void largerWindowGivesALargerComputedImage() throws Exception {
      Fractal f = mFrame.mFractal;
      int width = f.getImage().getWidth();
      double pixelSize = (f.getXMax() - f.getXMin()) / width;
      SwingUtilities.invokeAndWait(() -> mFrame.setSize(mFrame.getWidth() + 120, mFrame.getHeight() + 80));
      settle();
      BufferedImage image = f.getImage();
      assertEquals(width + 120, image.getWidth());
      assertEquals(mFrame.mLabel.getWidth(), image.getWidth());
      assertEquals(mFrame.mLabel.getHeight(), image.getHeight());
      assertSame(image, ((ImageIcon) mFrame.mLabel.getIcon()).getImage());
      assertEquals(pixelSize, (f.getXMax() - f.getXMin()) / image.getWidth(), 1e-12);
      assertEquals(f.getColorMap().getColor(0), image.getRGB(image.getWidth() - 1, 0) & 0xFFFFFF);
   }
   
   @Test
   public void pluginMenuSetsAndDescribesThePlugin() throws Exception {
      int plugins = 0;
      for (Component c : ((JPopupMenu) item("MandleC").getParent()).getComponents()) {
         if (!(c instanceof JRadioButtonMenuItem))
            continue;
         choose(((AbstractButton) c).getText());
         assertEquals(((AbstractButton) c).getText(), mFrame.mFractal.getPlugin().getClass().getSimpleName());
         assertTrue(((AbstractButton) c).isSelected());
         plugins++;
      }
      assertEquals(10, plugins);
      choose("MandleC");
      assertCornerComputed();
      SwingUtilities.invokeLater(() -> item("Describe plugin").doClick());
      assertEquals(new MandleC().getDescription(), closeMessage());
   }
}
