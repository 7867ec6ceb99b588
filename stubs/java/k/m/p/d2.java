// Stand-in for JExcelApi's WritableWorkbookImpl under its obfuscated name: an adapter over a
// workbook of the served jxl 2.6.12, written as .xls to the given stream.
package k.m.p;

import java.io.IOException;
import java.io.OutputStream;

import jxl.Workbook;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import k.i_2;
import k.m.o_2;

public class d2 {
    public final WritableWorkbook workbook;
    private final OutputStream stream;
    private final boolean closeStream;

    /** closeStream is false when the caller keeps ownership of the stream. */
    public d2(OutputStream stream, boolean closeStream, i_2 settings) throws IOException {
        this.stream = stream;
        this.closeStream = closeStream;
        workbook = Workbook.createWorkbook(new KeptOpen(stream), settings.settings);
    }

    /** createSheet */
    public c2 c(String name, int index) {
        return new c2(workbook.createSheet(name, index));
    }

    /** write */
    public void h() throws IOException {
        workbook.write();
    }

    /** close */
    public void b() throws IOException, o_2 {
        try {
            workbook.close();
            if (closeStream) {
                stream.close();
            }
        } catch (WriteException e) {
            throw new o_2(e);
        }
    }

    /** Flushes instead of closing, so the caller's stream stays open. */
    private static final class KeptOpen extends java.io.FilterOutputStream {
        KeptOpen(OutputStream out) {
            super(out);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
        }

        @Override
        public void close() throws IOException {
            flush();
        }
    }
}
