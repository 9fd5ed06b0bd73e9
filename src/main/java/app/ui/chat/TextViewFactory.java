package app.ui.chat;

import text.area.EditableTextArea;
import text.area.TextView;

import java.awt.TextArea;

// text views without scroll bars of their own, for the chat panel to wrap
public class TextViewFactory {

	public TextView create(boolean editable) {
		EditableTextArea area = new EditableTextArea("", 5, 5, TextArea.SCROLLBARS_NONE);
		area.setEditable(editable);
		return area;
	}
}
