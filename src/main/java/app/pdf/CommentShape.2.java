package app.pdf;

import app.binding.Bindable;
import app.callback.Callback;
import app.chart3.DataTransform;
import app.chart3.ModelListener;
import app.chart3.QueryResolver;
import app.chart3.SplitStyle;
import app.shape.Activatable;
import app.shape.AdResponse;
import app.shape.BitVector;
import app.shape.BoolValue;
import app.shape.CellFormat5;
import app.shape.ErrorValue;
import app.shape.ExpressionChain;
import app.shape.FilteredCellIterator;
import app.shape.FilteredColumnIterator;
import app.shape.FunctionCall;
import app.shape.IntStack;
import app.shape.MatrixValue;
import app.shape.NumberValue;
import app.shape.Selectable;
import app.shape.TargetCounter;
import app.shape.Traversal;
import app.shape.Worksheet;
import java.util.Arrays;

// Spreadsheet functions that rank, filter and sort values taken from ranges,
// cells and cached expression chains.
public class CommentShape implements Bindable, Callback, QueryResolver, ModelListener {
    public static final DataTransform defaultTransform = new DataTransform( 1 );


    public static final SplitStyle splitStyle = new SplitStyle( 1 );


    public static final byte[] constantBytes =
            {16, 57, 56, -18, 69, 55, -27, -98, -114, -25, -110,
             -10, 84, 80, 79, -72, 52, 111, -58, -77, 70, -48,
             -69, -60, 65, 95, -61, 57, -4, -4, -114, -63 };

