package welrarex;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This class manages image file I/O
 *
 */
public class ImageUtils {
   
   /**
    * Writes a BufferedImage to a PPM file with the given path.
    */
   public static void writePPM(BufferedImage image, File file) throws FileNotFoundException, IOException {
      // Binary PPM: text header "P6", width, height and maximum channel value 255, then three raw
      // RGB bytes per pixel.
      FileOutputStream os = new FileOutputStream(file);
      
      // First, a PPM file must be printed out in textual form
      StringBuffer sb = new StringBuffer("P6\n");
      sb.append(image.getWidth());
      sb.append("\n");
      sb.append(image.getHeight());
      sb.append("\n");
      sb.append(255);
      sb.append("\n");
      try {
         os.write(sb.toString().getBytes());
      
         // Now each image is dumped in binary form, pixel by pixel
         byte[] buffer = new byte[image.getWidth() * image.getHeight() * 3];
         for (int row=0; row<image.getHeight(); row++) {
            for (int col=0; col<image.getWidth(); col++) {
               int pixel = image.getRGB(col, row);
               // getRGB gives packed ARGB; alpha is dropped and red is written first.
               buffer[(row * image.getWidth() * 3) + (col * 3) + 0] = (byte)((pixel >> 16) & 0xff);
               buffer[(row * image.getWidth() * 3) + (col * 3) + 1] = (byte)((pixel >> 8) & 0xff);
               buffer[(row * image.getWidth() * 3) + (col * 3) + 2] = (byte)((pixel) & 0xff);
            }
         }
         os.write(buffer);
      } finally {
         os.close();
      }
   }

   /**
    * Writes a BufferedImage to a BMP file with the given path. BMP files are quite a bit more
    * complex than PPM files because they contain a file header, an info header and
    * bottom-up, padded pixel rows.
    */
   public static void writeBMP(BufferedImage image, File file) throws FileNotFoundException, IOException {
      FileOutputStream os = new FileOutputStream(file);
      
      // There are two major body of information in a BMP file: the image header and the image data
      BitmapInfo inf = new BitmapInfo(image);
      BitmapHeader hdr = new BitmapHeader(inf);
      
      // The file header must come first, since its offset field points past itself and the 40-byte
      // info header.
      try {
         os.write(hdr.getBytes());
         os.write(inf.getBytes());
      } finally {
         os.close();
      }
   }
   
   /************************************************************************
    ********    HELPER METHODS *********************************************
    ***********************************************************************
    */
    
   /**
    * Writes a given int of size bytes into the given byte array at the given offset, in little endian format.
    */
   public static void writeLittleEndian(byte[] buf, int start, int size, int value) {
      for (int i=0; i<size; i++) {
         // Only the lowest size bytes are kept; higher bytes of value are dropped without a check.
         buf[start + i] = (byte)(value >> (i*8));
      }
   }
   
   /************************************************************************
    ********    INNER CLASS **** BITMAP HEADER
    ***********************************************************************
    */
   
   /**
    * This class encapsulates the header for a bitmap file
    */
   public static class BitmapHeader {
      private BitmapInfo mInfo;
      
      /**
       * Creates a new header corresponding to the given information
       */
      public BitmapHeader(BitmapInfo info) {
         mInfo = info;
      }
      
      /**
       * Returns an array of exactly the number of bytes returned by the getSize() method.
       */
      public byte[] getBytes() {
         // All of this data is written in little endian order!
         byte[] buffer = new byte[getSize()];
         
         // The first two bytes are 'B' and 'M' in decimal, 'BM'
         buffer[0] = (byte)'B';
         buffer[1] = (byte)'M';
         
         // The next four bytes encode the number of bytes in this header plus
         // number of bytes in the data. 14 (this header) + info.getSize()
         writeLittleEndian(buffer, 2, 4, getSize() + mInfo.getSize());
         
         // The next four bytes are reserved for application specific data. We don't use
         // them, so they are intialized to 0
         buffer[6] = 0;
         buffer[7] = 0;
         buffer[8] = 0;
         buffer[9] = 0;
         
         // The last four bytes encode the number of bytes from 0 to the beginning of
         // the image data. So, this should be the number of bytes in this header
         // plus the number of bytes of the info header
         writeLittleEndian(buffer, 10, 4, getSize() + mInfo.getHeaderSize());
         
         return buffer;
      }
      
      /**
       * Returns the number of bytes returned by the getBytes() method
       */
      public int getSize() {
         return 14;
      }
   }
   
