package welrarex;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The color map editor beside the image: a view of the fractal's color map, its ControlTable in
 * a scroll pane, and a field that adds a control point at the typed index.
 *
 */
class ControlPanel extends JPanel {
   
   // The control points of the color map
   ControlTable mTable;
   
   // Shows the color map, the hits on its indexes and the marks of the control points
   ColorMapView mView;
   
   // The index to add a control point at
   PickyField mIndexField;
   
   /**
    * Creates the editor of the given fractal's color map.
    */
   public ControlPanel(Fractal fractal) {
      super(new BorderLayout());
      mTable = new ControlTable();
      mTable.setColorMap(fractal.getColorMap());
      mView = new ColorMapView(mTable, fractal);
      // The view learns of added and removed control points only through these events, so its
      // marks follow the table's rows.
      mTable.addIndexListener(mView);
      
      // The rows keep their own height at the top of the scroll pane
      JPanel rows = new JPanel(new BorderLayout());
      rows.add(mTable, BorderLayout.NORTH);
      JScrollPane scroll = new JScrollPane(rows);
      // Only a table that has a column header hands one to the scroll pane.
      if (mTable.getScrollHeader() != null)
         scroll.setColumnHeaderView(mTable.getScrollHeader());
      
      JPanel adder = new JPanel();
      // Only digits can be typed, so no negative index reaches the table.
      mIndexField = new PickyField("0123456789");
      mIndexField.setColumns(4);
      JButton add = new JButton("Add");
      add.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            addTypedIndex();
         }
      });
      adder.add(new JLabel("Index"));
      adder.add(mIndexField);
      adder.add(add);
      
      add(mView, BorderLayout.NORTH);
      add(scroll, BorderLayout.CENTER);
      add(adder, BorderLayout.SOUTH);
   }
   
   /**
    * Edits the given fractal's color map from now on.
    */
   public void setFractal(Fractal fractal) {
      mView.setFractal(fractal);
      mTable.setColorMap(fractal.getColorMap());
   }
   
   /**
    * Adds a control point at the typed index. An index that the table refuses is shown in a
    * message dialog.
    */
   private void addTypedIndex() {
      try {
         // An index the table refuses, such as one past the map's end, reaches the user with the
         // table's own message.
         mTable.addIndex(Integer.parseInt(mIndexField.getText()));
      } catch (NumberFormatException ex) {
         // Nothing typed, or too many digits for an int: nothing to add
      } catch (InvalidIndexException ex) {
         JOptionPane.showMessageDialog(this, ex.getMessage(), "Color map", JOptionPane.ERROR_MESSAGE);
      }
   }
}
