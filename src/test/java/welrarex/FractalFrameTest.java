/*
 * Drives the real main window through Swing: each test opens it as main() does, picks the frame
 * out of Frame.getFrames(), acts on it and then calls settle() so that pending events and the
 * background computation have both finished before anything is checked. The helpers find
 * components by type and button text, click menu items, answer file choosers and message dialogs,
 * and paint the color map view into an image. Clicks that may open a modal dialog are posted with
 * invokeLater, because the test thread must stay free to find and close that dialog. Checks
 * compare the fractal's region, plugin and map with image pixels, written files and the editor's
 * table and view.
 */
package welrarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import welrarex.plugins.MandleA;
import welrarex.plugins.MandleC;
import welrarex.plugins.Mandlebrot;
import welrarex.plugins.Trial4;
import welrarex.plugins.Trial5;

/**
 * Tests of the main window, opened as main() opens it.
 */
public class FractalFrameTest {
   /**
    * Set by open() to the displayable FractalFrame that main() created; every helper reaches the
    * window's state through it.
    */
   FractalFrame mFrame;
   
   @Rule
   public TemporaryFolder mFolder = new TemporaryFolder();
   
   /**
    * main() only queues the frame's creation, so the search runs in a later event-thread task,
    * after the frame exists.
    */
   @Before
   public void open() throws Exception {
      FractalFrame.main(new String[0]);
      SwingUtilities.invokeAndWait(() -> {
         for (Frame f : Frame.getFrames())
            if (f instanceof FractalFrame && f.isDisplayable())
               mFrame = (FractalFrame) f;
      });
      // The constructor starts a computation, so the tests begin only after it has ended.
      settle();
   }
   
   @After
   public void close() throws Exception {
      // Lets the last action's computation end before the window that it paints is disposed.
      settle();
      SwingUtilities.invokeAndWait(() -> mFrame.dispose());
   }
   
   /** Waits until the window has handled its events and its last computation has ended. */
   void settle() throws Exception {
      // Waiting for idle can run a resize or color event that starts a new computation and
      // replaces mComputer. The loop therefore joins the one it saw and repeats until no newer one
      // has appeared. mComputer is never null here, since the constructor always calls compute(),
      // and joining a thread that has ended returns at once.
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
      // Searches every menu in bar order and returns the first item whose text matches. getItem
      // gives null for separators, hence the null check.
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
      // invokeLater, not invokeAndWait: some items open a modal dialog, and doClick would block
      // the event thread until it closes.
      SwingUtilities.invokeLater(() -> item(text).doClick());
      settle();
   }
   
   /** Chooses the File menu item with the given text, picks the file in its chooser, and waits. */
   void chooseFile(String text, File file) throws Exception {
      SwingUtilities.invokeLater(() -> item(text).doClick());
      // The chooser dialog is modal, so dialog() polls for it from the test thread. The file is
      // then selected and approved on the event thread.
      JFileChooser chooser = find(dialog().getContentPane(), JFileChooser.class, null);
      SwingUtilities.invokeAndWait(() -> {
         chooser.setSelectedFile(file);
         chooser.approveSelection();
      });
      settle();
   }
   
   /** The first component inside c of the given type, and with the given text unless it is null. */
   static <T> T find(Container c, Class<T> type, String text) {
      // Searches depth first and returns the first match. A non-null text is compared through
      // AbstractButton, so it may only be given for button types.
      for (Component child : c.getComponents()) {
         if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
            return type.cast(child);
         if (child instanceof Container && find((Container) child, type, text) != null)
            return find((Container) child, type, text);
      }
      return null;
   }
   
   /** Waits for the dialog that the window shows and returns it. */
   static JDialog dialog() throws Exception {
      // Polls up to 200 times with 50 ms sleeps, about ten seconds, for any JDialog that is
      // showing.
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
      // The option pane inside the dialog holds the message. Disposing the dialog ends its modal
      // loop, so the action that showed it can return.
      Object message = find(dialog.getContentPane(), JOptionPane.class, null).getMessage();
      SwingUtilities.invokeAndWait(() -> dialog.dispose());
      return message;
   }
   
   /** Types the index into the color map editor's field, presses Add, and waits. */
   void addIndex(String text) throws Exception {
      // Posted rather than waited for, because a refused index shows a modal error dialog from the
      // Add button.
      SwingUtilities.invokeLater(() -> {
         mFrame.mControlPanel.mIndexField.setText(text);
         find(mFrame.mControlPanel, JButton.class, "Add").doClick();
      });
      settle();
   }
   
