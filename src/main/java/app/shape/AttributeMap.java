/*
 * Keeps one of several payloads chosen by kind, and store and owner are read according to that
 * kind. Most methods treat store as a HashMap of DrawingProperty entries keyed by id. In each
 * entry, order records the value type: 0 a number, 1 Color2, 2 String, 3 HyperlinkInfo, and 4 or 5
 * a byte array. Setters and flag methods fill the map, getters decode 16.16 numbers, colors and
 * strings, and writeEntries serialises the map after computeSize has turned hyperlinks into bytes.
 * Kind 2 verifies signatures with a parsed certificate, kind 0 loads archive entries on reset, and
 * kind 5 forwards callback results.
 */
package app.shape;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

import android.os.Bundle;

import app.archive.ZipArchive;
import app.archive.ZipEntryInfo;
import app.export2.BinaryUtils;
import app.export2.CryptoException;
import app.export2.SecurityProvider;
import app.util.DocUtils;
import app.util.StringUtil;
import app.util.StringUtil2;
import app.parse.IntParser;
import app.util.ListUtil;
import chart.render2.ChartUtils;
import app.chart3.InstanceProvider;
import app.chart3.AdEventTarget;
import app.chart3.AdResultListener;
import app.chart3.AdEventSource;
import app.chart3.FutureCallback;
import app.chart3.ObjectCallback;
import app.chart3.FailureHandler;
import app.io.ByteStream;
import app.io.StreamInput;

import java.io.ByteArrayInputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

/**
 * The meaning of store and owner depends on kind. Kind 1 keeps a HashMap of DrawingProperty keyed by
 * property id, and owner is the object holding the map. Kind 2 keeps an X509Certificate, kind 3 a
 * UUID with bytes, and kind 5 a callback with a failure handler.
 */
public final class AttributeMap implements AdEventSource, FutureCallback, ObjectCallback {
	public final int kind;
	public Object store;
	public Object owner;

	/**
	 * The caller picks the kind here. reset expects kind 0 to carry a ZipArchive store and a
	 * Workbook2 owner, and sendTo reads store as a String and owner as a Bundle.
	 */
	public AttributeMap(int kind, Object store, Object owner) {
		this.kind = kind;
		this.store = store;
		this.owner = owner;
	}

	public AttributeMap(ObjectCallback callback, FailureHandler failureHandler) {
		this.kind = 5;
		this.store = callback;
		this.owner = failureHandler;
	}

	public AttributeMap(Object owner) {
		this.kind = 1;
		this.owner = owner;
		this.store = new HashMap<>();
	}

	public AttributeMap(UUID id, byte[] data) {
		this.kind = 3;
		this.store = id;
		this.owner = data;
	}

	/**
	 * Malformed certificate bytes throw CertificateException from the constructor.
	 * getSignatureAlgorithm and verifySignature later read this certificate's public key.
	 */
	public AttributeMap(byte[] certificate) throws CertificateException {
		this.kind = 2;
		this.owner = null;
		this.store = (X509Certificate) CertificateFactory.getInstance("X.509").
				generateCertificate(new ByteArrayInputStream(certificate));
	}

	/**
	 * Converts a float into a 16.16 fixed point value.
	 */
	public static int toFixedPoint(float value) {
		// The whole part and the fraction are each truncated toward zero. For example, 1.5 gives
		// (1 << 16) + 32768 = 98304, and -1.5 gives -65536 - 32768 = -98304, which getFloat reads
		// back as -1.5.
		int whole = (int) value;
		float fraction = value - (float) whole;
		return (whole << 16) + (int) (65536.0F * fraction);
	}

	/**
	 * Any value other than 2 or 3, including 1, yields SHA1; 2 gives SHA256 and 3 gives MD5.
	 */
	public static String getAlgorithmName(int algorithm) {
		String name = "SHA1";
		switch (algorithm) {
			case 1:
				break;
			case 2:
				name = "SHA256";
				break;
			case 3:
				name = "MD5";
		}

		return name;
	}

	public static boolean isValidFlag(int key, int value) {
		if (value == 0) {
			return false;
		} else {
			// Only the low 14 bits of the key are compared, so key 16709 (16384 + 325) matches
			// 325. A value of 0 is rejected before the key is looked at.
			int id = key & '\uffff' & 16383;
			return id == 325 || id == 326 || id == 337 || id == 341 || id == 342 || id == 343;
		}
	}