    /**
     * Ranks transfer[0] among the second argument's numbers, 1-based. Modes 216 and 533 give tied
     * values the same best rank, and 532 gives them the average of the ranks they span. Range
     * errors come back as their first cell, and a value not found gives ErrorValue.NA.
     */
    public static Selectable rankByValue( int mode, Selectable[] arguments,
                                          Traversal traversal,
                                          CellFormat5 options ) {
        double[] transfer = new double[1];

        ErrorValue evaluationError =
                android.support.v4.media.e_2.p( arguments, traversal, 0, transfer, 7 );

        if(evaluationError != null) return evaluationError;

        Selectable rangeOperand = arguments[ 1 ];
        int availableValues = 0;
        double[] sortingValues = null;

        if(rangeOperand != null) {
            Worksheet rangeFrame = rangeOperand.toRange( traversal, false );

            // Style index 4 marks a range that holds an error
            if(rangeFrame.getStyleIndex( ) == 4)
                return rangeFrame.getCellRange( 0, 0 );

            availableValues = rangeFrame.getColumnWidth( );
            sortingValues = new double[ availableValues ];

            rangeFrame.refresh( );
            Selectable produced = rangeFrame.fillFromArray( sortingValues, traversal, options );
            // The range is released right after filling, and only the copied numbers are used from
            // here on.
            rangeFrame.release( true );

            if(produced.isError( )) return produced;
            // The count returned by fillFromArray replaces the column width. Only that many
            // leading entries of sortingValues are sorted and searched.
            availableValues = (int) ((NumberValue) produced).value;
        }

        if(mode == 216 || mode == 532 || mode == 533) {
            // Ranks descend by default, so without a third argument the largest value ranks 1.
            boolean ascending = false;

            if(arguments.length > 2) {
                boolean[] orderTarget = new boolean[1];
                ErrorValue orderError =
                        android.support.v4.media.e_2.t( arguments, traversal, 2, orderTarget );

                if(orderError != null) return orderError;
                ascending = orderTarget[ 0 ];
            }

            // This also covers a missing range argument, where sortingValues stays null and
            // Arrays.sort would throw on it.
            if(availableValues < 1) return ErrorValue.NA;
            Arrays.sort( sortingValues, 0, availableValues );
            // Arrays.binarySearch may land on any entry of a run of equal values, so each branch
            // below walks to the edge of that run before ranking. A value not in the range gives a
            // negative position and ErrorValue.NA.
            int position = Arrays.binarySearch( sortingValues, 0, availableValues, transfer[ 0 ] );

            if(position < 0) return ErrorValue.NA;

            switch(mode) {
                case 216:
                case 533: {
                    if(ascending) {
                        if(position > 0 && sortingValues[ position - 1 ] == transfer[ 0 ]) {
                            while(--position > -1 && sortingValues[ position ] == transfer[ 0 ] ) {}
                            // The loop stops one below the first tied entry, so position + 2 is
                            // that entry's 1-based rank. Example: sorted {1, 2, 2, 3} and value 2
                            // end the loop at 0 and give rank 2.
                            return new NumberValue( position + 2 );
                        }

                        return new NumberValue( position + 1 );
                    }

                    if(position < availableValues - 1 && sortingValues[ position + 1 ] == transfer[ 0 ]) {
                        while(++position < availableValues && sortingValues[ position ] == transfer[ 0 ] ) {}
                        // The loop stops one past the last tied entry, so this equals
                        // availableValues minus that last index, the best descending rank.
                        // Example: sorted {1, 2, 2, 3} and value 2 stop at 3 and give 4 - 3 + 1 =
                        // 2.
                        return new NumberValue( availableValues - position + 1 );
                    }

                    // Without ties the descending rank counts from the top: the largest value, at
                    // index availableValues - 1, ranks 1.
                    return new NumberValue( availableValues - position );
                }

                case 532: {
                    // Ties get the average of the ranks they span
                    int matchCount = 2;
                    double matchValue = transfer[ 0 ];

                    if(ascending) {
                        if(position < availableValues - 1 &&
                           sortingValues[ position + 1 ] == matchValue) {
                            for(int upper = position + 2; upper < availableValues &&
                                    sortingValues[ upper ] == matchValue; upper++) {
                                matchCount++;
                            }
                        }
                        else {
                            matchCount = 1;
                        }

                        if(position > 0 && sortingValues[ position - 1 ] == matchValue) {
                            matchCount++;
                            position -= 2;

                            while(position > -1 && sortingValues[ position ] == matchValue ) {
                                matchCount++;
                                position--;
                            }

                            // The scan stops one below the run, so this leaves position on the
                            // run's lowest index.
                            position++;
                        }

                        if(matchCount > 1) return new NumberValue(
                                androidx.appcompat.widget.e_2.d(
                                        position, 1, position, matchCount ) / 2.0 );

                        return new NumberValue( position + 1 );
                    }

                    if(position > 0 && sortingValues[ position - 1 ] == matchValue) {
                        for(int lower = position - 2; lower > -1 &&
                                sortingValues[ lower ] == matchValue; lower--) {
                            matchCount++;
                        }
                    }
                    else {
                        matchCount = 1;
                    }

                    if(position < availableValues - 1 &&
                       sortingValues[ position + 1 ] == matchValue) {
                        matchCount++;
                        position += 2;

                        while(position < availableValues &&
                              sortingValues[ position ] == matchValue ) {
                            matchCount++;
                            position++;
                        }

                        // The scan stops one past the run, so this leaves position on the run's
                        // highest index.
                        position--;
                    }

                    // The tied run spans indices first = position - matchCount + 1 through
                    // position, with descending ranks from availableValues - position up to
                    // availableValues - first, and this is their mean. Example: sorted {1, 2, 2,
                    // 3} and value 2 give position 2 and first 1, so ranks 3 and 2 average to 2.5.
                    if(matchCount > 1) return new NumberValue(
                            ((availableValues - position) +
                            availableValues - (position - matchCount + 1)) / 2.0 );

                    return new NumberValue( availableValues - position );
                }
            }
        }

        // Any other mode ends here with null once the arguments have been read.
        return null;
    }

