package welrarex.plugins;

import welrarex.FractalPlugin;

public class Logistic implements FractalPlugin
{
    public String getDescription()
    {
        return
            "Logistic, v1.0\n" +
            "by Sam Porter\n" +
            "\n" +
            "Computes the logistic equation z = rz(1-z) + c\n" +
            "for a set value of the rate constant r, as\n" +
            "a real projection of a complex iterative.\n" +
            "The position in the image is used as the c\n" +
            "value, Mandlebrot-style.\n" +
            "\n" +
            "Currently, we are using an r value of 3.0.\n";
    }
    
    /**
     * Returns the step at which the orbit repeats exactly or leaves radius sqrt(32), about 5.66;
     * returns maxIterations if neither happens. With c = (0,0), z stays at 0, so the first step
     * matches and the pixel returns 0, the same as an immediate escape.
     */
    public int computePixel(double xcoord, double ycoord, int maxIterations)
    {
        // all variables that matter are real, but we need imaginary equivalents
        // to them to account for imaginary inputs (i.e. x-coordinate/c-value)
        // the coordinate values are treated as complex numbers, where x-values
        // are the reals and y-values are the imaginaries.
        double r = 3.0D;
        double zx = 0.0D, zy = 0.0D;
        int n;
        
        for (n = 0; n < maxIterations; ++n)
        {
            // first, compute (zx, zy) * (1,0) - (zx, zy) * (zx, zy)
            // since multiply by (1,0) is trivial, this becomes:
            // (zx, zy) - (zx, zy) * (zx, zy)
            double axby = 2 * zx * zy;
            // This is the real part of z - z^2, since the real part of z^2 is zx^2 - zy^2.
            double x = zx - zx * zx + zy * zy;
            double y = zy - axby;
            
            // multiply the result by r
            x *= r;
            y *= r;
            
            // now add x to the real and y to the imaginary coordinates
            x += xcoord;
            y += ycoord;
            
            // stop once the iteration has converged to a fixed point
            if (x == zx && y == zy)
                return n;
            
            // escape check
            if ((x * x) + (y * y) > 32.0D)
                return n;
            
            // The checks above compare against the previous z, so z must not be updated before
            // them.
            zx = x;
            zy = y;
        }
        
        return maxIterations;
    }
}