	public static byte[] digest(int algorithm, byte[] data) {
		byte[] result = null;

		try {
			String name = getAlgorithmName(algorithm);
			// Both the plain and the hyphenated spellings map to the standard JCA digest names.
			String digestName = "SHA512".equals(name) || "SHA-512".equals(name) ? "SHA-512" :
					"SHA256".equals(name) || "SHA-256".equals(name) ? "SHA-256" :
							"SHA1".equals(name) || "SHA-1".equals(name) ? "SHA-1" :
									"MD5".equals(name) ? "MD5" : null;
			if (digestName == null) {
				// This exception, and any other exception in the block such as an unknown
				// provider, is caught below, so the method returns null instead of throwing.
				throw new CryptoException("Please add the implement of the hash algrothm: " + name);
			}

			String provider = SecurityProvider.name;
			MessageDigest messageDigest = provider == null ? MessageDigest.getInstance(digestName) :
					MessageDigest.getInstance(digestName, provider);
			messageDigest.update(data);
			result = messageDigest.digest();
		} catch (Exception e) {
		}

		return result;
	}

	public final void setFlag(int key, int bit, boolean set) {
		// The bit is meant to lie in 0..15, because the 32-bit value holds 16 value bits below 16
		// presence bits.
		long mask = 1 << bit;
		DrawingProperty entry = getEntry(key);
		if (entry == null) {
			// A missing key starts as an order-0 entry with value 0, so no bit is explicitly set
			// yet.
			entry = new DrawingProperty(key, 0, 0);
			((HashMap) this.store).put(key, entry);
		}

		long current = ((Number) entry.value).longValue();
		// the upper 16 bits mark which of the lower 16 bits carry an explicit value
		long presence = mask << 16 & 4294967295L;
		long both = (presence & 4294967295L) + (mask & 4294967295L);
		// This clears the value bit and its presence bit, then sets the presence bit, and sets the
		// value bit too when set is true. For bit 2, presence is 0x40000 and both is 0x40004: true
		// leaves bits 18 and 2 on, while false leaves only bit 18, which records an explicit
		// false.
		entry.value = (int) ((~both & current | (set ? both : presence)) & 4294967295L);
	}

	public final void reset() {
		switch (this.kind) {
			case 0:
				// Every archive entry whose name starts with "Basic/" is read in full and stored
				// in the owner's formula table under its entry name. Empty entries are skipped,
				// and the finally block closes each input even when reading throws.
				ZipArchive archive = (ZipArchive) this.store;
				int count = ((String[]) archive.archive.names).length;

				for (int index = 0; index < count; ++index) {
					ZipEntryInfo entry = archive.getEntry(index);
					if (entry.name.startsWith("Basic/")) {
						StreamInput input = ((ZipArchive) this.store).getEntryData(entry);

						byte[] bytes;
						try {
							bytes = StringUtil2.readAll(input, true);
						} finally {
							input.close();
						}

						if (bytes.length > 0) {
							((HashMap) ((Workbook2) this.owner).formulaTable.key).put(entry.name, bytes);
						}
					}
				}
				return;
			// Every other kind treats store as the property map and empties it.
			default:
				((HashMap) this.store).clear();
		}
	}

	public final void setFloat(float value, int key) {
		int whole = (int) value;
		float fraction = value - (float) whole;
		// Uses the same 16.16 packing as toFixedPoint and stores the result as an order-0 entry;
		// 2.25 becomes 131072 + 16384 = 147456.
		this.putEntry(key, 0, (whole << 16) + (int) (65536.0F * fraction));
	}

	public final void removeEntry(int key) {
		((HashMap) this.store).remove(Integer.valueOf(key));
	}

	public final DrawingProperty getEntry(int key) {
		return (DrawingProperty) ((HashMap) this.store).get(key);
	}

	/**
	 * A Color2 value is returned as its low 24 bits, with alpha dropped. Any other value must be
	 * an Integer.
	 */
	public final int getInt(int key, int defaultValue) {
		DrawingProperty entry = this.getEntry(key);
		if (entry == null) {
			return defaultValue;
		}
		Object value = entry.value;
		if (value instanceof Color2) {
			return ((Color2) value).argb & 16777215;
		}
		return (Integer) value;
	}

