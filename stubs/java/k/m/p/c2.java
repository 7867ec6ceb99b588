// Stand-in for JExcelApi's WritableSheetImpl under its obfuscated name: an adapter over a sheet of
// the served jxl 2.6.12.
package k.m.p;

import jxl.write.WritableSheet;
import jxl.write.WriteException;

import k.m.d_2;
import k.m.l_2;
import k.m.o_2;

public class c2 {
    public final WritableSheet sheet;

    public c2(WritableSheet sheet) {
        this.sheet = sheet;
    }

    /** addCell */
    public void b(d_2 label) throws o_2 {
        try {
            sheet.addCell(label);
        } catch (WriteException e) {
            throw new o_2(e);
        }
    }

    /** addImage */
    public void c(l_2 image) {
        sheet.addImage(image);
    }
}
