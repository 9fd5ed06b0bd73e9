package app.transport.block;

import app.crypto.Digests;
import app.util.ByteUtils;
import app.util.buffer.ByteArrayBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public abstract class EncodedBlock {

	private int sequence;
	private byte[] data;

	public int getSequence() {
		return sequence;
	}

	public void setSequence (int v) {
		this.sequence = v;
	}

	protected int getPrefixLength() {
		return SequenceNumber.PREFIX_LENGTH;
	}

	protected byte[] getPayload() {
		return SequenceNumber.encode(getSequence(),this);
	}

	protected abstract byte[] getTrailer();

	protected abstract void setTrailer(byte[] b) throws ParseException;

	protected int getChecksumLength() {
		return 4;
	}

	public byte[] getData() {
		return this.data;
	}

	protected void setData(byte[] data) {
		this.data=data;
	}

	public void updateData() {
		setData(computeDigest());
	}

	// digest of the encoded sequence and the trailer, cut to getChecksumLength() bytes
	protected byte[] computeDigest() {
		byte[] payload = getPayload();
		byte[] suffix = getTrailer();
		if (payload==null) {payload = new byte[0];}
		if (suffix==null) {suffix = new byte[0];}
		ByteArrayBuilder enc = new ByteArrayBuilder();
		enc.append(payload);
		enc.append(suffix);
		byte[] dig = Digests.hash(enc.toByteArray());
		int len = Math.min(getChecksumLength(),dig.length);
		if (len!=dig.length) {
			byte[] ret = new byte[len];
			System.arraycopy(dig,0,ret,0,len);
			dig = ret;
		}
		return dig;
	}

	protected boolean verify() {
		return ByteUtils.arraysEqual(computeDigest(),getData());
	}

	public void parse(byte[] b)
	throws ParseException {
		ByteArrayInputStream bis = new ByteArrayInputStream(b);
		if (bis.available()<getPrefixLength()) {
			throw new ParseException(
					_STRINGS[0]);
		}
		byte[] sb = new byte[getPrefixLength()];
		bis.read(sb,0,sb.length);
		sb[sb.length-1] = (byte) (sb[sb.length-1] & 0x7F); // strip off continue bit
		int sv = SequenceNumber.decode(sb);
		this.setSequence(sv);
		if (bis.available()<getChecksumLength()) {
			throw new ParseException(
					_STRINGS[1]);
		}
		byte[] data = new byte[getChecksumLength()];
		bis.read(data,0,data.length);
		setData(data);
		byte[] suffix = new byte[bis.available()];
		bis.read(suffix,0,suffix.length);
		setTrailer(suffix);
	}

	public byte[] serialize(boolean cont) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] seq = getPayload();
		if (cont) {
			seq[seq.length-1] = (byte) (seq[seq.length-1] | 0x80);
		}
		byte[] data = getData();
		byte[] suffix = getTrailer();
		bos.write(seq,0,seq.length);
		bos.write(data,0,data.length);
		bos.write(suffix,0,suffix.length);
		byte[] b = bos.toByteArray();
		return b;
	}

	public static boolean hasContinueBit(byte[] b) {
		if (b.length==0) {
			return false;
		}
		return (byte) (b[0] & 0x80) != 0;
	}


	
	private static String[] _STRINGS = new String[] {
		"".intern(),
				"".intern()
	};
}
