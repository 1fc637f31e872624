package welrarex.plugins;

import welrarex.FractalPlugin;

public class Trial3 implements FractalPlugin
{
    public String getDescription()
    {
        return
            "Trial3, v1.0\n" +
            "by Sam Porter\n" +
            "\n" +
            "Computes the equation z = z/(z+1) + c.";
    }

    /**
     * cx, cy hold z and x, y hold c. Starting from z = 0, the first step gives z = c. Returns the
     * escape step, the step where z equals -1, or maxIterations.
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
            
            // real is: (cx^2 + cx + cy^2) / denom
            double real = (cx*cx + cx + cy*cy) / denom;
            
            // imag is: (cy) / denom
            double imag = cy / denom;
            
            cx = real + x;
            cy = imag + y;
            
            // magnitude measurement
            if ((cx * cx) + (cy * cy) > 32.0D)
                break;
        }
        
        return n;
    }
}
