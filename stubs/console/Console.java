/*
 * Alarm console stand-in. Not the real console (a device, which is not rebuilt here): a small
 * program written from the app's own callers and parsers, so that the app's socket code can run
 * against something that answers from its own state. Run it with `java Console.java key=value ...`
 * (see README). It listens on one TCP port, reads frames `[<appID>,]$CMD,<args>*<CS>/`, drops a
 * frame whose checksum (XOR of every char before '*', two upper-case hex digits) is wrong, checks
 * the password the frame carries against its master and user passwords, and answers:
 *   $START -> $READY,0,<version> (nothing for a wrong password); $FCIDREQ -> $FCID,<id>;
 *   $SET -> arm / alarm / switch command or a stored setting, SETOK (SETNG for a wrong password);
 *   $OPENREQ -> $OPEN,<18 hex>; $GSMREQ -> $GSM,<text>; $READALL -> SENDSTART, $DATA..., SENDEND;
 *   $ALMLIST -> $ALMDSPSTART, one $DSP per logged event, $ALMDSPEND.
 * An alarm command logs an event and pushes its $DSP and a $FIRST; a switch command pushes $STB.
 * Like some devices it can end each frame with CR LF (crlf=1) and hang up a link that has been
 * idle for a number of seconds (idle=N).
 * Every handled frame is also written as one line to the log file, for tests to read.
 */
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class Console {
	static final Map<String, String> opt = new HashMap<>();
	static String arm = "DISARM";
	static final boolean[] switches = new boolean[6];
	static final TreeSet<Integer> open = new TreeSet<>();
	// setting number -> the value as it was sent (settings 36, 39 and 42 have no $DATA record)
	static final TreeMap<Integer, String> plain = new TreeMap<>();
	// setting number -> (sub key -> value), for settings stored per user, zone, slot or entry
	static final TreeMap<Integer, TreeMap<Integer, String>> keyed = new TreeMap<>();
	static final List<String> events = new ArrayList<>();
	static final List<OutputStream> clients = new ArrayList<>();
	static String clockDate, clockTime;
	static PrintWriter log;

	public static void main(String[] args) throws IOException {
		opt.put("port", "5000");
		opt.put("master", "1234");
		opt.put("user", "1111");
		opt.put("version", "V1.11");
		opt.put("id", "0A1B2C3D");
		opt.put("gsm", "GSM SIGNAL 4");
		opt.put("int", "25");
		opt.put("ext", "-10");
		opt.put("open", "");
		opt.put("events", "");
		opt.put("log", "console.log");
		opt.put("crlf", "0");
		opt.put("idle", "0");
		for (String a : args) {
			opt.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
		}
		for (String z : opt.get("open").split(",")) {
			if (!z.isEmpty()) open.add(Integer.parseInt(z));
		}
		for (String e : opt.get("events").split(",")) {
			if (!e.isEmpty()) logEvent(e.substring(0, 2), Integer.parseInt(e.substring(3)));
		}
		log = new PrintWriter(new FileWriter(opt.get("log"), true), true);
		ServerSocket server = new ServerSocket(Integer.parseInt(opt.get("port")));
		log.println("LISTEN " + opt.get("port"));
		while (true) {
			Socket s = server.accept();
			new Thread(() -> serve(s)).start();
		}
	}

	static void serve(Socket s) {
		OutputStream out = null;
		try {
			InputStream in = s.getInputStream();
			out = s.getOutputStream();
			s.setSoTimeout(Integer.parseInt(opt.get("idle")) * 1000);
			synchronized (Console.class) {
				clients.add(out);
			}
			StringBuilder frame = new StringBuilder();
			int b;
			while ((b = in.read()) != -1) {
				if (b != '/') {
					frame.append((char) b);
					continue;
				}
				String f = frame.toString();
				frame.setLength(0);
				synchronized (Console.class) {
					handle(f, out);
				}
			}
		} catch (IOException e) {
			// the app closed or dropped the connection, or the link was idle too long
		} finally {
			synchronized (Console.class) {
				clients.remove(out);
			}
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	static String xor(String s) {
		char cs = 0;
		for (char c : s.toCharArray()) cs ^= c;
		return String.format("%02X", (int) cs);
	}

	static void send(OutputStream out, String body) {
		try {
			String end = opt.get("crlf").equals("1") ? "/\r\n" : "/";
			out.write((body + "*" + xor(body) + end).getBytes(StandardCharsets.US_ASCII));
			out.flush();
		} catch (IOException e) {
			clients.remove(out);
		}
	}

	static void push(String body) {
		for (OutputStream out : new ArrayList<>(clients)) send(out, body);
	}

	/** The app's getASCII gives "003"+c per char, convert four hex digits per UTF-16 unit. */
	static String decode(String hex) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 4 <= hex.length(); i += 4) {
			String unit = hex.substring(i, i + 4);
			char last = unit.charAt(3);
			if (unit.startsWith("003") && Character.digit(last, 16) < 0) {
				sb.append(last);
			} else {
				sb.append((char) Integer.parseInt(unit, 16));
			}
		}
		return sb.toString();
	}

	static String hex(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) sb.append(String.format("%04X", (int) c));
		return sb.toString();
	}

	static void handle(String f, OutputStream out) {
		int star = f.lastIndexOf('*');
		int dollar = f.indexOf('$');
		if (star < 0 || dollar < 0 || !xor(f.substring(0, star)).equals(f.substring(star + 1))) {
			log.println("BAD " + f);
			return;
		}
		String body = f.substring(dollar, star);
		int comma = body.indexOf(',');
		String cmd = comma < 0 ? body : body.substring(0, comma);
		String args = decode(comma < 0 ? "" : body.substring(comma + 1));
		String master = opt.get("master"), user = opt.get("user");
		if (!cmd.equals("$SET")) {
			if (!args.equals(master) && !args.equals(user)) {
				log.println("NOPASS " + cmd);
				return;
			}
			log.println(cmd.substring(1));
		}
		switch (cmd) {
		case "$START":
			send(out, "$READY,0," + opt.get("version"));
			break;
		case "$FCIDREQ":
			send(out, "$FCID," + opt.get("id"));
			break;
		case "$OPENREQ":
			send(out, "$OPEN," + openBytes());
			break;
		case "$GSMREQ":
			send(out, "$GSM," + opt.get("gsm"));
			break;
		case "$READALL":
			send(out, "$SENDSTART");
			for (String data : dataRecords()) send(out, "$DATA," + data);
			send(out, "$SENDEND");
			break;
		case "$ALMLIST":
			send(out, "$ALMDSPSTART");
			for (String e : events) send(out, "$DSP," + e);
			send(out, "$ALMDSPEND");
			break;
		case "$SET":
			String rest = args.startsWith(master) ? args.substring(master.length())
					: args.startsWith(user) ? args.substring(user.length()) : null;
			if (rest == null || rest.length() < 2) {
				log.println("SETNG");
				send(out, "$SETNG");
				return;
			}
			set(rest);
			send(out, "$SETOK");
			afterSet(rest);
			break;
		default:
			log.println("UNKNOWN " + cmd);
		}
	}

	static final String[] ARM = { "", "AWAY", "HOME", "DISARM", "MEDICAL", "ALARM OFF", "S.L PANIC", "PANIC", "", "FIRE" };
	// event type each alarm command logs: the red types of the app's event list and sound
	static final Map<String, String> ALARM_TYPE = Map.of("MEDICAL", "09", "FIRE", "08", "PANIC", "07", "S.L PANIC", "0B");

	static void set(String rest) {
		if (rest.length() == 2 && rest.charAt(0) == '0') {
			String name = ARM[rest.charAt(1) - '0'];
			if (ALARM_TYPE.containsKey(name)) {
				logEvent(ALARM_TYPE.get(name), 0);
			} else if (!name.equals("ALARM OFF")) {
				arm = name;
			}
			log.println("SET " + name + " ARM=" + arm);
			return;
		}
		if (rest.length() == 3 && rest.charAt(0) == '1') {
			int s = rest.charAt(1) - '0';
			boolean on = rest.charAt(2) == '1';
			for (int i = 1; i <= 5; i++) {
				if (s == 6 || s == i) switches[i] = on;
			}
			log.println("SET SWITCH " + (s == 6 ? "ALL" : String.valueOf(s)) + (on ? " ON" : " OFF"));
			return;
		}
		int nn = Integer.parseInt(rest.substring(0, 2));
		String v = rest.substring(2);
		log.println("SET " + rest.substring(0, 2) + " " + v);
		switch (nn) {
		case 64:
			clockDate = v;
			break;
		case 65:
			clockTime = v;
			break;
		case 20: case 40: case 73: case 86:
			keyed(nn).put(v.charAt(0) - '0', v.substring(1));
			break;
		case 21:
			keyed(nn).put(Integer.parseInt(v), v);
			break;
		case 56: case 69: case 70: case 87:
			keyed(nn).put(Integer.parseInt(v.substring(0, 2)), v.substring(2));
			break;
		case 88:
			keyed(nn).put(Integer.parseInt(v.substring(0, 2)) * 10 + (v.charAt(2) - '0'), v.substring(3));
			break;
		default:
			plain.put(nn, v);
		}
	}

	static TreeMap<Integer, String> keyed(int nn) {
		return keyed.computeIfAbsent(nn, k -> new TreeMap<>());
	}

	static void afterSet(String rest) {
		if (rest.length() == 2 && ALARM_TYPE.containsKey(ARM[rest.charAt(1) - '0'])) {
			push("$DSP," + events.get(events.size() - 1));
			push("$FIRST," + first(0) + "," + first(1));
		} else if (rest.length() == 3 && rest.charAt(0) == '1') {
			int bits = (switches[1] ? 1 : 0) + (switches[2] ? 2 : 0) + (switches[3] ? 4 : 0) + (switches[4] ? 8 : 0);
			push("$STB," + (switches[5] ? "1" : "0") + Integer.toHexString(bits).toUpperCase() + "00"
					+ String.format("%02X%02X", Integer.parseInt(opt.get("int")) & 0xFF,
							Integer.parseInt(opt.get("ext")) & 0xFF));
		}
	}

	/** Type (decimal) and sensor of the n-th logged event, as $FIRST carries them. */
	static String first(int n) {
		if (n >= events.size()) return "00,00";
		String e = events.get(n);
		return String.format("%02d,%02d", Integer.parseInt(e.substring(0, 2), 16), Integer.parseInt(e.substring(2, 4), 16));
	}

	static void logEvent(String type, int sensor) {
		Date now = new Date();
		String md = clockDate != null ? clockDate.substring(2, 6) : new SimpleDateFormat("MMdd").format(now);
		String hm = clockTime != null ? clockTime : new SimpleDateFormat("HHmm").format(now);
		int[] t = { Integer.parseInt(md.substring(0, 2)), Integer.parseInt(md.substring(2)),
				Integer.parseInt(hm.substring(0, 2)), Integer.parseInt(hm.substring(2)) };
		events.add(String.format("%s%02X%02X%02X%02X%02X,%04X", type, sensor, t[0], t[1], t[2], t[3], events.size() + 1));
	}

	/** Zones 20-83 in bytes 0-7 (MSB first), then 84-89, 98 and 99 in byte 8. */
	static String openBytes() {
		int[] bytes = new int[9];
		for (int z : open) {
			int bit = z >= 98 ? 6 + (z - 98) : z >= 84 ? z - 84 : (z - 20) % 8;
			int index = z >= 84 ? 8 : (z - 20) / 8;
			bytes[index] |= 0x80 >> bit;
		}
		StringBuilder sb = new StringBuilder();
		for (int b : bytes) sb.append(String.format("%02X", b));
		return sb.toString();
	}

	/** One `0NN,<value>` per stored setting, in the layout the app's getDATA reads. */
	static List<String> dataRecords() {
		List<String> out = new ArrayList<>();
		for (Map.Entry<Integer, String> e : plain.entrySet()) {
			int nn = e.getKey();
			if (nn == 0) out.add("000," + hex(e.getValue()));
			else if (nn == 61) out.add("061," + days(e.getValue()));
			else if (nn != 36 && nn != 39 && nn != 42) out.add(String.format("0%02d,%s", nn, e.getValue()));
		}
		for (Map.Entry<Integer, TreeMap<Integer, String>> e : keyed.entrySet()) {
			int nn = e.getKey();
			TreeMap<Integer, String> m = e.getValue();
			switch (nn) {
			case 20: out.add("020," + fields(m, 0, 10)); break;
			case 40: out.add("040," + fields(m, 1, 9)); break;
			case 86: out.add("086," + fields(m, 1, 4)); break;
			case 21: out.add("021," + String.join(",", m.values())); break;
			case 73: out.add("073," + m.getOrDefault(4, "24002400") + "," + m.getOrDefault(5, "24002400")); break;
			case 87: out.add("087," + partitions(m)); break;
			case 88: for (int zone : zones(m)) out.add("088," + flags(m, zone)); break;
			default: // 56, 69, 70: one record per slot or zone, the text as four hex digits a char
				for (Map.Entry<Integer, String> k : m.entrySet())
					out.add(String.format("0%02d,%02d,%s", nn, k.getKey(), hex(k.getValue())));
			}
		}
		return out;
	}

	static String fields(TreeMap<Integer, String> m, int from, int count) {
		List<String> f = new ArrayList<>();
		for (int i = from; i < from + count; i++) f.add(m.getOrDefault(i, ""));
		return String.join(",", f);
	}

	/** Monday to Saturday (digits 1-6), then Sunday (digit 7), as seven 0/1 flags. */
	static String days(String digits) {
		StringBuilder sb = new StringBuilder();
		for (char d = '1'; d <= '7'; d++) sb.append(digits.indexOf(d) >= 0 ? '1' : '0');
		return sb.toString();
	}

	/** 23 partitions: users 1-9 (zones 01-09), zones 10-19, zones 94-97; 3 where none was set. */
	static String partitions(TreeMap<Integer, String> m) {
		List<String> f = new ArrayList<>();
		for (int z = 1; z <= 97; z = z == 19 ? 94 : z + 1) f.add(m.getOrDefault(z, "3"));
		return String.join(",", f);
	}

	/** The zones that setting 88 holds flags for (keys are zone * 10 + flag). */
	static TreeSet<Integer> zones(TreeMap<Integer, String> m) {
		TreeSet<Integer> zones = new TreeSet<>();
		for (int k : m.keySet()) zones.add(k / 10);
		return zones;
	}

	static String flags(TreeMap<Integer, String> m, int zone) {
		StringBuilder sb = new StringBuilder(String.format("%02d", zone));
		for (int flag = 1; flag <= 5; flag++) sb.append(',').append(m.getOrDefault(zone * 10 + flag, "0"));
		return sb.toString();
	}
}
