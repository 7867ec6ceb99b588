// Stand-in for JExcelApi's WorkbookSettings under its obfuscated name: wraps the served
// jxl.WorkbookSettings (jxl 2.6.12), which is final.
package k;

import jxl.WorkbookSettings;

public class i_2 {
    public final WorkbookSettings settings = new WorkbookSettings();
}
