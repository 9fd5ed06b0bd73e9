package app.transport.block;

// block numbers 0 through 127, one prefix byte whose top bit is the continue bit
public class SequenceNumber {

	public static final int PREFIX_LENGTH = 1;

	private static final int MODULUS = 128;

	private int current = 0;

	public int current() {
		return current;
	}

	public void advance() {
		current = (current + 1) % MODULUS;
	}

	public static byte[] encode(int seq, EncodedBlock b) {
		return new byte[] { (byte) (seq % MODULUS) };
	}

	public static int decode(byte[] b) {
		return b[0] & (MODULUS - 1);
	}

	// id lies no more than size steps before current, counted modulo 128
	public static boolean inWindow(int current, int id, int size) {
		return (current - id + MODULUS) % MODULUS <= size;
	}
}
