package welrarex.plugins;

import welrarex.FractalPlugin;

public class Mandlebrot implements FractalPlugin
{

    public String getDescription()
    {
        return
            "Mandlebrot, v1.0\n" +
            "by Sam Porter\n" +
            "\n" +
            "This computes the basic Mandlebrot fractal,\n" +
            "which is just a mapping of the following complex\n" +
            "function into the real plane:  z = z^2 + c.";
    }

    /**
     * (x, y) is c and (zx, zy) is z. Returns the escape step, or maxIterations if the orbit stays
     * inside or lands exactly on the circle. For example, c = (1,0) gives z = 1, then 2. Since 2*2
     * == 4.0, that point reports maxIterations.
     */
    public int computePixel(double x, double y, int maxIterations)
    {
        double zx, zy, newZx, newZy;
        int n;
        
        // start z at the origin
        zx = 0.0D;
        zy = 0.0D;
        
        for (n = 0; n < maxIterations; ++n)
        {
            // computation for z = z^2 + c is actually two formulas:
            // x = x^2 - y^2 + a
            // y = 2*x*y + b
            // (here, (a,b) coordinates are the value for 'c')
            newZx = (zx * zx) - (zy * zy) + x;
            // Uses the old zx, which is why zx is only overwritten after this line.
            newZy = (2 * zx * zy) + y;
            
            zx = newZx;
            zy = newZy;
            
            // the point escapes once the value leaves the 2-unit circle
            if ((zx * zx) + (zy * zy) > 4.0D)
                break;
            else if ((zx * zx) + (zy * zy) == 4.0D)
            {
                // this could be construed as stable, which lands it in set M,
                // but it's not for sure - so we include it.
                n = maxIterations;
                break;
            }
        }
        
        return n;
    }
}
