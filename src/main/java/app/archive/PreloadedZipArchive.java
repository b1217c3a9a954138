/*
 * Builds an entry index by streaming a zip once through PushbackZipInputStream, in one of two
 * modes chosen by the stream's usePushback flag. With pushback, each file entry's header offset is
 * recorded and its size measured, so openStream can later seek straight to that entry. Without it,
 * file entries of at most 1 MiB are copied into byte arrays under a 16 MiB total, and openStream
 * rescans the stream from the start or onward from the last entry read. Sizes, offsets, chunks and
 * the source are shared by openStream, getEntrySize and createSource.
 */
package app.archive;

import app.io.SeekableSource;

import shape.EntryArchive;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;

public final class PreloadedZipArchive extends EntryArchive {
    /**
     * 1,048,576 bytes, the most an entry may have to be kept in memory; loadEntries writes the
     * same limit as the literal 1048576L.
     */
    private static final int MAX_ENTRY_SIZE = 1024 * 1024;
    private static final int INITIAL_CAP = 50;
    /**
     * openStream may replace both source and stream with a duplicate of the source and a new
     * stream while the current entry is still being read.
     */
    public SeekableSource source;
    public PushbackZipInputStream stream;

    // Start offset of every entry when the stream can seek, else null.
    public final long[] offsets;
    // Contents of small entries kept in memory, else null.
    public final byte[][] chunks;

    public PreloadedZipArchive(SeekableSource source) {
        this(loadEntries(source));
    }

    private PreloadedZipArchive(Object[] original) {
        super(original);
        offsets = (long[]) original[2];
        chunks = (byte[][]) original[3];
        source = (SeekableSource) original[4];
        stream = (PushbackZipInputStream) original[5];
    }

