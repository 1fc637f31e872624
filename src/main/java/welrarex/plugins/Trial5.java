package welrarex.plugins;

import welrarex.FractalPlugin;

public class Trial5 implements FractalPlugin
{
    public String getDescription()
    {
        return
            "Trial5, v1.0\n" +
            "by Sam Porter\n" +
            "\n" +
            "Computes the equation z = 1/z^2 + c.";
    }

    /**
     * z starts at (0,1). The first step has denom (0 - 1)^2 + 0 = 1, giving real -1 and imag 0,
     * so z becomes (-1 + x, y).
     */
    public int computePixel(double x, double y, int maxIterations)
    {
        double cx = 0.0, cy = 1.0;
        int n;
        
        for (n = 0; n < maxIterations; ++n)
        {
            // multiply and divide
            // denom = (cx^2 - cy^2)^2 + 4*cx^2*cy^2
            double denom = (cx*cx - cy*cy)*(cx*cx - cy*cy) + 4.0*cx*cx*cy*cy;
            
            // if denom is ever 0, jump out, we're done
            if (denom == 0.0)
                break;
            
            // real is: (cx^2 - cy^2) / denom
            double real = (cx*cx - cy*cy) / denom;
            
            // imag is: (-2.0 * cy*cx) / denom
            double imag = (-2.0 * cy*cx) / denom;
            
            cx = real + x;
            cy = imag + y;
            
            // magnitude measurement
            if ((cx * cx) + (cy * cy) > 32.0D)
                break;
        }
        
        return n;
    }
}
