/*
 * Holds the fields of a compound file header. The no-argument constructor fills in fixed defaults.
 * The other constructor reads the fields in sequence from a PeekReader and rejects input whose
 * signature or major version fails its check. Each read advances the reader, so the order of reads
 * fixes which field gets which bytes.
 */
package app.shape;

import app.io.PeekReader;

public final class FileHeader {

	public int minorVersion;
	public int majorVersion;
	public int sectorShift;
	public int miniSectorShift;
	public long firstDifatSector;
	public int difatSectorCount;
	public int dirSectorCount;
	public long firstDirSector;
	public int miniFatSectorCount;
	public long firstMiniFatSector;
	public int fatSectorCount;
	public long miniStreamCutoff;

	public FileHeader() {
		minorVersion = 0x21;
		majorVersion = 0x03;
		sectorShift = 0x09;
		miniSectorShift = 0x06;
		miniStreamCutoff = 0x1000L;
	}

	public FileHeader(PeekReader reader) {
		// compound file signature
		if (reader.readLong() != (0xe11ab1a1e011cfd0L))
			throw new SheetStateException(4, "This is not an Excel file.");
		reader.skip(16);
		minorVersion = reader.readShort();
		majorVersion = reader.readShort();
		// Masking treats the version as unsigned 16 bits, so a negative short still counts as
		// above 3.
		if ((majorVersion & 0xFFFF) > 3)
			throw new SheetStateException(20, "This office file is not supported.");
		// Values read and dropped here only move the reader past their bytes.
		reader.readShort();
		sectorShift = reader.readShort();
		miniSectorShift = reader.readShort();
		reader.readShort();
		reader.readUnsignedInt();
		dirSectorCount = reader.readInt();
		fatSectorCount = reader.readInt();
		firstDirSector = reader.readUnsignedInt();
		reader.readUnsignedInt();
		miniStreamCutoff = reader.readUnsignedInt();
		firstMiniFatSector = reader.readUnsignedInt();
		miniFatSectorCount = reader.readInt();
		firstDifatSector = reader.readUnsignedInt();
		difatSectorCount = reader.readInt();
	}

}
