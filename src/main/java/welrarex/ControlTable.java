package welrarex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
* ControlTable specialized class for ControlPanel.
* This JPanel is a vertical table of ControlPoint objects,
* which each control one index in the gradient.  Indexes can
* be added or removed from the gradient.  Further, changes to
* the gradient indexes result in corresponding changes to the
* ColorMap and vice versa.
*/
class ControlTable extends JPanel implements SpinButtonListener {
	/**
	 * Each row component is a ControlPoint, kept sorted by index; addIndex depends on that order.
	 */
	private ColorMap mColorMap;	// Our colormap
	private List mIndexListeners;
	private GradientListener mGradientListener = new GradientListener();	// Fills in inbetween indexes

	public ControlTable() {
		super();
		mIndexListeners = new LinkedList();
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	private static class SpecialEditor extends AbstractCellEditor implements TableCellEditor {
		final private ControlTable table;
		private Object mEditing;

		private SpecialEditor(ControlTable table) {
			this.table = table;
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			System.err.println("The editor component is being obtained.");
			this.mEditing = value;
			// The cell value is the component itself, so it is also used as the editor.
			return (Component)value;
		}
	
		public Object getCellEditorValue() {
			System.err.println("The editor value is being obtained.");
			return mEditing;
		}

		public boolean isCellEditable(EventObject event) {
			System.err.println("Calling isCellEditable");
			return true;
		}
	}

	public void setColorMap(ColorMap map) {
		// Setting the same map again does nothing, which avoids adding a second GradientListener.
		if (mColorMap == map) {
			return;
		}
		if (mColorMap != null) {
			mColorMap.removeColorListener(mGradientListener);
		}
		mColorMap = map;

		// Remove any currently controlled indexes
		int[] currentIndexes = this.getControlledIndexes();
		if (currentIndexes != null) {
			for (int i = 0; i < currentIndexes.length; i++) {
				try {
					this.removeIndex(currentIndexes[i]);
				} catch (InvalidIndexException ex) {
					// shouldn't get here
				}
			}
		}

		// Add the first and last indexes to be controlled
		try {
			// Ends are added before the listener, so the first gradient has both bounds. Their
			// remove buttons are disabled.
			this.addIndex(0, false);	// Not removable
			this.addIndex(mColorMap.getMaxIndex(), false); // Not removable
		} catch (InvalidIndexException ex) {
			// Shouldn't get here
		}
		
		// Add the color listener to fill in inbetween indexes
		mColorMap.addColorListener(mGradientListener);
	}

	/**
	* Add a control point at a particular index
	* @param position Where to add the ControlPoint
	* @throws InvalidIndexException
	*/
	public void addIndex(int position) throws InvalidIndexException {
		this.addIndex(position, true);	// Assume it's removable
	}

	/**
	* Add a control point at a particular index, specifying
	* whether it is removable or not.
	* @param position Where to add the ControlPoint.
	* @param removable If true, allow ControlPoint to be removed.
	* @throws InvalidIndexException
	*/
	public void addIndex(int position, boolean removable) throws InvalidIndexException {
		// Positions run from 0 to the map's max index, both ends included.
		if (position < 0 || position > mColorMap.getMaxIndex()) {
			throw new InvalidIndexException((new StringBuffer())
				.append("Index ")
				.append(position)
				.append(" is out of bounds.")
				.toString());
		}
		// Find where to add the new ControlPoint
		int rowIndex = 0;
		Component[] top = this.getComponents();
		for (int i = 0; i < top.length; i++) {
			ControlPoint p = (ControlPoint)top[i];
			// Rows are sorted, so counting the smaller indexes gives the insert row, and the scan
			// stops at the first larger one.
			if (p.getIndex() < position) {
				rowIndex++;
			}
			else if (p.getIndex() == position) {
				throw new InvalidIndexException((new StringBuffer())
					.append("Index ")
					.append(position)
					.append(" already has control point.")
					.toString());
			}
			else {
				break;
			}
		}
		this.addControlPoint(rowIndex, position, removable);
		// Listeners are told only after the row is in place.
		this.fireIndexAdded(position);
	}

	/**
	* Insert a new ControlPoint for position at the given row.
	*/
	private void addControlPoint(int rowIndex, int position, boolean removable) {
		ControlPoint p = new ControlPoint(this, position);
		p.setRemovable(removable);
		// This must run before refreshColumnSizes, which reads component 0 as the top row.
		this.add(p, rowIndex);
		this.refreshColumnSizes();
		this.revalidate();
	}

	/**
	* Remove a control point from a particular index
	* @param position Index to be uncontrolled.
	*/
	public void removeIndex(int position) throws InvalidIndexException {
		boolean indexFound = false;
		Component[] rows = this.getComponents();
		for (int i = 0; i < rows.length; i++) {
			ControlPoint p = (ControlPoint)rows[i];
			if (p.getIndex() == position) {
				// The map's colors are left as they are; only the control row is dropped.
				this.remove(i);
				this.fireIndexRemoved(position);
				indexFound = true;
				break;
			}
		}
		if (!indexFound) {
			// The method throws on a missing index, so callers can spot unknown indexes.
			throw new InvalidIndexException((new StringBuffer())
				.append("No control point present for index #")
				.append(position)
				.toString());
		}
		this.revalidate();
	}

	/**
	* Set all the column sizes to be the size of the widest object in
	* that column.
	*/
	private void refreshColumnSizes() {
		// First get top row
		Container top = (Container) this.getComponent(0);
		// Column count is taken from the top row, and all rows share the same layout of four
		// parts.
		Component[] columns = top.getComponents();
		for (int col = 0; col < columns.length; col++) {
			// For all columns, get the maximum needed width
			int width = this.computeColumnWidth(col);
			// Set the column to be that width
			Component[] rows = this.getComponents();
			for (int i = 0; i < rows.length; i++) {
				Container row = (Container)rows[i];
				Component c = row.getComponent(col);
				c.setSize(width, c.getHeight());
			}
		}
	}

	private int computeColumnWidth(int column) {
		int maxWidth = 0;
		Component[] rows = this.getComponents();
		for (int row = 0; row < rows.length; row++) {
			Container r = (Container)rows[row];
			Component c = r.getComponent(column);
			Dimension d = c.getPreferredSize();
			maxWidth = (maxWidth < d.width) ? d.width : maxWidth;
		}
		return maxWidth;
	}

	/**
	* Is there a ControlPoint dealing directly with that index?
	*/
	public boolean indexHasControl(int index) {
		boolean found = false;
		Component[] rows = this.getComponents();
		for (int i = 0; i < rows.length; i++) {
			ControlPoint p = (ControlPoint)rows[i];
			if (p.getIndex() == index) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	* What indexes are being controlled at this time?
	*/
	public int[] getControlledIndexes() {
		Component[] rows = this.getComponents();
		if (rows.length < 1) {
			// Returns null rather than an empty array when there are no rows; callers check for
			// null.
			return null;
		}
		int[] covered = new int[rows.length];
		for (int i = 0; i < rows.length; i++) {
			ControlPoint p = (ControlPoint)rows[i];
			covered[i] = p.getIndex();
		}
		return covered;
	}

	/**
	* Get the ControlPoint for a particular index
	* @throws InvalidIndexException
	*/
	public ControlPoint getControlPoint(int index) throws InvalidIndexException {
		Component[] rows = this.getComponents();
		ControlPoint cp = null;
		if (rows.length > 0) {
			for (int i = 0; i < rows.length; i++) {
				ControlPoint p = (ControlPoint)rows[i];
				if (p.getIndex() == index) {
					cp = p;
					break;
				}
			}
		}
		if (cp == null) {
			throw new InvalidIndexException(
				(new StringBuffer())
					.append("Index ")
					.append(index)
					.append(" is not controlled.")
					.toString());
		}
		return cp;
	}

	/**
	* Get all the ControlPoints for the table.
	*/
	public ControlPoint[] getControlPoints() {
		Component[] rows = this.getComponents();
		ControlPoint[] points = null;
		if (rows == null || rows.length < 1) {
			points = new ControlPoint[0];
		}
		else {
			points = new ControlPoint[rows.length];
			// Works because every child is a ControlPoint; any other child would cause
			// ArrayStoreException.
			System.arraycopy(rows, 0, points, 0, rows.length);
		}
		return points;
	}
	
	/**
	* Return the component that should be placed in the header.
	* If null, nothing will be placed in the header.
	*/
	public Component getScrollHeader() {
		return null;
	}

	protected void fireIndexAdded(int index) {
		Iterator it = mIndexListeners.iterator();
		while (it.hasNext()) {
			IndexListener l = (IndexListener)it.next();
			l.indexWasAdded(index);
		}
	}

	protected void fireIndexRemoved(int index) {
		Iterator it = mIndexListeners.iterator();
		while (it.hasNext()) {
			IndexListener l = (IndexListener)it.next();
			l.indexWasRemoved(index);
		}
	}

	public void addIndexListener(IndexListener listener) {
		mIndexListeners.add(listener);
		// Synch up via events, whether current or not...
		int[] covered = this.getControlledIndexes();
		// A new listener is first sent one indexWasAdded for each current point, so it starts in
		// step.
		if (covered != null) {
			for (int i = 0; i < covered.length; i++) {
				listener.indexWasAdded(covered[i]);
			}
		}
	}

	public void removeIndexListener(IndexListener listener) {
		mIndexListeners.remove(listener);
	}
	
	public boolean allowChange(int fromValue, int toValue) {
		// Are we allowed to make the change?
		boolean controlled = this.indexHasControl(toValue);
		// Boundary points can't move, an index can't be taken twice and, as in addIndex, no point
		// leaves the map; the spinner asks this before it changes.
		boolean boundary = (fromValue == 0
				|| fromValue == mColorMap.getMaxIndex()
				|| toValue < 0 || toValue > mColorMap.getMaxIndex());
		return !(controlled || boundary);
	}

	public void valueChanged(int fromValue, int toValue) {
		// A move is reported as a remove followed by an add.
		fireIndexRemoved(fromValue);
		fireIndexAdded(toValue);
	}

	/**
	* Represents a row unit of a ControlTable.
	*/
	public static class ControlPoint extends JPanel implements SpinButtonListener {
		private SpinButton mSpinner;
		private ColorButton mColor;
		private JButton mRemove;
		private Component mMarkComponent;
		final ControlTable table;

		public ControlPoint(ControlTable table, int position) {
			super();
			this.table = table;
			this.mSpinner = new SpinButton(position);
			this.mColor = new ColorButton(table.mColorMap,position);
			this.mRemove = new JButton("X");
			// Tight margins keep the rows compact.
			mColor.setMargin(new Insets(1,1,1,1));
			mRemove.setMargin(new Insets(1,1,1,1));
			mRemove.setEnabled(true);
			// Listeners...
			mRemove.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						table.removeIndex(getIndex());
					}
					catch (InvalidIndexException ex) {
					}
				}
			});
			// Relay SpinButton events
			mSpinner.addSpinButtonListener(table);
			mSpinner.addSpinButtonListener(this);
			// Mark on top
			MarkRenderer renderer = MarkRenderer.getInstance();
			renderer.register(this);
			mMarkComponent = new Component() {
				public void paint(Graphics g) {
					Dimension d = this.getMySize();
					g.setColor(Color.black);
					// Leave a 2-pixel gap on each side; the mark is drawn centered at the top.
					g.fillRect(2, 0, d.width-4, d.height);
					MarkRenderer r = MarkRenderer.getInstance();
					r.render(ControlPoint.this, g, d.width/2, 0);
				}

				public boolean isOpaque() { return true; }
				public Dimension getMaximumSize() { return this.getMySize(); }
				public Dimension getMinimumSize() { return this.getMySize(); }
				public Dimension getPreferredSize() { return this.getMySize(); }

				public Dimension getMySize() {
					// Fixed 13x17 size so the mark column does not stretch in the BoxLayout.
					return new Dimension(13,17);	
				}
			};

			this.setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
			this.add(mRemove);
			this.add(mMarkComponent);
			this.add(mColor);
			this.add(mSpinner);
		}
		
