/*
 * Turns hex text into bytes, two digits per byte, and rejects odd lengths or any character that is
 * not a hex digit.
 */
package app.crypto.encoding;

public class StringDecoder {

	// hex text, two digits a byte, to bytes
	public static byte[] decode(String hex) {
		// An odd count would leave one half-byte over, so the text is refused whole.
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException(hex);
		}
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			// Character.digit gives -1 for a non-hex character.
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException(hex);
			}
			// For "3f", hi is 3 and lo is 15, giving 0x3f.
			b[i] = (byte) ((hi << 4) | lo);
		}
		return b;
	}
}
