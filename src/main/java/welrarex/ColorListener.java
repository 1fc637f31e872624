/*
 * Callbacks from ColorMap when one index's color changes or all its data is replaced.
 */
package welrarex;

public interface ColorListener {
	void colorChanged(int index);
	void mapDataChanged();
}
