package app;

// the services the chat panel asks for; the program has a transport and no settings or contacts
public class ServiceLocator {

	private static ServiceLocator instance = new ServiceLocator();

	private Service transport;

	public static ServiceLocator getInstance() {
		return instance;
	}

	public Service getSettings() {
		return null;
	}

	public Service getContacts() {
		return null;
	}

	public Service getTransport() {
		return transport;
	}

	public void setTransport(Service transport) {
		this.transport = transport;
	}
}
