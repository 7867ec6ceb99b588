// Stand-in for the obfuscated AndroidX FragmentPagerAdapter: each page is the fragment getItem gives, added through
// the FragmentManager into the pager.
package g.m.b;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

public abstract class y extends PagerAdapter {
    final r manager;

    /**
     * The behavior argument is ignored here, whereas AndroidX's FragmentPagerAdapter uses it to
     * decide whether pages other than the current one are held at STARTED.
     */
    public y(r manager, int behavior) {
        this.manager = manager;
    }

    /** The fragment of page position; subclasses supply it (null gives an empty page). */
    public Fragment getItem(int position) {
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = manager.H(tag);
        if (fragment == null) {
            fragment = getItem(position);
            if (fragment != null) manager.addFragment(fragment, container.getId(), tag, container, true);
        } else if (fragment.getView() != null && fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }
        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object != null && ((Fragment) object).getView() == view;
    }
}
