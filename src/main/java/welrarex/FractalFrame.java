package welrarex;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import welrarex.plugins.Logistic;
import welrarex.plugins.MandleA;
import welrarex.plugins.MandleB;
import welrarex.plugins.MandleC;
import welrarex.plugins.Mandlebrot;
import welrarex.plugins.Trial1;
import welrarex.plugins.Trial2;
import welrarex.plugins.Trial3;
import welrarex.plugins.Trial4;
import welrarex.plugins.Trial5;

/**
 * The main window of the fractal explorer. It shows the image of its fractal in a label,
 * and computes it with a FractalComputer thread that repaints the label row by row.
 *
 */
public class FractalFrame extends JFrame implements ColorListener {
   
   // The plugins offered in the Plugin menu
   private static final Class[] PLUGINS = {
      Mandlebrot.class, MandleA.class, MandleB.class, MandleC.class, Logistic.class,
      Trial1.class, Trial2.class, Trial3.class, Trial4.class, Trial5.class
   };
   
   // The fractal shown in this window
   Fractal mFractal;
   
   // The label displaying the fractal's image
   JLabel mLabel;
   
   // The computation that runs, or ran last
   FractalComputer mComputer;
   
   // The color map editor
   ControlPanel mControlPanel;
   
   // One item for each of PLUGINS, in the same order
   private JRadioButtonMenuItem[] mPluginItems = new JRadioButtonMenuItem[PLUGINS.length];
   private ButtonGroup mPluginGroup = new ButtonGroup();
   
   // Chooses the files of the File menu; created when first needed
   private JFileChooser mChooser;
   
