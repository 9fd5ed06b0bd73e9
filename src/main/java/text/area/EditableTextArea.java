/*
 * AWT TextArea used as a TextView; TextArea's own methods fulfil the whole interface.
 */
package text.area;

import java.awt.TextArea;

public class EditableTextArea extends TextArea implements TextView {

	public EditableTextArea(String text, int rows, int columns, int scrollbars) {
		super(text, rows, columns, scrollbars);
	}
}
