/*
 * Runs real BlockTransports on loopback UDP ports. The tests check that a message reaches the chat
 * panel and a quoted reply leaves encrypted, that a long message and the one after it arrive whole
 * and in order, and that broken datagrams do not stop later messages.
 */
package app.transport.block;

import static org.junit.Assert.*;

import app.Message;
import app.MessageCipher;
import app.MessageEvent;
import app.ServiceLocator;
import app.ui.chat.ChatPanel;

import java.awt.Dimension;
import java.awt.TextArea;
import java.awt.event.MouseEvent;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class BlockTransportTest {

	/**
	 * Filled by the receiving transport's thread and drained by the test thread, so a blocking
	 * queue hands messages across.
	 */
	private LinkedBlockingQueue<Message> arrived = new LinkedBlockingQueue<>();

	/**
	 * Binds a socket to get a free port and closes it, so a transport can bind the same port right
	 * after.
	 */
	private static int freePort() throws Exception {
		try (DatagramSocket s = new DatagramSocket()) {
			return s.getLocalPort();
		}
	}

	private static Message seal(long id, String text) {
		Message m = new Message();
		m.setId(id);
		m.setContent(text.getBytes());
		return new MessageCipher().encrypt(m);
	}

	/**
	 * Waits up to ten seconds for the next delivered message and gives its decrypted text.
	 */
	private String next() throws Exception {
		Message m = arrived.poll(10, TimeUnit.SECONDS);
		assertNotNull("nothing arrived", m);
		return new String(m.getContent());
	}

	private BlockTransport listened(int port, int peerPort) throws Exception {
		BlockTransport t = new BlockTransport(port, "localhost", peerPort);
		t.addListener(e -> arrived.add(((MessageEvent) e).getEnvelope().getMessage()));
		return t;
	}

	@Test
	public void aQuotedMessageSentFromThePanelReachesThePeerEncrypted() throws Exception {
		// The panel's transport sends to this socket instead of to the peer, so the test sees its
		// datagrams before they travel on.
		try (DatagramSocket wire = new DatagramSocket()) {
			wire.setSoTimeout(10000);
			int panelPort = freePort();
			int peerPort = freePort();
			BlockTransport transport = new BlockTransport(panelPort, "localhost", wire.getLocalPort());
			// The peer sends straight to the panel's port, so the first message needs no
			// forwarding.
			BlockTransport peer = listened(peerPort, panelPort);
			ServiceLocator.getInstance().setTransport(transport);
			ChatPanel panel = new ChatPanel(new Dimension(400, 300));
			transport.addListener(panel);

			peer.send(Long.valueOf(1), seal(1, "hello"));
			// The test takes the panel's first child to be its text view and the second to be its
			// quote button.
			TextArea view = (TextArea) panel.getComponent(0);
			// Polls up to 100 times 50 ms, five seconds, for the received text to appear.
			for (int i = 0; i < 100 && !view.getText().equals("hello"); i++) {
				Thread.sleep(50);
			}
			assertEquals("hello", view.getText());
			// Clicks the quote button, then sends; the peer is expected to receive "hello\n".
			panel.getComponent(1).dispatchEvent(new MouseEvent(panel.getComponent(1), MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			panel.send();

			DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
			// The first datagram from the panel's transport is the data block carrying the quoted
			// message.
			wire.receive(p);
			// ISO-8859-1 maps each byte to one char, so plaintext on the wire would be found; -1
			// shows the text was encrypted.
			assertEquals(-1, new String(p.getData(), 0, p.getLength(), "ISO-8859-1").indexOf("hello"));
			// Only this one datagram is forwarded, which is enough because "hello\n" seals to 12 +
			// 6 + 16 = 34 bytes, and with the 12-byte frame header that is 46 bytes, well within
			// one 248-byte block.
			wire.send(new DatagramPacket(p.getData(), p.getLength(), InetAddress.getLoopbackAddress(), peerPort));
			assertEquals("hello\n", next());
		}
	}

	@Test
	public void longAndFollowingMessagesArriveWholeAndInOrder() throws Exception {
		int a = freePort();
		int b = freePort();
		BlockTransport sender = new BlockTransport(a, "localhost", b);
		listened(b, a);
		// 700 x characters seal to 728 bytes, and with the header the frame is 740 bytes, which
		// spans three 248-byte blocks, so the receiver must join blocks to rebuild it.
		String longText = new String(new char[700]).replace('\0', 'x');
		sender.send(Long.valueOf(1), seal(1, longText));
		sender.send(Long.valueOf(2), seal(2, "second"));
		// The long message must come out whole and before the second, which was queued after it.
		assertEquals(longText, next());
		assertEquals("second", next());
	}

	@Test
	public void brokenDatagramsAreDroppedOrRefusedAndLaterMessagesArrive() throws Exception {
		int a = freePort();
		int b = freePort();
		BlockTransport sender = new BlockTransport(a, "localhost", b);
		listened(b, a);
		try (DatagramSocket probe = new DatagramSocket()) {
			probe.setSoTimeout(10000);
			DataBlock block = new DataBlock();
			// The sequence is left at its default, which the answer below reports as 0.
			block.setContent(new byte[] { 1, 2, 3 });
			block.updateChecksum();
			byte[] corrupted = block.serialize(false);
			// Flipping a content byte lets the block parse but fail verify.
			corrupted[corrupted.length - 1] ^= 1;
			InetAddress here = InetAddress.getLoopbackAddress();
			// Two bytes cannot parse, so the receive loop drops them and sends no answer.
			probe.send(new DatagramPacket(new byte[] { 0, 1 }, 2, here, b)); // truncated: dropped
			probe.send(new DatagramPacket(corrupted, corrupted.length, here, b));
			DatagramPacket p = new DatagramPacket(new byte[64], 64);
			// The receive loop answers to the datagram's source, so this socket gets the answer
			// for the corrupted block.
			probe.receive(p);
			FlagBlock answer = new FlagBlock();
			answer.parse(java.util.Arrays.copyOf(p.getData(), p.getLength()));
			assertTrue(answer.verify());
			// A failed verify gives a negative answer and the block is not accepted.
			assertFalse(answer.isFlag());
			assertEquals(0, answer.getSequence());
		}
		// Because the corrupted block was not accepted, the receiver still expects sequence 0,
		// which is the sender's first block, so this message must arrive.
		sender.send(Long.valueOf(3), seal(3, "later"));
		assertEquals("later", next());
	}
}
