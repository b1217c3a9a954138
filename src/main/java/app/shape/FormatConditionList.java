/*
 * A Slot that reports index 6 and returns its own rule list as its value, alongside the
 * stopOnTrue, formulas and properties fields.
 */
package app.shape;

import java.util.ArrayList;
import java.util.HashMap;

public final class FormatConditionList extends Slot {

	public boolean stopOnTrue;
	public ArrayList rules = new ArrayList();
	public String[] formulas;
	public HashMap properties;

	@Override
	public final int getIndex() {
		return 6;
	}

	@Override
	public final Object getValue() {
		return rules;
	}
}
