/*
 * Parses conditional-format condition strings into an operator code and operand strings, and
 * applies a named style to a rule's format. Codes: 1 equal or none, 2 >, 3 >=, 4 <, 5 <=, 8 !=, 0
 * between, 7 not between.
 */
package app.shape;

import ads.util.UtilityHelper;
import app.shape.StringIndex;
import app.util.StringUtil;
import java.util.ArrayList;

public final class CriteriaParser {
public static final StringIndex CELL_CONTENT_TYPE = new StringIndex("cell-content", "cell-content-is-between", "cell-content-is-not-between");
/**
 * A name equal to Default, in any case, leaves the format untouched. Otherwise the style's
 * settings are applied, and property 33 is copied across with its value.
 */
public static void applyDefault(final ConditionalFormatRule c, final String name, final SheetContext2 context) {
	if(!UtilityHelper.equalsIgnoreCase(name, "Default")) {
		final int formatIndex = context.findFormatId(name);
		final SheetStyles settings = context.document.sheets.styles;
		final CellStyle2 style = settings.getStyle(formatIndex);
		c.getFormat().apply(style, null);
		if(style.isSet(33)) {
			c.getFormat().setProperty(33);
			c.getFormat().setPropertyValue(style.getPropertyValue());
		}
	}
}
/**
 * quoteEndPos is the index of the opening parenthesis. For cell-content-is-between(1,5) it is 23:
 * the comma at 25 gives sides[0] = 1, and sides[1] = 5 with the closing parenthesis dropped.
 */
public static void splitArgs(final int quoteEndPos, final String condition, final String[] sides) {
	int firstChar = quoteEndPos + 1;
	int pos = firstChar;
	int endPos = -1;
	// find the comma separating both arguments, skipping quoted text
	while(pos < condition.length()) {
		final char curr = condition.charAt(pos);
		// A quote skips ahead to the next quote of the same kind, so commas inside quoted text
		// don't split the arguments.
		if(curr == '"')
			while(true) {
				pos++;
				if(pos < condition.length())
					if(condition.charAt(pos) != '"') continue;
				break;
			}
		else if(curr == '\'')
			while(true) {
				pos++;
				if(pos < condition.length()) {
					if(condition.charAt(pos) != '\'') continue;
				}
				break;
			}
		else if(curr == ',') {
			endPos = pos;
			break;
		}

		pos++;
	}

	// Without a comma, sides[0] keeps the rest, closing parenthesis included, and sides[1] is left
	// as it was.
	if(endPos == -1) sides[0] = condition.substring(firstChar);
	else {
		sides[0] = condition.substring(firstChar, firstChar+(endPos-quoteEndPos-1));
		firstChar = endPos + 1;
		sides[1] = condition.substring(firstChar, firstChar+(condition.length()-endPos-1-( quoteEndPos != -1 ? 1 : 0)));
	}
}
public static int parseCriteria(String condition, final String[] sides) {
	if(StringUtil.isEmpty(condition)) {
		sides[0] = "";
		return 1;
	}
	if(condition.startsWith("of:") ||condition.startsWith("OF:"))
		condition = condition.substring(3);
	int quoteStartPos = condition.indexOf('(');
	if(quoteStartPos != -1) {
		final String property = condition.substring(0, 0+quoteStartPos);
		switch(CELL_CONTENT_TYPE.indexOf(property)) {
		case 0: // cell-content
			// Moves onto the character after the parenthesis; parseOperator steps once more, so
			// cell-content()<=10 starts at the < and yields 5 with sides[0] = 10.
			quoteStartPos++;
			break;
		case 1: // cell-content-is-between
			splitArgs(quoteStartPos, condition, sides);
			return 0;
		case 2: // cell-content-is-not-between
			splitArgs(quoteStartPos, condition, sides);
			return 7;
		}
	}
	return parseOperator(quoteStartPos, condition, sides);
}
public static int parseOperator(int operatorPos, final String condition, final String[] sides) {
	// Pre-increments before testing, so the scan starts one past operatorPos (index 0 when no
	// parenthesis was found) and then skips spaces.
	do
		// skip spaces
		operatorPos++;
	while(operatorPos < condition.length() && condition.charAt(operatorPos) == ' ');

	int criteriaOperator = 1;
	final char curr = operatorPos < condition.length() ? condition.charAt(operatorPos) : 0;
	switch(curr) {
	case '<':
		operatorPos++;
		char next = operatorPos < condition.length() ? condition.charAt(operatorPos) : 0;
		switch(next) {
		case '=':
			criteriaOperator = 5;
			operatorPos++;
			break;
		default:
			criteriaOperator = 4;
		}
		sides[0] = condition.substring(operatorPos);
		break;
	case '>':
		operatorPos++;
		next = operatorPos < condition.length() ? condition.charAt(operatorPos) : 0;
		switch(next) {
		case '=':
			criteriaOperator = 3;
			operatorPos++;
			break;
		default:
			criteriaOperator = 2;
		}
		sides[0] = condition.substring(operatorPos);
		break;
	case '=':
		sides[0] = condition.substring(operatorPos + 1);
		break;
	case '!':
		operatorPos++;
		next = operatorPos < condition.length() ? condition.charAt(operatorPos) : 0;
		switch(next) {
		case '=':
			criteriaOperator = 8;
			operatorPos++;
			break;
		default:
			// A lone ! is not an operator: the position steps back so sides[0] keeps the !, and
			// the code stays 1.
			operatorPos--;
		}
		sides[0] = condition.substring(operatorPos);
		break;
	default:
		sides[0] = condition;
	}

	if(sides[0] != null)
		sides[0] = sides[0].trim();
	return criteriaOperator;
}
public ArrayList list;
public RunLengthTree map;
public CriteriaParser() {
	list = new ArrayList();
	map = new RunLengthTree(4);
}
}
