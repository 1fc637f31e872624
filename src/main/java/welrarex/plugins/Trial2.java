package welrarex.plugins;

import welrarex.FractalPlugin;

public class Trial2 implements FractalPlugin
{
    public String getDescription()
    {
        return
            "Trial2, v1.0\n" +
            "by Sam Porter\n" +
            "\n" +
            "Computes the equation z = z^3/(z+1) + c.";
    }

    /**
     * cx, cy hold z and x, y hold c. z starts at 0. Returns the step that escapes radius 2 (4.0
     * squared), the step where z sits exactly at -1, or maxIterations.
     */
    public int computePixel(double x, double y, int maxIterations)
    {
        double cx = 0.0, cy = 0.0;
        int n;
        
        for (n = 0; n < maxIterations; ++n)
        {
            // multiply and divide
            // denom = (cx + 1)*(cx + 1) + cy^2
            double denom = (cx + 1)*(cx + 1) + cy * cy;
            
            // if denom is ever 0, jump out, we're done
            if (denom == 0.0)
                break;
            
            // real is: (cx^4 + cx^3 - 3*cx*cy^2 - cy^4) / denom
            double real = (cx*cx*cx*cx + cx*cx*cx - 3.0 * cy*cy*cx - cy*cy*cy*cy) / denom;
            
            // imag is: (2*cx^3*cy + 3*cx^2*cy - cy^3 + 2*cy^3*cx) / denom
            double imag = (2.0*cx*cx*cx*cy + 3.0*cx*cx*cy - cy*cy*cy + 2.0*cy*cy*cy*cx) / denom;
            
            cx = real + x;
            cy = imag + y;
            
            // magnitude measurement
            if ((cx * cx) + (cy * cy) > 4.0D)
                break;
        }
        
        return n;
    }
}
