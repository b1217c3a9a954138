package app.shape;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import app.office.util.OfficeMathUtil;
import app.pdf.DrawingUtils;
import chart.render.AxisRenderer;
import ads.util.UtilityHelper;

public final class RoundingFormatter extends TextPattern
  {
    public DecimalFormat formatter;
    public final DecimalFormat integerFormat = new DecimalFormat( "0" );
    public char decimalSeparator = '.';
    public final String pattern;
    public boolean useFixed = true;
    public final boolean hasPrecision;
    public RoundingFormatter( final ColorTagParser parser , String format )
    {
      super( parser );
      if ( format == null )
        format = parser.text;
      char[] chArray = format.toCharArray();
      final StringBuilder stringBuilder = new StringBuilder( chArray.length );
      final boolean flag = preprocess( chArray.length , stringBuilder , chArray );
      if ( flag && stringBuilder.length() > 0 )
      {
        chArray = UtilityHelper.toCharArray( stringBuilder );
        stringBuilder.setLength( 0 );
      }
      this.hasPrecision = this.spec.decimalIndex > -1;
      int start = 0;
      int index = 0;
      while ( index < chArray.length )
      {
        index = this.readQuoted( chArray , index , chArray.length , start , stringBuilder );
        // a negative result restarts the scan right after the returned position
        if ( index < 0 )
        {
          start = -index - 1;
          index = start;
        }
      }

      this.pattern = 0 < start ?
                ( start < chArray.length ? stringBuilder.append( chArray , start , chArray.length - start ).toString() :
                stringBuilder.toString() ) : flag ? new String( chArray ) : format;

      final StyleHost factory = context.context;
        this.formatter = new DecimalFormat( this.pattern , new DecimalFormatSymbols( factory.locale.locale ) );
        if ( this.hasPrecision )
          this.decimalSeparator = factory.locale.symbols.decimalSeparator.charAt(0);
    }

    @Override
    public final double roundValue( final double n )
    {
      if ( n != 0.0F && n != -0.0F )
      {
        return OfficeMathUtil.roundToDigits( n , this.spec.precision() );
      }
      else
      {
        return 0.0D;
      }
    }

    @Override
    public final void format( final FragmentLifecycleHolder holder , double value , CompactText sb )
{
String result = "";
String input;
if(value!=0.0&&value!=-0.0)
  {
    if(useFixed)
	    value=AxisRenderer.roundToPrecision((byte)(0),value,this.spec.precision());
    else if(value!=0.0)
    {
      // round to 15 significant digits
      boolean flag=false;
      if(value<0.0)
      {
        flag=true;
        value=-value;
      }
      double log10=Math.log10(value);
      int expo=(int)(value>=1.0?log10:Math.floor(log10))+1;
      if(expo<339&&expo>-294)
      {
        if(expo>15)
        {
          double pow=Math.pow(10.0,expo-15);
          value=Math.floor(value/pow+0.51)*pow;
        }
        else if(expo<15)
        {
          double pow=Math.pow(10.0,15-expo);
          value=Math.floor(value*pow+0.51)/pow;
        }
        else
          value=Math.floor(value+0.51);
      }
      else
      {
        double pow=Math.pow(10.0,1-expo);
        value=Math.floor(value*pow*1E14+0.51)/pow/1E14;
      }
      if(flag)
        value=-value;
    }
    // turns -0.0 into 0.0
    if(value==0.0)
      value=0.0;
    input = this.formatter.format( value );
    if(value<0.0 && !input.equals("") && input.charAt(0)=='-')
    {
      // drop the sign when no significant digit is shown
      boolean flag1=true;
      for(char c:input.toCharArray())
        if(c>='1'&&c<='9')
        {
          flag1=false;
          break;
        }
      if(flag1)
        input=input.substring(1);
    }
  }
else
  {
    input=this.formatter.format(0.0);
  }
if(this.hasPrecision)
{
      final int indexOf = input.indexOf( this.decimalSeparator );
      if ( indexOf < 0 )
        input = DrawingUtils.newBuilder( input ).append( this.decimalSeparator ).toString();
      else if ( this.spec.hasFlag( 2 ) )
        if ( indexOf == input.length() - 2 && input.charAt(indexOf+1)=='0' )
          input = input.substring(0,indexOf+1);
}
if(this.spec.hasFlag(1) && value < 1.0 && value > -1.0)
{
        if ( hasPrecision )
        {
          final int indexOf = input.indexOf( this.decimalSeparator );
          if (indexOf>0 && input.charAt( indexOf - 1 ) == '0' )
          {
            final StringBuilder stringBuilder = new StringBuilder(input );
            stringBuilder.deleteCharAt( indexOf - 1 );
            if ( ( indexOf + ( 1 ) ) == input.length() && input.charAt( 0 ) == '-' )
              stringBuilder.deleteCharAt( 0 );
            result = stringBuilder.toString();
          }
          else
            result = input;
        }
        else if ( !input.equals("0"))
        {
          result = input;
        }
}
else if ( value >= 1E16 || value <= -1E16 )
  {
      // keep only the first 15 significant digits of large integers
      final String s = this.integerFormat.format( Math.abs( ( value ) ) );
      int index = input.indexOf( s );
      if ( index > -1 && s.length() > 15 && input.indexOf( s , index + 1 ) < 0 )
        {
          char[] charArray = input.toCharArray();
          final int length = index + s.length();
          final int digit = index + 15;
          final char c = charArray[digit];
          if ( c >= 52 )
          {
            boolean b = false;
            if ( c > 52 )
            {
              Arrays.fill( charArray , digit , length , '0' );
              b = true;
            }
            else
            {
              for ( int i = digit + 1; i < length; ++i )
              {
                if ( charArray[i] != '4' )
                {
                  b = charArray[i] > '4';
                  break;
                }
              }
              Arrays.fill( charArray , digit , length , '0' );
            }
            if ( b )
            {
              int index2 = index + 14;
              while ( true )
              {
                if ( charArray[index2] < '9' )
                {
                  charArray[index2] = (char)( charArray[index2] + '\u0001' );
                  break;
                }
                charArray[index2] = '0';
                if ( --index2 < index )
                {
                    final char[] array = new char[charArray.length + 1];
                    System.arraycopy(charArray, 0, array, 0, index);
                    array[index] = '1';
                    System.arraycopy(charArray, index, array, index + 1, charArray.length - index);
                    charArray = array;
                    break;
                }
              }
            }
            result = new String( charArray );
          }
          else if ( c != '0' )
          {
            Arrays.fill( charArray , digit , length , '0' );
            result = new String( charArray );
          }
          else
          {
            result = input;
            for ( int index3 = digit; index3 < length; ++index3 )
              if ( charArray[index3] != '0' )
              {
                Arrays.fill( charArray , index3 , length , '0' );
                result = new String( charArray );
                break;
              }
          }
        }
      else
        result = input;
  }
else
  result = input;
	final StyleChain chain=context.getSubStyle();
	sb.setText(2,(chain==null)?result:chain.mapDigits(result));

    }
}
