// Stand-in for androidx.appcompat.widget.Toolbar (AppCompat): the framework Toolbar (title, navigation button,
// overflow menu), which g.b.c.j_2.setSupportActionBar makes the activity's action bar.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