   /**
    * Creates the window on the default fractal, the whole Mandlebrot set in 256 colors, and
    * starts computing it.
    */
   public FractalFrame() {
      super("Fractal Explorer");
      setDefaultCloseOperation(EXIT_ON_CLOSE);
      // The region spans 3 units each way over 400 pixels, so pixels are square, 0.0075 wide.
      mFractal = new Fractal(-2.25, 0.75, -1.5, 1.5, 400, 400, 256);
      // Created before the label, because the label's repaint below calls the panel.
      mControlPanel = new ControlPanel(mFractal);
      // Only the no-argument repaint is forwarded to the editor; the other repaint overloads reach
      // the label alone.
      mLabel = new JLabel(new ImageIcon(mFractal.getImage())) {
         // The computation repaints the label row by row; the editor's view shows its hits
         public void repaint() {
            super.repaint();
            mControlPanel.repaint();
         }
      };
      // The image sits in the top left corner, so a pixel of the label is a pixel of the image
      mLabel.setHorizontalAlignment(SwingConstants.LEFT);
      mLabel.setVerticalAlignment(SwingConstants.TOP);
      mLabel.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent e) {
            // Label coordinates are image pixels only because the image is pinned to the top left
            // corner.
            mFractal.recenter(e.getX(), e.getY());
            compute();
         }
      });
      // Layout changes the label's size, and the image follows it.
      mLabel.addComponentListener(new ComponentAdapter() {
         public void componentResized(ComponentEvent e) {
            resizeImage();
         }
      });
      getContentPane().add(mLabel, BorderLayout.CENTER);
      getContentPane().add(mControlPanel, BorderLayout.EAST);
      // Colors are baked into the image, so a change to the map needs a new computation.
      mFractal.getColorMap().addColorListener(this);
      setJMenuBar(createMenuBar());
      selectPlugin();
      // Packing sizes the label to the image. The resize this causes finds the sizes equal and
      // starts nothing.
      pack();
      compute();
   }
   
   /**
    * Builds the window's menus.
    */
   private JMenuBar createMenuBar() {
      JMenuBar bar = new JMenuBar();
      
      JMenu file = new JMenu("File");
      file.add(new JMenuItem("Open...")).addActionListener(new FileAction(false) {
         void use(File f) throws IOException {
            setFractal(new Fractal(f));
         }
      });
      file.add(new JMenuItem("Save...")).addActionListener(new FileAction(true) {
         void use(File f) throws IOException {
            mFractal.write(f);
         }
      });
      file.addSeparator();
      file.add(new JMenuItem("Export PPM...")).addActionListener(new FileAction(true) {
         void use(File f) throws IOException {
            ImageUtils.writePPM(mFractal.getImage(), f);
         }
      });
      file.add(new JMenuItem("Export BMP...")).addActionListener(new FileAction(true) {
         void use(File f) throws IOException {
            ImageUtils.writeBMP(mFractal.getImage(), f);
         }
      });
      file.addSeparator();
      file.add(new JMenuItem("Load colour map...")).addActionListener(new FileAction(false) {
         void use(File f) throws IOException {
            mFractal.getColorMap().read(f);
         }
      });
      file.add(new JMenuItem("Save colour map...")).addActionListener(new FileAction(true) {
         void use(File f) throws IOException {
            mFractal.getColorMap().write(f);
         }
      });
      file.addSeparator();
      file.add(new JMenuItem("Exit")).addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            System.exit(0);
         }
      });
      bar.add(file);
      
      JMenu view = new JMenu("View");
      view.add(new JMenuItem("Zoom in")).addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            mFractal.zoom(2.0);
            compute();
         }
      });
      view.add(new JMenuItem("Zoom out")).addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            mFractal.zoom(0.5);
            compute();
         }
      });
      bar.add(view);
      
      JMenu plugin = new JMenu("Plugin");
      for (int i=0; i<PLUGINS.length; i++) {
         // A fresh final variable per item, so each listener keeps its own class.
         final Class pluginClass = PLUGINS[i];
         mPluginItems[i] = new JRadioButtonMenuItem(pluginClass.getSimpleName());
         mPluginItems[i].addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               setPlugin(pluginClass);
            }
         });
         mPluginGroup.add(mPluginItems[i]);
         plugin.add(mPluginItems[i]);
      }
      plugin.addSeparator();
      plugin.add(new JMenuItem("Describe plugin")).addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            JOptionPane.showMessageDialog(FractalFrame.this, mFractal.getPlugin().getDescription(),
                  "Plugin", JOptionPane.INFORMATION_MESSAGE);
         }
      });
      bar.add(plugin);
      return bar;
   }
   
   /**
    * A File menu action: asks the user for a file, then uses it. An IOException, or the runtime
    * exception that a malformed file gives the readers (a number that isn't one, say), is shown
    * to the user in an error dialog.
    */
   private abstract class FileAction implements ActionListener {
      private boolean mSave;
      
      FileAction(boolean save) {
         mSave = save;
      }
      
      abstract void use(File f) throws IOException;
      
      public void actionPerformed(ActionEvent e) {
         if (mChooser == null)
            mChooser = new JFileChooser();
         // One chooser is kept for every File item, so each dialog opens in the folder used last.
         int answer = mSave ? mChooser.showSaveDialog(FractalFrame.this) : mChooser.showOpenDialog(FractalFrame.this);
         if (answer != JFileChooser.APPROVE_OPTION)
            return;
         try {
            use(mChooser.getSelectedFile());
         } catch (IOException | RuntimeException ex) {
            JOptionPane.showMessageDialog(FractalFrame.this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
         }
      }
   }
   
   /**
    * Makes the given fractal the window's own: it is fitted to the window, shown and computed.
    */
   private void setFractal(Fractal fractal) {
      // The running thread writes the old fractal's image, so it must end before that fractal is
      // dropped.
      stopComputing();
      // Without this, edits to the dropped fractal's map would still recompute the new one.
      mFractal.getColorMap().removeColorListener(this);
      mFractal = fractal;
      mFractal.getColorMap().addColorListener(this);
      // The editor moves to the new map too, so its table and view show the colors being drawn.
      mControlPanel.setFractal(mFractal);
      selectPlugin();
      // A loaded fractal may have another size, so it is refitted to the label and computed.
      fitImage();
   }
   
   /**
    * Sets a new instance of the given plugin class on the fractal, and computes it.
    */
   private void setPlugin(Class pluginClass) {
      try {
         // Each plugin class needs a no-argument constructor. A class that can't be created stops
         // with IllegalStateException.
         mFractal.setPlugin((FractalPlugin) pluginClass.getDeclaredConstructor().newInstance());
      } catch (ReflectiveOperationException ex) {
         throw new IllegalStateException(ex);
      }
      compute();
   }
   
   /**
    * Selects the Plugin menu item of the fractal's plugin, or none if the menu doesn't list it.
    */
   private void selectPlugin() {
      // Cleared first, so a plugin that is not listed leaves no item selected.
      mPluginGroup.clearSelection();
      for (int i=0; i<PLUGINS.length; i++) {
         // Only the exact class matches; a subclass of a listed plugin selects nothing.
         if (PLUGINS[i] == mFractal.getPlugin().getClass())
            mPluginItems[i].setSelected(true);
      }
   }
   
   /**
    * Fits the fractal's image to the label's new size, and computes it.
    */
   private void resizeImage() {
      BufferedImage image = mFractal.getImage();
      int width = mLabel.getWidth(), height = mLabel.getHeight();
      // A zero size, as before layout, has no image to compute. The same size would only restart
      // the computation for nothing.
      if (width < 1 || height < 1 || (width == image.getWidth() && height == image.getHeight()))
         return;
      stopComputing();
      fitImage();
   }
   
   /**
    * Gives the fractal an image of the label's size, shows it and computes it. The computation
    * writes the old image, so it must have stopped before this replaces it.
    */
   private void fitImage() {
      // Replaced before the icon is set, so the label shows the image that compute() then writes.
      mFractal.setNewDimensions(mLabel.getWidth(), mLabel.getHeight());
      mLabel.setIcon(new ImageIcon(mFractal.getImage()));
      compute();
   }
   
   /**
    * A color of the fractal's map changed: computes the fractal in the new colors.
    */
   public void colorChanged(int index) {
      compute();
   }
   
   /**
    * The fractal's map was reloaded: computes the fractal in the loaded colors.
    */
   public void mapDataChanged() {
      compute();
   }
   
   /**
    * Computes the fractal anew. The running computation, if any, is stopped first, so that
    * two threads never write the same image.
    */
   void compute() {
      // Stopping first means the old thread can't overwrite rows of the new image.
      stopComputing();
      mComputer = new FractalComputer(mFractal, mLabel);
      mComputer.start();
   }
   
   /**
    * Asks the running computation to stop, and waits until it has.
    */
   private void stopComputing() {
      if (mComputer == null)
         return;
      mComputer.requestStop();
      try {
         // This waits on the calling thread, usually the event thread, until the computer sees the
         // request.
         mComputer.join();
      } catch (InterruptedException ex) {
         // The interrupt flag is set again so callers further up still see it.
         Thread.currentThread().interrupt();
      }
   }
   
   /**
    * Starts the program: opens the main window on the Swing event thread.
    */
   public static void main(String[] args) {
      // Swing components are built and shown on the event thread.
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            new FractalFrame().setVisible(true);
         }
      });
   }
}