    /**
     * Keeps the positions of the first argument whose entry in the second argument is true. The
     * condition must be wrapped with the data's row height, or protected with the data's
     * alignment, or the result is ErrorValue.VALUE. With no match, a third argument is returned as
     * given, else ErrorValue.VALUE.
     */
    public static Selectable filterByCondition( Selectable[] candidateArgs, Traversal traversal ) {
        Selectable rowChoice = candidateArgs[ 0 ];
        Worksheet rowSelector = rowChoice.toRange( traversal, false );

        if(rowSelector.getStyleIndex( ) == 4) {
            rowSelector.release( true );
            return rowSelector.getCellRange( 0, 0 );
        }

        Selectable conditionChoice = candidateArgs[ 1 ];
        Worksheet conditionSheet = conditionChoice.toRange( traversal, false );

        if(conditionSheet.getStyleIndex( ) == 4) {
            rowSelector.release( true );
            conditionSheet.release( true );
            return conditionSheet.getCellRange( 0, 0 );
        }

        Selectable retainChoice = null;

        if(conditionSheet.isWrapped( )) {
            if(conditionSheet.getRowHeight( ) != rowSelector.getRowHeight( )) {
                rowSelector.release( true );
                conditionSheet.release( true );
                return ErrorValue.VALUE;
            }
        }
        else if(!conditionSheet.isProtected( ) ||
                conditionSheet.getAlignment( ) != rowSelector.getAlignment( )) {
            rowSelector.release( true );
            conditionSheet.release( true );
            return ErrorValue.VALUE;
        }

        IntStack stack = new IntStack( Math.min( 16, conditionSheet.getColumnWidth( ) ));
        int cursor = 0;
        // startPending stays true until the first gap before a stored cell is met. The default
        // cell is evaluated only then, and hasCurrent records whether later gaps count as matches.
        // If the default is false, no later gap is ever pushed.
        boolean startPending = true;
        boolean hasCurrent = false;
        BoolValue simulation;

        // Walk the stored cells; gaps take the value of the default cell
        for(conditionSheet.refresh( ); conditionSheet.isHidden( ); ) {
            if(startPending) {
                int endPosition = conditionSheet.getLastRow( );

                if(endPosition > cursor) {
                    simulation = conditionSheet.getActiveCell( ).toBoolean( traversal );

                    if(simulation != null && simulation.value( )) {
                        startPending = false;
                        hasCurrent = true;

                        while(cursor < endPosition) {
                            stack.push( cursor );
                            cursor++;
                        }
                    }
                    else {
                        startPending = false;
                    }
                }

                // Steps past the stored cell's own position, which is pushed below only when its
                // value is true.
                cursor++;
            }
            else if(hasCurrent) {
                int currentEnd = conditionSheet.getLastRow( );

                if(currentEnd > cursor) while(cursor < currentEnd) {
                    stack.push( cursor );
                    cursor++;
                }

                cursor++;
            }

            simulation = conditionSheet.getSelection( ).toBoolean( traversal );

            if(simulation != null && simulation.value( )) {
                stack.push( conditionSheet.getLastRow( ) );
            }
        }

        // Positions after the last stored cell are gaps too and follow the default cell. When no
        // earlier gap was met, the default is evaluated here for the first time.
        if(startPending) {
            if(cursor < conditionSheet.getColumnWidth( )) {
                simulation = conditionSheet.getActiveCell( ).toBoolean( traversal );

                if(simulation != null && simulation.value( )) {
                    for(int tail = conditionSheet.getColumnWidth( ) - 1; tail >= cursor; tail--) {
                        stack.push( tail );
                    }
                }
            }
        }
        else if(hasCurrent && cursor < conditionSheet.getColumnWidth( )) {
            for(int tail = conditionSheet.getColumnWidth( ) - 1; tail >= cursor; tail--) {
                stack.push( tail );
            }
        }

        conditionSheet.release( true );

        // conditionSheet is already released, so only rowSelector needs releasing before the
        // fallback.
        if(stack.size < 1) {
            rowSelector.release( true );
            return (candidateArgs.length > 2) ? candidateArgs[ 2 ] : ErrorValue.VALUE;
        }

        // When every position matches, the data range is returned whole rather than through a
        // filtering view.
        if(stack.size == rowSelector.getColumnWidth( ))
            return new MatrixValue( rowSelector );

        // A single match needs no index array, so the one position goes straight to a single-line
        // view.
        if(stack.size == 1) {
            int singleColumn = stack.data[ 0 ];

            retainChoice =
                    conditionSheet.isWrapped( )
                    ? new MatrixValue( rowSelector.withFont( singleColumn ))
                    : new MatrixValue( rowSelector.withOrientation( singleColumn ));
        }
        else {
            int[] selectedColumns = stack.toArray( false );
            retainChoice =
                    conditionSheet.isWrapped( )
                    ? new MatrixValue(
                                new FilteredCellIterator( rowSelector, selectedColumns, false ))
                    : new MatrixValue( new FilteredColumnIterator( rowSelector, selectedColumns, false ) );
        }

        return retainChoice;
    }

