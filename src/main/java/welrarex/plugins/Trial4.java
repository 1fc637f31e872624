package welrarex.plugins;

import welrarex.FractalPlugin;

public class Trial4 implements FractalPlugin
{
    public String getDescription()
    {
        return
            "Trial4, v1.0\n" +
            "by Sam Porter\n" +
            "\n" +
            "Computes the equation z = 1/z + c.";
    }

    /**
     * z starts at (2,1), not at 0. The first step has denom 4 + 1 = 5, giving real 2/5 and imag
     * -1/5 before c is added.
     */
    public int computePixel(double x, double y, int maxIterations)
    {
        double cx = 2.0, cy = 1.0;
        int n;
        
        for (n = 0; n < maxIterations; ++n)
        {
            // multiply and divide
            // denom = (cx)*(cx) + cy^2
            double denom = cx*cx + cy*cy;
            
            // if denom is ever 0, jump out, we're done
            if (denom == 0.0)
                break;
            
            // real is: (cx) / denom
            double real = cx / denom;
            
            // imag is: (-1 * cy) / denom
            double imag = (-1.0 * cy) / denom;
            
            cx = real + x;
            cy = imag + y;
            
            // magnitude measurement
            if ((cx * cx) + (cy * cy) > 32.0D)
                break;
        }
        
        return n;
    }
}
