/*
 * Label that shows its prompt centred within its bounds.
 */
package app.ui.widgets;

import java.awt.Label;

public class PromptLabel extends Label {

	public PromptLabel(String prompt) {
		super(prompt, Label.CENTER);
	}
}
