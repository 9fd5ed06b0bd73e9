package app.transport;

public interface ByteSource {

	// at most max bytes, null or empty when none wait
	byte[] read(int max);

	boolean isEmpty();
}
