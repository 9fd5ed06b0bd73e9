/*
 * Base for blocks laid out as an encoded sequence prefix, then a checksum, then a trailer that the
 * subclass defines. The checksum is a digest of prefix and trailer, cut to 4 bytes. updateChecksum
 * sets it before sending, and verify recomputes it after parse. The high bit of the prefix's last
 * byte is a continue flag: serialize can set it, and parse clears it before decoding, so it never
 * reaches the sequence.
 */
package app.transport.block;

import app.crypto.Digests;
import app.util.ByteUtils;
import app.util.buffer.ByteArrayBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public abstract class EncodedBlock {

	private int sequence;
	private byte[] checksum;

	public int getSequence() {
		return sequence;
	}

	public void setSequence (int v) {
		this.sequence = v;
	}

	protected int getPrefixLength() {
		return SequenceNumber.PREFIX_LENGTH;
	}

	protected byte[] getPrefix() {
		return SequenceNumber.encode(getSequence(),this);
	}

	protected abstract byte[] getTrailer();

	protected abstract void setTrailer(byte[] b) throws ParseException;

	protected int getChecksumLength() {
		return 4;
	}

	public byte[] getChecksum() {
		return this.checksum;
	}

	protected void setChecksum(byte[] checksum) {
		this.checksum=checksum;
	}

	public void updateChecksum() {
		setChecksum(computeDigest());
	}

	// digest of the encoded sequence and the trailer, cut to getChecksumLength() bytes
	protected byte[] computeDigest() {
		byte[] prefix = getPrefix();
		byte[] trailer = getTrailer();
		if (prefix==null) {prefix = new byte[0];}
		if (trailer==null) {trailer = new byte[0];}
		ByteArrayBuilder enc = new ByteArrayBuilder();
		enc.append(prefix);
		enc.append(trailer);
		byte[] dig = Digests.hash(enc.toByteArray());
		// A digest longer than 4 bytes keeps only its first 4; a shorter one is used whole.
		int len = Math.min(getChecksumLength(),dig.length);
		if (len!=dig.length) {
			byte[] ret = new byte[len];
			System.arraycopy(dig,0,ret,0,len);
			dig = ret;
		}
		return dig;
	}

	protected boolean verify() {
		// Compares against whatever checksum parse read or updateChecksum stored.
		return ByteUtils.arraysEqual(computeDigest(),getChecksum());
	}

	public void parse(byte[] b)
	throws ParseException {
		ByteArrayInputStream bis = new ByteArrayInputStream(b);
		// Input shorter than the prefix, or missing a full checksum, throws ParseException; all
		// remaining bytes, possibly none, become the trailer.
		if (bis.available()<getPrefixLength()) {
			throw new ParseException(
					_STRINGS[0]);
		}
		byte[] prefix = new byte[getPrefixLength()];
		bis.read(prefix,0,prefix.length);
		prefix[prefix.length-1] = (byte) (prefix[prefix.length-1] & 0x7F); // strip off continue bit
		this.setSequence(SequenceNumber.decode(prefix));
		if (bis.available()<getChecksumLength()) {
			throw new ParseException(
					_STRINGS[1]);
		}
		byte[] checksum = new byte[getChecksumLength()];
		bis.read(checksum,0,checksum.length);
		setChecksum(checksum);
		byte[] trailer = new byte[bis.available()];
		bis.read(trailer,0,trailer.length);
		setTrailer(trailer);
	}

	public byte[] serialize(boolean cont) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] prefix = getPrefix();
		if (cont) {
			prefix[prefix.length-1] = (byte) (prefix[prefix.length-1] | 0x80);
		}
		// A checksum must already be set by updateChecksum or parse, since its bytes are written
		// directly.
		byte[] checksum = getChecksum();
		byte[] trailer = getTrailer();
		bos.write(prefix,0,prefix.length);
		bos.write(checksum,0,checksum.length);
		bos.write(trailer,0,trailer.length);
		return bos.toByteArray();
	}

	public static boolean hasContinueBit(byte[] b) {
		// Only the first byte's high bit is tested; an empty array counts as having no continue
		// bit.
		if (b.length==0) {
			return false;
		}
		return (b[0] & 0x80) != 0;
	}


	
	private static String[] _STRINGS = new String[] {
		"".intern(),
				"".intern()
	};
}
