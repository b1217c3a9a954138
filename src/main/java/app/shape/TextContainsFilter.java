/*
 * Matches text that contains a fixed pattern. caseSensitive is set false, so matching lowercases
 * both sides in the given locale, or in DateFormatLocale.DEFAULT when none is given. When a locale
 * exists and containment fails, a whole-text TextMatcher.compare decides. The compare methods map
 * a match to 0 and a miss to 1.
 */
package app.shape;

import locale.DateFormatLocale;
import app.text.TextMatcher;

public final class TextContainsFilter implements CriterionMatcher
{
    public final String lowerText;
    public final boolean caseSensitive;
    public final androidx.lifecycle.s_2 locale;
    public final String text;
    
    public TextContainsFilter(final String text, final androidx.lifecycle.s_2 locale) {
        this.text = text;
        this.caseSensitive = false;
        this.locale = locale;
        // The pattern is lowercased once here, so each match lowercases only the candidate text.
        this.lowerText = this.text.toLowerCase(((this.locale == null) ?  DateFormatLocale.DEFAULT : this.locale.b).locale);
    }
    
    @Override
    public final int compareText(TextValue value) 
    {
		// 0 signals a match and 1 a miss, the reverse of the boolean.
		return !matchesText(value) ? 1 : 0;
	}
	
	@Override
    public final boolean matchesText(TextValue textValue) 
    {
        if (this.caseSensitive)
		{
            if (textValue.text.contains(this.text)) 
			{
                return true;
            }
            if (this.locale == null) 
			{
                return false;
            }
        }
        else if (this.locale == null)
		{
            // With no locale only containment counts; TextMatcher is never consulted.
            return textValue.text.toLowerCase(DateFormatLocale.DEFAULT.locale).contains(this.lowerText);
        }
        else if (textValue.text.toLowerCase(this.locale.b.locale).contains(this.lowerText))
		{
            return true;
        }
        // Reached when a locale is present and lowercase containment failed. A candidate equal to
        // the pattern under TextMatcher.compare still matches.
        return TextMatcher.compare(this.text, textValue.text, !this.caseSensitive) == 0;
    }
	
	@Override
    public final String getPattern() {
        return this.text;
    }
	
	@Override
    public final boolean isWildcard() {
        // Reports true for every pattern, whatever text holds.
        return true;
    }
	@Override
	public final int compareString(String text)
	{
		return !matchesString(text) ? 1 : 0;
	}
	
	@Override
	public final boolean matchesString(String text)
	{
		if (caseSensitive)
		{
			if(text.contains(this.text))
			{
				return true;
			}
			if(locale != null)
			{
				return TextMatcher.compare(this.text, text, false) == 0;
			}
			return false;
		}
		if(locale == null)
		{
			// Mirrors matchesText for a plain String, giving the same no-locale and locale
			// fallbacks.
			return text.toLowerCase(DateFormatLocale.DEFAULT.locale).contains(lowerText);
		}
		if(text.toLowerCase(locale.b.locale).contains(lowerText))
		{
			return true;
		}
		return TextMatcher.compare(this.text, text, true) == 0;
	}
}
