/*
 * Prints msg to standard error only while showDebugging is true; it starts false.
 */
package welrarex;

public class Debug {
	static boolean showDebugging = false;

	public static void println(String msg) {
		if (showDebugging) {
			System.err.println(msg);
		}
	}
}
