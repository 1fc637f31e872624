package welrarex.plugins;

import welrarex.FractalPlugin;

public class Trial1 implements FractalPlugin
{
    public String getDescription()
    {
        return
            "Trial1, v1.0\n" +
            "by Sam Porter\n" +
            "\n" +
            "Computes the equation z = z^2/(z+1) + c.";
    }

    /**
     * Here cx, cy hold the running z, and x, y hold c. z starts at 0, so the first step gives z =
     * c. Returns the step that escapes radius sqrt(32), the step where the denominator vanishes,
     * or maxIterations.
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
            
            // real is: (cx^3 + cx^2 + cx*cy^2 - cy^2) / denom
            double real = (cx*cx*cx + cx*cx + cx * cy * cy - cy * cy) / denom;
            
            // imag is: (cy^3 + (cx^2)*cy + 2*cx*cy) / denom
            double imag = (cy*cy*cy + (cx*cx)*cy + 2*cx*cy) / denom;
            
            // The first step adds c to 0/1 = 0.
            cx = real + x;
            cy = imag + y;
            
            // magnitude measurement
            if ((cx * cx) + (cy * cy) > 32.0D)
                break;
        }
        
        return n;
    }
}
