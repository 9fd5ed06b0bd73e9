/*
 * Seals and opens message content with AES-GCM, returning a new Message that keeps the original
 * id. Each call builds its own Cipher through init, so one instance can run encrypt and decrypt in
 * any order.
 */
package app;

import app.util.ByteUtils;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// AES-GCM on a message's content; both ends run this class, so it holds the shared key.
// The content it gives is the random nonce followed by the ciphertext.
public class MessageCipher {

	private static final byte[] KEY = { 0x4a, 0x74, 0x15, 0x77, 0x42, 0x30, 0x33, 0x06,
			0x50, 0x31, 0x7F, 0x65, 0x2d, 0x0F, 0x2A, 0x7b };
	private static final int NONCE_LENGTH = 12;
	private static final int TAG_BITS = 128;

	private SecureRandom random = new SecureRandom();

	public Message encrypt(Message message) {
		byte[] nonce = new byte[NONCE_LENGTH];
		// A fresh random nonce per call means two encryptions of the same content give different
		// bytes.
		random.nextBytes(nonce);
		try {
			// doFinal appends the 16-byte tag (TAG_BITS 128) to the ciphertext, so 5 bytes of
			// content become 12 + 5 + 16 = 33 bytes.
			byte[] sealed = init(Cipher.ENCRYPT_MODE, nonce).doFinal(message.getContent());
			return copy(message, ByteUtils.concat(nonce, sealed));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e); // every JDK has AES-GCM
		}
	}

	public Message decrypt(Message message) throws GeneralSecurityException {
		byte[] in = message.getContent();
		// Content too short to hold a nonce is refused with the same exception type as a failed
		// tag check, so callers handle both the same way.
		if (in.length < NONCE_LENGTH) {
			throw new GeneralSecurityException();
		}
		Cipher cipher = init(Cipher.DECRYPT_MODE, ByteUtils.copyRange(in, 0, NONCE_LENGTH));
		// doFinal checks the tag over the bytes after the nonce and throws a
		// GeneralSecurityException if any of them, or the nonce, was changed.
		return copy(message, cipher.doFinal(in, NONCE_LENGTH, in.length - NONCE_LENGTH));
	}

	private Cipher init(int mode, byte[] nonce) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"), new GCMParameterSpec(TAG_BITS, nonce));
		return cipher;
	}

	/**
	 * Builds a new Message rather than changing the argument, so the caller's plaintext or sealed
	 * copy stays as it was.
	 */
	private static Message copy(Message message, byte[] content) {
		Message m = new Message();
		m.setId(message.getId());
		m.setContent(content);
		return m;
	}
}
