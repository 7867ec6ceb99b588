// Stand-in for com.google.android.material.navigation.NavigationView (Material Components): a drawer panel that shows
// the header layout (app:headerLayout) and the items of the menu (app:menu) and hands a tapped item to its listener.
// g_3 stands for the obfuscated presenter; its LinearLayout b holds the header as child 0, then one row per item.
package com.google.android.material.navigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The menu's rows are built from the menu's state only when showItems() runs or the view becomes
 * visible, so later edits to the menu's items stay hidden until then, unlike Material's
 * NavigationView, which refreshes its rows when its menu changes.
 */
public class NavigationView extends FrameLayout {
    public interface OnNavigationItemSelectedListener {
        default boolean onNavigationItemSelected(MenuItem item) {
            return false;
        }
    }

    public static class Presenter {
        public LinearLayout b;
    }

    public final Presenter g_3 = new Presenter();
    private final Menu menu;
    private int headerCount;
    private ColorStateList iconTint;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        setClickable(true);
        ScrollView scroll = new ScrollView(context);
        g_3.b = new LinearLayout(context);
        g_3.b.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(g_3.b);
        addView(scroll);
        menu = new PopupMenu(context, this).getMenu();
        int menuRes = attribute(attrs, "menu"), headerRes = attribute(attrs, "headerLayout");
        if (menuRes != 0) new MenuInflater(context).inflate(menuRes, menu);
        if (headerRes != 0) {
            g_3.b.addView(LayoutInflater.from(context).inflate(headerRes, g_3.b, false));
            headerCount = 1;
        }
        showItems();
    }

    private static int attribute(AttributeSet attrs, String name) {
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++)
            if (name.equals(attrs.getAttributeName(i))) return attrs.getAttributeResourceValue(i, 0);
        return 0;
    }

    public Menu getMenu() {
        return menu;
    }

    public void setItemIconTintList(ColorStateList tint) {
        iconTint = tint;
        showItems();
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Rebuilds the item rows, so that the menu's current visibility, titles and icons show. */
    public void showItems() {
        g_3.b.removeViews(headerCount, g_3.b.getChildCount() - headerCount);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) continue;
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setTextColor(Color.BLACK);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setCompoundDrawablePadding(pad * 2);
            Drawable icon = item.getIcon();
            if (icon != null && iconTint != null) icon.setTintList(iconTint);
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
            row.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The listener's return value is ignored, so the tapped row is never marked as
                    // selected, unlike Material's NavigationView, which shows the item as selected
                    // when the listener returns true.
                    if (listener != null) listener.onNavigationItemSelected(item);
                }
            });
            g_3.b.addView(row);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && menu != null) showItems();
    }
}