   /** Presses the button with the given text in the row of the given index, and waits. */
   void press(int index, String text) throws Exception {
      // The row's buttons are looked up in the table's control point for that index, so the index
      // must already be controlled.
      Container row = mFrame.mControlPanel.mTable.getControlPoint(index);
      SwingUtilities.invokeAndWait(() -> find(row, JButton.class, text).doClick());
      settle();
   }
   
   /** Types the text into the field of the row of the given index, presses Enter, and waits. */
   PickyField type(int index, String text) throws Exception {
      PickyField field = find(mFrame.mControlPanel.mTable.getControlPoint(index), PickyField.class, null);
      SwingUtilities.invokeAndWait(() -> {
         field.setText(text);
         field.postActionEvent();
      });
      settle();
      return field;
   }
   
   /** Paints the color map view at its size on the screen. */
   BufferedImage paintView() throws Exception {
      // The image takes the view's current size on screen, so the view's arithmetic runs with its
      // real width and height.
      ColorMapView view = mFrame.mControlPanel.mView;
      BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
      SwingUtilities.invokeAndWait(() -> {
         Graphics g = image.getGraphics();
         view.paint(g);
         g.dispose();
      });
      return image;
   }
   
   /** Checks that the table's rows, the view's indexes and the view's marks are the given ones. */
   void assertIndexes(int... indexes) throws Exception {
      // The table reports its indexes in ascending order. The view keeps them in the order they
      // were added, which is why they are sorted before being compared.
      assertArrayEquals(indexes, mFrame.mControlPanel.mTable.getControlledIndexes());
      Object[] viewIndexes = mFrame.mControlPanel.mView.mIndexes.toArray();
      Arrays.sort(viewIndexes);
      assertArrayEquals(Arrays.stream(indexes).boxed().toArray(), viewIndexes);
      BufferedImage view = paintView();
      for (int i=0; i<256; i++) {
         // Samples the top row at the centre of each index's slot, the same x the view uses for a
         // mark with 256 colors. The mark strip is painted black, so any other color means a mark
         // is there. Example: with width 256, index 0 samples x = 256/512 = 0 and index 255
         // samples x = 511*256/512 = 255.
         boolean marked = (view.getRGB((2 * i + 1) * view.getWidth() / 512, 0) & 0xFFFFFF) != 0;
         assertEquals("mark at " + i, Arrays.binarySearch(indexes, i) >= 0, marked);
      }
   }
   
   /** Checks each channel of a color against the expected one, give or take one. */
   static void assertColor(int expected, int actual) {
      // Shifts 0, 8 and 16 pick out blue, green and red; each is compared with a tolerance of one,
      // so rounding in the gradient is allowed.
      for (int shift=0; shift<24; shift+=8)
         assertEquals(expected >> shift & 0xFF, actual >> shift & 0xFF, 1);
   }
   
   /** Checks the top left pixel, computed at (xmin, ymin), against the fractal's plugin and map. */
   void assertCornerComputed() {
      Fractal f = mFrame.mFractal;
      // Recomputes the index of (xmin, ymin) with the fractal's own plugin and map size, then
      // expects that index's color in the top left pixel, with alpha masked off.
      int index = f.getPlugin().computePixel(f.getXMin(), f.getYMin(), f.getColorMap().getMaxIndex());
      assertEquals(f.getColorMap().getColor(index) & 0xFFFFFF, f.getImage().getRGB(0, 0) & 0xFFFFFF);
   }
   
   /** The pixel of the image that the computation gave the point (x, y). */
   int pixelAt(double x, double y) {
      Fractal f = mFrame.mFractal;
      BufferedImage image = f.getImage();
      // Maps x linearly from [xmin, xmax] onto columns 0 to width - 1 and rounds. Example: the
      // default region -2.25 to 0.75 over width 400 puts x = -0.2 at (2.05 / 3) * 399 = 272.65, so
      // column 273.
      int col = (int) Math.round((x - f.getXMin()) / (f.getXMax() - f.getXMin()) * (image.getWidth() - 1));
      int row = (int) Math.round((y - f.getYMin()) / (f.getYMax() - f.getYMin()) * (image.getHeight() - 1));
      return image.getRGB(col, row) & 0xFFFFFF;
   }
   
