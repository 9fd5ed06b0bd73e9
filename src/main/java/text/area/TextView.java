/*
 * Text-component operations named as in AWT TextArea, so a TextArea subclass such as
 * EditableTextArea implements them without new code.
 */
package text.area;

import java.awt.Font;
import java.awt.event.KeyListener;

public interface TextView {

	String getText();

	void setText(String text);

	void insert(String text, int position);

	void setCaretPosition(int position);

	void requestFocus();

	void addKeyListener(KeyListener listener);

	void setFont(Font font);

	Font getFont();
}
