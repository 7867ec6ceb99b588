// Stand-in for androidx.exifinterface.media.ExifInterface (AndroidX ExifInterface): the framework's EXIF reader.
package androidx.exifinterface.media;

import java.io.IOException;

public class ExifInterface extends android.media.ExifInterface {
    public ExifInterface(String filename) throws IOException {
        super(filename);
    }
}