   @Test
   public void opensOnTheMandlebrotSetInTheMapsColors() {
      Fractal f = mFrame.mFractal;
      ColorMap map = f.getColorMap();
      assertSame(f.getImage(), ((ImageIcon) mFrame.mLabel.getIcon()).getImage());
      // (-0.2, 0) lies inside the Mandlebrot set and should get the top index's color; the corner
      // lies outside and gets index 0's.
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
      // A synthetic click at x = 10, mid height, with one click count, goes through the label's
      // mouse listener just as a real one would.
      SwingUtilities.invokeLater(() -> mFrame.mLabel.dispatchEvent(new MouseEvent(mFrame.mLabel,
            MouseEvent.MOUSE_CLICKED, 0, 0, 10, height / 2, 1, false, MouseEvent.BUTTON1)));
      settle();
      // The clicked point becomes the centre while the span stays the same, so a click recenters
      // without zooming.
      assertEquals(x, (f.getXMin() + f.getXMax()) / 2, 1e-9);
      assertEquals(y, (f.getYMin() + f.getYMax()) / 2, 1e-9);
      assertEquals(xSpan, f.getXMax() - f.getXMin(), 1e-9);
      assertEquals(f.getColorMap().getColor(0), f.getImage().getRGB(width / 2, height / 2) & 0xFFFFFF);
   }
   
   @Test
   public void zoomInThenOutGivesBackTheRegion() throws Exception {
      Fractal f = mFrame.mFractal;
      double xMin = f.getXMin(), xMax = f.getXMax(), yMin = f.getYMin(), yMax = f.getYMax();
      // Zoom in halves both spans about the same centre; Zoom out then restores the first region
      // to within 1e-9.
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
      // The label takes the extra width and height, and the resize listener gives the fractal an
      // image of the label's new size.
      SwingUtilities.invokeAndWait(() -> mFrame.setSize(mFrame.getWidth() + 120, mFrame.getHeight() + 80));
      settle();
      BufferedImage image = f.getImage();
      assertEquals(width + 120, image.getWidth());
      assertEquals(mFrame.mLabel.getWidth(), image.getWidth());
      assertEquals(mFrame.mLabel.getHeight(), image.getHeight());
      assertSame(image, ((ImageIcon) mFrame.mLabel.getIcon()).getImage());
      // The region widens with the image, so the size of one pixel in the plane stays the same.
      assertEquals(pixelSize, (f.getXMax() - f.getXMin()) / image.getWidth(), 1e-12);
      assertEquals(f.getColorMap().getColor(0), image.getRGB(image.getWidth() - 1, 0) & 0xFFFFFF);
   }
   
   @Test
   public void pluginMenuSetsAndDescribesThePlugin() throws Exception {
      int plugins = 0;
      // The Plugin menu's radio items are reached through the popup that holds MandleC. Choosing
      // each one in turn must set its class as the plugin and select only that item.
      for (Component c : ((JPopupMenu) item("MandleC").getParent()).getComponents()) {
         if (!(c instanceof JRadioButtonMenuItem))
            continue;
         choose(((AbstractButton) c).getText());
         assertEquals(((AbstractButton) c).getText(), mFrame.mFractal.getPlugin().getClass().getSimpleName());
         assertTrue(((AbstractButton) c).isSelected());
         plugins++;
      }
      // Every class in the frame's PLUGINS list must appear exactly once.
      assertEquals(10, plugins);
      choose("MandleC");
      assertCornerComputed();
      // The description appears in a modal message dialog, so the click is posted and
      // closeMessage() reads the text and closes it.
      SwingUtilities.invokeLater(() -> item("Describe plugin").doClick());
      assertEquals(new MandleC().getDescription(), closeMessage());
      // z = 1/z + c from 2 + i, and z = 1/z^2 + c from i, settle near 5.4 and 5.04 at these points
      assertEquals(100, new Trial4().computePixel(5.2, 0.2, 100));
      assertEquals(100, new Trial5().computePixel(5.0, 0.0, 100));
   }
   
