/*
 * Checks ChatApp's argument errors in a separate JVM and the secret lock on the panel in process.
 */
package app.ui.chat;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import org.junit.Test;

public class ChatAppTest {

	// SHA-256 of "00610062": the keys a and b as KeySequenceMatcher writes them
	private static final String AB_HASH = "cf3eec391781f3d1f1eaa5b742e0e05d64044924b17164a86403b977e9fdec09";

	/**
	 * A separate java process is started because System.exit in ChatApp would otherwise end the
	 * test run.
	 */
	private static int start(String... args) throws Exception {
		String[] command = new String[3 + args.length];
		// Uses the java binary and class path of the JVM running the tests.
		command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		System.arraycopy(args, 0, command, 3, args.length);
		Process p = new ProcessBuilder(command).start();
		// Reads all of stderr before waitFor and expects it to begin with the usage line.
		assertTrue(new String(p.getErrorStream().readAllBytes()).startsWith("usage:"));
		return p.waitFor();
	}

	@Test
	public void missingOrNonNumericPortsGiveTheUsageAndExitCode1() throws Exception {
		// Only two arguments, so reading args[2] fails and main exits with 1.
		assertEquals(1, start(ChatApp.class.getName(), "7001", "localhost"));
		// A non-numeric peer port fails parseInt and also exits with 1.
		assertEquals(1, start(ChatApp.class.getName(), "7001", "localhost", "x"));
	}

	private static void type(ChatApp app, String keys) {
		// The constructor adds exactly one key listener to the frame, the lock, so it is the
		// first.
		KeyListener lock = app.frame.getKeyListeners()[0];
		for (char c : keys.toCharArray()) {
			int code = KeyEvent.getExtendedKeyCodeForChar(c);
			lock.keyPressed(new KeyEvent(app.frame, KeyEvent.KEY_PRESSED, 0, 0, code, c));
			lock.keyReleased(new KeyEvent(app.frame, KeyEvent.KEY_RELEASED, 0, 0, code, c));
		}
	}

	@Test
	public void theSecretAndEnterShowThePanelAndAWrongOneDoesNot() {
		ChatApp app = new ChatApp("t", AB_HASH);
		try {
			// Wrong keys and Enter must leave the panel hidden.
			type(app, "ax\n");
			assertFalse(app.panel.isVisible());
			// Escape clears the earlier keys, then a, b and Enter show the panel.
			type(app, "\u001bab\n");
			assertTrue(app.panel.isVisible());
		} finally {
			// The frame is disposed even when an assertion fails, which frees its native window.
			app.frame.dispose();
		}
	}
}
