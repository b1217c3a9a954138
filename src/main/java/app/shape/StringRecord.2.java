package app.shape;

import app.office.util.OfficeMathUtil;
import app.util.DocUtils;
import app.util.StringUtil;

public final class StringRecord extends PrefixedRecord {
	public StringRecord(int kind) {
		switch (kind) {
			case 4:
				this.typeCode = 178;
				break;
			case 5:
				this.typeCode = 2169;
				break;
			default:
				this.typeCode = 2197;
		}
	}

	public StringRecord(int kind, SheetFlags flags) {
		// The six-byte payload holds row at 0, col at 2 (two bytes each) and an option byte at 4.
		// That byte is 2, or 3 when visible. Clearing bit 2 when not expanded leaves 0 or 1.
		if (kind != 1) {
			this.typeCode = 4121;
			this.optionBits = 6;
			this.data = new byte[6];
			System.arraycopy(DocUtils.intToBytes(flags.row), 0, this.data, 0, 2);
			System.arraycopy(DocUtils.intToBytes(flags.col), 0, this.data, 2, 2);
			this.data[4] = 2;
			if (flags.visible) {
				this.data[4] = 3;
			}

			if (!flags.expanded) {
				this.data[4] &= -3;
			}

		} else {
			// Four-byte payload. Bit 1 of byte 0 means locked and bit 2 means visible.
			this.typeCode = (short)4158;
			this.optionBits = 4;
			this.data = new byte[4];
			if (flags.locked) {
				this.data[0] |= 1;
			}
			if (flags.visible) {
				this.data[0] |= 2;
			}
			this.data[2] = 18;
		}
	}

	public StringRecord(String p_) {
		this.typeCode = (short)4109;
		if (StringUtil.isEmpty(p_)) {
			this.optionBits = 4;
			this.data = new byte[4];
		} else {
			// data[2] holds the char count in one byte, hence the 255 cap. Empty text gives four
			// zero bytes.
			if (p_.length() > 255) {
				p_ = p_.substring(0, 255);
			}

			byte[] array = CharsetCodec.utf8().encode(p_);
			this.optionBits = (short)(4 + array.length);
			this.data = new byte[this.optionBits];
			this.data[2] = (byte)p_.length();
			this.data[3] = 1;
			System.arraycopy(array, 0, this.data, 4, array.length);
		}
	}

	public final void fillData(short code, int first, int second, String text) {
		// An 8-byte header precedes the encoded text. Null text stores -1 in both length bytes at
		// 6 and 7.
		this.data = new byte[this.optionBits = (short)(8 + OfficeMathUtil.encodedStringSize(text))];
		System.arraycopy(DocUtils.shortToBytes(code), 0, this.data, 0, 2);
		System.arraycopy(DocUtils.intToBytes(first), 0, this.data, 2, 2);
		System.arraycopy(DocUtils.intToBytes(second), 0, this.data, 4, 2);
		if (text == null) {
			this.data[6] = -1;
			this.data[7] = -1;
		} else {
			System.arraycopy(DocUtils.intToBytes(text.length()), 0, this.data, 6, 2);
			OfficeMathUtil.writeStringBody(text, this.data, 8);
		}
	}
}
