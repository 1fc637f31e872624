package welrarex;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import welrarex.plugins.Mandlebrot;

/**
 * This class holds data describing a fractal, such as what the region on the Cartesian plane that
 * we want to compute, the fractal type to generate in this region, and the color map to
 * render the generated fractal as.
 *
 */
class Fractal {
   /**
    * Written by write() is always FILE_VER_1_1; the reader still accepts FILE_VER_1_0 and treats
    * it differently for the plugin and color map.
    */
   private static final String FILE_VER_1_0 = "v1.0";
   private static final String FILE_VER_1_1 = "v1.1";
   
   // Rectangular region to compute
   private double mXMin, mXMax, mYMin, mYMax;
   
   // Fractal plugin
   private FractalPlugin mPlugin;
   
   // Color map
   private ColorMap mColorMap;
   
   // Computation output
   private BufferedImage mImage;
   
   // Recorded number of hits on an index
   private int[] indexHits;
   
   /**
    * Creates a new Fractal, computing the given rectangular region. By default, the generated
    * fractal will be Mandlebrot, and the color map will have numColors colors.
    */
   public Fractal(double xmin, double xmax, double ymin, double ymax, int xpixels, int ypixels, int numColors) {
      // The plugin and color map are set before init() because init() only sizes the image and hit
      // table; the file constructor sets them while parsing instead.
      mPlugin = new Mandlebrot();
      mColorMap = new ColorMap(numColors);
      init(xmin, xmax, ymin, ymax, xpixels, ypixels, numColors);
   }
   
   /************************************************************************
    ********    SAVE AND RESTORE CAPABILITIES ******************************
    ***********************************************************************
    */
   
   /**
    * Creates a new fractal from a file. This file must have been produced by calling
    * the fractal's write() method.
    */
   public Fractal(File file) throws IOException {
      // Read in the entire file at once
      byte[] fileArray = new byte[(int)file.length()];
      FileInputStream iStream = new FileInputStream(file);
      // A single read() call is assumed to fill the whole array; the file length is cast to int,
      // so files over 2 GB cannot be held.
      try {
         iStream.read(fileArray);
      } finally {
         iStream.close();
      }
      
      // Tokens split on any whitespace, so line breaks in the file carry no meaning and values
      // themselves can hold no spaces.
      StringTokenizer tokenizer = new StringTokenizer(new String(fileArray));
      
      // We need at least the four header tokens
      if (tokenizer.countTokens() < 4)
         throw new IOException("Unknown file type");
         
      // We want all these tokens
      if (!tokenizer.nextToken().equals("Fractal"))
         throw new IOException("Unknown file type");
      if (!tokenizer.nextToken().equals("data"))
         throw new IOException("Unknown file type");
      if (!tokenizer.nextToken().equals("-"))
         throw new IOException("Unknown file type");
         
      // The fourth token is the version of this file. This determines how
      // the rest of the file is loaded
      String version = tokenizer.nextToken();
      if (!(version.equals(FILE_VER_1_0) || version.equals(FILE_VER_1_1)))
         throw new IOException("Unknown file version " + version);
         
      // The tokens at this point are guaranteed to be token/value pairs,
      // though we aren't guaranteed to know which pairs we will get
      // Intialize tmp variables
      double xmin = 0.0, xmax = 0.0, ymin = 0.0, ymax = 0.0;
      // Keys missing from the file leave these at zero; a zero width or height makes the
      // BufferedImage constructor in init() throw.
      int colors = 0, width = 0, height = 0;
      while(tokenizer.hasMoreTokens()) {
         String token = tokenizer.nextToken();
         // Every key is expected to have a value; a trailing key with no value makes nextToken()
         // throw NoSuchElementException rather than IOException.
         String v = tokenizer.nextToken();
         
         if (token.equals("xmin")) {
            xmin = Double.parseDouble(v);
         } else if (token.equals("xmax")) {
            xmax = Double.parseDouble(v);
         } else if (token.equals("ymin")) {
            ymin = Double.parseDouble(v);
         } else if (token.equals("ymax")) {
            ymax = Double.parseDouble(v);
         
         // Version 1.0 files always use the Mandlebrot plugin
         } else if (token.equals("plugin")) {
            // The plugin name is still consumed for 1.0 files but ignored, so the class is never
            // loaded for them.
            if (version.equals(FILE_VER_1_0)) {
               mPlugin = new Mandlebrot();
            } else {
               try {
                  // The class is loaded without running its static initializer and is only
                  // instantiated after the FractalPlugin type check passes.
                  Class c = Class.forName(v, false, Fractal.class.getClassLoader());
                  if (FractalPlugin.class.isAssignableFrom(c)) {
                     // Needs a public no-arg constructor; any failure to load or create the class
                     // quietly falls back to Mandlebrot instead of failing the load.
                     mPlugin = (FractalPlugin) c.newInstance();
                  } else {
                     mPlugin = new Mandlebrot();
                  }
               } catch (ClassNotFoundException ex) {
                  mPlugin = new Mandlebrot();
               } catch (InstantiationException ex) {
                  mPlugin = new Mandlebrot();
               } catch (IllegalAccessException ex) {
                  mPlugin = new Mandlebrot();
               }
            }
         
         } else if (token.equals("colors")) {
            colors = Integer.parseInt(v);
         
         } else if (token.equals("width")) {
            width = Integer.parseInt(v);
         } else if (token.equals("height")) {
            height = Integer.parseInt(v);
         
         } else if (token.equals("colormap")) {
            // Colormap is ended by the token 'end'
            // Each value on the list is a color.
            // There should be as many tokens between here an 'end' as there are colors
            mColorMap = new ColorMap(colors);
            // The "colormap" key consumes one value token ("data" as written by write()); color
            // entries follow it up to "end".
            int cIndex = 0;
            while(tokenizer.hasMoreTokens()) {
               token = tokenizer.nextToken();
               if (token.equals("end"))
                  break;
               if (cIndex >= colors)
                  throw new IOException("Corrupted colormap: too many values");
               mColorMap.setColor(cIndex++, Integer.parseInt(token));
            }
            if (cIndex < colors)
               throw new IOException("Corrupted colormap: too few values");
         
         // Something unexpected!
         } else {
            // Any unknown key rejects the whole file, so adding a new key means updating this
            // reader.
            throw new IOException("Unknown token encountered.");
         }
      } // end while
      
      // Work around version 1.0 color map oddity
      if (version.equals(FILE_VER_1_0)) {
         // Entries loaded from a 1.0 file are discarded and replaced by a fresh map of the same
         // size.
         mColorMap = new ColorMap(colors);
      }
      
      // Initialize this fractal
      init(xmin, xmax, ymin, ymax, width, height, colors);
   }
   
