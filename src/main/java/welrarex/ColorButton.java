/*
 * A button whose icon is a small square in the color a ColorMap holds at one index. Clicking it
 * opens a modal color chooser seeded with that color. If the user confirms, the new RGB value is
 * written to the map at the button's index, which notifies the map's listeners, and the button
 * repaints. setIndex can move the button to another index later, and both the icon and getColor
 * read the map afresh each time.
 */
package welrarex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;

/**
* Represents a button that will bring up a dialog to select a color value.
*/
public class ColorButton extends JButton {
	ColorMap mColorMap;		// Our colormap
	int mIndex;	
	/**
	 * Shared by every ColorButton and created lazily on the first click.
	 */
	private static JColorChooser sChooser;

	public ColorButton(ColorMap map, int index) {
		this.mColorMap = map;
		this.mIndex = index;
		ColorIcon colorIcon = new ColorIcon();
		this.setIcon(colorIcon);
		this.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Color newColor = generateNewColor();
				if (newColor != null) {
					// setColor ignores indexes outside the map's range, so a button whose index is
					// out of range changes nothing here.
					mColorMap.setColor(mIndex, newColor.getRGB());
					repaint();
				}
			}
		});
	}

	public Color getColor() {
		return new Color(this.mColorMap.getColor(mIndex));
	}

	public void setIndex(int newIndex) {
		this.mIndex = newIndex;
	}

	final Color generateNewColor() {
		if (sChooser == null) {
			sChooser = new JColorChooser();
		}
		sChooser.setColor(this.getColor());
		String title = (new StringBuffer())
			.append("Select color for index ")
			.append(mIndex)
			.toString();
		class FiredListener implements ActionListener {
			boolean fired = false;
			public void actionPerformed(ActionEvent e) {
				fired = true;
			}
		}
		FiredListener okListener = new FiredListener();
		ActionListener cancelListener = new FiredListener();
		JDialog dialog = JColorChooser.createDialog(
				this,
				title,
				true,
				sChooser,
				okListener,
				cancelListener);
		// The dialog is modal, so show blocks until OK or Cancel closes it; only after that is the
		// OK listener's flag meaningful.
		dialog.show();
		dialog.dispose();
		if (okListener.fired) {
			return sChooser.getColor();
		}
		return null;
	}

	private static class InternalColorChooser {
		private static JColorChooser sChooser;
		public static Color getColor(int index, Color current) {
			if (sChooser == null) {
				sChooser = new JColorChooser();
			}
			sChooser.setColor(current);
			String title = (new StringBuffer())
				.append("Select color for index ")
				.append(index)
				.toString();
			ActionListener okListener = null;
			ActionListener cancelListener = null;
			JDialog dialog = JColorChooser.createDialog(
					null,
					title,
					true,
					sChooser,
					okListener,
					cancelListener);
			dialog.show();
			System.err.println("Returning from getColor with chooser.");
			return null;
		}
	}


	/**
	* Private class to display the color component.
	*/
	private class ColorIcon implements Icon {
		public int getIconHeight() { return 8; }
		public int getIconWidth() { return 8; }
		public void paintIcon(Component c, Graphics g, int x, int y) {
			// The map is read at paint time, so the square follows setIndex and any later map
			// change on the next repaint.
			g.setColor( new Color(mColorMap.getColor(mIndex)) );
			g.fillRect(x, y, this.getIconWidth(), this.getIconHeight());
		}
	}

}
