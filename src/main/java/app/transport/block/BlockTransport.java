package app.transport.block;

import app.ChatListener;
import app.Message;
import app.MessageCipher;
import app.MessageEnvelope;
import app.MessageEvent;
import app.Service;
import app.transport.ByteSource;
import app.transport.TransportException;
import app.util.ByteUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.security.GeneralSecurityException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Sends messages to the peer over UDP through a BlockPool, and hands the peer's messages to the listeners.
 * A frame is the content's length (4 bytes), the message id (8 bytes) and the encrypted content.
 * Data blocks leave from an unbound socket, which takes their answers; the local port takes the peer's
 * data blocks and answers each with a FlagBlock of the same sequence.
 */
public class BlockTransport implements Service, ByteSource {

	private static final int FRAME_HEADER = 12;
	private static final int WINDOW = 24;

	private DatagramSocket out;
	private DatagramSocket in;
	private InetSocketAddress peer;
	private BlockPool pool = new BlockPool(this);
	private byte[] outgoing = new byte[0];
	private Vector listeners = new Vector();

	private SequenceNumber next = new SequenceNumber();
	private Hashtable early = new Hashtable();
	private byte[] incoming = new byte[0];

	public BlockTransport(int localPort, String peerHost, int peerPort) throws IOException {
		peer = new InetSocketAddress(peerHost, peerPort);
		in = new DatagramSocket(localPort);
		out = new DatagramSocket();
		start(this::sendLoop);
		start(this::receiveLoop);
	}

	private static void start(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	public void addListener(ChatListener l) {
		listeners.addElement(l);
	}

	public void send(Long id, Message message) {
		byte[] content = message.getContent();
		byte[] frame = ByteUtils.concat(ByteUtils.toBytes(content.length), ByteUtils.longToBytes(id.longValue()));
		synchronized (this) {
			outgoing = ByteUtils.concat(outgoing, ByteUtils.concat(frame, content));
		}
	}

	public synchronized byte[] read(int max) {
		byte[] r = ByteUtils.copyRange(outgoing, 0, Math.min(max, outgoing.length));
		outgoing = ByteUtils.copyRange(outgoing, r.length, outgoing.length - r.length);
		return r;
	}

	public synchronized boolean isEmpty() {
		return outgoing.length == 0;
	}

	// sends what the pool gives, a short pause apart, and takes the answers in the pauses
	private void sendLoop() {
		byte[] buf = new byte[64];
		while (true) {
			try {
				DataBlock block = pool.take();
				if (block != null) {
					byte[] b = block.serialize(false);
					out.send(new DatagramPacket(b, b.length, peer));
				}
				out.setSoTimeout(block == null ? 50 : 10);
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				out.receive(p);
				FlagBlock answer = new FlagBlock();
				answer.parse(ByteUtils.copyRange(buf, 0, p.getLength()));
				pool.onResponse(answer);
			} catch (SocketTimeoutException | ParseException e) {
				// no answer yet, or a broken one: the pool sends the block again
			} catch (IOException | TransportException e) {
				e.printStackTrace();
				return;
			}
		}
	}

	private void receiveLoop() {
		byte[] buf = new byte[1024];
		while (true) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				in.receive(p);
				DataBlock block = new DataBlock();
				try {
					block.parse(ByteUtils.copyRange(buf, 0, p.getLength()));
				} catch (ParseException e) {
					continue;
				}
				FlagBlock answer = new FlagBlock();
				answer.setSequence(block.getSequence());
				answer.setFlag(block.verify());
				answer.updateChecksum();
				byte[] a = answer.serialize(false);
				in.send(new DatagramPacket(a, a.length, p.getSocketAddress()));
				if (answer.isFlag()) {
					accept(block);
				}
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
	}

	// takes each sequence once and in order, then hands on the whole frames
	private void accept(DataBlock block) {
		int seq = block.getSequence();
		if (seq != next.current() && SequenceNumber.inWindow(next.current(), seq, WINDOW)) {
			return; // taken before: the pool sent it again
		}
		early.put(Integer.valueOf(seq), block.getContent());
		byte[] c;
		while ((c = (byte[]) early.remove(Integer.valueOf(next.current()))) != null) {
			incoming = ByteUtils.concat(incoming, c);
			next.advance();
		}
		while (incoming.length >= FRAME_HEADER) {
			int length = ByteUtils.bytesToInt(incoming);
			if (incoming.length < FRAME_HEADER + length) {
				return;
			}
			Message m = new Message();
			m.setId(ByteUtils.bytesToLong(ByteUtils.copyRange(incoming, 4, 8)));
			m.setContent(ByteUtils.copyRange(incoming, FRAME_HEADER, length));
			incoming = ByteUtils.copyRange(incoming, FRAME_HEADER + length, incoming.length - FRAME_HEADER - length);
			deliver(m);
		}
	}

	private void deliver(Message m) {
		try {
			MessageEvent event = new MessageEvent(this, new MessageEnvelope(new MessageCipher().decrypt(m), 300));
			for (int i = 0; i < listeners.size(); i++) {
				((ChatListener) listeners.elementAt(i)).handleEvent(event);
			}
		} catch (GeneralSecurityException e) {
			// not sealed with the shared key: dropped
		}
	}
}
