/*
 * Holds cell text properties with a short bit field, flags2, whose bits 0x1, 0x2 and 0x100 are set
 * or cleared by setFixed, setAutoSize and setHidden, plus a Border that is created on first
 * request.
 */
package app.shape;

public final class PropertyHolder extends BaseCell {
    public short flags2;
    public String name2;
    public String value;
    public String tag;
    public String alt;
    public Border border2;
    
    public PropertyHolder(ConnectionList owner) {
        super(owner);
        this.flags2 = 0;
    }
    
    public Border getBorder() {
        if (this.border2 == null) this.border2 = new Border();
        return this.border2;
    }
    
    public void setHidden(boolean hidden) {
        // Each setter ORs in or masks out only its own bit and leaves the others; for example,
        // flags2 0x103 with setHidden(false) becomes 0x003.
        this.flags2 = hidden ? (short)(this.flags2 | 0x100) : (short)(this.flags2 & 0xfffffeff);
    }
    
    public void setFixed(boolean fixed) {
        this.flags2 = fixed ? (short)(this.flags2 | 0x1) : (short)(this.flags2 & 0xfffffffe);
    }
    
    public void setAutoSize(boolean autoSize) {
        this.flags2 = autoSize ? (short)(this.flags2 | 0x2) : (short)(this.flags2 & 0xfffffffd);
    }
}
