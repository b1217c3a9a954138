/*
 * Gives each thread its own DecimalFormat, because DecimalFormat instances must not be shared
 * across threads without locking.
 */
package app.export2;

import java.text.DecimalFormat;

public final class ThreadLocalDecimalFormat extends ThreadLocal {
	@Override
	public final Object initialValue() {
		DecimalFormat df = new DecimalFormat("#.##############E0", Codes.symbols);
		return df;
	}
}
