// Stand-in for JExcelApi's jxl.write.WritableImage under its obfuscated name: the served jxl 2.6.12
// class (a PNG image placed at column, row, width and height in cells).
package k.m;

import jxl.write.WritableImage;

public class l_2 extends WritableImage {
    public l_2(double column, double row, double width, double height, byte[] png) {
        super(column, row, width, height, png);
    }
}
