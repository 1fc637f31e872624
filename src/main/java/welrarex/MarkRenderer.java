package welrarex;

import java.awt.Color;
import java.awt.Graphics;
import java.util.HashMap;

/**
 * This singleton manages and can render marks for objects that will present
 * themselves using the same marking type. Simply register yourself with
 * this singleton so it knows to generate a mark for you. Then, call the
 * render method to draw your given mark at the requested location.
 *
 */
public class MarkRenderer {
    
    // Singleton elements
    private static MarkRenderer sInstance;
    
    // Array of colors to use for marks
    private static Color[] sColors;
    
    // Objects currently registered with this renderer
    private HashMap mRegistryMap;
    
    // The number of marks that have been generated
    private int mMarkNumber;
    
    // Defines a mark
    private interface Mark {
        public void render(Graphics g, int x, int y);
    }
    
    /**
     * Gets the singleton instance of the MarkRender
     */
    public static synchronized MarkRenderer getInstance() {
        if (sInstance == null)
            sInstance = new MarkRenderer();
        return sInstance;
    }
    
    /**
     * Registers the given object with this renderer so that it can request that
     * it be presented with a mark. Each registered object keeps the mark it
     * was given until it is unregistered.
     */
    public void register(Object o) {
        // Registering an object already present keeps its mark and uses no new mark number.
        if (!mRegistryMap.containsKey(o))
            mRegistryMap.put(o, generateMark());
    }
    
    /**
     * Unregisters the given object, allowing it to no longer render marks
     */
    public void unregister(Object o) {
        // The removed mark's number is not reused; numbering only moves forward.
        if (mRegistryMap.containsKey(o))
            mRegistryMap.remove(o);
    }
    
    /**
     * Renders the requested object's mark at the given (x,y) location. x indicates
     * the column of the mark and y indicates its top.
     */
    public void render(Object o, Graphics g, int x, int y) {
        if (mRegistryMap.containsKey(o)) {
            // Get the mark from the hashmap
            Mark m = (Mark)mRegistryMap.get(o);
            m.render(g, x, y);
        }
    }
    
    /**************************************************
     * HELPER METHODS
     */
    
    // Singleton-izes this class
    private MarkRenderer() {
        mRegistryMap = new HashMap();
        mMarkNumber = 0;
        
        // Colors are static but set in the constructor; the null check keeps them from being
        // rebuilt.
        if (sColors == null) {
            sColors = new Color[6];
            sColors[0] = Color.blue;
            sColors[1] = Color.cyan;
            sColors[2] = Color.red;
            sColors[3] = Color.magenta;
            sColors[4] = Color.orange;
            sColors[5] = Color.gray;
        }
    }
    
    /**
     * Generates the next mark
     */
    private Mark generateMark() {
        Mark m = null;
        
        // We consider two characteristics of a mark: its color, and
        // its rendering style.
        // The color is mMarkNumber % length of color array
        final Color c = sColors[mMarkNumber % sColors.length];
        
        // The rendering style is mMarkNumber / length of color array
        int drawStyle = mMarkNumber / sColors.length;
        
        // Cases 0 to 6 are seven styles; default covers style 7, the last before the counter
        // wraps.
        switch (drawStyle) {
            case 0:
                // Solid draw style
                m = new Mark() {
                    public void render(Graphics g, int x, int y) {
                        g.setColor(c);
                        // Every style spans y to y+16, so all marks are the same height and differ
                        // only in gaps.
                        g.drawLine(x,y,x,y+16);
                    }
                };
                break;
            case 1:
                // Solid with one hole
                m = new Mark() {
                    public void render(Graphics g, int x, int y) {
                        g.setColor(c);
                        g.drawLine(x,y,x,y+6);
                        g.drawLine(x,y+10,x,y+16);
                    }
                };
                break;
            case 2:
                // Two evenly spaced holes
                m = new Mark() {
                    public void render(Graphics g, int x, int y) {
                        g.setColor(c);
                        g.drawLine(x,y,x,y+3);
                        g.drawLine(x,y+7,x,y+9);
                        g.drawLine(x,y+13,x,y+16);
                    }
                };
                break;
            case 3:
                // Two holes near the top
                m = new Mark() {
                    public void render(Graphics g, int x, int y) {
                        g.setColor(c);
                        g.drawLine(x,y,x,y+1);
                        g.drawLine(x,y+4,x,y+5);
                        g.drawLine(x,y+8,x,y+16);
                    }
                };
                break;
            case 4:
                // Two holes near the ends
                m = new Mark() {
                    public void render(Graphics g, int x, int y) {
                        g.setColor(c);
                        g.drawLine(x,y,x,y+1);
                        g.drawLine(x,y+4,x,y+12);
                        g.drawLine(x,y+15,x,y+16);
                    }
                };
                break;
            case 5:
                // Three holes near the top
                m = new Mark() {
                    public void render(Graphics g, int x, int y) {
                        g.setColor(c);
                        g.drawLine(x,y,x,y);
                        g.drawLine(x,y+2,x,y+2);
                        g.drawLine(x,y+4,x,y+4);
                        g.drawLine(x,y+6,x,y+16);
                    }
                };
                break;
            case 6:
                // Three holes near the bottom
                m = new Mark() {
                    public void render(Graphics g, int x, int y) {
                        g.setColor(c);
                        g.drawLine(x,y,x,y+10);
                        g.drawLine(x,y+12,x,y+12);
                        g.drawLine(x,y+14,x,y+14);
                        g.drawLine(x,y+16,x,y+16);
                    }
                };
                break;
            default:
                // Two holes near the bottom
                m = new Mark() {
                    public void render(Graphics g, int x, int y) {
                        g.setColor(c);
                        g.drawLine(x,y,x,y+8);
                        g.drawLine(x,y+11,x,y+12);
                        g.drawLine(x,y+15,x,y+16);
                    }
                };
                break;
        } // end switch statement
        
        mMarkNumber++;
        // After 48 marks numbering restarts, so later registered objects share marks with earlier
        // ones.
        if (mMarkNumber >= sColors.length * 8)
            mMarkNumber = 0;
            
        return m;
    }
}
