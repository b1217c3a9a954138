/*
 * Holds shared constant values and two flags that are read once, when the class loads, from a
 * comma-separated options system property.
 */
package app.shape;

import androidx.activity.m_2;
import app.io.SystemConfig;

public final class WorkbookConstants {
	public static final char[] eraNames = {24179, 25104};
	public static final char[] amMarkers = {19978, 21320};
	public static final char[] pmMarkers = {19979, 21320};
	public static final double[] zeroValues = {0.0d, 0.0d};
	public static Boolean trueValue = Boolean.TRUE;
	public static Boolean falseValue = Boolean.FALSE;
	public static Double zeroDouble = 0.0d;
	public static Double oneDouble = 1.0d;
	public static Integer minusOne = -1;
	public static final DateValue leapBugDate = new DateValue(1900, 3, 1);
	public static final DateValue date1904Epoch = new DateValue(1904, 1, 1);
	public static final DateValue excelEpoch = new DateValue(1899, 12, 30);
	public static final DateValue excelEpochAlt = new DateValue(1899, 12, 31);
	public static final DateValue dosEpoch = new DateValue(1980, 1, 1);
	public static final int memoryPreferenceFlag;
	public static final boolean multiThreadReadingFlag;

	// Checks whether a comma-separated option list contains the given option.
	public static boolean containsOption(String options, String option) {
		// A missing option list contains nothing.
		if (options == null) {
			return false;
		}
		// The option is searched for with a comma on each side, so a mere prefix or suffix of
		// another option's name does not match.
		return m_2.e(",", options, ",").indexOf("," + option + ",") > -1;
	}

	static {
		boolean preferMemory = true;
		// When the property is unset, containsOption returns false and both flags end up off.
		String options = SystemConfig.getProperty("Aspose.Cells.Options");
		if (!containsOption(options, "MemoryPreference")) {
			preferMemory = false;
		}
		// Stored as 1 when MemoryPreference is listed and as 0 otherwise.
		memoryPreferenceFlag = preferMemory ? 1 : 0;
		multiThreadReadingFlag = containsOption(SystemConfig.getProperty("Aspose.Cells.Options"), "MultiThreadReading");
	}

	/** Read by MotionState only so that this class is loaded first (a static-initialisation touch); its contents are not used. */
	public static final char[] CHARS = new char[0];
}
