// Stand-in for androidx.recyclerview.widget.RecyclerView (AndroidX RecyclerView): only its exceptionLabel, the
// description it adds to its error messages, which the app calls.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RecyclerView extends FrameLayout {
    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String exceptionLabel() {
        // Leaves out the adapter and layout that RecyclerView's label includes.
        return " " + super.toString() + ", context:" + getContext();
    }
}
