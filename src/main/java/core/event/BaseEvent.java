/*
 * Base for the program's events, a plain EventObject that keeps its source.
 */
package core.event;

import java.util.EventObject;

public class BaseEvent extends EventObject {

	public BaseEvent(Object source) {
		super(source);
	}
}