	public final float getFloat(float defaultValue, int key) {
		DrawingProperty entry = this.getEntry(key);
		if (entry == null) {
			return defaultValue;
		}
		int raw = (Integer) entry.value;
		// The low 16 bits are the fraction, and the arithmetic shift keeps the sign of the whole
		// part, so 98304 reads as 1 + 0.5.
		return (raw & '\uffff') / 65536.0F + (raw >> 16);
	}

	public final int writeEntries(SheetShape shape, byte[] out, int offset, boolean secondary) {
		// The header starts with two bytes holding the entry count shifted left by 4 with 3 in the
		// low bits, so 5 entries give 0x53. Two marker bytes chosen by secondary follow.
		System.arraycopy(DocUtils.intToBytes(((HashMap) this.store).size() << 4 | 3), 0, out, offset, 2);
		if (secondary) {
			out[offset + 2] = 34;
			out[offset + 3] = -15;
		} else {
			out[offset + 2] = 11;
			out[offset + 3] = -16;
		}

		// computeSize has to run before the loop, because it rewrites hyperlink entries (order 3)
		// as byte entries (order 4), which the loop below writes. Its result plus 8 is also the
		// return value.
		int size = this.computeSize();
		int entryPos = android.support.v4.media.b_2.d(offset, 4, DocUtils.intToBytes(size), 0, out, 4, offset, 8);
		ArrayList<DrawingProperty> list = new ArrayList<>();
		Iterator iterator = ((HashMap) this.store).values().iterator();

		while (iterator.hasNext()) {
			ListUtil.add((DrawingProperty) iterator.next(), list);
		}

		// Entries are written in comparator order. Each takes a 6-byte slot made of a 2-byte id
		// and a 4-byte value, and variable data follows the whole table, so dataPos starts 6 bytes
		// per entry past entryPos.
		Collections.sort(list, new ElementIdComparator());
		int dataPos = list.size() * 6 + entryPos;

		for (DrawingProperty entry : list) {
			System.arraycopy(DocUtils.intToBytes(entry.kind), 0, out, entryPos, 2);
			switch (entry.order) {
				case 0: {
					int number;
					if ((entry.kind & '\uffff') == 4) {
						int raw = (Integer) entry.value;
						// The stored rotation is decoded from 16.16 so it can be mirrored as a
						// number, then re-encoded with toFixedPoint.
						double angle = (raw & '\uffff') / 65536.0F + (raw >> 16);
						// When a shape is flipped on exactly one axis, the rotation is mirrored
						// into 0..360: 30 is written as 330.
						if (shape != null && shape.flipH ^ shape.flipV) {
							angle = -angle;
							if (angle < 0.0D) {
								angle += 360.0D;
							}
						}
						number = toFixedPoint((float) angle);
					} else {
						number = BinaryUtils.toInt(entry.value);
					}

					BinaryUtils.writeInt(entryPos + 2, number, out);
					break;
				}
				case 1: {
					Color2 color = (Color2) entry.value;
					// A null or transparent color writes no RGB bytes. Byte 5 gets 8 instead, and
					// id 448 also gets 64 in byte 2.
					if (ChartUtils.isNullOrTransparent(color)) {
						if (entry.kind == 448) {
							out[entryPos + 2] = 64;
						}

						out[entryPos + 5] = 8;
					} else {
						out[entryPos + 2] = color.redByte();
						out[entryPos + 3] = color.greenByte();
						out[entryPos + 4] = (byte) (color.argb & 255);
					}
					break;
				}
				case 2: {
					byte[] encoded = CharsetCodec.unicode().encode((String) entry.value);
					// The length field and dataPos both count two bytes beyond the encoded text,
					// and those two bytes are not written here. getString likewise drops the last
					// two bytes when it decodes byte values.
					System.arraycopy(DocUtils.intToBytes(encoded.length + 2), 0, out, entryPos + 2, 4);
					System.arraycopy(encoded, 0, out, dataPos, encoded.length);
					dataPos = encoded.length + 2 + dataPos;
					break;
				}
				case 4: {
					byte[] bytes = (byte[]) entry.value;
					System.arraycopy(DocUtils.intToBytes(bytes.length), 0, out, entryPos + 2, 4);
					System.arraycopy(bytes, 0, out, dataPos, bytes.length);
					dataPos += bytes.length;
					break;
				}
				case 5: {
					byte[] bytes = (byte[]) entry.value;
					if ((entry.kind & '\uffff') == 49477 && bytes.length == 6) {
						out[entryPos + 2] = 6;
					} else {
						// The length field is the array length minus 6. The exception is id 49477
						// with exactly 6 bytes, which writes only a 6 in the first value byte. The
						// full array is copied in both cases.
						System.arraycopy(DocUtils.intToBytes(bytes.length - 6), 0, out, entryPos + 2, 4);
					}
					System.arraycopy(bytes, 0, out, dataPos, bytes.length);
					dataPos += bytes.length;
					break;
				}
				default:
					break;
			}

			entryPos += 6;
		}

		return size + 8;
	}

