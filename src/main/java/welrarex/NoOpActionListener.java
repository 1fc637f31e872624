/*
 * Action listener that does nothing with its events and only holds a reference to its owning
 * ColorButton.
 */
package welrarex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpActionListener implements ActionListener {
	final private ColorButton owner;
	
	NoOpActionListener(ColorButton theOwner) {
		owner = theOwner;
	}

	public void actionPerformed(ActionEvent e) {
	}
}