   @Test
   public void savedFractalOpensAsItWas() throws Exception {
      // A non-default plugin, region and color are saved. Switching the plugin and zooming out
      // before reopening makes every checked value come from the file.
      choose("MandleA");
      choose("Zoom in");
      Fractal saved = mFrame.mFractal;
      saved.getColorMap().setColor(5, 0x123456);
      double[] region = { saved.getXMin(), saved.getXMax(), saved.getYMin(), saved.getYMax() };
      int[] colors = new int[256];
      for (int i=0; i<colors.length; i++)
         colors[i] = saved.getColorMap().getColor(i);
      File file = mFolder.newFile("saved.fractal");
      chooseFile("Save...", file);
      choose("Mandlebrot");
      choose("Zoom out");
      chooseFile("Open...", file);
      Fractal f = mFrame.mFractal;
      // Open builds a new Fractal from the file rather than changing the shown one.
      assertNotSame(saved, f);
      // A delta of 0: the file must give back the region's doubles exactly.
      assertEquals(region[0], f.getXMin(), 0);
      assertEquals(region[1], f.getXMax(), 0);
      assertEquals(region[2], f.getYMin(), 0);
      assertEquals(region[3], f.getYMax(), 0);
      assertTrue(f.getPlugin() instanceof MandleA);
      assertTrue(item("MandleA").isSelected());
      assertEquals(saved.getImage().getWidth(), f.getImage().getWidth());
      assertEquals(saved.getImage().getHeight(), f.getImage().getHeight());
      assertEquals(colors.length - 1, f.getColorMap().getMaxIndex());
      for (int i=0; i<colors.length; i++)
         assertEquals(colors[i], f.getColorMap().getColor(i));
      assertSame(f.getImage(), ((ImageIcon) mFrame.mLabel.getIcon()).getImage());
      assertCornerComputed();
      // The editor, its view and the window follow the opened fractal's map
      f.getColorMap().setColor(0, 0x0000FF);
      settle();
      assertCornerComputed();
      // The bottom row of the view is the band, and its left end shows index 0's color.
      assertEquals(0x0000FF, paintView().getRGB(0, paintView().getHeight() - 1) & 0xFFFFFF);
      Container row = mFrame.mControlPanel.mTable.getControlPoint(0);
      assertEquals(0x0000FF, find(row, ColorButton.class, null).getColor().getRGB() & 0xFFFFFF);
      // The expected value implies a gradient from the new color at 0 toward index 255, halfway at
      // 128.
      assertColor(0x000080, f.getColorMap().getColor(128));
   }
   
   @Test
   public void version10FileOpensOnMandlebrotWithAFreshMap() throws Exception {
      // Builds a file in the v1.0 format at the label's own size, so opening it needs no resize.
      // It names MandleA and lists 16 colors of 255.
      StringBuilder text = new StringBuilder("Fractal data - v1.0\nxmin -2.0 xmax 1.0 ymin -1.5 ymax 1.5\n");
      text.append("plugin welrarex.plugins.MandleA colors 16 width ").append(mFrame.mLabel.getWidth())
            .append(" height ").append(mFrame.mLabel.getHeight()).append(" colormap data");
      for (int i=0; i<16; i++)
         text.append(" 255");
      File file = mFolder.newFile("old.fractal");
      Files.writeString(file.toPath(), text.append(" end\n"));
      // With MandleA selected first, a Mandlebrot selection after opening can only come from
      // reading the file.
      choose("MandleA");
      chooseFile("Open...", file);
      Fractal f = mFrame.mFractal;
      assertEquals(-2.0, f.getXMin(), 0);
      // The v1.0 file is read with the Mandlebrot plugin and a fresh 16-color map, not with the
      // plugin and colors it lists.
      assertTrue(f.getPlugin() instanceof Mandlebrot);
      assertTrue(item("Mandlebrot").isSelected());
      assertEquals(15, f.getColorMap().getMaxIndex());
      assertEquals(new ColorMap(16).getColor(1), f.getColorMap().getColor(1));
      assertCornerComputed();
   }
   
