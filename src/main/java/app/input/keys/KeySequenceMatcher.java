/*
 * Watches key presses and tells registered listeners whether the keys typed so far hash to an
 * expected digest. Each key becomes a hex string of its char, or an Integer key code when it has
 * no char. keyPressed appends each key to a buffer, except the reset key, which clears the buffer,
 * and the trigger key. While the trigger key is held, every press hashes the concatenated buffer
 * and compares the result with the bytes decoded by setExpectedHash.
 */
package app.input.keys;

import app.crypto.Digests;
import app.crypto.encoding.StringDecoder;
import app.util.ByteUtils;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

public class KeySequenceMatcher
        implements KeyListener {

    /**
     * Keys in press order; the buffer is cleared only by the reset key or by a successful match.
     */
    private Vector typed = new Vector();
    private byte[] expected = null;
    private Vector listeners = new Vector();
    private Object reset;
    private boolean triggerSet = false;
    private Object trigger;
    private boolean triggered = false;
    private final static char hexVals[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public KeySequenceMatcher() {
        reset = _STRINGS[0];
    }

    public void setTrigger(Object key) {
        if (key != null) {
            triggerSet = true;
            trigger = key;
        }
    }

    public void setTriggerChar(char key) {
        // Stored in the same hex form keyOf produces, so pressing that char can equal the trigger.
        setTrigger(toHex(key));
    }

    public void setExpectedHash(String expected) {
        if (expected == null) {
            expected = "";
        }
        try {
            this.expected = StringDecoder.decode(expected);
        } catch (Exception e) {
            // If decoding fails, a one-byte array becomes the expected digest.
            this.expected = new byte[1];
        }
    }

    public void setReset(Object o) {
        if (o != null) {
            reset = o;
        } else {
            reset = _STRINGS[0];
        }
    }

    public void setResetChar(char key) {
        setReset(toHex(key));
    }

    public void keyPressed(KeyEvent e) {
        Object key = keyOf(e);
        if (triggerSet && key.equals(trigger)) {
            triggered = true;
        }
        // Clearing happens before notification, so pressing reset while the trigger is held hashes
        // an empty buffer.
        if (key.equals(reset)) {
            typed.removeAllElements();
        }
        if (!key.equals(reset) && ((triggerSet && !key.equals(trigger)) || !triggerSet)) {
            typed.addElement(key);
        }
        if (triggered) {
            notifyListeners();
        }
    }

    public void keyReleased(KeyEvent e) {
        Object key = keyOf(e);
        // With no trigger set, trigger is null and equals always returns false here, so triggered
        // stays false.
        if (key.equals(trigger)) {
            triggered = false;
        }
    }

    public void keyTyped(KeyEvent x) {
    }

    // state 1: typed sequence matches, state 2: it does not
    private void notifyListeners() {
        // Listeners see the same event object, in the order they were added.
        KeyStateEvent out;
        if (matches()) {
            out = new KeyStateEvent(this, 1);
        } else {
            out = new KeyStateEvent(this, 2);
        }
        for (int x = 0; x < listeners.size(); x++) {
            KeyStateListener l = (KeyStateListener) listeners.elementAt(x);
            l.keyStateChanged(out);
        }
    }

    private boolean matches() {
        int sz = typed.size();
        StringBuffer sb = new StringBuffer();
        if ((triggerSet && triggered) || !triggerSet) {
            for (int x = 0; x < sz; x++) {
                // A char key adds four hex digits and a key code adds its decimal digits; keys 'a'
                // then 'b' give "00610062".
                sb.append(typed.elementAt(x).toString());
            }
            boolean matched = ByteUtils.arraysEqual(Digests.hash(sb.toString().getBytes()), expected);
            if (matched) {
                typed.removeAllElements();
            }
            return matched;
        }
        return false;
    }

    public void addListener(KeyStateListener t) {
        listeners.addElement(t);
    }

    public static String toHex(char c) {
        // High byte first, always four lowercase digits: 'A' (0x0041) gives "0041".
        return new StringBuffer().append(toHexPair((byte) (c >> 8))).append(toHexPair((byte) (c & 255))).toString();
    }

    private static String toHexPair(byte value) {
        // Masking with 0xF undoes sign extension: byte 0xE9 is -23, -23 >> 4 is -2, and -2 & 0xF
        // is 14, giving 'e'.
        char h[] = {hexVals[(value >> 4) & 0xF], hexVals[value & 0xF]};
        return new String(h);
    }

    private static Object keyOf(KeyEvent e) {
        Object r;
        if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
            r = toHex(e.getKeyChar());
        } else {
            r = new Integer(e.getKeyCode());
        }
        return r;
    }




    private static String[] _STRINGS = new String[]{
            "".intern()
    };



}