    private static Object[] loadEntries(SeekableSource source) {
        try {
            PushbackZipInputStream localStream = new PushbackZipInputStream(source);

            String[] fileNames = new String[INITIAL_CAP];
            long[] fileSizes = new long[INITIAL_CAP];
            long[] fileOffsets = new long[INITIAL_CAP];
            long currentOffset = -1L;
            byte[][] fileChunkCollections = new byte[20][];
            final int LOCAL_CHUNK_ARRAY_SIZE = 20;
            // entry index held by each in-memory chunk
            int[] chunkEntryIndexs = new int[LOCAL_CHUNK_ARRAY_SIZE];
            // chunk indexes ordered by ascending chunk length
            int[] sortedChunkUsedRange = new int[LOCAL_CHUNK_ARRAY_SIZE];
            // Index of the last file entry recorded; it stays -1 until the first one, so
            // fileNameIndex + 1 is the entry count.
            int fileNameIndex = -1;
            byte[] chunkBuffer = new byte[MAX_ENTRY_SIZE];
            // Index of the last chunk slot used; chunk slots hold in-memory entries and are
            // numbered apart from entry indexes.
            int lastChunkIndex = -1;
            // Bytes held across all chunks, kept below 16,777,216 (16 MiB) by the eviction branch.
            int totalChunkSize = 0;

            while (true) {
                ZipEntry entry;

                // The offset must be taken before getNextEntry reads the local header, so that
                // seekTo later lands on the header itself.
                if (localStream.usePushback) {
                    currentOffset = localStream.getPosition();
                }
                if ((entry = localStream.getNextEntry()) == null) {
                    // At the end, trims the arrays to the entry count unless they are exactly
                    // full; without pushback, offsets are never filled and become null.
                    if (fileNameIndex + 1 == fileNames.length) {
                        if (!localStream.usePushback) {
                            fileOffsets = null;
                        }
                    } else {
                        String[] arr0 = new String[fileNameIndex + 1];
                        System.arraycopy(fileNames, 0, arr0, 0,
                                arr0.length);
                        fileNames = arr0;
                        long[] arr1 = new long[fileNameIndex + 1];
                        System.arraycopy(fileSizes, 0, arr1, 0,
                                arr1.length);
                        fileSizes = arr1;
                        if (localStream.usePushback) {
                            long[] arr2 = new long[fileNameIndex + 1];
                            System.arraycopy(fileOffsets,0,arr2,0,arr2.length);
                            fileOffsets = arr2;
                        } else {
                            fileOffsets = null;
                        }
                    }
                    break;
                }
                if (!entry.isDirectory()) {
                    fileNameIndex = fileNameIndex + 1;
                    // Doubles the arrays when full, from 50 to 100 to 200; offsets exist only in
                    // pushback mode.
                    if (fileNameIndex == fileNames.length) {
                        String[] arr0 = new String[fileNameIndex << 1];
                        long[] arr1 = new long[fileNameIndex << 1];
                        System.arraycopy(fileNames, 0, arr0, 0, fileNameIndex);
                        System.arraycopy(fileSizes, 0, arr1, 0, fileNameIndex);
                        fileNames = arr0;
                        fileSizes = arr1;
                        if (localStream.usePushback) {
                            long[] arr2 = new long[fileNameIndex << 1];
                            System.arraycopy(fileOffsets, 0, arr2, 0,
                                    fileNameIndex);
                            fileOffsets = arr2;
                        }
                    }
                    // Names are normalised as they are recorded: backslashes become '/' and one
                    // leading '/' is dropped.
                    String fileName = entry.getName().replace('\\', '/');
                    if (fileName.charAt(0) == '/') {
                        fileName = fileName.substring(1);
                    }
                    fileNames[fileNameIndex] = fileName;
                    if (localStream.usePushback) {
                        fileOffsets[fileNameIndex] = currentOffset;
                        // Measures by reading one byte and skipping up to 1 MiB more per pass; no
                        // bytes are kept in this mode.
                        long len1 = 0L;
                        while (localStream.read() > -1) {
                            len1 += localStream.skip(1048576L) + 1L;
                        }
                        fileSizes[fileNameIndex] = len1;
                    } else {
                        long len1 = 0L;
                        int cnt = 0;
                        // Fills chunkBuffer with up to 1 MiB; a cnt of -1 means the entry ended
                        // first, while any other value means the buffer filled and the rest is
                        // only counted.
                        while (len1 < 1048576L
                                && (cnt = localStream.read(chunkBuffer,
                                (int) len1, (int) (1048576L - len1))) >= 1) {
                            len1 += (long) cnt;
                        }
                        if (cnt > -1) {
                            while (localStream.read() > -1) {
                                len1 += localStream.skip(1048576L) + 1L;
                            }
                        }
                        // An entry longer than 1 MiB keeps its plain size and is read from the
                        // stream later; a size of 0 also stays plain, and openStream serves it as
                        // an empty stream.
                        if (len1 > 1048576L) {
                            fileSizes[fileNameIndex] = len1;
                        } else if (len1 > 0L) {
                            // Sizes of kept entries are stored as -1 minus the chunk slot (slot 0
                            // as -1, slot 3 as -4), so a negative size always means in memory.
                            // This branch runs only once chunks exist, since one entry is at most
                            // 1 MiB and the total must already exceed 15 MiB.
                            if (totalChunkSize + len1 >= 16777216L) {
                                // over budget: replace the largest chunk if this entry is smaller
                                int largestChunk = sortedChunkUsedRange[lastChunkIndex];
                                if (len1 < fileChunkCollections[largestChunk].length) {
                                    // The evicted entry gets its real length back as a plain size,
                                    // so it is later read from the stream instead.
                                    fileSizes[chunkEntryIndexs[largestChunk]] = fileChunkCollections[largestChunk].length;
                                    totalChunkSize -= fileChunkCollections[largestChunk].length;
                                    totalChunkSize += len1;
                                    byte[] arr0 = new byte[(int) len1];
                                    System.arraycopy(chunkBuffer, 0, arr0, 0,
                                            arr0.length);
                                    fileChunkCollections[largestChunk] = arr0;
                                    chunkEntryIndexs[largestChunk] = fileNameIndex;
                                    fileSizes[fileNameIndex] = -1L - (long) largestChunk;
                                    // Re-sorts the reused slot: it sat last in
                                    // sortedChunkUsedRange, so slots longer than the new length
                                    // shift up one place over it and it goes into the gap.
                                    int insertAt = lastChunkIndex - 1;
                                    while (insertAt > -1
                                            && fileChunkCollections[sortedChunkUsedRange[insertAt]].length > len1) {
                                        insertAt--;
                                    }
                                    System.arraycopy(sortedChunkUsedRange,
                                            insertAt + 1, sortedChunkUsedRange,
                                            insertAt + 2, lastChunkIndex
                                                    - (insertAt + 1));
                                    sortedChunkUsedRange[insertAt + 1] = largestChunk;
                                } else {
                                    // An entry no smaller than the largest chunk is not kept; only
                                    // its plain size is stored.
                                    fileSizes[fileNameIndex] = len1;
                                }
                            } else {
                                // Adds a new chunk slot, doubling all three chunk arrays from 20
                                // when they are full.
                                lastChunkIndex = lastChunkIndex + 1;
                                if (lastChunkIndex == fileChunkCollections.length) {
                                    byte[][] arr0 = new byte[lastChunkIndex << 1][];
                                    System.arraycopy(fileChunkCollections, 0, arr0, 0,
                                            lastChunkIndex);
                                    fileChunkCollections = arr0;
                                    int[] arr1 = new int[lastChunkIndex << 1];
                                    System.arraycopy(chunkEntryIndexs, 0, arr1, 0,
                                            lastChunkIndex);
                                    chunkEntryIndexs = arr1;
                                    int[] arr2 = new int[lastChunkIndex << 1];
                                    System.arraycopy(sortedChunkUsedRange, 0, arr2, 0,
                                            lastChunkIndex);
                                    sortedChunkUsedRange = arr2;
                                }
                                totalChunkSize = (int) (totalChunkSize + len1);
                                byte[] arr0 = new byte[(int) len1];
                                System.arraycopy(chunkBuffer, 0, arr0, 0,
                                        arr0.length);
                                fileChunkCollections[lastChunkIndex] = arr0;
                                chunkEntryIndexs[lastChunkIndex] = fileNameIndex;
                                fileSizes[fileNameIndex] = -1L - (long) lastChunkIndex;
                                // Insertion sort by length: with chunk lengths 100 and 300 sorted
                                // as [0, 1], a new 200-byte slot 2 stops at position 0, slot 1
                                // shifts up, giving [0, 2, 1].
                                int insertAt = lastChunkIndex - 1;
                                while (insertAt > -1
                                        && fileChunkCollections[sortedChunkUsedRange[insertAt]].length > len1) {
                                    insertAt--;
                                }
                                System.arraycopy(sortedChunkUsedRange,
                                        insertAt + 1, sortedChunkUsedRange,
                                        insertAt + 2, lastChunkIndex
                                                - (insertAt + 1));
                                sortedChunkUsedRange[insertAt + 1] = lastChunkIndex;
                            }
                        } else {
                            fileSizes[fileNameIndex] = len1;
                        }
                    }
                }
                // Closes every entry, directories included, so the next getNextEntry starts at the
                // following header.
                localStream.closeEntry();
            }
            byte[][] loadedChunks = null;
            // Without pushback, chunks are trimmed to the slots used and the stream is dropped, so
            // the first openStream for an entry not kept restarts from offset 0; with pushback the
            // stream stays for reuse and no chunks are returned.
            if (!localStream.usePushback) {
                if (lastChunkIndex + 1 != fileChunkCollections.length) {
                    byte[][] arr0 = new byte[lastChunkIndex + 1][];
                    System.arraycopy(fileChunkCollections, 0, arr0, 0,
                            arr0.length);
                    fileChunkCollections = arr0;
                }
                localStream = null;
                loadedChunks = fileChunkCollections;
            }
            // Slot order is names, sizes, offsets, chunks, source and stream; the private
            // constructor reads slots 2 to 5.
            return new Object[]{fileNames, fileSizes, fileOffsets, loadedChunks, source, localStream};
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    @Override
    public InputStream openStream(final String name) {
        try {
            final int index = indexOf(name);
            if (index < 0) {
                return null;
            }

            // A negative size decodes back to its chunk slot, so -4 gives slot 3.
            if (sizes[index] < 0) {
                int chunkIndex = (int) (-sizes[index] - 1);
                return new ByteArrayInputStream(chunks[chunkIndex]);
            } else if (sizes[index] == 0) {
                return new ByteArrayInputStream(new byte[0]);
            }

            // With no stream yet, or after a previous scan ran off the end, starts over at offset
            // 0 and scans below.
            if (stream == null) {
                source.seek(0L);
                stream = new PushbackZipInputStream(source);
            } else if (stream.usePushback) {
                // isAtEntryEnd also closes the entry when it is finished; if the caller is still
                // reading the current entry, a duplicate of the source and a new stream are used
                // instead of moving the one being read.
                if (!stream.isAtEntryEnd()) {
                    source = source.duplicate();
                    stream = new PushbackZipInputStream(source);
                }
                // seekTo discards buffered bytes and jumps to the header offset recorded by
                // loadEntries, so the next getNextEntry returns exactly this entry; the stream
                // itself is handed out.
                stream.seekTo(offsets[index]);
                if (stream.getNextEntry() != null) {
                    stream.entryRequested = true;
                    return stream;
                }
                throw new IOException("Failed to get entry [" + name + "]");
            } else {
                // Reuses the stream only when the wanted entry lies after the last one opened and
                // that one is finished: after entry 2 is read to its end, a request for 5 scans
                // on, while a request for 1, or any request while entry 2 is still open, restarts
                // from offset 0.
                if (!(stream.fileIndex < index ? stream.isAtEntryEnd() : false)) {
                    if (!stream.isAtEntryEnd()) {
                        source = source.duplicate();
                    }
                    source.seek(0L);
                    stream = new PushbackZipInputStream(source);
                }
            }

            ZipEntry entry;
            while ((entry = stream.getNextEntry()) != null) {
                // fileIndex counts only file entries, which matches the indexes loadEntries gave,
                // since both skip directories.
                if (!entry.isDirectory() && stream.fileIndex == index) {
                    stream.entryRequested = true;
                    return stream;
                }
                stream.closeEntry();
            }

            // A scan that finds nothing leaves the stream at the end, so it is dropped and the
            // next call restarts.
            stream = null;

            return null;
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    @Override
    public long getEntrySize(final int index) {
        long len = sizes[index];
        // A negative size marks a kept entry, whose length is that of its chunk.
        return len >= 0 ? len : (long) chunks[(int) (-len - 1)].length;
    }

    @Override
    public void release() { }

    /**
     * Returns the shared source itself, the same object openStream seeks, not a copy.
     */
    @Override
    public SeekableSource createSource() {
        return source;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
