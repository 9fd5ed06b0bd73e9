/*
 * Starts the chat: main checks the ports, builds the BlockTransport, registers it with
 * ServiceLocator, then opens the window and makes the panel a transport listener. The window's
 * menu routes Send and text size to the panel. With a secret hash, a KeySequenceMatcher on the
 * frame keeps the panel hidden until it reports state 1. Closing the window asks through a modal
 * ChoiceDialog before exiting.
 */
package app.ui.chat;

import app.ServiceLocator;
import app.input.keys.KeySequenceMatcher;
import app.input.keys.KeyStateEvent;
import app.input.keys.KeyStateListener;
import app.transport.block.BlockTransport;
import app.ui.widgets.BackgroundPainter;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

/**
 * The program's start: a window with the chat panel, joined to a BlockTransport.
 * Arguments: local port, peer host, peer port, and the optional hash of a secret that unlocks the panel.
 */
public class ChatApp extends WindowAdapter implements ActionListener, KeyStateListener {

	/**
	 * Package-private, like panel, so tests in this package can reach the frame and its key
	 * listeners.
	 */
	Frame frame = new Frame();
	ChatPanel panel = new ChatPanel(new Dimension(500, 400));
	private MenuItem sendItem = new MenuItem("Send", new MenuShortcut(KeyEvent.VK_ENTER));
	private MenuItem largerItem = new MenuItem("Larger text", new MenuShortcut(KeyEvent.VK_EQUALS));
	private MenuItem smallerItem = new MenuItem("Smaller text", new MenuShortcut(KeyEvent.VK_MINUS));

	public static void main(String[] args) throws IOException {
		int localPort;
		int peerPort;
		try {
			// A missing argument or a non-numeric port lands in the catch; the host in args[1] is
			// not checked here.
			localPort = Integer.parseInt(args[0]);
			peerPort = Integer.parseInt(args[2]);
		} catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
			System.err.println("usage: ChatApp <local port> <peer host> <peer port> [secret hash in hex]");
			System.exit(1);
			// System.exit is not known to the compiler to end the method, so this return keeps
			// localPort and peerPort definitely assigned below.
			return;
		}
		// The transport is registered with the locator before the ChatApp and its panel are built.
		BlockTransport transport = new BlockTransport(localPort, args[1], peerPort);
		ServiceLocator.getInstance().setTransport(transport);
		ChatApp app = new ChatApp("Chat on port " + localPort, args.length > 3 ? args[3] : null);
		// The panel becomes a listener only after the window is built; deliver loops over the
		// current listeners, so a message that arrives before this point goes to no one.
		transport.addListener(app.panel);
	}

	// with a secret hash, the panel stays hidden until the secret is typed and Enter pressed
	ChatApp(String title, String secretHash) {
		frame.setTitle(title);
		panel.setBackgroundPainter(new BackgroundPainter(new Insets(8, 8, 8, 8)));
		Menu menu = new Menu("Chat");
		// All three items share this object as listener; actionPerformed tells them apart by
		// source.
		for (MenuItem item : new MenuItem[] { sendItem, largerItem, smallerItem }) {
			item.addActionListener(this);
			menu.add(item);
		}
		MenuBar bar = new MenuBar();
		bar.add(menu);
		frame.setMenuBar(bar);
		frame.add(panel);
		frame.addWindowListener(this);
		if (secretHash != null) {
			panel.setVisible(false);
			KeySequenceMatcher lock = new KeySequenceMatcher();
			lock.setExpectedHash(secretHash);
			lock.setTriggerChar('\n');
			// VK_ESCAPE is 27, so the reset char is the Escape character, which clears what was
			// typed so far.
			lock.setResetChar((char) KeyEvent.VK_ESCAPE);
			lock.addListener(this);
			// Keys reach the matcher through the frame, since the panel is hidden.
			frame.addKeyListener(lock);
		}
		frame.setSize(500, 400);
		frame.setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == sendItem) {
			panel.send();
		} else if (e.getSource() == largerItem) {
			panel.increaseFont();
		} else if (e.getSource() == smallerItem) {
			panel.decreaseFont();
		}
	}

	// state 1: the secret was typed
	public void keyStateChanged(KeyStateEvent e) {
		// Any other state, such as the 2 that a wrong secret gives in the tests, leaves the panel
		// hidden.
		if (e.getState() == 1) {
			panel.setVisible(true);
			// validate lays the frame out again so the newly shown panel gets its place.
			frame.validate();
		}
	}

	public void windowClosing(WindowEvent e) {
		ChoiceDialog dialog = new ChoiceDialog(this, frame, "Quit", "Quit the chat?", "Quit", "Stay");
		dialog.setModal(true);
		// A modal dialog's setVisible(true) blocks until it is hidden, so getChoice below reads
		// the finished choice.
		dialog.setVisible(true);
		// Only the first choice, Quit, exits; any other outcome keeps the window and frees the
		// dialog.
		if (dialog.getChoice() == dialog._firstChoice) {
			System.exit(0);
		}
		dialog.dispose();
	}
}
