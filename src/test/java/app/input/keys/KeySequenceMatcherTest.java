/*
 * Drives KeySequenceMatcher with synthetic key presses and checks the states it reports: 1 for the
 * right keys before the trigger, 2 for wrong keys or a hash it cannot match, and a reset character
 * that discards earlier keys.
 */
package app.input.keys;

import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class KeySequenceMatcherTest {

	// SHA-256 of "00610062": the keys a and b as toHex writes them
	private static final String AB_HASH = "cf3eec391781f3d1f1eaa5b742e0e05d64044924b17164a86403b977e9fdec09";

	private Component target = new Canvas();
	private KeySequenceMatcher matcher = new KeySequenceMatcher();
	private Vector states = new Vector();

	@Before
	public void setUp() {
		matcher.setExpectedHash(AB_HASH);
		matcher.setTriggerChar('\n');
		matcher.setResetChar((char) 27);
		// Each reported state is recorded in order, so "[1]" means exactly one event, with state
		// 1.
		matcher.addListener(e -> states.addElement(Integer.valueOf(e.getState())));
	}

	private void type(String keys) {
		for (char c : keys.toCharArray()) {
			// Gives each character a key code, so the events look like ones from a real keyboard.
			int code = KeyEvent.getExtendedKeyCodeForChar(c);
			// Each character is sent as a press followed by a release, as a keyboard delivers it.
			matcher.keyPressed(new KeyEvent(target, KeyEvent.KEY_PRESSED, 0, 0, code, c));
			matcher.keyReleased(new KeyEvent(target, KeyEvent.KEY_RELEASED, 0, 0, code, c));
		}
	}

	@Test
	public void rightKeysThenTriggerGiveState1() {
		type("ab\n");
		assertEquals("[1]", states.toString());
	}

	@Test
	public void wrongKeysGiveState2() {
		type("ax\n");
		assertEquals("[2]", states.toString());
	}

	@Test
	public void resetKeyClearsWhatWasTyped() {
		type("xy\u001bab\n");
		assertEquals("[1]", states.toString());
	}

	@Test
	public void hashThatIsNotHexNeverMatches() {
		// With an expected value that is not hex, even the right keys must end in state 2.
		matcher.setExpectedHash("not hex");
		type("ab\n");
		assertEquals("[2]", states.toString());
	}
}
