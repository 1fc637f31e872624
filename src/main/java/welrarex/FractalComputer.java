package welrarex;

import javax.swing.JLabel;

/**
 * This computing thread uses the plugin and fractal indicated in its constructor
 * to calculate the fractal in a rectangular region.
 * <p>
 * There are several different things this algorithm can update during it execution.
 *
 */
class FractalComputer extends Thread {
   
   // Maintanence variables
   private boolean shouldStop;
   
   // Computation data
   private Fractal mFractal;
   
   // A label that gets updated as pixels are added
   private JLabel mLabel;
   
   /**
    * Creates a new Fractal computer which will compute the fractal to a size determined by the
    * bounds of the fractal's image.
    *
    * @param frac the fractal to compute
    * @param label the label displaying the image, repainted as rows are computed
    */
   public FractalComputer(Fractal frac, JLabel label) {
      mFractal = frac;
      mLabel = label;
   }
   
   /**
    * Continously updates the displayed image as it computes. If requestStop() is called,
    * then the computation will stop after the current row.
    */
   public void run() {
      // The step to scan by in each direction of view
      double step_x = (mFractal.getXMax() - mFractal.getXMin()) / (mFractal.getImage().getWidth() - 1);
      double step_y = (mFractal.getYMax() - mFractal.getYMin()) / (mFractal.getImage().getHeight() - 1);
                              
      // Very fast way to clear screen!
      int[] blackArray = new int[mFractal.getImage().getWidth() * mFractal.getImage().getHeight()];
      // A fresh Java int array already holds zeros, so this loop only restates that.
      for (int i=0; i<blackArray.length; i++) {
         blackArray[i] = 0;
      }
      mFractal.getImage().setRGB(0, 0, mFractal.getImage().getWidth(), mFractal.getImage().getHeight(), blackArray, 0, mFractal.getImage().getWidth());
      mLabel.repaint();
      
      // We have to clear our hit records
      mFractal.resetIndexHits();
      
      // We want to draw row by row for a prettier picture and better compute efficiency!
      int y = 0;
      double ypos = mFractal.getYMin();
      // The stop flag is checked once per row, so a stop request waits until the current row is
      // finished.
      while (y < mFractal.getImage().getHeight() && canContinue()) {
         // This array will contain all pixels in a row, and is reset at every iteration
         int[] pixelArray = new int[mFractal.getImage().getWidth()];
         
         // Iterate all points in X direction and fill in array
         int x = 0;
         double xpos = mFractal.getXMin();
         while (x < mFractal.getImage().getWidth()) {
            // Values are read from the fractal on each pixel, so changing the fractal or its map
            // during a run mixes old and new settings within one image.
            int index = mFractal.getPlugin().computePixel(xpos, ypos, mFractal.getColorMap().getMaxIndex());
            pixelArray[x] = mFractal.getColorMap().getColor(index);
            
            // Record that we hit that index
            mFractal.hitAtIndex(index);
            
            // Next X position
            x++;
            xpos += step_x;
         }
         
         // Copy the computed row of pixels into the image
         mFractal.getImage().setRGB(0, y, mFractal.getImage().getWidth(), 1, pixelArray, 0, mFractal.getImage().getWidth());
         
         // Update label and painting
         mLabel.repaint();
         
         // Next Y position
         y++;
         // Positions build up by repeated addition, so rounding error can collect across many
         // rows.
         ypos += step_y;
      } // end while
   }
   
   /**
    * Asks this thread to stop. The thread will stop before its next iteration, but no sooner.
    */
   public synchronized void requestStop() {
      // Synchronized together with canContinue() so the flag set from another thread is seen by
      // the computing thread.
      shouldStop = true;
   }
   
    
    /**
    * Returns true if this thread should keep running. This method always returns true unless
    * the requestStop() method has been called on this object.
    */
    public synchronized boolean canContinue() {
      return !shouldStop;
   }
}