   @Test
   public void exportedImagesHoldTheImagesPixels() throws Exception {
      // An odd width, so that BMP rows need padding
      SwingUtilities.invokeAndWait(() -> mFrame.setSize(mFrame.getWidth() + 1, mFrame.getHeight()));
      settle();
      BufferedImage image = mFrame.mFractal.getImage();
      int width = image.getWidth(), height = image.getHeight();
      // Starting from a width of 400, the extra pixel makes 401. 401 * 3 = 1203 bytes is not a
      // multiple of four, so each BMP row needs a byte of padding.
      assertEquals(1, width % 2);
      File bmp = mFolder.newFile("image.bmp"), ppm = mFolder.newFile("image.ppm");
      chooseFile("Export BMP...", bmp);
      chooseFile("Export PPM...", ppm);
      BufferedImage read = ImageIO.read(bmp);
      assertEquals(width, read.getWidth());
      assertEquals(height, read.getHeight());
      for (int y=0; y<height; y++)
         for (int x=0; x<width; x++)
            assertEquals(image.getRGB(x, y), read.getRGB(x, y));
      byte[] data = Files.readAllBytes(ppm.toPath());
      // The PPM header is text, followed by three bytes per pixel, row by row.
      String header = "P6\n" + width + "\n" + height + "\n255\n";
      assertEquals(header, new String(data, 0, header.length()));
      assertEquals(header.length() + width * height * 3, data.length);
      // The pixel (x, y) starts at header length + (y * width + x) * 3. The check here uses the
      // middle pixel.
      int at = header.length() + (height / 2 * width + width / 2) * 3;
      assertEquals(image.getRGB(width / 2, height / 2) & 0xFFFFFF,
            (data[at] & 0xFF) << 16 | (data[at + 1] & 0xFF) << 8 | (data[at + 2] & 0xFF));
   }
   
   @Test
   public void loadedColourMapColoursTheNextImage() throws Exception {
      ColorMap blue = new ColorMap(256);
      blue.setColor(0, 0x0000FF);
      File file = mFolder.newFile("blue.map"), saved = mFolder.newFile("saved.map");
      // Only index 0 differs from a fresh map, and the top left corner is outside the set, so a
      // blue corner proves the loaded map was used.
      blue.write(file);
      chooseFile("Load colour map...", file);
      assertEquals(0x0000FF, mFrame.mFractal.getImage().getRGB(0, 0) & 0xFFFFFF);
      chooseFile("Save colour map...", saved);
      // A one-color map read from a 256-color file must come back with 256 colors, matching the
      // window's map entry by entry.
      ColorMap back = new ColorMap(1);
      back.read(saved);
      assertEquals(255, back.getMaxIndex());
      for (int i=0; i<256; i++)
         assertEquals(mFrame.mFractal.getColorMap().getColor(i), back.getColor(i));
      // A file that fails on an entry is refused with its message, and the map stays as it was
      File bad = mFolder.newFile("bad.map");
      // The second entry is not a number. Integer parsing fails, and FileAction shows the
      // exception's message in an error dialog.
      Files.writeString(bad.toPath(), "ColorMap Data - v1.0\nColors: 3\n1\nx\n2\n");
      chooseFile("Load colour map...", bad);
      assertEquals("For input string: \"x\"", closeMessage());
      // The failed load leaves the map's size and its first color as they were.
      assertEquals(255, mFrame.mFractal.getColorMap().getMaxIndex());
      assertEquals(0x0000FF, mFrame.mFractal.getColorMap().getColor(0));
   }
   
   @Test
   public void fileThatIsNotAFractalIsRefusedWithItsMessage() throws Exception {
      Fractal before = mFrame.mFractal;
      File file = mFolder.newFile("notes.txt");
      Files.writeString(file.toPath(), "some notes\n");
      chooseFile("Open...", file);
      // Fractal(File) throws before setFractal runs, so the old fractal and its image stay shown.
      assertEquals("Unknown file type", closeMessage());
      assertSame(before, mFrame.mFractal);
      assertSame(before.getImage(), ((ImageIcon) mFrame.mLabel.getIcon()).getImage());
   }
   
