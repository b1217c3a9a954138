package app.shape;

/**
 * Holds the document that commands go to and the data bytes picked by the last writeChunk call.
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
    public final boolean writeChunk(final int index, final int count, final byte[] data) {
        final String decodeFormula = android.support.v4.media.g_2.decodeString(data);
        // Falls back to the shared default data when no name is present or the lookup fails.
        if (decodeFormula != null) {
            this.document = android.support.v4.media.g_2.withFlags(data, this.document);
        }
        // The lookup runs only when a name was decoded. On a miss defaultBytes is used; it is
        // created once through createData and kept for later misses.
        if (((decodeFormula == null) || (this.currentBytes = this.document.compileFormula(decodeFormula, false)) == null) && (this.currentBytes = this.defaultBytes) == null) {
            this.currentBytes = (this.defaultBytes = this.document.compileNode(DefaultValues.FALLBACK, null, false));
        }
        // Reports success whichever source supplied the bytes.
        return true;
    }
    
    @Override
    public final boolean supports(final int command) {
        // Command numbers 1 to 13 map onto document actions. Command 7
        // and any unknown number return false.
        switch (command) {
            default: {
                return false;
            }
            case 1: {
                this.document.setNumberKind();
                return true;
            }
            case 2: {
                this.document.setArray();
                return true;
            }
            case 3: {
                this.document.setMatrixKind();
                return true;
            }
            case 4: {
                this.document.setErrorKind();
                return true;
            }
            case 5: {
                this.document.setKind5();
                return true;
            }
            case 6: {
                this.document.setKind6();
                return true;
            }
            case 7: {
                return false;
            }
            case 8: {
                this.document.setFormulaKind();
                return true;
            }
            case 9: {
                this.document.setRangeKind();
                return true;
            }
            case 10: {
                this.document.setKind10();
                return true;
            }
            case 11: {
                this.document.setKind11();
                return true;
            }
            case 12: {
                this.document.setKind12();
                return true;
            }
            case 13: {
                this.document.setKind13();
                return true;
            }
        }
    }
    
    @Override
    public final byte[] getPayload() {
        // Null until writeChunk has run.
        return this.currentBytes;
    }
    
    @Override
    public final boolean isWorksheet() {
        return true;
    }
    
    @Override
    public final FormulaToken2 getDefaultHandler() {
        // This may differ from the document passed to the constructor, since S can replace it.
        return this.document;
    }

    /** Sets the kind of formula the handler works on: supports under DocumentModel.refresh's name. */
    public final void setLevel(final int kind) {
        supports(kind);
    }
}