	public final Color2 getColor(int key, Color2 defaultColor) {
		DrawingProperty entry = this.getEntry(key);
		if (entry == null) {
			return defaultColor;
		} else if (entry.order == 1) {
			return (Color2) entry.value;
		}

		int raw = (Integer) entry.value;
		Color2 color;
		// The top byte selects how the int is read. Codes 0, 2 and 4 are literal RGB with red in
		// the low byte. Codes 1 and 8 are palette indexes, which need the owner to be a
		// DocumentProperties or FillHolder.
		switch (raw >> 24 & 255) {
			case 0:
			case 2:
			case 4:
				// For example, raw 0x000000FF has code 0 and gives red 255, green 0, blue 0.
				color = Color2.fromRgb(raw & 255, raw >> 8 & 255, raw >> 16 & 255);
				break;
			case 1:
			case 8:
				Object holder = this.owner;
				color = (holder instanceof DocumentProperties
						? ((DocumentProperties) holder).owner.container.workbook
						: holder instanceof FillHolder ? ((FillHolder) holder).owner.workbook.sheets : null)
						.getColorPalette().lookupColor(raw & 16777215);
				// A null or transparent palette color falls back to the default and leaves the
				// entry as it was.
				if (ChartUtils.isNullOrTransparent(color)) {
					return defaultColor;
				}
				break;
			default:
				return defaultColor;
		}

		// The converted color is cached in place, so later calls and writeEntries see an order-1
		// Color2 instead of the raw int.
		entry.value = color;
		entry.order = 1;
		return color;
	}

	public final void copyFrom(AttributeMap other) {
		// The map is replaced, so entries already in this one are dropped rather than merged.
		this.store = new HashMap<>();

		for (DrawingProperty entry : (Collection<DrawingProperty>) ((HashMap) other.store).values()) {
			Object value = entry.value;
			switch (entry.order) {
				case 4:
					// Byte arrays go through IntParser.copyBytes. Hyperlinks are rebuilt field by
					// field, with only the cell reference passed through CellArea.copy.
					value = IntParser.copyBytes((byte[]) value);
					break;
				case 3:
					HyperlinkInfo copy = new HyperlinkInfo();

					HyperlinkInfo source = (HyperlinkInfo) value;
					copy.cellRef = CellArea.copy(source.cellRef);
					copy.target = source.target;
					copy.tooltip = source.tooltip;
					copy.displayText = source.displayText;
					value = copy;
					break;
				default:
					break;
			}

			int entryKind = entry.kind;
			// Each entry gets its own DrawingProperty, so in-place changes such as getColor's caching
			// do not reach the source map. Values other than bytes and hyperlinks are shared.
			DrawingProperty entryCopy = new DrawingProperty(entryKind, entry.order, value);
			((HashMap) this.store).put(entryKind, entryCopy);
		}
	}

