package welrarex;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * The main window of the fractal explorer. It shows the image of its fractal in a label,
 * and computes it with a FractalComputer thread that repaints the label row by row.
 *
 */
public class FractalFrame extends JFrame {
   
   // The fractal shown in this window
   Fractal mFractal;
   
   // The label displaying the fractal's image
   JLabel mLabel;
   
   // The computation that runs, or ran last
   FractalComputer mComputer;
   
   /**
    * Creates the window on the default fractal, the whole Mandlebrot set in 256 colors, and
    * starts computing it.
    */
   public FractalFrame() {
      super("Fractal Explorer");
      setDefaultCloseOperation(EXIT_ON_CLOSE);
      mFractal = new Fractal(-2.25, 0.75, -1.5, 1.5, 400, 400, 256);
      mLabel = new JLabel(new ImageIcon(mFractal.getImage()));
      getContentPane().add(mLabel, BorderLayout.CENTER);
      pack();
      compute();
   }
   
   /**
    * Computes the fractal anew. The running computation, if any, is stopped first, so that
    * two threads never write the same image.
    */
   void compute() {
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
         mComputer.join();
      } catch (InterruptedException ex) {
         Thread.currentThread().interrupt();
      }
   }
   
   /**
    * Starts the program: opens the main window on the Swing event thread.
    */
   public static void main(String[] args) {
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            new FractalFrame().setVisible(true);
         }
      });
   }
}
