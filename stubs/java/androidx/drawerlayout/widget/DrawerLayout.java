// Stand-in for androidx.drawerlayout.widget.DrawerLayout (AndroidX DrawerLayout) under the app's obfuscated member
// names: f2 = its listeners, e = find the drawer of a gravity, n = is it open, r = open it. The first child is the
// content; a child with a horizontal layout_gravity is a drawer, hidden until opened and closed by a tap beside it.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public class DrawerLayout extends FrameLayout {
    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    public List<DrawerListener> f2;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int side(int gravity) {
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private boolean isDrawer(View child) {
        return side(((LayoutParams) child.getLayoutParams()).gravity) != 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Drawers start GONE here, instead of being laid out off screen as in AndroidX.
        for (int i = 0; i < getChildCount(); i++)
            if (isDrawer(getChildAt(i))) getChildAt(i).setVisibility(GONE);
    }

    /** The drawer child on the side of gravity, or null. */
    public View e(int gravity) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child) && side(((LayoutParams) child.getLayoutParams()).gravity) == side(gravity)) return child;
        }
        return null;
    }

    /** isDrawerOpen. */
    public boolean n(View drawer) {
        return drawer.getVisibility() == VISIBLE;
    }

    /** openDrawer. */
    public void r(int gravity) {
        View drawer = e(gravity);
        if (drawer == null) throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
        // Opens at once with no slide; AndroidX animates and reports onDrawerOpened when the slide
        // settles.
        if (n(drawer)) return;
        drawer.setVisibility(VISIBLE);
        drawer.bringToFront();
        if (f2 != null) for (DrawerListener l : f2) l.onDrawerOpened(drawer);
    }

    public void closeDrawer(int gravity) {
        View drawer = e(gravity);
        // A missing drawer is ignored here, whereas AndroidX's closeDrawer throws
        // IllegalArgumentException.
        if (drawer == null || !n(drawer)) return;
        drawer.setVisibility(GONE);
        if (f2 != null) for (DrawerListener l : f2) l.onDrawerClosed(drawer);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (isDrawer(child) && n(child) && (ev.getX() < child.getLeft() || ev.getX() >= child.getRight())) {
                    closeDrawer(((LayoutParams) child.getLayoutParams()).gravity);
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