    /**
     * Resolves the cell and search operands through an ExpressionChain. A non-null result from
     * resolveNode is returned directly; otherwise the combined range is scanned and the counter's
     * result returned. While traversal.pending is set, the chain is kept on invocation.state so
     * later evaluations of the same call reuse it.
     */
    public static Selectable evaluateCachedPair( FunctionCall invocation,
                                                 Selectable cellOperand,
                                                 Selectable searchOperand, Traversal traversal ) {
        // Read before updateKind so the mode in force on entry can be passed to raiseMode once the
        // chain is resolved.
        int outerDepth = traversal.mode;

        ExpressionChain chain;

        if(traversal.pending) {
            AdResponse cache = invocation.state;
            traversal.updateKind( );

            // Without a state object there is nowhere to keep the chain, so a fresh one is built
            // each time.
            if(cache == null) {
                chain = new ExpressionChain( 1 );
            }
            else {
                Activatable entry = (Activatable) cache.actions;

                if(entry == null) {
                    chain = new ExpressionChain( 1 );
                    cache.actions = chain;
                }
                else {
                    chain = (ExpressionChain) entry;
                }
            }
        }
        else {
            chain = new ExpressionChain( 1 );
        }

        Selectable directResult =
                chain.resolveNode( cellOperand, searchOperand, traversal );

        // This runs before both returns below, so either exit hands back the entry mode.
        if(traversal.pending) traversal.raiseMode( outerDepth );

        if(directResult != null) return directResult;

        TargetCounter matchCounter = new TargetCounter( BoolValue.TRUE );
        Worksheet combinedRange = chain.combine( traversal );
        Selectable scanResult =
                android.support.v4.media.e_2.H( combinedRange, matchCounter, traversal, true, true );

        combinedRange.release( true );
        // An error from the scan takes precedence over the count.
        return (scanResult != null && scanResult.isError( ))
                ? scanResult
                : matchCounter.getResult( );
    }

