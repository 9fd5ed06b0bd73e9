/*
 * Holds a message id and its content bytes; the setter keeps the array it is given, so later
 * changes to that array show through getContent.
 */
package app;

public class Message {

	private long id;
	private byte[] content;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}
}
