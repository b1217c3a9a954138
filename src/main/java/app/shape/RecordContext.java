package app.shape;

/**
 * What the records read so far of a chart substream set: the flags a record handler (TimedAction)
 * raises for the parts it read, handed on from record to record and to RecordReader.readCell.
 */
public class RecordContext {
    public int flags;
}
