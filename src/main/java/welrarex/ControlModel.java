/*
 * Table model with one row per control point, whose cells return that point's own index spinner,
 * color button and remove button. It starts with points at index 0 and at the map's maximum index,
 * and addIndex inserts new points in ascending index order.
 */
package welrarex;

import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.JButton;
import javax.swing.table.AbstractTableModel;

class ControlModel extends AbstractTableModel {
	private LinkedList mControlPoints;
	private ColorMap mColorMap;
	private String[] mColumnNames;

	public ControlModel(ColorMap cm) {
		this.mColorMap = cm;
		mControlPoints = new LinkedList();
		this.mControlPoints.add( new ControlPoint(cm, 0) );
		this.mControlPoints.add( new ControlPoint(cm, cm.getMaxIndex()) );
		this.mColumnNames = new String[3];
		mColumnNames[0] = "Index";
		mColumnNames[1] = "Color";
		mColumnNames[2] = "Remove";
	}

	public int getRowCount() { 
		return mControlPoints.size();
	}

	public int getColumnCount() { 
		return 3; 
	}

	public String getColumnName(int col) {
		return this.mColumnNames[col];
	}

	public boolean isCellEditable(int row, int col) { 
		System.err.println("Calling isCellEditable in model.");
		return true;
	}

	public Class getColumnClass(int col) { 
		switch (col) {
			case 0: return SpinButton.class;
			case 1: return ColorButton.class;
			case 2: return JButton.class;
		}
		return null;
	}

	public Object getValueAt(int row, int col) {
		ControlPoint cp = (ControlPoint) this.mControlPoints.get(row);
		Object toReturn;
		switch (col) {
			case 0: toReturn = cp.getSpin(); break;
			case 1: toReturn = cp.getColor(); break;
			case 2: toReturn = cp.getDelete(); break;
			default: toReturn = null;
		}
		return toReturn;
	}

	/**
	* Add a control point at a particular index
	*/
	public void addIndex(int position) {
		ListIterator it = this.mControlPoints.listIterator();
		while(it.hasNext()) {
			ControlPoint cp = (ControlPoint) it.next();
			if (position < cp.getIndex()) {
				// Example: with points at 0 and 255, adding 10 passes 0 and stops at 255, steps
				// back and inserts before it, leaving nextIndex at 2, so row 1 is reported. A
				// position at or beyond the last point's index matches no point and adds no row.
				it.previous();
				it.add(new ControlPoint(this.mColorMap, position));
				this.fireTableRowsInserted( it.nextIndex()-1, it.nextIndex()-1);
				break;
			}
		}
	}

}
