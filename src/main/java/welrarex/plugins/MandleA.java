/*
 * Maps an image point (a,b) to an escape count for a Mandelbrot-style map whose cross term is 4xy;
 * the description text names the same formulas.
 */
package welrarex.plugins;

import welrarex.FractalPlugin;

public class MandleA implements FractalPlugin
{

    public String getDescription()
    {
        return
            "Mandlebrot Musing A, v1.0\n" +
            "by Sam Porter\n" +
            "\n" +
            "The equations used to generate this fractal are based\n" +
            "off of the standard Mandlebrot equation (z = z^2 + c).\n" +
            "The governing equations used here are actually:\n" +
            "   x = x^2 - y^2 + a\n" +
            "   y = 4 * x * y + b\n" +
            "   (where (a,b) is the position in the image).\n";
    }

    public int computePixel(double a, double b, int maxIterations)
    {
        double y = 0.0D, x = 0.0D;
        int n;
        
        for (n = 0; n < maxIterations; ++n)
        {
            // The temporaries keep the y formula working on the old x.
            double new_x = x * x - y * y + a;
            double new_y = 4 * x * y + b;
            
            x = new_x;
            y = new_y;
            
            // Break skips ++n, so a=3,b=0 escapes at once (9 > 4) and returns 0; a point that
            // never escapes returns maxIterations.
            if (((x * x) + ((y * y))) > 4.0D)
                break;
        }
        
        return n;
    }
}