    /**
     * Reorders the first argument by key lines chosen with 1-based indices in argument 1, an order
     * of 1 or -1 per key in argument 2, and a boolean in argument 3 that sets selectingColumns.
     * Range errors come back as their first cell, and other bad input gives ErrorValue.VALUE.
     */
    public static Selectable selectIndexedValues( Selectable[] arguments, Traversal traversal ) {
        Selectable firstChoice = arguments[ 0 ];
        Worksheet dataSheet = firstChoice.toRange( traversal, false );

        if(dataSheet.getStyleIndex( ) == 4) {
            dataSheet.release( true );
            return dataSheet.getCellRange( 0, 0 );
        }

        // referenceMask stays null when no order argument is given or a single order is 1. A set
        // bit marks a key whose order is -1.
        BitVector referenceMask = null;
        Worksheet[] operandSheets = null;
        boolean selectingColumns = false;

        if(arguments.length > 1) {
            Selectable indexChoice = arguments[ 1 ];
            Worksheet indexSheet = indexChoice.toRange( traversal, false );

            if(indexSheet.getStyleIndex( ) == 4) {
                dataSheet.release( true );
                indexSheet.release( true );
                return indexSheet.getCellRange( 0, 0 );
            }

            if(!indexSheet.isWrapped( ) && !indexSheet.isProtected( )) {
                dataSheet.release( true );
                indexSheet.release( true );
                return ErrorValue.VALUE;
            }

            if(arguments.length > 2) {
                Selectable modeChoice = arguments[ 2 ];
                Worksheet modeSheet = modeChoice.toRange( traversal, false );

                if(modeSheet.getStyleIndex( ) == 4) {
                    dataSheet.release( true );
                    indexSheet.release( true );
                    modeSheet.release( true );
                    return modeSheet.getCellRange( 0, 0 );
                }

                // A locked order sheet holds one value that applies to every key.
                if(modeSheet.isLocked( )) {
                    Selectable fixedMode =
                            modeSheet.getCellRange( 0, 0 ).resolve( traversal );

                    if(fixedMode.isError( )) {
                        dataSheet.release( true );
                        indexSheet.release( true );
                        modeSheet.release( true );
                        return fixedMode;
                    }

                    NumberValue fixedModeValue = fixedMode.toNumber( 3, traversal );
                    fixedMode = fixedModeValue;

                    if(fixedMode == null) {
                        dataSheet.release( true );
                        indexSheet.release( true );
                        modeSheet.release( true );
                        return fixedMode;
                    }

                    int fixedValue = (int) fixedModeValue.value;

                    // -1 sorts every key descending, 1 ascending
                    if(fixedValue == -1) {
                        referenceMask = BitVector.create( indexSheet.getColumnWidth( ) );
                        referenceMask.setRange(
                                0, referenceMask.size( ), true );
                    }
                    else if(fixedValue != 1) {
                        dataSheet.release( true );
                        indexSheet.release( true );
                        modeSheet.release( true );
                        return ErrorValue.VALUE;
                    }
                }
                else {
                    // An order range must have the index range's shape, one order per index.
                    if(modeSheet.getAlignment( ) != indexSheet.getAlignment( ) ||
                            modeSheet.getRowHeight( ) != indexSheet.getRowHeight( )) {
                        dataSheet.release( true );
                        indexSheet.release( true );
                        modeSheet.release( true );
                        return ErrorValue.VALUE;
                    }

                    // Empty and non-numeric cells coerce to ErrorValue.VALUE, and any error
                    // collected is reported as ErrorValue.VALUE rather than passed through.
                    CellFormat5 coercionSettings = new CellFormat5( 1 );
                    coercionSettings.setType( 3 );
                    coercionSettings.setEmptyValue(
                            ErrorValue.VALUE );
                    coercionSettings.setInvalidValue(
                            ErrorValue.VALUE );

                    int referenceCount = modeSheet.getColumnWidth( );
                    double[] referenceValues = new double[ referenceCount ];

                    modeSheet.refresh( );
                    Selectable collected = modeSheet.fillFromArray(
                                    referenceValues, traversal, coercionSettings );

                    if(collected.isError( )) {
                        dataSheet.release( true );
                        indexSheet.release( true );
                        modeSheet.release( true );
                        return ErrorValue.VALUE;
                    }

                    referenceMask = BitVector.create( indexSheet.getColumnWidth( ) );

                    for(int index = 0; index < referenceCount; index++) {
                        int referenceMode = (int) referenceValues[ index ];

                        if(referenceMode == -1) {
                            referenceMask.set( index, true );
                        }
                        else if(referenceMode != 1) {
                            dataSheet.release( true );
                            indexSheet.release( true );
                            modeSheet.release( true );
                            return ErrorValue.VALUE;
                        }
                    }
                }

                modeSheet.release( true );

                if(arguments.length > 3) {
                    Selectable optional = arguments[ 3 ].resolve( traversal );

                    // Errors in the fourth argument pass through unchanged, and a value that is
                    // not a boolean gives ErrorValue.VALUE.
                    if(optional.isError( )) {
                        dataSheet.release( true );
                        indexSheet.release( true );
                        return optional;
                    }

                    BoolValue parsed = optional.toBoolean( traversal );

                    if(parsed == null) {
                        dataSheet.release( true );
                        indexSheet.release( true );
                        return ErrorValue.VALUE;
                    }

                    selectingColumns = parsed.value( );
                }
            }

            if(indexSheet.isLocked( )) {
                NumberValue fixedIndex =
                        indexSheet.getCellRange( 0, 0 ).toNumber( 3, traversal );
                indexSheet.release( true );

                if(fixedIndex == null) {
                    dataSheet.release( true );
                    return ErrorValue.VALUE;
                }

                int fixedPosition = (int) fixedIndex.value;
                int limit =
                        selectingColumns
                        ? dataSheet.getAlignment( )
                        : dataSheet.getRowHeight( );

                if(fixedPosition < 1 || fixedPosition > limit) {
                    dataSheet.release( true );
                    return ErrorValue.VALUE;
                }

                // These checks run after the index is validated, so a bad index still gives an
                // error even where the data comes back unsorted.
                if(selectingColumns) {
                    if(dataSheet.isProtected( )) return new MatrixValue( dataSheet );

                }
                else if(dataSheet.isWrapped( )) {
                    return new MatrixValue( dataSheet );
                }

                operandSheets = new Worksheet[ 1 ];

                operandSheets[0] =
                        selectingColumns
                        ? dataSheet.withOrientation(
                        (int) fixedIndex.value - 1)
                        : dataSheet.withFont(
                        (int) fixedIndex.value - 1);
            }
            else {
                int selectionCount;
                int selectionLimit =
                        selectingColumns
                        ? dataSheet.getAlignment( )
                        : dataSheet.getRowHeight( );

                // More indices than available lines cannot all be distinct, so the request is
                // rejected before the indices are read.
                if(indexSheet.getColumnWidth( ) > selectionLimit) {
                    dataSheet.release( true );
                    indexSheet.release( true );
                    return ErrorValue.VALUE;
                }

                double[] indexValues =
                        new double[ selectionCount = indexSheet.getColumnWidth( ) ];

                CellFormat5 indexOptions = new CellFormat5( 1 );
                indexOptions.setType( 3 );
                indexOptions.setEmptyValue(
                        ErrorValue.VALUE );
                indexOptions.setInvalidValue(
                        ErrorValue.VALUE );
                indexSheet.refresh( );

                Selectable indexCollected =
                        indexSheet.fillFromArray( indexValues, traversal, indexOptions );

                if(indexCollected.isError( )) {
                    dataSheet.release( true );
                    indexSheet.release( true );
                    return ErrorValue.VALUE;
                }

                indexSheet.release( true );

                if(selectingColumns) {
                    if(dataSheet.isProtected( )) return new MatrixValue( dataSheet );

                }
                else if(dataSheet.isWrapped( )) {
                    return new MatrixValue( dataSheet );
                }

                Worksheet[] selectedSheets =
                        new Worksheet[ selectionCount ];

                int selectedCount = 0;

                for(int index = 0; index < selectionCount; index++) {
                    int selectedIndex = (int) indexValues[ index ];

                    // On an out-of-range index, every view built so far is released along with the
                    // data.
                    if(selectedIndex < 1 || selectedIndex > selectionLimit) {
                        dataSheet.release( true );

                        for(int closeIndex = 0; closeIndex < selectedCount; closeIndex++) {
                            selectedSheets[ closeIndex ].release( true );
                        }

                        return ErrorValue.VALUE;
                    }

                    // Repeated indices select their line only once
                    boolean unseen = true;

                    for(int previous = 0; previous < index; previous++) {
                        if((int) indexValues[ previous ] == selectedIndex) {
                            unseen = false;
                            break;
                        }
                    }

                    if(unseen) {
                        selectedSheets[ selectedCount++ ] =
                                selectingColumns
                                ? dataSheet.withOrientation(
                                selectedIndex - 1)
                                : dataSheet.withFont(
                                selectedIndex - 1);
                    }
                }

                if(selectedCount < selectionCount) {
                    operandSheets
                            = new Worksheet[ selectedCount ];

                    System.arraycopy(
                            selectedSheets, 0, operandSheets,
                            0, selectedCount);
                }
                else {
                    operandSheets = selectedSheets;
                }
            }
        }
        else {
            // With only the data argument, its first line is the sole key, unless the data is
            // wrapped, in which case it comes back unchanged.
            if(dataSheet.isWrapped( )) return new MatrixValue( dataSheet );
            operandSheets = new Worksheet[] {dataSheet.withFont( 0 )};
        }

        int[] orderedIndices = android.support.v4.media.e_2.Y(
                        operandSheets, traversal, referenceMask );

        Worksheet result;

        // A null index array leaves the data in its original order.
        if(orderedIndices == null) {
            result = dataSheet;
        }
        else if(selectingColumns) {
            result = new FilteredCellIterator( dataSheet, orderedIndices, true);
        }
        else {
            result = new FilteredColumnIterator( dataSheet, orderedIndices, true);
        }

        return new MatrixValue( result );
    }