   /**
    * Initalizes the state of this fractal. Is called by the constructors.
    *
    * @param xmin the minimum X value to compute in this fractal
    * @param xmax the maximum X value to compute in this fractal
    * @param ymin the minimum Y value to compute in this fractal
    * @param ymax the maximum Y value to compute in this fractal
    * @param xpixels the image size to generate in the X direction
    * @param ypixels the image size to generate in the Y direction
    * @param numColors the number of colors available in the color map
    */
   private void init(double xmin, double xmax, double ymin, double ymax, int xpixels, int ypixels, int numColors) {
      mXMin = xmin;
      mXMax = xmax;
      mYMin = ymin;
      mYMax = ymax;
      
      // This replaces any earlier image, so callers holding the old BufferedImage keep drawing the
      // stale one.
      mImage = new BufferedImage(xpixels, ypixels, BufferedImage.TYPE_INT_RGB);
      // One hit counter per color index, so valid indices run from 0 to numColors - 1.
      indexHits = new int[numColors];
   }
   
   /************************************************************************
    ********    OPERATORS **************************************************
    ***********************************************************************
    */
   
   /**
    * Modifies this fractal to make it centered on the given screen coordinates, where
    * all modification will be performed in terms of this fractal's cartesian coordinate space.
    * <p>
    * Note that X and Y are in screen coordinates. They will be converted to cartesian coordinates
    * for the recentering operation.
    */
   public void recenter(int x, int y) {
      int width = mImage.getWidth();
      int height = mImage.getHeight();
      // Get distance of pixels from center of image
      int xPixels = x - (width / 2);
      int yPixels = y - (height / 2);
      
      // Compute equivalent distance in cartesian space
      double xDist = (mXMax - mXMin) * xPixels / width;
      // Pixel rows increase downward, so a click below center raises the Y bounds; the region
      // keeps its size and only shifts.
      double yDist = (mYMax - mYMin) * yPixels / height;
      
      // Move our region, centering it as desired.
      mXMax += xDist;
      mXMin += xDist;
      mYMax += yDist;
      mYMin += yDist;
   }
   
   /**
    * Modifies this fractal only scaling the computed area by the zoom factor.
    * Zoom is a multiplicative factor; therefore, the size of the screen gets multiplied
    * by it. Thus, zoom < 1 would result in zooming out.
    * <p>
    * The zoom is centered on the existing center point.
    */
   public void zoom(double zoom) {
      // Scale the pixel width and height
      double scaledHalfWidth = (mXMax - mXMin) / (zoom * 2);
      // This is half of the new extent, e.g. a width of 4 with zoom 2 gives 1; zoom 0 divides by
      // zero and produces infinite bounds.
      double scaledHalfHeight = (mYMax - mYMin) / (zoom * 2);
      
      // Scale the entire image
      double halfWidth = (mXMax - mXMin) / 2;
      double halfHeight = (mYMax - mYMin) / 2;
      // Each edge moves inward by the difference of old and new half-extents, so the center stays
      // fixed: width 4 becomes 2 around the same midpoint.
      mXMin += (halfWidth - scaledHalfWidth);
      mYMin += (halfHeight - scaledHalfHeight);
      mXMax += (scaledHalfWidth - halfWidth);
      mYMax += (scaledHalfHeight - halfHeight);
   }
   
