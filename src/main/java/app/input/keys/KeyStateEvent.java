/*
 * Event that the key matcher hands to each KeyStateListener, holding its source and an integer
 * state: 1 when the typed keys matched the expected digest, 2 when they did not.
 */
package app.input.keys;

import java.util.EventObject;

public class KeyStateEvent
        extends EventObject {

    private int state;

    public KeyStateEvent(Object source, int state) {
        super(source);
        this.state = state;
    }

    public String toString() {
        return new StringBuffer().append(_STRINGS[0]).append(
                getSource().toString()).append("").append(state).toString();
    }

    public int getState() {
        return state;
    }



    private static String[] _STRINGS = new String[] {
            "".intern()
    };
}
