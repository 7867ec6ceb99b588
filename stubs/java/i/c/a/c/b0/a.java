// Stand-in for the obfuscated Material SwitchMaterial: a framework Switch.
package i.c.a.c.b0;

import android.content.Context;
import android.widget.Switch;

/**
 * Material's SwitchMaterial extends SwitchCompat instead.
 */
public class a extends Switch {
    public a(Context context) {
        super(context);
    }
}
