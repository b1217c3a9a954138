/*
 * Holds the state for reading a workbook's parts: options chosen at construction, name and style
 * tables, and a formula helper. The helper is created on first use and compiles named parts for a
 * given sheet shape. dispose drops most references once reading is over.
 */
package app.shape;

import app.core.Disposable;
import app.util.StringUtil;
import java.util.ArrayList;
import java.util.HashMap;

public final class WorkbookReader implements Disposable {
public ArrayList sharedStrings;
public FormulaParser2 helper;
public int maxCount;
public boolean ignoreErrors;
public HashMap parts;
public ArrayList sheetList;
public ArrayList pendingSheets = new ArrayList();
public boolean hasValues = true;
public boolean keepStyles = true;
public ArrayList entries;
public ArrayList order = new ArrayList();
public HashMap names = new HashMap();
public HashMap aliases = new HashMap();
public HashMap lookup;
public HashMap index;
public RecordReader cache;
public ArrayList styles;
public int[] indexMap;
public String themePath;
public String workbookPath = "xl/workbook.xml";
public String partName;
public HashMap relations;
public String relationsPath;
public Workbook2 source;
public String sheetName;
public TextStyle options;
public boolean flags[];
public WorkbookReader(final Workbook2 source2, final TextStyle flags) {
	source = source2;
	entries = new ArrayList();
	lookup = new HashMap();
	index = new HashMap();
	options = flags;
	// Without options, the count is unlimited and styles are kept. With them, both come from the
	// options, and ignoreErrors is false either way.
	if(flags == null) {
		maxCount = Integer.MAX_VALUE;
		ignoreErrors = false;
	}
	else {
		maxCount = flags.spacing.flags;
		ignoreErrors = false;
		keepStyles = flags.visible;
	}
}
public final void createHelper() {
	helper = new FormulaParser2(source, 1, false, source.formatId);
	helper.checked = false;
}
@Override
public void dispose() {
	parts = null;
	options = null;
	pendingSheets = null;
	index = null;
	order = null;
	aliases = null;
	flags = null;
	lookup = null;
	entries = null;
	sharedStrings = null;
	source = null;
	indexMap = null;
	names = null;
}
public final byte[] readPart(final SheetShape sheetShape, final String partName) {
	if(StringUtil.isEmpty(partName))
		return null;
	if(helper == null)
		createHelper();
	// The single helper is retargeted on each call, so its sheet and reference are those of the
	// latest call.
	helper.sheet = sheetShape.container.sheet;
	helper.setReference(sheetShape);
	return helper.compileText(partName, true);
}
public final int mapIndex(final int i) {
	// -1 when no map is set or i falls outside it, e.g. i = 5 on a 5-entry map.
	return indexMap == null || i < 0 || i >= indexMap.length ? -1 : indexMap[i];
}
}