		public int getIndex() {
			return this.mSpinner.getValue();
		}		

		/**
		* Specify whether the ControlPoint can be removed or not.
		* Should have a removable or not appearance.
		*/
		public void setRemovable(boolean removable) {
			this.mRemove.setEnabled(removable);
		}

		public boolean allowChange(int fromValue, int toValue) {
			return true;
		}

		public void valueChanged(int fromValue, int toValue) {
			// Keep the color button on the spinner's new index, so later color picks write there.
			this.mColor.setIndex(toValue);
		}
	}

	/**
	* Private class to relay GradientEvents (colorChanged) between ControlPoints.
	* When the color of a controlled index changes, the gradients to the
	* neighbouring controlled indexes are recomputed.
	*/
	private class GradientListener implements ColorListener {
		/**
		 * Guards against reentry, since recomputeGradient calls setColor and that fires
		 * colorChanged again.
		 */
		private boolean enabled = true;

		public void colorChanged(int index) {
			if (!enabled) { return; }
			enabled = false;
			// Get the affected ControlPoints
			int priorIndex = -1;
			int currentIndex = -1;
			int nextIndex = -1;
			Component[] cp = ControlTable.this.getComponents();
			// Find the changed point while tracking the point before it. nextIndex ends one past
			// the match, or at cp.length if the index is not a control point.
			for (nextIndex = 0; nextIndex < cp.length; nextIndex++) {
				ControlPoint p = (ControlPoint)cp[nextIndex];
				currentIndex = p.getIndex();
				if (currentIndex == index) {
					nextIndex++;
					break;
				}
				priorIndex = currentIndex;
			}
			// Change the row position into the index of the following point, or -1 if there is
			// none.
			if (nextIndex < cp.length) {
				ControlPoint p = (ControlPoint) cp[nextIndex];
				nextIndex = p.getIndex();
			}
			else {
				nextIndex = -1;
			}
			// Recompute the affected area
			if (priorIndex != -1) {
				this.recomputeGradient(priorIndex, currentIndex);
			}
			if (nextIndex != -1) {
				this.recomputeGradient(currentIndex, nextIndex);
			}
			enabled = true;
		}

		public void mapDataChanged() {

		}

		private void recomputeGradient(int minIndex, int maxIndex) {
			// Load the minIndex & maxIndex Colors as Color objects
			Color minColor = new Color(ControlTable.this.mColorMap.getColor(minIndex));
			Color maxColor = new Color(ControlTable.this.mColorMap.getColor(maxIndex));
			float[] minComp = minColor.getRGBColorComponents(null);
			float[] maxComp = maxColor.getRGBColorComponents(null);

			// Now determine step size
			float rStep = (maxComp[0] - minComp[0])/(maxIndex - minIndex);
			float gStep = (maxComp[1] - minComp[1])/(maxIndex - minIndex);
			float bStep = (maxComp[2] - minComp[2])/(maxIndex - minIndex);

			// Now compute the new colors
			for (int i = minIndex+1; i < maxIndex; i++) {
				minComp[0] += rStep;
				minComp[1] += gStep;
				minComp[2] += bStep;
				Color c = new Color(minComp[0], minComp[1], minComp[2]);
				ControlTable.this.mColorMap.setColor(i, c.getRGB());
			}
		}
	}
}
