/*
 * Checks that MessageCipher round-trips content while keeping the id, and refuses sealed content
 * with a changed byte.
 */
package app;

import static org.junit.Assert.*;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import org.junit.Test;

public class MessageCipherTest {

	@Test
	public void encryptedContentDiffersAndDecryptsBack() throws Exception {
		Message plain = new Message();
		plain.setId(42);
		plain.setContent("hello".getBytes());
		Message sealed = new MessageCipher().encrypt(plain);
		// Encryption must change the bytes; equal arrays would mean the content went out in plain
		// form.
		assertFalse(Arrays.equals(plain.getContent(), sealed.getContent()));
		Message opened = new MessageCipher().decrypt(sealed);
		// The id travels outside the sealed bytes and must come back unchanged.
		assertEquals(42, opened.getId());
		assertArrayEquals("hello".getBytes(), opened.getContent());
	}

	@Test(expected = GeneralSecurityException.class)
	public void changedCiphertextIsRefused() throws Exception {
		Message plain = new Message();
		plain.setContent("hello".getBytes());
		Message sealed = new MessageCipher().encrypt(plain);
		// "hello" seals to 33 bytes, and index 15 lies in the ciphertext after the 12-byte nonce,
		// so the tag check must fail.
		sealed.getContent()[15] ^= 1;
		new MessageCipher().decrypt(sealed);
	}
}
