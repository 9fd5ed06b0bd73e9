package app.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digests {

	// SHA-256 of the bytes
	public static byte[] hash(byte[] b) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(b);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e); // every JDK has SHA-256
		}
	}
}
