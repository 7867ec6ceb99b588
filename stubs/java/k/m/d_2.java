// Stand-in for JExcelApi's jxl.write.Label under its obfuscated name: the served jxl 2.6.12 class.
package k.m;

import jxl.write.Label;

public class d_2 extends Label {
    public d_2(int column, int row, String text) {
        super(column, row, text);
    }
}
