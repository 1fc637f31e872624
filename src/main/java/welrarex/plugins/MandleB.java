/*
 * Maps an image point (a,b) to an escape count for a Mandelbrot-style map whose cross term is xy
 * rather than 2xy.
 */
package welrarex.plugins;

import welrarex.FractalPlugin;

public class MandleB implements FractalPlugin
{

    public String getDescription()
    {
        return
            "Mandlebrot Musing B, v1.0\n" +
            "by Sam Porter\n" +
            "\n" +
            "This function is based off of the Mandlebrot\n" +
            "generating function (z = z^2 + c).  The real\n" +
            "functions used here are:\n" +
            "   x = x^2 - y^2 + a\n" +
            "   y = x * y + b\n" +
            "   (where (a,b) is the position in the image).";
    }

    public int computePixel(double a, double b, int maxIterations)
    {
        double y = 0.0D, x = 0.0D;
        int n;
        
        for (n = 0; n < maxIterations; ++n)
        {
            // new_y must use the old x, so both values are computed before either is stored.
            double new_x = x * x - y * y + a;
            double new_y = x * y + b;
            
            x = new_x;
            y = new_y;
            
            // The escape radius is 4 (16 squared); a=5,b=0 breaks at n=0, and a point that never
            // escapes returns maxIterations.
            if (((x * x) + ((y * y))) > 16.0D)
                break;
        }
        
        return n;
    }
}
