/*
 * Hides the given dialog when its window is closed, without disposing it; hiding a modal dialog
 * also ends the setVisible(true) call that showed it.
 */
package app.ui.chat;

import java.awt.Dialog;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// closing the dialog's window hides it
public class WindowCloseHandler extends WindowAdapter {

	private Dialog dialog;

	public WindowCloseHandler(Dialog dialog) {
		this.dialog = dialog;
	}

	public void windowClosing(WindowEvent e) {
		dialog.setVisible(false);
	}
}
