/*
 * Tests a chat panel through its child components, fetched by index: 0 is the message view, 1 the
 * quote button and 2 the input area. JUnit builds a new test instance for each test, so every test
 * starts with its own panel. Message events carry an envelope status, and the status decides
 * whether the panel shows a message or withdraws it. A third test reloads the panel class with a
 * feature property set, to check its alternate layout.
 */
package app.ui.chat;

import static org.junit.Assert.*;

import app.Message;
import app.MessageEnvelope;
import app.MessageEvent;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

public class ChatPanelTest {

	private ChatPanel panel = new ChatPanel(new Dimension(400, 300));
	private TextArea view = (TextArea) panel.getComponent(0);
	private Component button = panel.getComponent(1);
	private TextArea input = (TextArea) panel.getComponent(2);

	/**
	 * Package-visible so that ChoiceDialogTest can reuse it; dispatchEvent delivers a single click
	 * with button 1 at once, without waiting on the event queue.
	 */
	static void click(Component c) {
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
	}

	private static MessageEvent event(Message m, int status) {
		return new MessageEvent(m, new MessageEnvelope(m, status));
	}

	@Test
	public void showsAMessageQuotesItAndClearsItWhenWithdrawn() {
		Message m = new Message();
		m.setContent("hello".getBytes());
		// Status 300 puts the message's content in the view.
		panel.handleEvent(event(m, 300));
		assertEquals("hello", view.getText());
		click(button);
		assertEquals("hello\n", input.getText());
		Message other = new Message();
		other.setContent("hello".getBytes());
		// A different Message with the same content and status 100 leaves the view as it was.
		panel.handleEvent(event(other, 100));
		assertEquals("hello", view.getText());
		// Status 100 for the Message that is shown clears the view.
		panel.handleEvent(event(m, 100));
		assertEquals("", view.getText());
	}

	@Test
	public void largerAndSmallerTextChangeTheFontSize() {
		int size = view.getFont().getSize();
		panel.increaseFont();
		assertEquals(size + 1, view.getFont().getSize());
		assertEquals(size + 1, input.getFont().getSize());
		panel.decreaseFont();
		// One step up and two steps down gives the starting size minus one.
		panel.decreaseFont();
		assertEquals(size - 1, view.getFont().getSize());
	}

	@Test
	public void feature1HoldsTheFactorysViewsWrapped() throws Exception {
		// a fresh class loader, so FeatureFlags reads the property anew
		String[] path = System.getProperty("java.class.path").split(File.pathSeparator);
		URL[] urls = new URL[path.length];
		for (int i = 0; i < path.length; i++) {
			urls[i] = new File(path[i]).toURI().toURL();
		}
		System.setProperty("app.features", "1");
		// The platform loader as parent keeps app classes from coming through the test's own
		// loader, so ChatPanel and its helpers load again and see the property set just above.
		try (URLClassLoader loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader())) {
			Panel p = (Panel) loader.loadClass(ChatPanel.class.getName())
					.getConstructor(Dimension.class).newInstance(new Dimension(400, 300));
			// Under feature 1, slots 0 and 2 hold scroll panes that each wrap a text area with its
			// own scrollbars turned off.
			for (int i : new int[] { 0, 2 }) {
				ScrollPane wrapped = (ScrollPane) p.getComponent(i);
				assertEquals(TextArea.SCROLLBARS_NONE, ((TextArea) wrapped.getComponent(0)).getScrollbarVisibility());
			}
		} finally {
			// Cleared so that later fresh loads do not pick up the flag.
			System.clearProperty("app.features");
		}
	}
}
