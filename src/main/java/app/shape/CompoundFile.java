/*
 * Reads an OLE2 compound file into a tree of LinkedStores and ByteStreams, and writes such a tree
 * back out as a version 3 file with 512-byte sectors. Reading loads the whole file into memory.
 * The private Reader then collects the FAT from the header and the DIFAT sectors, loads the
 * directory, the mini FAT and the mini stream, and walks the directory's sibling trees with fill.
 * Writing flattens the tree into Node records whose list positions are their directory ids. It
 * packs small streams into the mini stream and lays out the body sectors, mini FAT and directory.
 * It then sizes the FAT and DIFAT and emits the header, the body, the FAT sectors and the DIFAT
 * sectors, in the order the sector numbering assumes.
 */
package app.shape;

import app.core.Guid;
import app.io.ByteSource;
import app.io.ByteStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * An OLE2 compound file (structured storage): a small file system of storages and streams inside
 * one file. The root storage and every sub-storage is a LinkedStore whose entries are LinkedStores
 * (storages) and ByteStreams (streams), ordered as the format orders directory names.
 */
public final class CompoundFile {
    /**
     * The eight-byte header signature, compared byte by byte in read and copied into the written
     * header.
     */
    private static final byte[] SIGNATURE = {(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A, (byte) 0xE1};
    /**
     * Special FAT values: FREE marks an unused sector, END_OF_CHAIN ends a chain, and FAT_SECTOR
     * and DIFAT_SECTOR mark the sectors holding the allocation tables themselves; readChain stops
     * on any negative value.
     */
    private static final int FREE = -1;
    private static final int END_OF_CHAIN = -2;
    private static final int FAT_SECTOR = -3;
    private static final int DIFAT_SECTOR = -4;
    /**
     * Directory link value meaning no left, right or child entry.
     */
    private static final int NO_STREAM = -1;
    /**
     * Streams shorter than this many bytes live in the mini stream, both when reading and when
     * writing; the value is also stored in the header at 0x38.
     */
    private static final int MINI_STREAM_CUTOFF = 4096;
    private static final int MINI_SECTOR = 64;
    /**
     * Sector size used for writing and as the minimum file length; the reader takes its own sector
     * size from the header.
     */
    private static final int SECTOR = 512;

    /**
     * The root storage; writeTo reads it, the reading constructor replaces it.
     */
    public LinkedStore root;

    /** An empty compound file whose root storage carries the class id. */
    public CompoundFile(Guid clsid) {
        this.root = new LinkedStore(clsid);
    }

    /** A compound file over an existing storage, to be written with writeTo. */
    public CompoundFile(LinkedStore root) {
        this.root = root;
    }

    /**
     * Reads the whole compound file from source. A malformed file throws UncheckedIOException, as
     * the callers handle no checked exception.
     */
    public CompoundFile(ByteSource source) {
        source.seek(0L);
        // The int cast limits the file to what one array can hold; a read returning n <= 0 stops
        // the loop early and leaves the rest of the array zero.
        byte[] data = new byte[(int) source.length()];
        int read = 0;
        while (read < data.length) {
            int n = source.read(data, read, data.length - read);
            if (n <= 0) {
                break;
            }
            read += n;
        }
        try {
            this.root = new Reader(data).read();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    // ---------------------------------------------------------------------------------- reading

    private static final class Entry {
        String name;
        /**
         * Entry type as used here: 1 storage, 2 stream, 5 root; any other type is skipped by fill.
         */
        int type;
        /**
         * left, right and child are indexes into entries; a negative value means none.
         */
        int left;
        int right;
        int child;
        byte[] clsid;
        /**
         * First sector of the stream's chain, in the mini FAT when size is under
         * MINI_STREAM_CUTOFF, else in the FAT.
         */
        int start;
        long size;
    }

    /**
     * State shared by read, fill and the chain readers; read must run first, as it sets
     * sectorSize, fat, entries, miniFat and miniStream in that order, each step needing the
     * previous ones.
     */
    private static final class Reader {
        final byte[] data;
        int sectorSize;
        int[] fat;
        int[] miniFat;
        byte[] miniStream;
        Entry[] entries;

        Reader(byte[] data) {
            this.data = data;
        }

        LinkedStore read() throws IOException {
            if (data.length < SECTOR) {
                throw new IOException("The file is too short to be a compound file.");
            }
            for (int i = 0; i < 8; i++) {
                if (data[i] != SIGNATURE[i]) {
                    throw new IOException("The file is not a compound file.");
                }
            }
            int shift = u16(0x1E);
            // A shift of 9 gives 512-byte sectors, 12 gives 4096-byte ones.
            if (shift != 9 && shift != 12) {
                throw new IOException("Unsupported compound file sector size.");
            }
            sectorSize = 1 << shift;
            int miniShift = u16(0x20);
            if (miniShift != 6) {
                throw new IOException("Unsupported compound file mini sector size.");
            }
            int fatCount = i32(0x2C);
            int firstDir = i32(0x30);
            int firstMiniFat = i32(0x3C);
            int firstDifat = i32(0x44);
            int difatCount = i32(0x48);

            // Collect the FAT sector numbers: 109 in the header, the rest in DIFAT sectors.
            int[] fatSectors = new int[Math.max(fatCount, 0)];
            int n = 0;
            for (int i = 0; i < 109 && n < fatSectors.length; i++) {
                fatSectors[n++] = i32(0x4C + i * 4);
            }
            int difat = firstDifat;
            // Each DIFAT sector holds sectorSize/4 - 1 FAT sector numbers and links to the next
            // DIFAT sector in its last slot: 127 numbers per 512-byte sector.
            int perDifat = sectorSize / 4 - 1;
            // A negative link ends the DIFAT chain even if difatCount promises more.
            for (int d = 0; d < difatCount && n < fatSectors.length && difat >= 0; d++) {
                int base = offsetOf(difat);
                for (int i = 0; i < perDifat && n < fatSectors.length; i++) {
                    fatSectors[n++] = i32(base + i * 4);
                }
                difat = i32(base + perDifat * 4);
            }
            int perSector = sectorSize / 4;
            fat = new int[fatSectors.length * perSector];
            for (int s = 0; s < fatSectors.length; s++) {
                int base = offsetOf(fatSectors[s]);
                for (int i = 0; i < perSector; i++) {
                    // FAT entries that would lie past the end of a truncated file are taken as
                    // FREE.
                    fat[s * perSector + i] = base + i * 4 + 4 <= data.length ? i32(base + i * 4) : FREE;
                }
            }

            // The whole directory chain is read; each entry is 128 bytes, so one 512-byte sector
            // holds four entries.
            byte[] dir = readChain(firstDir, -1);
            entries = new Entry[dir.length / 128];
            for (int i = 0; i < entries.length; i++) {
                entries[i] = entry(dir, i * 128);
            }
            // Entry 0 must be the root (type 5); its child is the top of the root storage's
            // sibling tree.
            if (entries.length == 0 || entries[0].type != 5) {
                throw new IOException("The compound file has no root entry.");
            }
            byte[] miniFatBytes = firstMiniFat >= 0 ? readChain(firstMiniFat, -1) : new byte[0];
            miniFat = new int[miniFatBytes.length / 4];
            for (int i = 0; i < miniFat.length; i++) {
                miniFat[i] = le32(miniFatBytes, i * 4);
            }
            Entry rootEntry = entries[0];
            // The mini stream is the root entry's regular chain, cut to the root's size.
            miniStream = rootEntry.start >= 0 ? readChain(rootEntry.start, rootEntry.size) : new byte[0];

            LinkedStore store = new LinkedStore(new Guid(rootEntry.clsid));
            // One seen array serves the whole tree, so an entry reached twice or through a cycle
            // is added only once and recursion always ends.
            fill(store, rootEntry.child, new boolean[entries.length]);
            return store;
        }

        // Walks the sibling tree below a storage, adding each entry to store.
        void fill(LinkedStore store, int id, boolean[] seen) throws IOException {
            if (id < 0 || id >= entries.length || seen[id]) {
                return;
            }
            seen[id] = true;
            Entry e = entries[id];
            // Left subtree, then the entry, then the right subtree, so entries are added in tree
            // order; siblings of a skipped entry type are still visited.
            fill(store, e.left, seen);
            if (e.type == 1) {
                LinkedStore sub = new LinkedStore(new Guid(e.clsid));
                fill(sub, e.child, seen);
                store.putEntry(e.name, sub);
            } else if (e.type == 2) {
                byte[] bytes;
                // Example: a 100-byte stream is read from two mini sectors, 64 bytes and then 36.
                if (e.size < MINI_STREAM_CUTOFF) {
                    bytes = readMiniChain(e.start, (int) e.size);
                } else {
                    bytes = readChain(e.start, e.size);
                }
                store.putEntry(e.name, new ByteStream(bytes, true));
            }
            fill(store, e.right, seen);
        }

        Entry entry(byte[] dir, int off) {
            Entry e = new Entry();
            // The stored name length counts bytes including the terminating null, at most 64: a
            // length of 22 gives 10 characters; 0 gives an empty name.
            int nameLength = le16(dir, off + 64);
            int chars = Math.max(0, Math.min(32, nameLength / 2) - 1);
            char[] name = new char[chars];
            for (int i = 0; i < chars; i++) {
                name[i] = (char) le16(dir, off + i * 2);
            }
            e.name = new String(name);
            e.type = dir[off + 66] & 0xFF;
            e.left = le32(dir, off + 68);
            e.right = le32(dir, off + 72);
            e.child = le32(dir, off + 76);
            e.clsid = Arrays.copyOfRange(dir, off + 80, off + 96);
            e.start = le32(dir, off + 116);
            // The size field is read as unsigned.
            e.size = le32(dir, off + 120) & 0xFFFFFFFFL;
            if (sectorSize == SECTOR) {
                // Version 3 files may leave garbage in the high half of the size.
                e.size &= 0x7FFFFFFFL;
            }
            return e;
        }

        int offsetOf(int sector) {
            // Sector 0 follows the header, which fills the first sector: with 512-byte sectors
            // sector 0 starts at 512 and sector 3 at 2048.
            return (sector + 1) * sectorSize;
        }

        // Reads the sector chain from start; size -1 reads the whole chain.
        byte[] readChain(int start, long size) throws IOException {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            int sector = start;
            int guard = 0;
            while (sector >= 0) {
                // guard counts sectors visited; more visits than FAT entries can only mean a chain
                // that loops.
                if (sector >= fat.length || ++guard > fat.length) {
                    throw new IOException("The compound file has a broken sector chain.");
                }
                int off = offsetOf(sector);
                // The last sector of a truncated file yields only the bytes that exist, or none.
                int len = Math.min(sectorSize, Math.max(0, data.length - off));
                out.write(data, off, len);
                if (size >= 0 && out.size() >= size) {
                    break;
                }
                sector = fat[sector];
            }
            byte[] bytes = out.toByteArray();
            // Whole sectors are read, so the result is trimmed: size 700 reads two 512-byte
            // sectors, 1024 bytes, and keeps 700.
            return size >= 0 && bytes.length > size ? Arrays.copyOf(bytes, (int) size) : bytes;
        }

        byte[] readMiniChain(int start, int size) throws IOException {
            byte[] bytes = new byte[size];
            int sector = start;
            int pos = 0;
            int guard = 0;
            while (pos < size && sector >= 0) {
                if (sector >= miniFat.length || ++guard > miniFat.length) {
                    throw new IOException("The compound file has a broken mini sector chain.");
                }
                // Mini sector n sits at n * 64 inside the mini stream, not in the file.
                int off = sector * MINI_SECTOR;
                int len = Math.min(MINI_SECTOR, size - pos);
                if (off + len > miniStream.length) {
                    throw new IOException("The compound file has a broken mini stream.");
                }
                System.arraycopy(miniStream, off, bytes, pos, len);
                pos += len;
                sector = miniFat[sector];
            }
            return bytes;
        }

        int u16(int off) {
            return le16(data, off);
        }

        int i32(int off) {
            return le32(data, off);
        }
    }

    private static int le16(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8;
    }

    /**
     * Returns a signed int; callers mask with 0xFFFFFFFFL where the value is unsigned.
     */
    private static int le32(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
    }

    private static void put16(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }

    private static void put32(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    // ---------------------------------------------------------------------------------- writing

    private static final class Node {
        String name;
        int type;
        Guid clsid;
        /**
         * Content of a stream node; null for storages and the root.
         */
        byte[] bytes;
        int left = NO_STREAM;
        int right = NO_STREAM;
        int child = NO_STREAM;
        /**
         * A stream with no sectors keeps END_OF_CHAIN as its start.
         */
        int start = END_OF_CHAIN;
        long size;
    }

    /** Writes the compound file (version 3, 512-byte sectors) to out. */
    public void writeTo(ByteSource out) {
        // A node's position in this list is its directory id, so the root must be added first as
        // id 0.
        ArrayList<Node> nodes = new ArrayList<>();
        Node rootNode = new Node();
        rootNode.name = "Root Entry";
        rootNode.type = 5;
        rootNode.clsid = root.registry;
        nodes.add(rootNode);
        rootNode.child = addChildren(root, nodes);

        // Small streams go to the mini stream, the others to regular sectors.
        java.io.ByteArrayOutputStream mini = new java.io.ByteArrayOutputStream();
        ArrayList<Integer> miniFat = new ArrayList<>();
        for (Node node : nodes) {
            // Only streams under the cutoff go to the mini stream here; storages, the root and
            // larger streams are skipped.
            if (node.type != 2 || node.bytes.length >= MINI_STREAM_CUTOFF) {
                continue;
            }
            node.size = node.bytes.length;
            // An empty stream gets size 0 and no mini sectors.
            if (node.bytes.length == 0) {
                node.start = END_OF_CHAIN;
                continue;
            }
            int first = miniFat.size();
            // Example: 100 bytes take 2 mini sectors, and the mini FAT gets first -> first+1 ->
            // END_OF_CHAIN.
            int count = (node.bytes.length + MINI_SECTOR - 1) / MINI_SECTOR;
            for (int i = 0; i < count; i++) {
                miniFat.add(i == count - 1 ? END_OF_CHAIN : first + i + 1);
            }
            node.start = first;
            mini.write(node.bytes, 0, node.bytes.length);
            // Padding to a 64-byte boundary makes the next stream start on its own mini sector.
            int pad = count * MINI_SECTOR - node.bytes.length;
            mini.write(new byte[pad], 0, pad);
        }

        // Body sectors are numbered from 0 in the order appendChain adds them; the body is written
        // right after the header, so sector i lands where offsetOf(i) expects it.
        ArrayList<Integer> fat = new ArrayList<>();
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        for (Node node : nodes) {
            if (node.type == 2 && node.bytes.length >= MINI_STREAM_CUTOFF) {
                node.size = node.bytes.length;
                node.start = appendChain(fat, body, node.bytes);
            }
        }
        byte[] miniBytes = mini.toByteArray();
        rootNode.size = miniBytes.length;
        // The mini stream itself is stored as the root entry's regular chain, with the root size
        // being its padded length.
        rootNode.start = miniBytes.length == 0 ? END_OF_CHAIN : appendChain(fat, body, miniBytes);

        int miniFatStart = END_OF_CHAIN;
        int miniFatSectors = 0;
        if (!miniFat.isEmpty()) {
            // Four bytes per mini FAT entry, so 128 entries fit in one 512-byte sector.
            byte[] mf = new byte[miniFat.size() * 4];
            for (int i = 0; i < miniFat.size(); i++) {
                put32(mf, i * 4, miniFat.get(i));
            }
            miniFatSectors = (mf.length + SECTOR - 1) / SECTOR;
            miniFatStart = appendChain(fat, body, mf);
        }

        // The directory is rounded up to whole sectors of four entries: 5 nodes give 8 entries,
        // 1024 bytes, the spare ones written as unused entries.
        byte[] dir = new byte[((nodes.size() + 3) / 4) * 4 * 128];
        for (int i = 0; i < dir.length / 128; i++) {
            writeEntry(dir, i * 128, i < nodes.size() ? nodes.get(i) : null);
        }
        int dirStart = appendChain(fat, body, dir);

        // FAT sectors describe themselves, and DIFAT sectors too once more than 109 are needed.
        int used = fat.size();
        int fatSectors = 0;
        int difatSectors = 0;
        while (true) {
            // The FAT must also cover its own sectors and the DIFAT sectors, so the counts are
            // recomputed until stable; with 300 used sectors the first pass gives 3 FAT sectors,
            // and (300 + 3 + 127) / 128 is still 3, so it stops.
            int needFat = (used + fatSectors + difatSectors + SECTOR / 4 - 1) / (SECTOR / 4);
            // The header holds 109 FAT sector numbers; each DIFAT sector holds 127 more.
            int needDifat = needFat <= 109 ? 0 : (needFat - 109 + SECTOR / 4 - 2) / (SECTOR / 4 - 1);
            if (needFat == fatSectors && needDifat == difatSectors) {
                break;
            }
            fatSectors = needFat;
            difatSectors = needDifat;
        }
        // FAT sectors are numbered right after the body, and DIFAT sectors right after the FAT
        // sectors, matching the order they are written in.
        int firstFat = used;
        for (int i = 0; i < fatSectors; i++) {
            fat.add(FAT_SECTOR);
        }
        int firstDifat = fat.size();
        for (int i = 0; i < difatSectors; i++) {
            fat.add(DIFAT_SECTOR);
        }
        int entriesPerFat = SECTOR / 4;
        int[] fatArray = new int[fatSectors * entriesPerFat];
        // Slots past the last used sector are FREE, filling out the last FAT sector.
        Arrays.fill(fatArray, FREE);
        for (int i = 0; i < fat.size(); i++) {
            fatArray[i] = fat.get(i);
        }

        byte[] header = new byte[SECTOR];
        System.arraycopy(SIGNATURE, 0, header, 0, 8);
        // Header fields in order: minor version, major version 3, byte order mark, sector shift 9
        // (512 bytes), mini sector shift 6 (64 bytes).
        put16(header, 0x18, 0x3E);
        put16(header, 0x1A, 3);
        put16(header, 0x1C, 0xFFFE);
        put16(header, 0x1E, 9);
        put16(header, 0x20, 6);
        put32(header, 0x2C, fatSectors);
        put32(header, 0x30, dirStart);
        put32(header, 0x38, MINI_STREAM_CUTOFF);
        put32(header, 0x3C, miniFatStart);
        put32(header, 0x40, miniFatSectors);
        put32(header, 0x44, difatSectors == 0 ? END_OF_CHAIN : firstDifat);
        put32(header, 0x48, difatSectors);
        for (int i = 0; i < 109; i++) {
            // The first 109 FAT sector numbers go in the header; unused slots are FREE.
            put32(header, 0x4C + i * 4, i < fatSectors ? firstFat + i : FREE);
        }
        out.write(header, 0, header.length);
        byte[] bodyBytes = body.toByteArray();
        out.write(bodyBytes, 0, bodyBytes.length);
        // The buffer is reused; every slot is overwritten before each write, so no stale data
        // carries over.
        byte[] sector = new byte[SECTOR];
        for (int s = 0; s < fatSectors; s++) {
            for (int i = 0; i < entriesPerFat; i++) {
                put32(sector, i * 4, fatArray[s * entriesPerFat + i]);
            }
            out.write(sector, 0, SECTOR);
        }
        // The DIFAT continues with the 110th FAT sector, index 109, after those listed in the
        // header.
        int next = 109;
        for (int d = 0; d < difatSectors; d++) {
            for (int i = 0; i < entriesPerFat - 1; i++) {
                put32(sector, i * 4, next < fatSectors ? firstFat + next : FREE);
                next++;
            }
            // The last slot links to the next DIFAT sector, or ends the chain on the last one.
            put32(sector, (entriesPerFat - 1) * 4, d == difatSectors - 1 ? END_OF_CHAIN : firstDifat + d + 1);
            out.write(sector, 0, SECTOR);
        }
    }

    // Adds the entries of store to nodes, linked as a balanced tree; returns the tree's root id.
    private static int addChildren(LinkedStore store, ArrayList<Node> nodes) {
        // All siblings get nodes first, so they receive consecutive ids before any nested storage
        // adds its own; the second loop then recurses into the storages.
        int[] ids = new int[store.size];
        for (int i = 0; i < store.size; i++) {
            Node node = new Node();
            node.name = (String) store.keyAt(i);
            Object value = store.valueAt(i);
            if (value instanceof LinkedStore) {
                node.type = 1;
                node.clsid = ((LinkedStore) value).registry;
            } else {
                node.type = 2;
                // A null value is written as an empty stream.
                node.bytes = value == null ? new byte[0] : ((ByteStream) value).toByteArray();
            }
            ids[i] = nodes.size();
            nodes.add(node);
        }
        for (int i = 0; i < store.size; i++) {
            Object value = store.valueAt(i);
            if (value instanceof LinkedStore) {
                nodes.get(ids[i]).child = addChildren((LinkedStore) value, nodes);
            }
        }
        // An empty store returns NO_STREAM, leaving the parent with no child.
        return link(ids, 0, ids.length - 1, nodes);
    }

    private static int link(int[] ids, int from, int to, ArrayList<Node> nodes) {
        if (from > to) {
            return NO_STREAM;
        }
        // The middle entry becomes the subtree root: of 5 entries the third is the root, the first
        // two its left subtree and the last two its right.
        int mid = (from + to) >>> 1;
        Node node = nodes.get(ids[mid]);
        node.left = link(ids, from, mid - 1, nodes);
        node.right = link(ids, mid + 1, to, nodes);
        return ids[mid];
    }

    private static int appendChain(ArrayList<Integer> fat, java.io.ByteArrayOutputStream body, byte[] bytes) {
        int first = fat.size();
        // At least one sector is used even for no bytes; 600 bytes take 2 sectors and 424 bytes of
        // padding. Returns the first sector number.
        int count = Math.max(1, (bytes.length + SECTOR - 1) / SECTOR);
        for (int i = 0; i < count; i++) {
            fat.add(i == count - 1 ? END_OF_CHAIN : first + i + 1);
        }
        body.write(bytes, 0, bytes.length);
        int pad = count * SECTOR - bytes.length;
        body.write(new byte[pad], 0, pad);
        return first;
    }

    private static void writeEntry(byte[] dir, int off, Node node) {
        // An unused entry keeps a zero name and type and gets NO_STREAM links.
        if (node == null) {
            put32(dir, off + 68, NO_STREAM);
            put32(dir, off + 72, NO_STREAM);
            put32(dir, off + 76, NO_STREAM);
            return;
        }
        // Names are cut to 31 characters; the length field counts the null terminator in bytes, so
        // "Root Entry" stores 22, and the terminator comes from the zeroed array.
        int chars = Math.min(31, node.name.length());
        for (int i = 0; i < chars; i++) {
            put16(dir, off + i * 2, node.name.charAt(i));
        }
        put16(dir, off + 64, (chars + 1) * 2);
        dir[off + 66] = (byte) node.type;
        // The entry's node colour byte, set to 1 for every written entry.
        dir[off + 67] = 1;
        put32(dir, off + 68, node.left);
        put32(dir, off + 72, node.right);
        put32(dir, off + 76, node.child);
        if (node.clsid != null) {
            System.arraycopy(node.clsid.toByteArray(), 0, dir, off + 80, 16);
        }
        // Storages are written with start 0; streams and the root with their first sector.
        put32(dir, off + 116, node.type == 1 ? 0 : node.start);
        put32(dir, off + 120, (int) node.size);
    }
}
