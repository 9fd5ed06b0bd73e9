package app.ui.chat;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// Enter on the dialog's first button picks it, as a click does
public class FirstKeyListener extends KeyAdapter {

	private ChoiceDialog dialog;

	public FirstKeyListener(ChoiceDialog dialog) {
		this.dialog = dialog;
	}

	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			dialog.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, ""));
		}
	}
}