    /**
     * Works like evaluateCachedPair for several pairs. Operands alternate range and criterion, so
     * an even length is expected and the chain holds operands.length / 2 pairs; for example, 6
     * operands make 3 pairs. The first pair whose resolveNode returns non-null ends the
     * evaluation.
     */
    public static Selectable evaluateCachedPairs( FunctionCall invocation,
                                                  Selectable[] operands, Traversal traversal ) {
        int outerDepth = traversal.mode;

        ExpressionChain chain;

        if(traversal.pending) {
            AdResponse cache = invocation.state;
            traversal.updateKind( );

            if(cache == null) {
                chain = new ExpressionChain( operands.length / 2 );
            }
            else {
                Activatable entry = (Activatable) cache.actions;

                if(entry == null) {
                    chain = new ExpressionChain( operands.length / 2 );
                    cache.actions = chain;
                }
                else {
                    chain = (ExpressionChain) entry;
                }
            }
        }
        else {
            chain = new ExpressionChain( operands.length / 2 );
        }

        for(int index = 0; index < operands.length; index += 2) {
            Selectable directResult = chain.resolveNode( operands[
                            index], operands[ index + 1], traversal );

            if(directResult != null) {
                // The entry mode is handed back on this early exit as well as after the loop.
                if(traversal.pending) traversal.raiseMode( outerDepth );

                return directResult;
            }
        }

        if(traversal.pending) traversal.raiseMode( outerDepth );

        TargetCounter matchCounter = new TargetCounter( BoolValue.TRUE );
        Worksheet combinedRange = chain.combine( traversal );
        Selectable scanResult =
                android.support.v4.media.e_2.H( combinedRange, matchCounter, traversal, true, true );

        combinedRange.release( true );
        return (scanResult != null && scanResult.isError( ))
                ? scanResult
                : matchCounter.getResult( );
    }

