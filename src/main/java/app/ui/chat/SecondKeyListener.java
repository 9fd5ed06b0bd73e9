package app.ui.chat;

// Enter on the dialog's second button picks it; the button is the key event's source
public class SecondKeyListener extends FirstKeyListener {

	public SecondKeyListener(ChoiceDialog dialog) {
		super(dialog);
	}
}