   /************************************************************************
    ********    INNER CLASS **** BITMAP INFO
    ***********************************************************************
    */
      
   /**
    * The class encapsulates the image data inside a bitmap file.
    * This information comes in two parts: the numbers describing the image followed
    * by the literal pixel data. The pixel data must be padded to a multiple of 4 bytes.
    */
   public static class BitmapInfo {
      private BufferedImage mImage;
   
      /**
       * Creates a new info corresponding to the given image
       */
      public BitmapInfo(BufferedImage image) {
         mImage = image;
      }
      
      /**
       * Returns the total number of bytes of this section: descriptor plus pixel data.
       */
      public int getSize() {
         // The info section holds the descriptor and the pixels, so the file header adds this to
         // its own 14 bytes.
         return getImageSize() + getHeaderSize();
      }
      
      /**
       * The number of bytes containing pixel data
       */
      public int getImageSize() {
         // There must be three bytes required for each pixel in the row
         int lineSize = 3 * mImage.getWidth();
         
         // This line may need to be padded
         lineSize = (lineSize + 3) / 4 * 4;  // plus three rounds up
         
         // Finally, we multiply this line by the number of lines
         return lineSize * mImage.getHeight();
      }
      
      /**
       * The number of bytes representing this section's descriptor. This is used my the
       * BitmapHeader to give the desired offset number of bytes.
       */
      public int getHeaderSize() {
         return 40;
      }
   
      /**
       * Returns an array of exactly the number of bytes returned by the getSize() method.
       */
      public byte[] getBytes() {
         byte[] buffer = new byte[getSize()];
         
         writeHeader(buffer, 0);
         // Pixels follow the 40-byte descriptor directly, which matches the offset the header
         // writes.
         writeImage(buffer, getHeaderSize());
         return buffer;
      }
      
      /**
       * Writes the bytes of the image header into the given buffer offset number of bytes
       */
      private void writeHeader(byte[] buffer, int offset) {
         // These values are written in little endian order!
         
         // The size of this information block is written out
         writeLittleEndian(buffer, offset, 4, getHeaderSize());
         offset += 4;
         
         // The number columns and rows. note that for some reason these are both signed
         writeLittleEndian(buffer, offset, 4, mImage.getWidth());
         offset += 4;
         // A positive height marks the rows as stored bottom-up, which writeImage() follows.
         writeLittleEndian(buffer, offset, 4, mImage.getHeight());
         offset += 4;
         
         // The number of planes, which is always 1
         writeLittleEndian(buffer, offset, 2, 1);
         offset += 2;
         
         // The number of bits per pixel, 24, representing one of 16M colors
         writeLittleEndian(buffer, offset, 2, 24);
         offset += 2;
         
         // Compression is not used, so this value is 0
         writeLittleEndian(buffer, offset, 4, 0);
         offset += 4;
         
         // This value says how many bytes of image information there are
         writeLittleEndian(buffer, offset, 4, getImageSize());
         offset += 4;
         
         // Irrelvant to 24 bit, so write out 0
         writeLittleEndian(buffer, offset, 4, 0);
         offset += 4;
         
         // Irrelvant to true color, so write out 0
         writeLittleEndian(buffer, offset, 4, 0);
         offset += 4;
         
         // No colors were written, so this is 0
         writeLittleEndian(buffer, offset, 4, 0);
         offset += 4;
         
         // All colors are important, so this is also 0
         writeLittleEndian(buffer, offset, 4, 0);
         offset += 4;
      }
      
      /**
       * Writes the image data into the given buffer at the given offset
       */
      private void writeImage(byte[] buffer, int offset) {
         // The number of bytes in each line, padded to four byte boundaries
         int lineSize = getImageSize() / mImage.getHeight();
         
         // Write all the lines, bottom row first
         int row=mImage.getHeight() - 1;
         while (row > -1) {
            int col=0;
            // Write out the line, pixel by pixel
            while (col < mImage.getWidth()) {
               // BMP writes pixels in blue, green, red order
               int pixel = mImage.getRGB(col, row);
               // The byte cast keeps the low 8 bits, so blue, green and red are written in that
               // order with no masking needed.
               buffer[offset++] = (byte)(pixel);
               buffer[offset++] = (byte)(pixel >> 8);
               buffer[offset++] = (byte)(pixel >> 16);
               col++;
            }
            
            // Now pad to four byte boundary
            col *= 3;
            while (col < lineSize) {
               buffer[offset++] = 0;
               col++;
            }
            row--;
         }
      }
   }
}
