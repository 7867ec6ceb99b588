// Stand-in for the obfuscated AppCompat check box: a framework CheckBox.
package g.b.i;

import android.content.Context;
import android.widget.CheckBox;

public class p0 extends CheckBox {
    public p0(Context context) {
        super(context);
    }
}
