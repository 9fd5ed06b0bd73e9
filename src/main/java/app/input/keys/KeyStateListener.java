/*
 * Callback for KeySequenceMatcher state changes; ChatApp shows its hidden panel on state 1.
 */
package app.input.keys;

public interface KeyStateListener {

    void keyStateChanged(KeyStateEvent e);
}
