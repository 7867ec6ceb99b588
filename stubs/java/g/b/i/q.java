// Stand-in for the obfuscated AppCompatRadioButton: a framework RadioButton.
package g.b.i;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class q extends RadioButton {
    public q(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
