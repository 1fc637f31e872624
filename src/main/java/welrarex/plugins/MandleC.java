/*
 * Maps an image point (a,b) to an escape count for the cubic z = z^3 + c, split into real and
 * imaginary parts, with z starting at the origin.
 */
package welrarex.plugins;

import welrarex.FractalPlugin;

public class MandleC implements FractalPlugin
{

    public String getDescription()
    {
        return
            "Mandlebrot Musing C, v1.0\n" +
            "by Sam Porter\n" +
            "\n" +
            "This computes a Mandlebrot-inspired function,\n" +
            "using the cubic (z = z^3 + c) rather than the\n" +
            "standard square (z = z^2 + c).  The value 'c'\n" +
            "is the coordinate in the image, interpreted as\n" +
            "a complex number (x + yi).";
    }

    public int computePixel(double a, double b, int maxIterations)
    {
        double y = 0.0D, x = 0.0D;
        int n;
        
        for (n = 0; n < maxIterations; ++n)
        {
            // The real part of (x+yi)^3 is x^3-3xy^2, and the imaginary part is 3x^2y-y^3.
            double new_x = (x * x * x) - (3 * x * y * y) + a;
            double new_y = (3 * x * x * y) - (y * y * y) + b;
            
            x = new_x;
            y = new_y;
            
            // A squared radius above 9 returns the escaping step; exactly 9 counts as not
            // escaping, so a=3,b=0 returns maxIterations.
            if ((x * x) + (y * y) > 9.0D)
                break;
            else if ((x * x) + (y * y) == 9.0D)
            {
                n = maxIterations;
                break;
            }
        }
        
        return n;
    }
}
