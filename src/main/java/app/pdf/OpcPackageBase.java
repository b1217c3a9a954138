/*
 * Abstract base holding a "/" separator, an owning store and a context; loading the class builds a
 * relationship-attribute StringIndex.
 */
package app.pdf;

import app.export2.PackageContext;
import app.shape.StringIndex;

public abstract class OpcPackageBase {

	public static final int UNSET = 0;

	static {
		new StringIndex("Relationship", "Id", "Type", "Target", "TargetMode");
	}

	public final SheetRange pathSeparator = new SheetRange("/");

	public ResourceStore owner;

	public PackageContext context;
}
