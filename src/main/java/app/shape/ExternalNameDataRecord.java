package app.shape;

/**
 * The formula of a name used from a linked workbook (BrtSupNameFmla, 585), written between the
 * name's start (ExternalNameRecord, 577) and its bits: the name's parsed formula bytes as the
 * encoder keeps them (length header, then the tokens; ExternalNameEncoder.decodeValue reads the
 * single 3-D token there).
 */
public final class ExternalNameDataRecord extends BinaryRecord {

    public ExternalNameDataRecord(ExternalNameEncoder name) {
        this.recordId = 585;
        this.data = name.buffer.data.clone();
    }
}
