/*
 * Checks whether a grid entry is a boxed value tied to the source and target ids taken from a
 * shared limit state. On the way it resolves pending values whose first token points at the cell
 * bound to that state. Almost every rejection lowers limits.count by one. A reusable token reader
 * and a failure counter persist between calls.
 */
package app.shape;

public final class RetryFilter
implements CandidateFilter
{
    public final Traversal document;
    public final int sourceId;
    public final FormulaTokenReader reader;
    public final LimitState limits;
    public final int targetId;
    /**
     * Counts resolve failures in a row; any successful resolve resets it to zero.
     */
    public int failures = 0;

    @Override
    public final boolean matches(ItemSequence grid, int idx)
    {
        boolean passed = false;
        // Only entries of size 5 are read as boxed values; any other entry counts down and fails.
        if ( grid.sizeOf( idx ) != 5 )
        {
            LimitState limits = this.limits;
            limits.count -= 1;
        }
        else
        {
            BoxedValue value = (BoxedValue) grid.getObject( idx );

            // A value in state 2 or a sealed value is skipped. State 2 is also set below when a
            // value has no tokens, so such a value is rejected early on later calls.
            if ( value.getState() == 2 || value.isSealed() )
            {
                LimitState limits = this.limits;
                limits.count -= 1;
            }
            else if ((value.tag == this.sourceId) && (value.slot == this.targetId)) {
                passed = true;
            }
            else
            {
                this.reader.setArray( 0, -1, value.tokens);

                if ( !this.reader.hasMore() )
                {
                    LimitState limits = this.limits;
                    limits.count -= 1;
                    value.setState((byte)2);
                }
                else if ( this.reader.currentByte() != 1)
                {
                    LimitState limits = this.limits;
                    limits.count -= 1;
                }
                else
                {
                    AreaRef areaRef = this.reader.getArrayValue();
                    // The column is masked to its low 14 bits before the cell key is built. The
                    // check below compares identity with this filter's limit state.
                    Bucket record =  (this.document.context.lookup( Cell7.of(this.document.depth, areaRef.firstRow, areaRef.firstColumn & 0x3fff) ) );
                    if ( record != this.limits )
                    {
                        LimitState limits = this.limits;
                        limits.count -= 1;
                    }
                    else if ( value.getState() != 0)
                    {
                    }
                    else
                    {
                        // Only values in state 0 are resolved; other states fall through without
                        // lowering the count. Resolving runs between enter and release, and
                        // release runs even when resolve throws.
                        this.document.setNumber( value );
                        this.document.state = this.limits.active;
                        this.limits.enter(this.document);

                        PolynomialException exception = null;
                        try
                        {
                            Selectable record2 = this.limits.target;
                            value.resolve(this.document, record2);
                            failures = 0;
                        }
                        catch ( PolynomialException re )
                        {
                            value.setState((byte)0);
                            // Errors are absorbed until the counter passes 3: four failures in a
                            // row are absorbed and the fifth is rethrown after release. The
                            // counter then stays at 4, so every later failure rethrows until a
                            // resolve succeeds.
                            if (this.failures > 3)
                            {
                                exception = re;
                            }
                            else
                            {
                                this.failures += 1;
                            }
                        }
                        finally
                        {
                            this.limits.release();
                        }
                        if (exception != null) {
                            throw exception;
                        }
                        else
                        {
                            // Even a resolved value is reported as not matching; the result is
                            // true only on the id check above.
                            LimitState limits = this.limits;
                            limits.count -= 1;
                        }
                    }
                }
            }
        }
        return passed;
    }
    public RetryFilter(Traversal document, LimitState limits)
    {
        this.document = document;
        // One reader is created per filter and reloaded with setArray on each call.
        this.reader = document.createSink();
        this.limits = limits;
        this.sourceId = limits.sourceId;
        this.targetId = limits.targetId;
    }
}