	public final boolean verifySignature(int algorithm, byte[] data, byte[] signature) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
		byte[] encoded = signature;
		PublicKey publicKey = ((X509Certificate) this.store).getPublicKey();
		String name = getSignatureAlgorithm(algorithm);
		String provider = SecurityProvider.name;
		Signature verifier = provider == null ? Signature.getInstance(name) : Signature.getInstance(name, provider);
		verifier.initVerify(publicKey);
		verifier.update(data);
		if (publicKey instanceof DSAPublicKey || publicKey instanceof ECPublicKey) {
			// re-encode the raw r||s signature as a DER SEQUENCE of two INTEGERs
			int length = signature.length;
			int half = length / 2;

			int rStart;
			for (rStart = 0; rStart < half && signature[rStart] == 0; ++rStart) {
			}

			int sStart;
			for (sStart = half; sStart < length && signature[sStart] == 0; ++sStart) {
			}

			int rLength = half - rStart;
			int sLength = length - sStart;
			boolean rPadded = ((signature[rStart] & 255) & 128) != 0;
			boolean sPadded = ((signature[sStart] & 255) & 128) != 0;
			ByteStream stream = new ByteStream();
			stream.write((byte) 48);
			// total is the SEQUENCE content length: two tag-and-length pairs (4 bytes), both value
			// lengths and any padding. A 64-byte signature whose halves both start with a high bit
			// gives 32 + 32 + 4 + 2 = 70, which fits in one length byte.
			int total = rLength + sLength + 4 + (rPadded ? 1 : 0) + (sPadded ? 1 : 0);
			// At 128 or more the long form is used: 0x80 plus the count of length bytes, then
			// those bytes, so 200 is written as 0x81, 0xC8.
			if (total >= 128) {
				byte[] lengthBytes = new byte[]{(byte) (total >> 24 & 255), (byte) (total >> 16 & 255),
						(byte) (total >> 8 & 255), (byte) (total & 255)};
				boolean started = false;

				for (int index = 0; index < 4; ++index) {
					if (lengthBytes[index] != 0) {
						if (!started) {
							stream.write((byte) (4 - index + 128));
							started = true;
						}

						stream.write(lengthBytes[index]);
					}
				}
			} else {
				stream.write((byte) total);
			}

			stream.write((byte) 2);
			// Each INTEGER's length is written as a single byte.
			stream.write((byte) (rPadded ? rLength + 1 : rLength));
			if (rPadded) {
				stream.write((byte) 0);
			}

			while (rStart < half) {
				stream.write(signature[rStart++]);
			}

			stream.write((byte) 2);
			stream.write((byte) (sPadded ? sLength + 1 : sLength));
			if (sPadded) {
				stream.write((byte) 0);
			}

			while (sStart < length) {
				stream.write(signature[sStart++]);
			}

			encoded = stream.toByteArray();
			stream.close();
		}

