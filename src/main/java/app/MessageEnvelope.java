package app;

// status 300: the message arrived and is shown; status 100: the message is withdrawn
public class MessageEnvelope {

	private Message message;
	private int status;

	public MessageEnvelope(Message message, int status) {
		this.message = message;
		this.status = status;
	}

	public Message getMessage() {
		return message;
	}

	public int getStatus() {
		return status;
	}
}
