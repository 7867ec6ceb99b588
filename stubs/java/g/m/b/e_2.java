// Stand-in for the obfuscated AndroidX FragmentActivity: an Activity with a support FragmentManager, which builds
// the <fragment> tags of its layouts and hands activity results on to the fragment that asked for them.
package g.m.b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class e_2 extends Activity {
    private r fragments;

    public r getSupportFragmentManager() {
        if (fragments == null) fragments = new r(this);
        return fragments;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"fragment".equals(name)) return super.onCreateView(parent, name, context, attrs);
        // sorted as obtainStyledAttributes needs: name, id, tag
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.name, android.R.attr.id, android.R.attr.tag});
        String className = a.getString(0);
        if (className == null) className = attrs.getAttributeValue(null, "class");
        // Neither an id nor a tag is required here, unlike AndroidX, which throws when a fragment
        // tag has no id, no tag and no parent with an id.
        int id = a.getResourceId(1, View.NO_ID);
        String tag = a.getString(2);
        a.recycle();
        Fragment fragment;
        try {
            fragment = (Fragment) Class.forName(className, true, getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create fragment " + className, e);
        }
        View view = getSupportFragmentManager().addFragment(fragment, id, tag, parent instanceof ViewGroup ? (ViewGroup) parent : null, false);
        if (view == null) view = new FrameLayout(context);
        view.setId(id);
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getSupportFragmentManager().dispatchActivityResult(requestCode, resultCode, data);
    }
}
