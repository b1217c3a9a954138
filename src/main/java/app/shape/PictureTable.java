/*
 * Keeps a list of pictures, each identified by the first 16 bytes returned by its readBytes, and
 * compares those bytes to avoid storing duplicates. loadImage builds a codec from raw bytes, and
 * addCopy finds or deep-copies a picture; findPicture is the shared lookup behind both. The same
 * inherited items list also serves name-value entries, views and range records through casting
 * accessors, so each caller must know what kind of object sits at an index.
 */
package app.shape;

import app.util.ListUtil;
import app.util.StringUtil;
import app.util.PictureSignatures;
import app.pdf.TimeSource;

public final class PictureTable extends RecordList2 {

	public PictureTable() {}

	public PictureTable(int i) {}

	public int loadImage(String name, byte[] bytes) {
		try {
			// ImageDecoder is chosen when either signature matches, otherwise EncryptionState;
			// both resolutions come from TimeSource.getDpi() truncated to int.
			Codec p = PictureSignatures.matchesPrimarySignature(bytes) || PictureSignatures.matchesSecondarySignature(bytes) ? new ImageDecoder() : new EncryptionState();
			p.write(name, bytes, (int) TimeSource.getDpi(), (int) TimeSource.getDpi());
			// Returns the 0-based index of an equal stored picture or of the newly appended one;
			// any exception while building or storing gives -1.
			return findPicture(p, true);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Unlike findPicture, positions returned here count from 1, and 0 means there was no source.
	 */
	public int addCopy(Codec src, int picture, boolean keepIdentity) {
		if (src == null) return 0;
		if (keepIdentity) {
			// With keepIdentity the source itself gets readAt(1) and the caller's picture number
			// is returned unchanged, with nothing added.
			src.readAt(1);
			return picture;
		}

		int i = findPicture(src, false);
		// An equal stored picture is reused, and its index i is reported as i + 1.
		if (i != -1) return i + 1;

		Codec copy;
		// The casts below require hasMore() to be true only for ImageDecoder sources and false
		// only for EncryptionState ones; otherwise a ClassCastException is thrown.
		if (src.hasMore()) {
			ImageDecoder decoderCopy = new ImageDecoder();
			copy = decoderCopy;
			ImageDecoder intelligentPicture = (ImageDecoder) src;
			decoderCopy.header = new PictureStoreEntry();
			PictureStoreEntry spid = intelligentPicture.header;
			decoderCopy.header.xScale = spid.xScale;
			decoderCopy.header.yScale = spid.yScale;
			decoderCopy.header.limit = spid.limit;
			// step is reset to 0 rather than copied, and the source pattern must hold at least 16
			// bytes.
			decoderCopy.header.step = 0;
			decoderCopy.header.flags = spid.flags;
			decoderCopy.header.pattern = new byte[16];
			System.arraycopy(spid.pattern, 0, decoderCopy.header.pattern, 0, 16);
			decoderCopy.compression = intelligentPicture.compression;
			// Byte arrays go into fresh arrays so the copy shares no buffer with the source; a
			// null array stays null.
			decoderCopy.pixelData = new PictureData(decoderCopy);
			PictureData mfp = intelligentPicture.pixelData;

			if (mfp.bytes == null) {
				decoderCopy.pixelData.bytes = null;
			} else {
				decoderCopy.pixelData.bytes = new byte[mfp.bytes.length];
				System.arraycopy(mfp.bytes, 0, decoderCopy.pixelData.bytes, 0, mfp.bytes.length);
			}

			decoderCopy.pixelData.type = mfp.type;
			decoderCopy.pixelData.compression = mfp.compression;
			decoderCopy.pixelData.dataSize = mfp.dataSize;
			decoderCopy.pixelData.code = mfp.code;
			decoderCopy.pixelData.instance = mfp.instance;

			if (mfp.header != null) {
				decoderCopy.pixelData.header = new byte[mfp.header.length];
				System.arraycopy(mfp.header, 0, decoderCopy.pixelData.header, 0, mfp.header.length);
			} else {
				decoderCopy.pixelData.header = null;
			}

			copy.length = src.length;
			copy.mode = src.mode;
			decoderCopy.readAt(1);
		} else {
			EncryptionState stateCopy = new EncryptionState();
			copy = stateCopy;
			EncryptionState basicPicture = (EncryptionState) src;
			copy.length = basicPicture.length;
			copy.mode = basicPicture.mode;
			copy.offset = basicPicture.offset;
			stateCopy.flags = basicPicture.flags;

			// The key is copied as exactly 16 bytes, so a shorter non-null key throws; a null key
			// or data leaves the copy's field at its default.
			if (basicPicture.key != null) {
				stateCopy.key = new byte[16];
				System.arraycopy(basicPicture.key, 0, stateCopy.key, 0, 16);
			}

			if (basicPicture.data != null) {
				stateCopy.data = new byte[basicPicture.data.length];
				System.arraycopy(basicPicture.data, 0, stateCopy.data, 0, basicPicture.data.length);
			}

			stateCopy.readAt(1);
		}

		// The new entry is reported as count() taken after the append.
		ListUtil.add(copy, items);
		return count();
	}

	/**
	 * Compares the first 16 bytes of readBytes with each stored picture in order and returns the
	 * first match's 0-based index; both arrays need at least 16 bytes. With read true, a miss
	 * appends picture and returns its new index, while a match calls setMode on the stored entry
	 * instead of adding. With read false, a miss returns -1 and nothing changes.
	 */
	public int findPicture(Codec picture, boolean read) {
		byte[] md5 = picture.readBytes();

		for (int i = 0; i < count(); i++) {
			Codec part = getPicture(i);
			byte[] md52 = part.readBytes();
			boolean same = true;

			for (int j = 0; j < 16; j++) {
				if (md5[j] != md52[j]) {
					same = false;
					break;
				}
			}

			if (same) {
				if (read) {
					part.setMode(part.position() + 1);
				}
				return i;
			}
		}

		if (read) {
			ListUtil.add(picture, items);
			return items.size() - 1;
		}
		return -1;
	}

	/**
	 * Updates the first entry whose name equals name, or appends a new pair, and returns its
	 * 0-based index; each scanned item is cast to NamedPair, so the list must hold only those.
	 */
	public int putEntry(String name, String value) {
		for (int i = 0; i < count(); i++) {
			if (StringUtil.equal(((NamedPair) items.get(i)).name, name)) {
				((NamedPair) items.get(i)).value = value;
				return i;
			}
		}

		NamedPair p = new NamedPair();
		p.name = name;
		p.value = value;
		ListUtil.add(p, items);
		return items.size() - 1;
	}

	public CustomSheetView getItem(int index) {
		return (CustomSheetView) items.get(index);
	}

	public Codec getPicture(int index) {
		return (Codec) items.get(index);
	}

	public void addItem(CustomSheetView p) {
		ListUtil.add(p, items);
		items.size();
	}

	public RangeInfo getRecord(int index) {
		return (RangeInfo) items.get(index);
	}

	/** The table's entries: the list the base class keeps as items, under the name this table reads it by. */
	public final java.util.ArrayList records = this.items;

	/** Stores a picture (or finds the same one) and returns its 0-based handle: findPicture. */
	public int addCodec(Codec picture, boolean read) {
		return findPicture(picture, read);
	}

	/** The picture at a 0-based handle: getPicture. */
	public Codec getCodec(int handle) {
		return getPicture(handle);
	}

	/** The 0-based handle of the picture whose key (the first 16 bytes of readBytes, its MD5) is key; -1 when none. */
	public int indexOf(byte[] key) {
		for (int i = 0; i < count(); i++) {
			byte[] md5 = getPicture(i).readBytes();
			boolean same = true;
			for (int j = 0; j < 16; j++) {
				if (md5[j] != key[j]) {
					same = false;
					break;
				}
			}
			if (same) {
				return i;
			}
		}
		return -1;
	}
}
