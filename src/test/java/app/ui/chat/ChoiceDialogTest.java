/*
 * Tests a two-button choice dialog hosted by a packed frame, which the teardown disposes after
 * each test. Component 1 of the dialog is the button container: its child 0 sets the first choice
 * and child 1 the second. Each button is pressed by a mouse click and by Enter, and a later press
 * replaces the earlier choice. A second test checks that a window-closing event hides the dialog.
 */
package app.ui.chat;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import org.junit.After;
import org.junit.Test;

public class ChoiceDialogTest {

	private Frame frame = new Frame();
	{
		frame.pack(); // the host frame is displayable, as ChatApp's is
	}
	private ChoiceDialog dialog = new ChoiceDialog(null, frame, "t", "p", "first", "second");
	private Container buttons = (Container) dialog.getComponent(1);

	@After
	public void tearDown() {
		frame.dispose();
	}

	private static void enter(Component c) {
		// straight to the button's key listener: the focus manager holds key events until the dialog is focused
		c.getKeyListeners()[0].keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
	}

	@Test
	public void eachButtonGivesItsChoiceByClickAndByEnter() {
		ChatPanelTest.click(buttons.getComponent(0));
		// Clicking the first button, then the second, shows that getChoice holds the latest press.
		assertEquals(dialog._firstChoice, dialog.getChoice());
		ChatPanelTest.click(buttons.getComponent(1));
		assertEquals(dialog._secondChoice, dialog.getChoice());
		enter(buttons.getComponent(0));
		assertEquals(dialog._firstChoice, dialog.getChoice());
		enter(buttons.getComponent(1));
		assertEquals(dialog._secondChoice, dialog.getChoice());
	}

	@Test
	public void closingTheWindowHidesIt() {
		dialog.setVisible(true);
		// Delivered synchronously, so visibility can be checked on the next line.
		dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
		assertFalse(dialog.isVisible());
	}
}