		// RSA keys skip the re-encoding and are verified against the signature bytes as given.
		return verifier.verify(encoded);
	}

	public final boolean getFlag(int key, int bit, boolean defaultValue) {
		DrawingProperty entry = this.getEntry(key);
		if (entry == null) {
			return defaultValue;
		}
		// The value is read unsigned. A bit counts only when its presence bit, 16 places higher,
		// is set; otherwise the default is returned. After setFlag(key, 2, false), getFlag(key, 2,
		// true) returns false.
		long value = ((Integer) entry.value).intValue() & 4294967295L;
		long mask = 1 << bit;
		if ((value >> 16 & mask) == 0L) {
			return defaultValue;
		}
		return (value & mask) != 0L;
	}

	public final void putEntry(int key, int type, Object value) {
		// A null value removes the entry instead of storing null, so getters then see the key as
		// missing.
		if (value == null) {
			removeEntry(key);
		} else {
			DrawingProperty entry = getEntry(key);
			if (entry != null) {
				entry.order = type;
				entry.value = value;
			} else {
				((HashMap) this.store).put(key, new DrawingProperty(key, type, value));
			}

		}
	}

	@Override
	public final void sendTo(AdEventTarget target) {
		target.S3("am", (String) this.store, (Bundle) this.owner);
	}

	@Override
	public final void d(Object result) {
		AdResultListener value = (AdResultListener) result;
	}

	/**
	 * Kind 5 sends failures to the owner's handler and passes results on to the stored callback.
	 */
	@Override
	public final void onFailure(Throwable error) {
		((FailureHandler) this.owner).zza_2();
	}

	@Override
	public final void onSuccess(Object result) {
		((ObjectCallback) this.store).d(result);
	}

	public final byte[] getImageData() {
		// Id 49542 is looked up first, with 33158 as the fallback. Only an order-4 entry returns
		// its bytes; any other order gives null.
		DrawingProperty entry = this.getEntry(49542);
		if (entry == null) {
			entry = this.getEntry(33158);
		}

		if (entry == null) {
			return null;
		} else {
			switch (entry.order) {
				case 4:
					return (byte[]) entry.value;
				default:
					return null;
			}
		}
	}

	public final byte[] getBytes(int key) {
		DrawingProperty entry = this.getEntry(key);
		if (entry == null) {
			return null;
		} else {
			switch (entry.order) {
				case 4:
					return (byte[]) entry.value;
				default:
					return null;
			}
		}
	}

	public final String getString(int key) {
		DrawingProperty entry = this.getEntry(key);
		if (entry == null) {
			// A missing key gives an empty string, but an entry whose order is neither 2 nor 4
			// gives null.
			return "";
		} else {
			String text;
			switch (entry.order) {
				case 2:
					text = (String) entry.value;
					break;
				case 4:
					byte[] bytes = (byte[]) entry.value;
					text = CharsetCodec.unicode().decode(0, bytes.length - 2, bytes);
					break;
				default:
					text = null;
			}

			return text;
		}
	}

	/**
	 * Size of the entry table plus the data of all complex entries; hyperlinks are
	 * converted to their encoded bytes on the way.
	 */
	public final int computeSize() {
		// Every entry takes a 6-byte table slot, and only ids with bit 15 (32768) set add variable
		// data. Three entries, one of which has bit 15 and 10 bytes, give 18 + 10 = 28.
		int size = 6 * ((HashMap) this.store).size();
		HyperlinkInfo link = null;

		Iterator iterator = ((HashMap) this.store).values().iterator();

		while (iterator.hasNext()) {
			DrawingProperty entry = (DrawingProperty) iterator.next();
			if ((entry.kind & '\uffff' & 32768) == 0) {
				continue;
			}

			switch (entry.order) {
				case 2:
					size = RecordUtil.stringSize((String) entry.value, 2, 2 + size);
					break;
				case 3:
					link = (HyperlinkInfo) entry.value;
					// The hyperlink is encoded through HyperlinkRecord, and its data after the
					// first 8 bytes is kept. The entry is then rewritten as order 4 in place, so
					// the conversion happens once and later calls count plain bytes.
					PrefixedRecord record = new HyperlinkRecord(link.cellRef, "", link.target, link);
					int length = record.optionBits - 8;
					byte[] bytes = new byte[length];
					System.arraycopy(record.data, 8, bytes, 0, length);
					entry.value = bytes;
					entry.order = 4;
					size += length;
					break;
				case 4:
					size += ((byte[]) entry.value).length;
					break;
				case 5:
					size += ((byte[]) entry.value).length;
			}
		}

		// link holds the last hyperlink met in map iteration order. If its tooltip is non-empty,
		// it is stored as a string under 50061 in the owner's attributes.
		if (this.owner instanceof DocumentProperties && link != null && !StringUtil.isEmpty(link.tooltip)) {
			((DocumentProperties) this.owner).getAttributes().putEntry(50061, 2, link.tooltip);
		}

		return size;
	}

	public final String getSignatureAlgorithm(int algorithm) {
		StringBuilder builder = new StringBuilder().append(getAlgorithmName(algorithm)).append("with");
		PublicKey publicKey = ((X509Certificate) this.store).getPublicKey();
		// EC keys map to ECDSA, DSA keys to DSA, and every other key type to RSA, so algorithm 2
		// with an EC key gives SHA256withECDSA.
		int keyType = publicKey instanceof DSAPublicKey ? 1 : publicKey instanceof ECPublicKey ? 3 : 2;
		String keyName;
		switch (keyType) {
			case 1:
				keyName = "DSA";
				break;
			case 2:
			default:
				keyName = "RSA";
				break;
			case 3:
				keyName = "ECDSA";
		}

		return builder.append(keyName).toString();
	}

	/** The entry of a drawing property by its id, as getEntry. */
	public final DrawingProperty getProperty(int key) {
		return getEntry(key);
	}

	/** putEntry under the name the picture shapes use. */
	public final void set(int key, int type, Object value) {
		this.putEntry(key, type, value);
	}

	/** getInt, putEntry and getString under the names the OLE and help shapes use. */
	public final int getValue(int key, int defaultValue) {
		return this.getInt(key, defaultValue);
	}

	public final void setValue(int key, int type, Object value) {
		this.putEntry(key, type, value);
	}

	public final int getIntOption(int key, int defaultValue) {
		return this.getInt(key, defaultValue);
	}

	public final String getStringOption(int key) {
		return this.getString(key);
	}

	/** reset under the loader's name: for kind 0, copies the archive's "Basic/" entries into the formula table. */
	public final void load() {
		reset();
	}

	/** putEntry under the fill reader's name (FillHolder.parseRecord). */
	public final void put(int key, int type, Object value) {
		this.putEntry(key, type, value);
	}

	/** getImageData under the fill reader's name: the fill's picture bytes. */
	public final byte[] getBlipData() {
		return getImageData();
	}
}
