package standin.bank;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * A small JSON reader/writer so that the server runs on the bare JDK: objects are
 * LinkedHashMap, arrays ArrayList, numbers BigDecimal. The writer emits ASCII only (\\uXXXX for
 * everything else), because one client path re-decodes bodies as GB2312.
 */
public final class Json {

	private final String text;

	private int pos;

	private Json(String text) {
		this.text = text;
	}

	public static Object parse(String text) {
		Json json = new Json(text);
		json.skipSpace();
		Object value = json.value();
		json.skipSpace();
		if (json.pos != text.length()) {
			throw json.error("trailing text");
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> parseObject(String text) {
		Object value = parse(text);
		if (!(value instanceof Map)) {
			throw new IllegalArgumentException("not a JSON object");
		}
		return (Map<String, Object>) value;
	}

	private Object value() {
		if (pos >= text.length()) {
			throw error("unexpected end");
		}
		char c = text.charAt(pos);
		if (c == '{') {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			pos++;
			skipSpace();
			if (peek('}')) {
				pos++;
				return map;
			}
			while (true) {
				skipSpace();
				String key = string();
				skipSpace();
				expect(':');
				skipSpace();
				map.put(key, value());
				skipSpace();
				if (peek(',')) {
					pos++;
					continue;
				}
				expect('}');
				return map;
			}
		}
		if (c == '[') {
			List<Object> list = new ArrayList<Object>();
			pos++;
			skipSpace();
			if (peek(']')) {
				pos++;
				return list;
			}
			while (true) {
				skipSpace();
				list.add(value());
				skipSpace();
				if (peek(',')) {
					pos++;
					continue;
				}
				expect(']');
				return list;
			}
		}
		if (c == '"') {
			return string();
		}
		if (text.startsWith("true", pos)) {
			pos += 4;
			return Boolean.TRUE;
		}
		if (text.startsWith("false", pos)) {
			pos += 5;
			return Boolean.FALSE;
		}
		if (text.startsWith("null", pos)) {
			pos += 4;
			return null;
		}
		int start = pos;
		while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) != -1) {
			pos++;
		}
		if (start == pos) {
			throw error("unexpected character");
		}
		return new BigDecimal(text.substring(start, pos));
	}

	private String string() {
		expect('"');
		StringBuilder sb = new StringBuilder();
		while (true) {
			if (pos >= text.length()) {
				throw error("unterminated string");
			}
			char c = text.charAt(pos++);
			if (c == '"') {
				return sb.toString();
			}
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			char e = text.charAt(pos++);
			switch (e) {
			case 'n': sb.append('\n'); break;
			case 't': sb.append('\t'); break;
			case 'r': sb.append('\r'); break;
			case 'b': sb.append('\b'); break;
			case 'f': sb.append('\f'); break;
			case 'u':
				sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
				pos += 4;
				break;
			default: sb.append(e);
			}
		}
	}

	private boolean peek(char c) {
		return pos < text.length() && text.charAt(pos) == c;
	}

	private void expect(char c) {
		if (!peek(c)) {
			throw error("expected '" + c + "'");
		}
		pos++;
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	private IllegalArgumentException error(String what) {
		return new IllegalArgumentException("JSON " + what + " at " + pos);
	}

	/** Maps, lists, strings, numbers, booleans and null; anything else is written as its string. */
	public static String write(Object value) {
		StringBuilder sb = new StringBuilder();
		write(value, sb);
		return sb.toString();
	}

	private static void write(Object value, StringBuilder sb) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				quote(String.valueOf(entry.getKey()), sb);
				sb.append(':');
				write(entry.getValue(), sb);
			}
			sb.append('}');
		} else if (value instanceof Iterable) {
			sb.append('[');
			boolean first = true;
			for (Object item : (Iterable<?>) value) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(item, sb);
			}
			sb.append(']');
		} else if (value instanceof Boolean || value instanceof Number) {
			sb.append(value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString());
		} else {
			quote(value.toString(), sb);
		}
	}

	private static void quote(String s, StringBuilder sb) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7e) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		sb.append('"');
	}
}
