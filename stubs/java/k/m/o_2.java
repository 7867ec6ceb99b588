// Stand-in for JExcelApi's jxl.write.WriteException under its obfuscated name: carries the served
// jxl 2.6.12 exception that the workbook adapters catch.
package k.m;

import jxl.write.WriteException;

public class o_2 extends WriteException {
    public o_2(WriteException cause) {
        super(cause.getMessage());
        initCause(cause);
    }
}
