// Stand-in for the obfuscated AppCompat ActionBarDrawerToggle: puts a drawer arrow on the toolbar's navigation button,
// opens and closes the drawer from it, and as a drawer listener turns the arrow (e = set its position) and switches
// the button's description (d = open text, e = close text).
package g.b.c;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import g.b.e.a.d_2;

public class c implements DrawerLayout.DrawerListener {
    /** Where the toggle shows its icon. */
    public interface Delegate {
        /** Whether the navigation button is shown. */
        boolean b();

        /** Sets the navigation button's icon and description. */
        void a(Drawable icon, int descriptionRes);
    }

    public final Delegate a;
    public final DrawerLayout b;
    public final d_2 c;
    public final int d, e;
    public boolean f;

    public c(Activity activity, DrawerLayout drawerLayout, final Toolbar toolbar, int openRes, int closeRes) {
        b = drawerLayout;
        c = new d_2(activity);
        d = openRes;
        e = closeRes;
        a = new Delegate() {
            public boolean b() {
                return true;
            }

            public void a(Drawable icon, int descriptionRes) {
                toolbar.setNavigationIcon(icon);
                toolbar.setNavigationContentDescription(descriptionRes);
            }
        };
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                View drawer = b.e(Gravity.START);
                if (drawer != null && b.n(drawer)) b.closeDrawer(Gravity.START);
                else b.r(Gravity.START);
            }
        });
    }

    /** Sets the arrow's position: 0 drawer icon, 1 back arrow. */
    public void e(float position) {
        c.setProgress(position);
    }

    /**
     * The arrow jumps to its end position only once the drawer is fully open or closed, unlike
     * AppCompat's toggle, which turns it step by step while the drawer slides.
     */
    public void onDrawerOpened(View drawerView) {
        e(1f);
        a.a(c, e);
    }

    public void onDrawerClosed(View drawerView) {
        e(0f);
        a.a(c, d);
    }
}
