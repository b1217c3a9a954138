package app.shape;

/**
 * Marks an item sequence whose entries may be read but not written (ItemSequence.isWritable
 * reports false for it; the workbook's shared-string remap skips such rows).
 */
public interface ReadOnlySequence {
}