   @Test
   public void controlPointsAreAddedMovedAndRemovedInStepWithTheView() throws Exception {
      // The map's two ends, 0 and 255, are controlled from the start, so adding 100 and 30 gives
      // four rows.
      addIndex("100");
      addIndex("30");
      assertIndexes(0, 30, 100, 255);
      press(30, "+");
      assertIndexes(0, 31, 100, 255);
      // No move onto a controlled index, and none of an end point
      addIndex("101");
      // Pressing "-" on 101 would land on 100, which is controlled; "+" on 0 and "-" on 255 would
      // move an end point. None of the three moves is made.
      press(101, "-");
      press(0, "+");
      press(255, "-");
      assertIndexes(0, 31, 100, 101, 255);
      // Nor a typed one onto a controlled index or off the map; the field shows the index again
      for (String text : new String[] { "100", "256", "-5" })
         assertEquals("31", type(31, text).getText());
      assertIndexes(0, 31, 100, 101, 255);
      type(31, "40");
      assertIndexes(0, 40, 100, 101, 255);
      // A spin button on its own shows and takes a negative value
      SpinButton spin = new SpinButton(0);
      find(spin, JButton.class, "-").doClick();
      PickyField field = find(spin, PickyField.class, null);
      assertEquals("-1", field.getText());
      field.postActionEvent();
      assertEquals(-1, spin.getValue());
      press(40, "X");
      assertIndexes(0, 100, 101, 255);
      // Index 0's remove button is disabled, so the end points cannot be removed.
      assertFalse(find(mFrame.mControlPanel.mTable.getControlPoint(0), JButton.class, "X").isEnabled());
   }
   
   @Test
   public void pickedColourSetsTheGradientAndRedrawsTheImage() throws Exception {
      addIndex("128");
      ColorButton button = find(mFrame.mControlPanel.mTable.getControlPoint(128), ColorButton.class, null);
      // Posted, because the color button opens a modal color chooser whose OK button is pressed
      // from the test thread.
      SwingUtilities.invokeLater(() -> button.doClick());
      JDialog dialog = dialog();
      SwingUtilities.invokeAndWait(() -> {
         find(dialog.getContentPane(), JColorChooser.class, null).setColor(new Color(0x0000FF));
         find(dialog.getContentPane(), JButton.class, "OK").doClick();
      });
      settle();
      Fractal f = mFrame.mFractal;
      ColorMap map = f.getColorMap();
      assertEquals(0x0000FF, map.getColor(128) & 0xFFFFFF);
      // The expected values imply white at 0 and black at 255: index 64 lies halfway from white to
      // blue, and 192 halfway from blue to black.
      assertColor(0x8080FF, map.getColor(64));
      assertColor(0x00007F, map.getColor(192));
      int pixels = 0;
      for (int y=0; y<f.getImage().getHeight(); y++)
         for (int x=0; x<f.getImage().getWidth(); x++)
            if ((f.getImage().getRGB(x, y) & 0xFFFFFF) == (map.getColor(1) & 0xFFFFFF))
               pixels++;
      assertTrue(pixels > 0);
      // The number of pixels in index 1's color must equal the hits recorded for index 1, so hits
      // count the pixels of the last computation.
      assertEquals(f.getHitsOnIndex(1), pixels);
   }
   
   @Test
   public void indexPastTheEndOrAlreadyControlledIsRefusedWithItsMessage() throws Exception {
      // The map's top index is 255, so 256 is out of bounds, and 255 is an end point that is
      // already controlled. Each refusal appears in a message dialog and leaves the table
      // unchanged.
      addIndex("256");
      assertEquals("Index 256 is out of bounds.", closeMessage());
      addIndex("255");
      assertEquals("Index 255 already has control point.", closeMessage());
      assertIndexes(0, 255);
   }
   
   @Test
   public void viewColumnsFollowTheHitsOfTheLastComputation() throws Exception {
      Fractal f = mFrame.mFractal;
      BufferedImage view = paintView();
      // Marks take the top 17 rows and the band of colors the bottom 8
      int bottom = view.getHeight() - 8, hitsHeight = bottom - 17, most = 0;
      // Repeats the view's own arithmetic: each column is scaled against the largest hit count and
      // drawn upward from the top of the band.
      for (int i=0; i<256; i++)
         most = Math.max(most, f.getHitsOnIndex(i));
      for (int i=0; i<256; i++) {
         int x = i * view.getWidth() / 256;
         int height = (int) ((long) f.getHitsOnIndex(i) * hitsHeight / most);
         // The pixel at bottom - height is the column's top, or the band when height is 0, and is
         // in that index's color. When the column is shorter than the strip, the pixel just above
         // it is dark gray background.
         assertEquals(f.getColorMap().getColor(i) & 0xFFFFFF, view.getRGB(x, bottom - height) & 0xFFFFFF);
         if (height < hitsHeight)
            assertEquals(Color.darkGray.getRGB(), view.getRGB(x, bottom - height - 1));
      }
   }
}
