/*
 * Builds binary records and writes them to a sink. Kind 1 writes its data behind a six-byte
 * header, and data longer than one record is split into continuation records. Every other kind
 * uses the inherited writer. The constructors set the type code, the data size and default bytes
 * for each kind.
 */
package app.shape;

import app.util.DocUtils;

public final class ByteRecord extends PrefixedRecord
{
    public final int kind;

    @Override
    public final void writeTo( Sink span )
    {
        switch ( kind )
        {
            case 1:
                // Six-byte header: byte 0 is 77, bytes 2 and 3 hold the length field, and the
                // other bytes stay zero.
                byte[] bytes = new byte[ 2 + 4 ];

                bytes[ 0 ] = 77;

                int length = data.length;
                // The length field counts the data plus 2, and it picks the path: up to 8222 data
                // bytes fit in one record.
                int len = length + 2;

                if ( len <= 8224 )
                {
                    System.arraycopy( DocUtils.intToBytes( len ), 0, bytes, 2, 2 );
                    span.writeAll( bytes );
                    span.writeAll( data );
                }
                else
                {
                    // Data that does not fit one record goes on in continuation records.
                    byte[] values1 = new byte[ 2 + 2 ];
                    // The first record carries 8222 data bytes under a field of 8224. For example,
                    // 20000 bytes go out as 8222, then a full 8224-byte continuation (four-byte
                    // header, byte 0 is 60), then a final 3554.
                    int delta = 8224 - 2;

                    System.arraycopy( DocUtils.shortToBytes( ( short ) 8224 ), 0, bytes, 2, 2 );
                    span.writeAll( bytes );
                    span.writeBytes( delta, data );

                    bytes = values1;
                    bytes[ 0 ] = 60;

                    int n = 8224;

                    for ( ; ; )
                    {
                        if ( delta >= data.length )
                        {
                            return;
                        }
                        len = data.length - delta;
                        // A remainder of at most 8224 bytes, including exactly 8224, ends the loop
                        // and is written after it with its own length.
                        if ( len <= n )
                        {
                            break;
                        }
                        System.arraycopy( DocUtils.shortToBytes( ( short ) n ), 0, bytes, 2, 2 );
                        span.writeAll( bytes );
                        span.writeRange( delta, n, data );
                        delta += n;
                    }
                    System.arraycopy( DocUtils.intToBytes( len ), 0, bytes, 2, 2 );
                    span.writeAll( bytes );
                    span.writeRange( delta, len, data );
                }
                break;
            default:
                super.writeTo( span );
        }
    }
    public ByteRecord( ChartGroup options )
    {
        kind = 2;
        typeCode = ( short ) 4160;
        optionBits = 4;
        // There are four data bytes: bit 0 of byte 0 is set for radar labels, bit 1 for shadow,
        // and byte 2 is fixed at 18.
        data = new byte[ optionBits ];
        if ( options.showRadarLabels ) {
            this.data[ 0 ] = 1;
        }
        if ( options.hasShadow ) {
            this.data[ 0 ] = ( byte ) ( this.data[ 0 ] | 2 );
        }
        data[ 2 ] = 18;
    }
    public ByteRecord( int type )
    {
        this.kind = type;
        switch ( type )
        {
            // Any type other than 1 or 3, including 2, gets type code 28 and no data here.
            default:
                typeCode = ( short ) 28;
                return;
            case 1:
                typeCode = ( short ) 77;
                break;

            case 3:
                typeCode = ( short ) 4127;
                optionBits = 42;
                data = new byte[ optionBits ];
                int i = 40;
                {
                    data[ i ] = 31;
                    data[ i + 1 ] = 1;
                }
        }
    }
}
