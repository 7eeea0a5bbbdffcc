package nfc;

import java.util.ArrayList;

/**
 * Tag list of a card log format (tag 9F4F): each entry a one- or two-byte tag and a length byte.
 */
public class TagDefinitions {

	public static class Tag {
		private final int code;

		public Tag(int code) {
			this.code = code;
		}

		public int code() {
			return code;
		}
	}

	public static class TagDefinition {
		public final Tag tag;
		private final int length;

		public TagDefinition(Tag tag, int length) {
			this.tag = tag;
			this.length = length;
		}

		public int length() {
			return length;
		}

		/**
		 * 9A 03 9F 21 03 9F 02 06 gives 9A/3, 9F21/3, 9F02/6.
		 */
		public static ArrayList<TagDefinition> parseDefinitions(byte[] dol) {
			ArrayList<TagDefinition> ret = new ArrayList<TagDefinition>();
			if (dol == null) {
				return ret;
			}
			int i = 0;
			while (i < dol.length) {
				int code = dol[i] & 0xFF;
				i++;
				if ((code & 0x1F) == 0x1F && i < dol.length) {
					code = (code << 8) | (dol[i] & 0xFF);
					i++;
				}
				if (i >= dol.length) {
					break;
				}
				int len = dol[i] & 0xFF;
				i++;
				ret.add(new TagDefinition(new Tag(code), len));
			}
			return ret;
		}
	}
}
