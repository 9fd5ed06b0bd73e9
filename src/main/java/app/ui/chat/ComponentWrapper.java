/*
 * Shared instance that puts a component inside a new AWT ScrollPane, which supplies the scroll
 * bars the wrapped view lacks.
 */
package app.ui.chat;

import java.awt.Component;
import java.awt.ScrollPane;

public class ComponentWrapper {

	private static ComponentWrapper instance = new ComponentWrapper();

	public static ComponentWrapper getInstance() {
		return instance;
	}

	public Component wrap(Component c) {
		ScrollPane pane = new ScrollPane();
		pane.add(c);
		return pane;
	}
}
