package welrarex;

import javax.swing.JButton;

/**
* ControlPoint class, which is a full set of components to control
* one index in the gradient.
*/
class ControlPoint {
	/**
	 * The spinner's value is the real index; the color button follows it in setIndex.
	 */
	private SpinButton mSpin;		// Spinner to change index
	private ColorButton mColor;	// Color of the spinner's index
	private JButton mDelete;       // Button to delete this ControlPoint (or not)

	public ControlPoint(ColorMap map, int index)
	{
		// All three parts start at the same index.
		mSpin = new SpinButton(index);
		mColor = new ColorButton(map,index);
		mDelete = new JButton("X");
	}

	public void setIndex(int value)
	{
		mSpin.setValue(value);
		mColor.setIndex(mSpin.getValue());
	}

	public int getIndex() 
	{
		return mSpin.getValue();
	}

	public SpinButton getSpin()
	{
		return mSpin;
	}

	public ColorButton getColor()
	{
		return mColor;
	}

	public JButton getDelete()
	{
		return mDelete;
	}

}
