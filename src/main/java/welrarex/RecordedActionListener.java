/*
 * Action listener that sets fired to true whenever an event arrives, so a caller can check
 * afterward whether it ran.
 */
package welrarex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RecordedActionListener implements ActionListener {
	final private ColorButton owner;
	boolean fired;

	RecordedActionListener(ColorButton theOwner) {
		owner = theOwner;
		fired = false;
	}

	public void actionPerformed(ActionEvent e) {
		fired = true;
	}
}
