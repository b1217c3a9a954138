/*
 * Formats a day-based value as a whole count of hours, minutes, seconds or days, zero-padded to
 * minDigits, and writes the digits through a DigitWriter when the context flags are positive.
 */
package app.shape;

import app.office.util.OfficeMathUtil;

public final class TimeUnitFormat
	extends AffixNode
{
	public final int minDigits;
	public final double scale;
	public final DigitWriter fraction;

	public TimeUnitFormat(ColorTagParser context, int unit, int minDigits)
	{
		super(context, null, null);
		this.minDigits = minDigits;
		switch (unit)
		{
		case 0:
			scale = 24.0D;
			break;
		case 1:
			scale = 1440.0D;
			break;
		case 2:
			scale = 86400.0D;
			break;
		default:
			scale = 1.0D;
		}
		if (context.getFlags() > 0)
		{
			fraction = new DigitWriter(context);
		}
		else
		{
			fraction = null;
		}
	}

	@Override
	public final void appendContent(FragmentLifecycleHolder holder, DateValue dateValue, double value, StringBuilder builder)
	{
		// Only seconds (scale 86400) take this branch, rounding half away from zero before
		// truncation; other units round to the millisecond, then scale and truncate, so 0.0625
		// days gives 1.5 hours and then 1.
		if (scale > 72000.0D)
		{
			value *= scale;
			if (value < 0.0D)
			{
				value -= 0.5D;
			}
			else
			{
				value += 0.5D;
			}
		}
		else
		{
			value *= 8.64E7D;
			value = OfficeMathUtil.roundToDigits(value, 0);
			value /= 8.64E7D;
			value *= scale;
		}
		int i = (int) value;
		if (i < 0)
		{
			builder.append('-');
			i = -i;
		}
		int count;
		if (fraction != null)
		{
			count = 0;
			if (i != 0)
			{
				// The digit count is floor(log10) plus one, so 345 gives 2 + 1 = 3.
				count = (int) Math.log10(i);
				count++;
			}
			if (count < minDigits)
			{
				char c = context.getSubStyle().mapDigit('0');
				for (; count < minDigits; count++)
				{
					builder.append(c);
				}
			}
			// A zero count writes only the padding.
			if (i > 0)
			{
				fraction.appendDigits(i, builder);
			}
		}
		else
		{
			String digits = Integer.toString(i);
			for (count = digits.length(); count < minDigits; count++)
			{
				builder.append('0');
			}
			builder.append(digits);
		}
	}
}
