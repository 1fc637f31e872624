package welrarex;

/**
 * this interface defines the minimum requirement for a plugin that a Fractal can use
 *
 */
public interface FractalPlugin {
   /**
    * gets a descriptive string giving the mathematical equation used
    * to compute the fractal EG "z=z^2+c"
    */
   public String getDescription();
   
   /**
    * computes the point based on the given x and y coordinates. Returns
    * an index with which the color map can get a color; the computed value should
    * thus be a point on the curve fitted to span the color map's range.
    */
   public int computePixel(double x, double y, int maxIndex);
}