    /**
     * Reorders the first argument by key ranges that follow it in pairs with an order of 1 or -1.
     * The first key fixes the direction for all keys: a wrapped key needs the data's row height,
     * otherwise it must be protected with the data's alignment, and every later key must match the
     * same way.
     */
    public static Selectable matchPairedConditions( Selectable[] moduleArgs, Traversal traversal ) {
        Selectable firstChoice = moduleArgs[ 0 ];
        Worksheet baseSheet = firstChoice.toRange( traversal, false );

        if(baseSheet.getStyleIndex( ) == 4) {
            baseSheet.release( true );
            return baseSheet.getCellRange( 0, 0 );
        }

        Selectable firstCondition = moduleArgs[ 1 ];
        Worksheet firstConditionSheet = firstCondition.toRange( traversal, false );

        if(firstConditionSheet.getStyleIndex( ) == 4) {
            baseSheet.release( true );
            firstConditionSheet.release( true );
            return firstConditionSheet.getCellRange( 0, 0 );
        }

        boolean usesRows;

        if(firstConditionSheet.isWrapped( )) {
            if(firstConditionSheet.getRowHeight( ) != baseSheet.getRowHeight( )) {
                baseSheet.release( true );
                firstConditionSheet.release( true );
                return ErrorValue.VALUE;
            }

            usesRows = true;
        }
        else if(firstConditionSheet.isProtected( ) &&
                firstConditionSheet.getAlignment( ) == baseSheet.getAlignment( )) {
            usesRows = false;
        }
        else {
            baseSheet.release( true );
            firstConditionSheet.release( true );
            return ErrorValue.VALUE;
        }

        BitVector orientationMask = null;

        // The first key's order is optional; when it is omitted or 1, orientationMask stays null.
        if(moduleArgs.length > 2) {
            Selectable orientationChoice =
                    moduleArgs[ 2].resolve( traversal );

            if(orientationChoice.isError( )) {
                baseSheet.release( true );
                firstConditionSheet.release( true );
                return orientationChoice;
            }

            NumberValue parsedOrientation =
                    orientationChoice.toNumber( 3, traversal );

            if(parsedOrientation == null) {
                baseSheet.release( true );
                firstConditionSheet.release( true );
                return ErrorValue.VALUE;
            }

            int orientationValue = (int) parsedOrientation.value;

            if(orientationValue == -1) {
                // The mask has one bit per key, (moduleArgs.length - 1) >> 1. Example: 5 arguments
                // give 2 keys, and bit 0 marks the first key as -1.
                orientationMask = BitVector.create(
                                ( moduleArgs.length - 1) >> 1 );

                orientationMask.set( 0, true );
            }
            else if(orientationValue != 1) {
                baseSheet.release( true );
                firstConditionSheet.release( true );
                return ErrorValue.VALUE;
            }
        }

        Worksheet[] matchingSheets;

        // Further arguments come in pairs of key range and sort order
        if(moduleArgs.length > 4) {
            int remainingPairs = ( moduleArgs.length - 1) >> 1;
            int pairCount = remainingPairs;

            matchingSheets = new Worksheet[ pairCount ];
            matchingSheets[ 0 ] = firstConditionSheet;

            for(int pairIndex = 1; pairIndex < pairCount; pairIndex++) {
                int operandIndex = pairIndex << 1;
                Selectable conditionChoice = moduleArgs[ operandIndex + 1];

                Worksheet currentSheet = conditionChoice.toRange( traversal, false);

                if(currentSheet.getStyleIndex( ) == 4) {
                    baseSheet.release( true );
                    currentSheet.release( true );

                    // matchingSheets[0] is firstConditionSheet, so counting down to 0 releases it
                    // along with every later key already accepted.
                    for(int closeIndex = pairIndex - 1; closeIndex > -1; closeIndex--) {
                        matchingSheets[ closeIndex ].release( true );
                    }

                    return currentSheet.getCellRange( 0, 0 );
                }

                if(usesRows) {
                    if(!currentSheet.isWrapped( ) ||
                       currentSheet.getRowHeight( ) != baseSheet.getRowHeight( )) {
                        baseSheet.release( true );
                        currentSheet.release( true );

                        for(int closeIndex = pairIndex - 1; closeIndex > -1; closeIndex--) {
                            matchingSheets[ closeIndex ].release( true );
                        }

                        return ErrorValue.VALUE;
                    }

                }
                else if(!currentSheet.isProtected( ) ||
                        currentSheet.getAlignment( ) != baseSheet.getAlignment( )) {
                    baseSheet.release( true );
                    currentSheet.release( true );

                    for(int closeIndex = pairIndex - 1; closeIndex > -1; closeIndex--) {
                        matchingSheets[ closeIndex ].release( true );
                    }

                    return ErrorValue.VALUE;
                }

                operandIndex += 2;
                Selectable orientationChoice =
                        moduleArgs[ operandIndex].resolve( traversal );

                if(orientationChoice.isError( )) {
                    baseSheet.release( true );
                    currentSheet.release( true );

                    for(int closeIndex = pairIndex - 1; closeIndex > -1; closeIndex--) {
                        matchingSheets[ closeIndex ].release( true );
                    }

                    return orientationChoice;
                }

                NumberValue parsedOrientation =
                        orientationChoice.toNumber( 3, traversal );

                if(parsedOrientation == null) {
                    baseSheet.release( true );
                    currentSheet.release( true );

                    for(int closeIndex = pairIndex - 1; closeIndex > -1; closeIndex--) {
                        matchingSheets[ closeIndex ].release( true );
                    }

                    return ErrorValue.VALUE;
                }

                int orientationValue = (int) parsedOrientation.value;

                if(orientationValue == -1) {
                    // Created here, with the same size as for the first key, when the first key's
                    // order was not -1.
                    if(orientationMask == null) {
                        orientationMask =
                                BitVector.create( pairCount);
                    }

                    orientationMask.set( pairIndex, true );
                }
                else if(orientationValue != 1) {
                    baseSheet.release( true );
                    currentSheet.release( true );

                    for(int closeIndex = pairIndex - 1; closeIndex > -1; closeIndex--) {
                        matchingSheets[ closeIndex ].release( true );
                    }

                    return ErrorValue.VALUE;
                }

                matchingSheets[ pairIndex ] = currentSheet;
            }
        }
        else {
            matchingSheets = new Worksheet[] {firstConditionSheet};
        }

        int[] matchingIndices =
                android.support.v4.media.e_2.Y(
                        matchingSheets, traversal, orientationMask);

        Worksheet result;

        if(matchingIndices == null) {
            result = baseSheet;
        }
        else if(usesRows) {
            result = new FilteredCellIterator( baseSheet, matchingIndices, true);
        }
        else {
            result = new FilteredColumnIterator( baseSheet, matchingIndices, true);
        }

        return new MatrixValue( result );
    }

}
