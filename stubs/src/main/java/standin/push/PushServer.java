package standin.push;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the push platform's UDP server (云信), which can't be had. The app's push service
 * sends "1|&lt;version&gt;&lt;MBSH_ID&gt;|0|&lt;bind&gt;" heartbeats (and "8|.." feature strings) from its
 * socket; the server keeps that address and answers "2|&lt;id&gt;|hm|&lt;tag&gt;", the tag being the
 * number of the member's newest message. When a message is queued for a member, the same packet
 * with the new tag goes to the member's address at once; "6|&lt;id&gt;|1" (closing) forgets it.
 * Loopback only; port from push.udp.port, else a free one.
 */
public final class PushServer implements Runnable {

	/** the server of the bank started last; a new one closes it */
	private static PushServer current;

	private final DatagramSocket socket;

	/** member id ("MB..") -> the address its heartbeats came from */
	private final Map<String, SocketAddress> members = new ConcurrentHashMap<String, SocketAddress>();

	/** member id -> the tag of its newest message */
	private final Map<String, String> tags = new ConcurrentHashMap<String, String>();

	private final String version;

	private PushServer(String version) throws IOException {
		this.version = version;
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(),
				Integer.parseInt(System.getProperty("push.udp.port", "0"))));
	}

	/** a server for a new bank, the one before closed; version is the client prefix of member ids ("04") */
	public static synchronized PushServer start(String version) throws IOException {
		if (current != null) {
			current.socket.close();
		}
		current = new PushServer(version);
		Thread thread = new Thread(current, "push-udp");
		thread.setDaemon(true);
		thread.start();
		return current;
	}

	public int port() {
		return socket.getLocalPort();
	}

	@Override
	public void run() {
		byte[] buffer = new byte[1024];
		while (!socket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(packet);
			} catch (IOException e) {
				return;
			}
			String[] fields = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).split("\\|");
			if (fields.length < 2 || !fields[1].startsWith(version)) {
				continue;
			}
			String member = fields[1].substring(version.length());
			if ("1".equals(fields[0]) || "8".equals(fields[0])) {
				members.put(member, packet.getSocketAddress());
				signal(member);
			} else if ("6".equals(fields[0])) {
				members.remove(member);
			}
		}
	}

	/** A new message for the member (its newest is number tag): tells its push service when it is online. */
	public void queued(String member, String tag) {
		tags.put(member, tag);
		signal(member);
	}

	private void signal(String member) {
		SocketAddress address = members.get(member);
		if (address == null) {
			return;
		}
		String tag = tags.containsKey(member) ? tags.get(member) : "0";
		byte[] data = ("2|" + version + member + "|hm|" + tag).getBytes(StandardCharsets.UTF_8);
		try {
			socket.send(new DatagramPacket(data, data.length, address));
		} catch (IOException e) {
			// the member's socket is gone: it registers again with its next heartbeat
			members.remove(member);
		}
	}
}
