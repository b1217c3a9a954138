package app.shape;

/**
 * Holds the document that commands go to and the data bytes picked by the last S call.
 */
public final class ViewCommandHandler extends android.support.v4.media.g_2 
{
    public FormulaParser2 document;
    public byte[] defaultBytes;
    public byte[] currentBytes;
    
    public ViewCommandHandler(final FormulaParser2 w) {
        super();
        this.document = w;
    }
    
    @Override
    public final boolean S(final int index, final int count, final byte[] data) {
        final String decodeFormula = android.support.v4.media.g_2.s(data);
        // Falls back to the shared default data when no name is present or the lookup fails.
        if (decodeFormula != null) {
            this.document = android.support.v4.media.g_2.A(data, this.document);
        }
        // The lookup runs only when a name was decoded. On a miss defaultBytes is used; it is
        // created once through createData and kept for later misses.
        if (((decodeFormula == null) || (this.currentBytes = this.document.lookupData(decodeFormula, false)) == null) && (this.currentBytes = this.defaultBytes) == null) {
            this.currentBytes = (this.defaultBytes = this.document.createData(DefaultValues.FALLBACK, null, false));
        }
        // Reports success whichever source supplied the bytes.
        return true;
    }
    
    @Override
    public final boolean R(final int command) {
        // Command numbers 1 to 13 map onto document actions. Commands 4 and 5 set mode before
        // applyMode, while 7 and any unknown number return false.
        switch (command) {
            default: {
                return false;
            }
            case 1: {
                this.document.executeCommand1();
                return true;
            }
            case 2: {
                this.document.executeCommand2();
                return true;
            }
            case 3: {
                this.document.executeCommand3();
                return true;
            }
            case 4: {
                this.document.mode = 4;
                this.document.applyMode();
                return true;
            }
            case 5: {
                this.document.mode = 5;
                this.document.applyMode();
                return true;
            }
            case 6: {
                this.document.executeCommand6();
                return true;
            }
            case 7: {
                return false;
            }
            case 8: {
                this.document.executeCommand8();
                return true;
            }
            case 9: {
                this.document.executeCommand9();
                return true;
            }
            case 10: {
                this.document.executeCommand10();
                return true;
            }
            case 11: {
                this.document.executeCommand11();
                return true;
            }
            case 12: {
                this.document.executeCommand12();
                return true;
            }
            case 13: {
                this.document.executeCommand13();
                return true;
            }
        }
    }
    
    @Override
    public final byte[] f0() {
        // Null until S has run.
        return this.currentBytes;
    }
    
    @Override
    public final boolean d1() {
        return true;
    }
    
    @Override
    public final FormulaToken2 i1() {
        // This may differ from the document passed to the constructor, since S can replace it.
        return this.document;
    }
}
