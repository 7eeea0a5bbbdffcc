package standin.quote;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stands in for the bank's market-data feed (the quote socket the mpcnewtouch screens read),
 * which can't be had: a TCP server on loopback speaking the app's binary protocol. Every packet,
 * both ways, is an int length (little-endian) followed by a type byte and the body; numbers are
 * little-endian, strings a short byte count and UTF-8 bytes.
 * <p>
 * In: 0x01 handshake; 0x02 subscribe (int request id, short n, n codes, short k, k field keys);
 * 0x03 unsubscribe (short n, n request ids); 0x04 bars (code, long start, long end, int count,
 * byte period, byte flag); 0x05 one instrument's live quote and today's minute line (int request
 * id, code, long from); 0x10 / 0x11 are read and ignored.
 * Out: 33 quotes (int request id, short k, k field keys, short n, n records of one value per key)
 * sent at once and then every second for each subscription (the gold exchange's contracts again, in
 * a batch of their own, under the exchange's product codes); 34 bars (code, byte period, short n,
 * n times long time, double open, high, low, close, previous close, long volume, double amount).
 * Prices come from {@link QuoteMarket}; codes it does not know are left out of the replies.
 * <p>
 * Start: {@code java -cp target/classes standin.quote.QuoteServer [port]}; the port defaults to
 * quote.server.port from the system properties or src/main/assets/server.properties, else 18090.
 */
public final class QuoteServer {

	public static final int DEFAULT_PORT = 18090;

