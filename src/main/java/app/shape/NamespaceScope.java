/*
 * Holds namespace scope state: a depth counter starting at 0, a fixed main namespace string, an
 * empty prefix and an empty list for further namespaces.
 */
package app.shape;

import app.regex.RegexPattern;
import java.util.ArrayList;

public final class NamespaceScope extends RecordList2
{
    public int depth;
    public String mainNamespace;
    public String prefix;
    public ArrayList namespaces;
    
    static {
        new RegexPattern("xmlns\\s*:\\s*([a-zA-Z0-9]+)\\s*=\\s*'(.+?)'");
    }
    
    public NamespaceScope(final Workbook3 workbook) {
        this.depth = 0;
        this.mainNamespace = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
        this.prefix = "";
        this.namespaces = new ArrayList();
    }
}
