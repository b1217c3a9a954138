/*
 * Stores a sequence of doubles and builds new sequences from its first n values joined with other
 * elements, placed after them when append is true or before them otherwise. splitAt adds repeated
 * copies of one leaf, mergeFrom adds an array of leaves, and joinWith adds the front of another
 * SegmentTree chosen by that tree's size() tag. Each picks the narrowest result: a TokenArray if
 * any added element is not a number, an IntArrayBuffer if every value passes the int round-trip
 * test, otherwise a new DoubleVector. The int form is attempted only when n is less than this
 * vector's length.
 */
package app.shape;

import java.util.Arrays;

public final class DoubleVector implements SegmentTree
  {
    /**
     * Backing array taken from the constructor without copying, so later writes to the caller's
     * array show through here; depth() reports its length.
     */
    public final double[] values;

    public DoubleVector( final double[] input )
    {
      values = input;
    }

    @Override
    public final Selectable fillRange( final int offset , final double[] values , final int start , final int end , final Traversal traversal , final NumberCoercionOptions cellFormat5 )
    {
      // The last argument is used as a count, not an end index: end values starting at offset are
      // copied to positions start onward, and that count is returned as a NumberValue.
      System.arraycopy( this.values , offset , values , start , end );
      return new NumberValue( end );
    }

    @Override
    public final Selectable nodeAt( final int n )
    {
      return new NumberValue( values[n] );
    }

    @Override
    public final int depth()
    {
      return values.length;
    }

    @Override
    public final int size()
    {
      // Type tag read by joinWith on its other operand: 1 means DoubleVector, 0 means
      // IntArrayBuffer, and 3 with a numeric first node means one repeated number.
      return 1;
    }

    @Override
    public final SegmentTree slice( final int start , final int count )
    {
      // Asking for the whole range returns this same instance; any other range copies count
      // values, so for example slice(1, 2) of {4, 5, 6} gives a new vector {5, 6}.
      if ( start != 0 || count != values.length )
      {
        final double[] values = new double[count];
        System.arraycopy( this.values , start , values , 0 , count );
        return new DoubleVector( values );
      }
      return this;
    }

    @Override
    public final Object getValue( final int index , final Traversal traversal )
    {
      return values[index];
    }

    @Override
    public final void appendTo( final int index , final StringBuilder sb , final FormulaTextBuilder formulaTextBuilder )
    {
      sb.append( values[index] );
    }

    @Override
    public final SegmentTree splitAt( final int n , final int copies , final Selectable leaf , final boolean append )
    {
      // A non-numeric leaf forces a TokenArray, so each of the first n doubles is boxed as a
      // NumberValue beside the leaf copies.
      if ( !leaf.isNumber() )
      {
        final int total = n + copies;
        final Selectable[] array = new Selectable[total];
        if ( append )
        {
          for ( int i = 0; i < n; ++i )
            array[i] = new NumberValue( values[i] );
          if ( copies > 1 )
            Arrays.fill( array , total - copies , total , leaf );
          else
            array[total - 1] = leaf;
        }
        else
        {
          if ( copies > 1 )
            Arrays.fill( array , 0 , copies , leaf );
          else
            array[0] = leaf;
          for ( int i = 0; i < n; ++i )
            array[copies + i] = new NumberValue( values[i] );
        }
        return new TokenArray( array );
      }
      // When n equals the full length the int attempt is skipped and the result stays double even
      // if every value is whole.
      if ( n < values.length )
      {
        final NumberValue number = (NumberValue)leaf;
        if ( number.isInteger() )
        {
          boolean integral = true;
          for ( int i = 0; i < n; ++i )
          {
            // Integrality test by round trip through int: 2.5 casts to 2 and fails, and any value
            // outside the int range also fails.
            if ( (int)values[i] != values[i] )
            {
              integral = false;
              break;
            }
          }
          if ( integral )
          {
            // Example: values {1, 2, 3}, n = 2, copies = 3, leaf 5, append true gives ints {1, 2,
            // 5, 5, 5}; with append false it gives {5, 5, 5, 1, 2}.
            final int[] ints = new int[n + copies];
            if ( append )
            {
              for ( int i = 0; i < n; ++i )
                ints[i] = (int)values[i];
              if ( copies > 1 )
                Arrays.fill( ints , n , n + copies , (int)number.value );
              else
                ints[n] = (int)number.value;
            }
            else
            {
              if ( copies > 1 )
                Arrays.fill( ints , 0 , copies , (int)number.value );
              else
                ints[0] = (int)number.value;
              for ( int i = 0; i < n; ++i )
                ints[copies + i] = (int)values[i];
            }
            return new IntArrayBuffer( ints );
          }
        }
      }
      // Double fallback, reached when the leaf or some of the first n values is not integral, or
      // when n covers the whole array.
      final double[] doubles = new double[n + copies];
      if ( append )
      {
        System.arraycopy( values , 0 , doubles , 0 , n );
        final NumberValue number = (NumberValue)leaf;
        if ( copies > 1 )
          Arrays.fill( doubles , n , n + copies , number.value );
        else
          doubles[n] = number.value;
      }
      else
      {
        final NumberValue number = (NumberValue)leaf;
        if ( copies > 1 )
          Arrays.fill( doubles , 0 , copies , number.value );
        else
          doubles[0] = number.value;
        System.arraycopy( values , 0 , doubles , copies , n );
      }
      return new DoubleVector( doubles );
    }

    @Override
    public final SegmentTree mergeFrom( final int n , final Selectable[] array , final int count , final boolean append )
    {
      // The flag starts false when n covers the whole array, so the int form is then never chosen.
      boolean integral = n < values.length;
      for ( int k = 0; k < count; ++k )
      {
        // One non-numeric element is enough to switch the whole result to boxed tokens, and the
        // scan stops there.
        if ( !array[k].isNumber() )
        {
          final Selectable[] merged = new Selectable[n + count];
          if ( append )
          {
            for ( int i = 0; i < n; ++i )
              merged[i] = new NumberValue( values[i] );
            System.arraycopy( array , 0 , merged , n , count );
          }
          else
          {
            System.arraycopy( array , 0 , merged , 0 , count );
            for ( int i = 0; i < n; ++i )
              merged[count + i] = new NumberValue( values[i] );
          }
          return new TokenArray( merged );
        }
        if ( integral && !( (NumberValue)array[k] ).isInteger() )
          integral = false;
      }
      if ( integral )
      {
        for ( int i = 0; i < n; ++i )
        {
          // The incoming leaves were already found integral during the first scan; this pass
          // checks only this vector's first n values.
          if ( (int)values[i] != values[i] )
          {
            integral = false;
            break;
          }
        }
        if ( integral )
        {
          final int[] ints = new int[n + count];
          if ( append )
          {
            for ( int i = 0; i < n; ++i )
              ints[i] = (int)values[i];
            for ( int i = 0; i < count; ++i )
              ints[n + i] = (int)( (NumberValue)array[i] ).value;
          }
          else
          {
            for ( int i = 0; i < count; ++i )
              ints[i] = (int)( (NumberValue)array[i] ).value;
            for ( int i = 0; i < n; ++i )
              ints[count + i] = (int)values[i];
          }
          return new IntArrayBuffer( ints );
        }
      }
      // Example: n = 1 of {1.0} with the leaves 2 and 0.5 appended gives the doubles {1.0, 2.0,
      // 0.5}.
      final double[] doubles = new double[n + count];
      if ( append )
      {
        System.arraycopy( values , 0 , doubles , 0 , n );
        for ( int i = 0; i < count; ++i )
          doubles[n + i] = ( (NumberValue)array[i] ).value;
      }
      else
      {
        for ( int i = 0; i < count; ++i )
          doubles[i] = ( (NumberValue)array[i] ).value;
        System.arraycopy( values , 0 , doubles , count , n );
      }
      return new DoubleVector( doubles );
    }

    @Override
    public final boolean containsAt( final int n , final Selectable leaf )
    {
      // Compares with ==, so a NaN element never matches, while 0.0 and -0.0 do match.
      return leaf.isNumber() && ( (NumberValue)leaf ).value == values[n];
    }

    @Override
    public final void setRange( final int n , final Selectable[] array , final int n2 , final int n3 )
    {
      // Boxes n3 values starting at index n into the array from position n2 onward; joinWith uses
      // this to fill a TokenArray from both operands.
      for ( int i = 0; i < n3; ++i )
        array[n2 + i] = new NumberValue( values[n + i] );
    }

    @Override
    public final SegmentTree joinWith( final int n , final SegmentTree segmentTree , final int count , final boolean append )
    {
      final int kind = segmentTree.size();
      if ( kind != 0 )
      {
        if ( kind != 1 )
        {
          // Any tag other than 0, 1 or 3, or a tag of 3 whose first node is not a number, boxes
          // both sides into tokens.
          if ( kind != 3 || !segmentTree.nodeAt( 0 ).isNumber() )
          {
            final int total = n + count;
            final Selectable[] array = new Selectable[total];
            if ( append )
            {
              this.setRange( 0 , array , 0 , n );
              segmentTree.setRange( 0 , array , n , count );
            }
            else
            {
              segmentTree.setRange( 0 , array , 0 , count );
              this.setRange( 0 , array , count , n );
            }
            // If count takes the other tree's full depth the token array is used as it is;
            // otherwise it is passed to toTokenArray with the range 0 to total.
            if ( count == segmentTree.depth() )
            {
              return new TokenArray( array );
            }
            return android.support.v4.media.FormulaFunctions.toTokenArray( 0 , total , null , array );
          }
          // the other side repeats a single number
          final double repeated = ( (NumberValue)segmentTree.nodeAt( 0 ) ).value;
          // Example: repeated 4.0, this vector {1, 2, 9}, n = 2, count = 2, append false gives
          // ints {4, 4, 1, 2}.
          if ( n != values.length )
          {
            final int intValue = (int)repeated;
            if ( repeated == intValue )
            {
              boolean integral = true;
              for ( int i = 0; i < n; ++i )
              {
                if ( (int)values[i] != values[i] )
                {
                  integral = false;
                  break;
                }
              }
              if ( integral )
              {
                final int[] ints = new int[n + count];
                if ( append )
                {
                  for ( int i = 0; i < n; ++i )
                    ints[i] = (int)values[i];
                  Arrays.fill( ints , n , n + count , intValue );
                }
                else
                {
                  Arrays.fill( ints , 0 , count , intValue );
                  for ( int i = 0; i < n; ++i )
                    ints[count + i] = (int)values[i];
                }
                return new IntArrayBuffer( ints );
              }
            }
          }
          final double[] doubles = new double[n + count];
          if ( append )
          {
            System.arraycopy( values , 0 , doubles , 0 , n );
            Arrays.fill( doubles , n , n + count , repeated );
          }
          else
          {
            Arrays.fill( doubles , 0 , count , repeated );
            System.arraycopy( values , 0 , doubles , count , n );
          }
          return new DoubleVector( doubles );
        }
        // With another DoubleVector the int form is tried only when neither side is taken whole.
        if ( n != values.length && count != segmentTree.depth() )
        {
          boolean integral = true;
          for ( int i = 0; i < n; ++i )
          {
            if ( (int)values[i] != values[i] )
            {
              integral = false;
              break;
            }
          }
          if ( integral )
          {
            // The other operand's values must also pass the round-trip test before both sides are
            // narrowed to int.
            final double[] others = ( (DoubleVector)segmentTree ).values;
            for ( int i = 0; i < count; ++i )
            {
              if ( (int)others[i] != others[i] )
              {
                integral = false;
                break;
              }
            }
            if ( integral )
            {
              final int[] ints = new int[n + count];
              if ( append )
              {
                for ( int i = 0; i < n; ++i )
                  ints[i] = (int)values[i];
                for ( int i = 0; i < count; ++i )
                  ints[n + i] = (int)others[i];
              }
              else
              {
                for ( int i = 0; i < count; ++i )
                  ints[i] = (int)others[i];
                for ( int i = 0; i < n; ++i )
                  ints[count + i] = (int)values[i];
              }
              return new IntArrayBuffer( ints );
            }
          }
        }
        // Plain concatenation of both double arrays in the order that append selects.
        final double[] doubles = new double[n + count];
        if ( append )
        {
          System.arraycopy( values , 0 , doubles , 0 , n );
          System.arraycopy( ( (DoubleVector)segmentTree ).values , 0 , doubles , n , count );
        }
        else
        {
          System.arraycopy( ( (DoubleVector)segmentTree ).values , 0 , doubles , 0 , count );
          System.arraycopy( values , 0 , doubles , count , n );
        }
        return new DoubleVector( doubles );
      }
      // Tag 0 is read as an IntArrayBuffer, whose values are copied straight into the int result
      // when this vector's part is integral.
      if ( n != values.length )
      {
        boolean integral = true;
        for ( int i = 0; i < n; ++i )
        {
          if ( (int)values[i] != values[i] )
          {
            integral = false;
            break;
          }
        }
        if ( integral )
        {
          final int[] ints = new int[n + count];
          if ( append )
          {
            for ( int i = 0; i < n; ++i )
              ints[i] = (int)values[i];
            System.arraycopy( ( (IntArrayBuffer)segmentTree ).values , 0 , ints , n , count );
          }
          else
          {
            System.arraycopy( ( (IntArrayBuffer)segmentTree ).values , 0 , ints , 0 , count );
            for ( int i = 0; i < n; ++i )
              ints[count + i] = (int)values[i];
          }
          return new IntArrayBuffer( ints );
        }
      }
      // Otherwise each int from the other side is widened to double beside this vector's values.
      final double[] doubles = new double[n + count];
      final int[] others = ( (IntArrayBuffer)segmentTree ).values;
      if ( append )
      {
        System.arraycopy( values , 0 , doubles , 0 , n );
        for ( int i = 0; i < count; ++i )
          doubles[n + i] = others[i];
      }
      else
      {
        for ( int i = 0; i < count; ++i )
          doubles[i] = others[i];
        System.arraycopy( values , 0 , doubles , count , n );
      }
      return new DoubleVector( doubles );
    }
  }