   /**
    * Writes the data for this fractal out to a file. The saved image will be
    * recreated into a Fractal using the one-arg constructor.
    */
   public void write(File file) throws IOException {
      FileWriter fw = new FileWriter(file);
      // The full class name is stored so the reader can load it by reflection; the plugin class
      // must be loadable with a no-arg constructor.
      String pluginName = mPlugin.getClass().getName();
      
      try {
         // File type and version header
         fw.write("Fractal data - " + FILE_VER_1_1 + "\n");
      
         // Each item is explicity set on its own line
         // This is the bounds of this fractal
         fw.write("xmin " + mXMin + "\n");
         fw.write("xmax " + mXMax + "\n");
         fw.write("ymin " + mYMin + "\n");
         fw.write("ymax " + mYMax + "\n");
      
         // The plugin and number of colors we're using in the color map
         fw.write("plugin " + pluginName + "\n");
         // getMaxIndex() is the highest valid index, so the count is one more.
         fw.write("colors " + (mColorMap.getMaxIndex() + 1) + "\n");
      
         // The dimensions of the image generated
         fw.write("width " + mImage.getWidth() + "\n");
         fw.write("height " + mImage.getHeight() + "\n");
      
         // Necessary to mark the next data as being of type "colormap"
         fw.write("colormap data\n");
      
         // Now dump each entry of the color map, separated by a line
         for (int i=0; i<mColorMap.getMaxIndex() + 1; i++) {
            int color = mColorMap.getColor(i);
            fw.write(color + "\n");
         }
      
         // Finish the color map off
         fw.write("end\n");
      } finally {
         fw.close();
      }
   }
   
   /**
    * Call this method every time the screen changes width or height. When you do this,
    * the fractal changes not the view window size, but the resoltuion.
    */
   public void setNewDimensions(int width, int height) {
      // Nothing to do if our size is the same
      if (width == mImage.getWidth() && height == mImage.getHeight())
         return;
      
      // Find the old center point of the screen
      double centerX = (mXMin + mXMax) / 2;
      double centerY = (mYMin + mYMax) / 2;
      // Pixel size remains the same; we can't compute more more into the same window
      double pixelSize = (mXMax - mXMin) / mImage.getWidth();
      
      // New image and bounds
      mImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      
      // width / 2 is integer division, so for odd widths the center falls half a pixel from
      // centerX.
      mXMin = centerX - (width / 2 * pixelSize);
      mXMax = mXMin + (width * pixelSize);
      mYMin = centerY - (height / 2 * pixelSize);
      mYMax = mYMin + (height * pixelSize);
   }
   
   /**
    * Resets the current count of all recordings of indices
    */
   public void resetIndexHits() {
      for (int i=0; i<indexHits.length; i++) {
         indexHits[i] = 0;
      }
   }
   
   /**
    * Adds a hit for the given index
    * If the index is invalid, nothing will happen.
    */
   public void hitAtIndex(int index) {
      // Out-of-range indices, including those from a plugin that exceeds maxIndex, are dropped
      // silently instead of throwing.
      if (index < 0 || index >= indexHits.length)
         return;
      indexHits[index]++;
   }
   
   /**
    * Retrieves the number of times an index was recorded
    * If the index is invalid, then -1 will be returned
    */
   public int getHitsOnIndex(int index) {
      // Returns -1 rather than throwing so callers can tell an invalid index apart from a count of
      // zero.
      if (index < 0 || index >= indexHits.length)
         return -1;
      return indexHits[index];
   }
   
   /************************************************************************
    ********    GETTERS AND SETTERS
    ***********************************************************************
    */
   
   /**
    * Gets the minimum X value computed by this fractal
    */
   public double getXMin() {
      return mXMin;
   }
   
   /**
    * Gets the maximum X value computed by this fractal
    */
   public double getXMax() {
      return mXMax;
   }
   
   /**
    * Gets the minimum Y value computed by this fractal
    */
   public double getYMin() {
      return mYMin;
   }
   
   /**
    * Gets the maximum Y value computed by this fractal
    */
   public double getYMax() {
      return mYMax;
   }
   
   /**
    * Gets the plugin that generates data for this fractal
    */
   public FractalPlugin getPlugin() {
      return mPlugin;
   }
   
   /**
    * Gets the color map that renders points of this image
    */
   public ColorMap getColorMap() {
      return mColorMap;
   }
   
   /**
    * Gets the image to render
    */
   public BufferedImage getImage() {
      return mImage;
   }
   
   /**
    * Sets the plugin that generates data for this fractal
    */
   public void setPlugin(FractalPlugin plugin) {
       mPlugin = plugin;
   }
}
