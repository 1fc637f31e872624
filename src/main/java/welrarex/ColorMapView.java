package welrarex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;

/**
 * A view of a fractal's color map. Each color index has a column in that index's color, as tall
 * as the number of pixels of the last computation that fell on the index, relative to the index
 * hit most. Above the columns, each control point of the ControlTable shows its mark at its index;
 * below them, a band shows every index's color, hit or not, so the whole gradient can be seen.
 *
 */
class ColorMapView extends JComponent implements IndexListener, ColorListener {
   
   // Height of the strip that holds the marks
   private static final int MARK_HEIGHT = 17;
   
   // Height of the band of colors under the columns
   private static final int BAND_HEIGHT = 8;
   
   // The table whose control points are marked
   private ControlTable mTable;
   
   // The fractal whose color map and hits are shown
   private Fractal mFractal;
   
   // The controlled indexes, as the table reported them
   List mIndexes = new LinkedList();
   
   /**
    * Creates a view of the fractal's color map and hits, which marks the table's control points.
    */
   public ColorMapView(ControlTable table, Fractal fractal) {
      // Called with no fractal yet, so only a later call has an old map to leave. Leaving it stops
      // that map's changes from repainting this view.
      mTable = table;
      setFractal(fractal);
   }
   
   /**
    * Shows the given fractal's color map and hits from now on.
    */
   public void setFractal(Fractal fractal) {
      if (mFractal != null)
         mFractal.getColorMap().removeColorListener(this);
      mFractal = fractal;
      mFractal.getColorMap().addColorListener(this);
      repaint();
   }
   
   /**
    * Room for the marks, the columns and the band; a default map of 256 colors gets one pixel
    * per column.
    */
   public Dimension getPreferredSize() {
      return new Dimension(256, MARK_HEIGHT + 100 + BAND_HEIGHT);
   }
   
   protected void paintComponent(Graphics g) {
      ColorMap map = mFractal.getColorMap();
      int colors = map.getMaxIndex() + 1;
      int width = getWidth(), height = getHeight();
      int hitsHeight = height - MARK_HEIGHT - BAND_HEIGHT;
      
      // Columns are measured against the index hit most
      int most = 1;
      // Starting at 1 keeps the division below from dividing by zero when no index was hit.
      for (int i=0; i<colors; i++)
         most = Math.max(most, mFractal.getHitsOnIndex(i));
      g.setColor(Color.darkGray);
      g.fillRect(0, MARK_HEIGHT, width, hitsHeight);
      for (int i=0; i<colors; i++) {
         // Each column runs to where the next one starts, so the columns fill the width with no
         // gaps. 256 colors on 300 pixels give columns 1 or 2 pixels wide.
         int x = i * width / colors;
         // Done in long, because hits times height can pass the int range.
         int columnHeight = (int) ((long) mFractal.getHitsOnIndex(i) * hitsHeight / most);
         g.setColor(new Color(map.getColor(i)));
         // The column reaches down through the band, so the band shows the index's color even when
         // the index has no hits.
         g.fillRect(x, height - BAND_HEIGHT - columnHeight, (i + 1) * width / colors - x, columnHeight + BAND_HEIGHT);
      }
      
      // The marks stand on black, as in the table's rows
      g.setColor(Color.black);
      g.fillRect(0, 0, width, MARK_HEIGHT);
      for (int i=0; i<mIndexes.size(); i++) {
         int index = ((Integer) mIndexes.get(i)).intValue();
         try {
            // The mark sits at the middle of its column. With 256 colors on 512 pixels, index 10
            // goes at x = 21 * 512 / 512 = 21.
            MarkRenderer.getInstance().render(mTable.getControlPoint(index), g, (2 * index + 1) * width / (2 * colors), 0);
         } catch (InvalidIndexException ex) {
            // The table has no point there, so there is no mark to draw
         }
      }
   }
   
   public void indexWasAdded(int index) {
      mIndexes.add(Integer.valueOf(index));
      repaint();
   }
   
   public void indexWasRemoved(int index) {
      // Boxed, so remove looks for the index as a value, not as a position in the list.
      mIndexes.remove(Integer.valueOf(index));
      repaint();
   }
   
   public void colorChanged(int index) {
      repaint();
   }
   
   public void mapDataChanged() {
      repaint();
   }
}
