/*
 * Block whose trailer is its content, so the trailer the base class writes and reads is this
 * block's payload.
 */
package app.transport.block;

public class DataBlock extends EncodedBlock {

	private byte[] content = new byte[0];

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	protected byte[] getTrailer() {
		return content;
	}

	protected void setTrailer(byte[] b) {
		setContent(b);
	}
}
