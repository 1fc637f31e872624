package welrarex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
* ColorMap class for holding colors to match gradient values.
*/
class ColorMap {
	/**
	 * File format tag that read() checks against the end of the header line.
	 */
	private static String CMAP_FILE_VER_1_0 = "v1.0";
	private int mMaxIndex;	// Outside of this range, the end colors are used
	private int[] mColorArray;
	private List mListeners;

	/**
	* Create a new ColorMap that goes from index 0 to numColors-1.
	* Initialize the gradient.
	*/
    public ColorMap (int numColors) {
		// numColors must be at least 1; a value of 0 makes mMaxIndex -1 and the array write below
		// fails.
		mMaxIndex = numColors-1;
		mColorArray = new int[numColors];
		mColorArray[0] = 0x00FFFFFF;
		mColorArray[mMaxIndex] = 0x00000000;
		// Fill with repeating blocks of six colors starting at 1. Only whole blocks that end
		// before mMaxIndex-1 are written, so slots near the end stay 0. With 16 colors, 1..6 are
		// filled, then 7..12 are not written.
		for (int i = 1; i < mMaxIndex-6; i+= 6) {
			mColorArray[i] = 0x00FF0000;
			mColorArray[i+1] = 0x00FFFF00;
			mColorArray[i+2] = 0x0000FF00;
			mColorArray[i+3] = 0x0000FFFF;
			mColorArray[i+4] = 0x000000FF;
			mColorArray[i+5] = 0x00FF00FF;
		}
		mListeners = new LinkedList();
    }

	/**
	* Retrieve the color assigned to an index.
	*/
	public int getColor(int index) {
		// Clamp instead of failing, so callers can ask for any index.
		if (index < 0) {
			return mColorArray[0];
		}
		if (index > mMaxIndex) {
			return mColorArray[mMaxIndex];
		}
		return mColorArray[index];
	}

	public int getMaxIndex() {
		return mMaxIndex;
	}

	/**
	* Set the color for a given index.
	*/
	public void setColor(int index, int color) {
		// Writes out of range are ignored without any notice to listeners.
		if (index < 0 || index > mMaxIndex) {
			return;
		}
		mColorArray[index] = color;
		fireColorChanged(index);
	}
	
	/**
	* Inform any listeners that the color at index has changed.
	*/
	public void fireColorChanged(int index) {
		Iterator it = mListeners.iterator();
		while (it.hasNext()) {
			ColorListener l = (ColorListener)it.next();
			l.colorChanged(index);
		}
	}

	private void fireMapDataChanged() {
		Iterator it = mListeners.iterator();
		while (it.hasNext()) {
			ColorListener l = (ColorListener)it.next();
			l.mapDataChanged();
		}
	}

	public void addColorListener(ColorListener listener) {
		// Adding the same listener twice has no effect, so each change reaches it once.
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeColorListener(ColorListener listener) {
		mListeners.remove(listener);
	}

	/**
	* Write the ColorMap to disk.
	*/
	public void write(File file) throws IOException {
		FileWriter fw = new FileWriter(file);
		try {
			fw.write("ColorMap Data - ");
			fw.write(ColorMap.CMAP_FILE_VER_1_0);
			fw.write("\n");
			// Header format is "Colors: N" followed by N decimal ints, one per line, as read()
			// expects.
			fw.write((new StringBuffer()).append("Colors: ").append(mMaxIndex+1).append("\n").toString());
			for (int i = 0; i < mMaxIndex+1; i++) {
				fw.write(Integer.toString(mColorArray[i]));
				fw.write("\n");
			}
		} finally {
			fw.close();
		}
	}

	/**
	* Read the ColorMap from disk.
	*/
	public void read(File file) throws IOException {
		BufferedReader br = new BufferedReader(
			new FileReader(file));
		// The entries are read before the map changes, so a file that fails leaves the map as it was.
		int colors;
		int[] entries;
		try {
			String initial = br.readLine();
			// A null from readLine on an empty file makes this throw NullPointerException.
			if (!initial.startsWith("ColorMap Data - ")) {
				throw new IOException("Unrecognized file starting: "+initial);
			}
			if (!initial.endsWith(ColorMap.CMAP_FILE_VER_1_0)) {
				throw new IOException("Unknown colormap file version: "+initial);
			}
			String line = br.readLine();
			if (!line.startsWith("Colors: ")) {
				throw new IOException("Expected Colors, got: "+line);
			}
			// Keep the text after the first space, so "Colors: 16" becomes "16".
			line = line.substring(line.indexOf(" ")+1);
			colors = Integer.parseInt(line);
			entries = new int[colors];
			for (int i = 0; i < colors; i++) {
				line = br.readLine();
				entries[i] = Integer.parseInt(line);
			}
		} finally {
			br.close();
		}
		mMaxIndex = colors-1;
		// The array grows only; when it is larger, entries past the new mMaxIndex are kept but not
		// reachable.
		if (mColorArray.length < colors) {
			mColorArray = new int[colors];
		}
		System.arraycopy(entries, 0, mColorArray, 0, colors);
		// Listeners get one mapDataChanged for the whole reload instead of one colorChanged per
		// index.
		fireMapDataChanged();
	}
}