	/** every field key the app's quote parser reads, for the one-instrument subscription */
	static final short[] ALL_FIELDS = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22,
			23, 24, 25, 26, 27, 28, 29, 30, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 48 };

	static final int TYPE_QUOTES = 33;

	static final int TYPE_BARS = 34;

	private final ServerSocket server;

	private final List<Connection> connections = new ArrayList<Connection>();

	private volatile boolean running = true;

	private QuoteServer(ServerSocket server) {
		this.server = server;
	}

	/** Starts a server on 127.0.0.1:port (0 = a free port). */
	public static QuoteServer start(int port) throws IOException {
		final QuoteServer quotes = new QuoteServer(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				quotes.acceptLoop();
			}
		}, "quote-server");
		accept.setDaemon(true);
		accept.start();
		return quotes;
	}

	public int port() {
		return server.getLocalPort();
	}

	public void stop() {
		running = false;
		try {
			server.close();
		} catch (IOException ignored) {
		}
		synchronized (connections) {
			for (Connection c : connections) {
				c.close();
			}
			connections.clear();
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : configuredPort();
		QuoteServer s = start(port);
		log("stand-in quote server on 127.0.0.1:" + s.port() + " (" + QuoteMarket.instruments().size()
				+ " instruments)");
	}

	/** quote.server.port from the system properties, else from src/main/assets/server.properties */
	static int configuredPort() {
		String value = System.getProperty("quote.server.port");
		if (value == null) {
			File file = new File("src/main/assets/server.properties");
			if (file.isFile()) {
				Properties p = new Properties();
				try {
					InputStream in = new FileInputStream(file);
					p.load(in);
					in.close();
				} catch (IOException e) {
					log("cannot read " + file + ": " + e);
				}
				value = p.getProperty("quote.server.port");
			}
		}
		return value == null ? DEFAULT_PORT : Integer.parseInt(value.trim());
	}

	static void log(String line) {
		System.out.println("[quote] " + line);
	}

	private void acceptLoop() {
		while (running) {
			try {
				Socket socket = server.accept();
				Connection c = new Connection(socket);
				synchronized (connections) {
					connections.add(c);
				}
				c.start();
			} catch (IOException e) {
				if (running) {
					log("accept failed: " + e);
				}
			}
		}
	}

	/** one subscription: its codes and the field keys asked for */
	static final class Subscription {
		final int id;
		final List<String> codes;
		final short[] fields;
		/** for the one-instrument subscription: the last minute point sent */
		long lastMinute;
		final boolean minuteLine;

		Subscription(int id, List<String> codes, short[] fields, boolean minuteLine) {
			this.id = id;
			this.codes = codes;
			this.fields = fields;
			this.minuteLine = minuteLine;
		}
	}

	/** one client: a reader thread and a pusher thread */
	final class Connection {
		private final Socket socket;
		private final OutputStream out;
		private final Map<Integer, Subscription> subscriptions = new LinkedHashMap<Integer, Subscription>();

		Connection(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		void start() {
			Thread reader = new Thread(new Runnable() {
				@Override
				public void run() {
					read();
				}
			}, "quote-conn");
			reader.setDaemon(true);
			reader.start();
			Thread pusher = new Thread(new Runnable() {
				@Override
				public void run() {
					push();
				}
			}, "quote-push");
			pusher.setDaemon(true);
			pusher.start();
		}

		void close() {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}

		private void read() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					int length = Integer.reverseBytes(in.readInt());
					if (length <= 0) {
						continue;
					}
					byte[] packet = new byte[length];
					in.readFully(packet);
					handle(new Reader(packet));
				}
			} catch (EOFException | SocketException e) {
				// client gone
			} catch (IOException e) {
				log("connection ended: " + e);
			} finally {
				close();
				synchronized (connections) {
					connections.remove(this);
				}
			}
		}

		private void handle(Reader in) throws IOException {
			int type = in.readByte() & 0xff;
			switch (type) {
			case 0x01:
				break;
			case 0x02: {
				int id = in.readInt();
				int n = in.readShort();
				List<String> codes = new ArrayList<String>();
				for (int i = 0; i < n; i++) {
					codes.add(in.readString());
				}
				int k = in.readShort();
				short[] fields = new short[Math.max(k, 0)];
				for (int i = 0; i < k; i++) {
					fields[i] = in.readShort();
				}
				Subscription s = new Subscription(id, codes, fields, false);
				synchronized (subscriptions) {
					subscriptions.put(id, s);
				}
				sendQuotes(s);
				break;
			}
			case 0x03: {
				int n = in.readShort();
				synchronized (subscriptions) {
					for (int i = 0; i < n; i++) {
						subscriptions.remove(in.readInt());
					}
				}
				break;
			}
			case 0x04: {
				String code = in.readString();
				in.readLong();
				long end = in.readLong();
				int count = in.readInt();
				byte period = in.readByte();
				QuoteMarket.Instrument instrument = QuoteMarket.instrument(code);
				if (instrument != null) {
					sendBars(code, period, QuoteMarket.bars(instrument, period, end, count));
				}
				break;
			}
			case 0x05: {
				int id = in.readInt();
				String code = in.readString();
				long from = in.readLong();
				List<String> codes = new ArrayList<String>();
				codes.add(code);
				Subscription s = new Subscription(id, codes, ALL_FIELDS, true);
				QuoteMarket.Instrument instrument = QuoteMarket.instrument(code);
				synchronized (subscriptions) {
					subscriptions.put(id, s);
				}
				sendQuotes(s);
				if (instrument != null) {
					List<QuoteMarket.Bar> points = QuoteMarket.todayMinutes(instrument, from);
					if (!points.isEmpty()) {
						s.lastMinute = points.get(points.size() - 1).time;
					}
					sendBars(code, QuoteMarket.TODAY_MINUTES, points);
				}
				break;
			}
			default:
				// 0x10, 0x11 and anything else: nothing to answer
				break;
			}
		}

		private void push() {
			while (!socket.isClosed()) {
				try {
					Thread.sleep(1000);
					List<Subscription> all;
					synchronized (subscriptions) {
						all = new ArrayList<Subscription>(subscriptions.values());
					}
					for (Subscription s : all) {
						sendQuotes(s);
						if (s.minuteLine) {
							QuoteMarket.Instrument instrument = QuoteMarket.instrument(s.codes.get(0));
							if (instrument != null) {
								List<QuoteMarket.Bar> points = QuoteMarket.todayMinutes(instrument, 0);
								List<QuoteMarket.Bar> fresh = new ArrayList<QuoteMarket.Bar>();
								for (QuoteMarket.Bar b : points) {
									if (b.time >= s.lastMinute) {
										fresh.add(b);
									}
								}
								if (!fresh.isEmpty()) {
									s.lastMinute = fresh.get(fresh.size() - 1).time;
									sendBars(instrument.code, QuoteMarket.TODAY_MINUTES, fresh);
								}
							}
						}
					}
				} catch (InterruptedException e) {
					return;
				} catch (IOException e) {
					close();
					return;
				}
			}
		}

		/**
		 * The subscription's quotes; then, in a batch of their own, the gold exchange's products
		 * of the contracts among them, under the exchange's codes (the market screen lists these; a
		 * board keyed by the contracts' codes stops its batch at a code it doesn't hold).
		 */
		private void sendQuotes(Subscription s) throws IOException {
			List<QuoteMarket.Quote> quotes = new ArrayList<QuoteMarket.Quote>();
			List<QuoteMarket.Quote> listed = new ArrayList<QuoteMarket.Quote>();
			for (String code : s.codes) {
				QuoteMarket.Instrument instrument = QuoteMarket.instrument(code);
				if (instrument != null) {
					quotes.add(QuoteMarket.quote(instrument));
				}
				QuoteMarket.Instrument product = QuoteMarket.exchangeProduct(code);
				if (product != null) {
					listed.add(QuoteMarket.quote(product));
				}
			}
			sendBatch(s, quotes);
			sendBatch(s, listed);
		}

		private void sendBatch(Subscription s, List<QuoteMarket.Quote> quotes) throws IOException {
			if (quotes.isEmpty()) {
				return;
			}
			Writer w = new Writer(TYPE_QUOTES);
			w.writeInt(s.id);
			w.writeShort(s.fields.length);
			for (short f : s.fields) {
				w.writeShort(f);
			}
			w.writeShort(quotes.size());
			for (QuoteMarket.Quote q : quotes) {
				for (short f : s.fields) {
					writeField(w, f, q);
				}
			}
			send(w);
		}

		private void sendBars(String code, byte period, List<QuoteMarket.Bar> bars) throws IOException {
			Writer w = new Writer(TYPE_BARS);
			w.writeString(code);
			w.writeByte(period);
			w.writeShort(bars.size());
			for (QuoteMarket.Bar b : bars) {
				w.writeLong(b.time);
				w.writeDouble(b.open);
				w.writeDouble(b.high);
				w.writeDouble(b.low);
				w.writeDouble(b.close);
				w.writeDouble(b.preClose);
				w.writeLong(b.volume);
				w.writeDouble(b.amount);
			}
			send(w);
		}

		private void send(Writer w) throws IOException {
			byte[] body = w.toByteArray();
			synchronized (out) {
				out.write(le(body.length));
				out.write(body);
				out.flush();
			}
		}
	}

	/** one value in the form the app's parser reads for the key; unknown keys carry nothing */
	static void writeField(Writer w, short key, QuoteMarket.Quote q) throws IOException {
		QuoteMarket.Instrument in = q.instrument;
		switch (key) {
		case 1:
			w.writeString(in.name);
			break;
		case 2:
			w.writeString(in.code);
			break;
		case 3:
		case 8:
			w.writeDouble(q.last);
			break;
		case 4:
			w.writeDouble(q.preClose);
			break;
		case 5:
		case 31:
			w.writeDouble(q.open);
			break;
		case 6:
		case 32:
			w.writeDouble(q.high);
			break;
		case 7:
			w.writeDouble(q.low);
			break;
		case 9:
			w.writeDouble(q.bid);
			break;
		case 10:
			w.writeDouble(q.ask);
			break;
		case 11:
		case 30:
			w.writeDouble(in.round((q.high + q.low) / 2));
			break;
		case 12:
			w.writeDouble(q.last);
			break;
		case 13:
			w.writeDouble(q.preClose);
			break;
		case 14:
		case 27:
			w.writeLong(q.volume);
			break;
		case 15:
			w.writeLong((long) (q.volume * q.last));
			break;
		case 16:
		case 28:
			w.writeLong(q.volume / 3);
			break;
		case 17:
		case 29:
			w.writeLong(q.volume / 4);
			break;
		case 18:
		case 24:
			w.writeLong(q.volume * 2);
			break;
		case 19:
			// the change the K-line header shows (涨跌)
			w.writeDouble(q.change());
			break;
		case 20:
			// and its percentage (涨跌幅)
			w.writeDouble(Math.round(q.changeRatio() * 10000) / 100.0);
			break;
		case 21:
			w.writeDouble(q.change());
			break;
		case 22:
			w.writeDouble(q.preClose == 0 ? 0 : (q.high - q.low) / q.preClose);
			break;
		case 23:
			w.writeDouble(0.0);
			break;
		case 25:
			w.writeLong(q.volume / 2);
			break;
		case 26:
			w.writeLong(q.volume - q.volume / 2);
			break;
		case 33:
			w.writeDouble(q.change());
			break;
		case 34:
			w.writeDouble(q.changeRatio());
			break;
		case 35:
			w.writeDouble(q.bid);
			break;
		case 36:
			w.writeDouble(q.ask);
			break;
		case 37:
			w.writeInt(0);
			break;
		case 38:
			w.writeString(in.name);
			break;
		case 39:
			w.writeLong(QuoteMarket.dateKey(q.time));
			break;
		case 40:
		case 43:
			w.writeLong(q.time);
			break;
		case 41:
			w.writeDouble(in.round(in.base * 1.05));
			break;
		case 42:
			w.writeDouble(in.round(in.base * 0.95));
			break;
		case 48:
			w.writeInt(in.decimals);
			break;
		default:
			break;
		}
	}

	static byte[] le(int v) {
		return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
	}

	/** packet body writer, little-endian */
	static final class Writer {
		private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

		Writer(int type) {
			buf.write(type);
		}

		void writeByte(int v) {
			buf.write(v);
		}

		void writeShort(int v) {
			buf.write(v);
			buf.write(v >> 8);
		}

		void writeInt(int v) {
			byte[] b = le(v);
			buf.write(b, 0, 4);
		}

		void writeLong(long v) {
			for (int i = 0; i < 8; i++) {
				buf.write((int) (v >> (8 * i)));
			}
		}

		void writeDouble(double v) {
			writeLong(Double.doubleToLongBits(v));
		}

		void writeString(String s) {
			byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
			writeShort(b.length);
			buf.write(b, 0, b.length);
		}

		byte[] toByteArray() {
			return buf.toByteArray();
		}
	}

	/** packet body reader, little-endian */
	static final class Reader {
		private final byte[] b;
		private int pos;

		Reader(byte[] b) {
			this.b = b;
		}

		private void need(int n) throws EOFException {
			if (pos + n > b.length) {
				throw new EOFException("packet too short");
			}
		}

		byte readByte() throws EOFException {
			need(1);
			return b[pos++];
		}

		short readShort() throws EOFException {
			need(2);
			int v = (b[pos] & 0xff) | (b[pos + 1] & 0xff) << 8;
			pos += 2;
			return (short) v;
		}

		int readInt() throws EOFException {
			need(4);
			int v = (b[pos] & 0xff) | (b[pos + 1] & 0xff) << 8 | (b[pos + 2] & 0xff) << 16 | (b[pos + 3] & 0xff) << 24;
			pos += 4;
			return v;
		}

		long readLong() throws EOFException {
			need(8);
			long v = 0;
			for (int i = 0; i < 8; i++) {
				v |= (b[pos + i] & 0xffL) << (8 * i);
			}
			pos += 8;
			return v;
		}

		String readString() throws EOFException {
			int n = readShort() & 0xffff;
			need(n);
			String s = new String(b, pos, n, StandardCharsets.UTF_8);
			pos += n;
			return s;
		}
	}
}
