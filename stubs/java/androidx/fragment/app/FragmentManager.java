// Stand-in for androidx.fragment.app.FragmentManager (AndroidX Fragment library): keeps the fragments of one activity,
// adds them (onCreate, then onCreateView into their container) and hands activity results back to them.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    public final Activity host;
    final List<Fragment> added = new ArrayList<>();
    final SparseArray<Fragment> resultTargets = new SparseArray<>();

    public FragmentManager(Activity host) {
        this.host = host;
    }

    public Fragment findFragmentById(int id) {
        for (int i = added.size() - 1; i >= 0; i--)
            if (added.get(i).id == id) return added.get(i);
        return null;
    }

    public Fragment findFragmentByTag(String tag) {
        for (int i = added.size() - 1; i >= 0; i--)
            if (tag != null && tag.equals(added.get(i).tag)) return added.get(i);
        return null;
    }

    /**
     * Adds the fragment under the id and tag, runs its onCreate and builds its view for the container;
     * with attach the view is added to the container. Returns the view.
     */
    public View addFragment(Fragment fragment, int id, String tag, ViewGroup container, boolean attach) {
        fragment.manager = this;
        fragment.id = id;
        fragment.tag = tag;
        added.add(fragment);
        // onCreate and onCreateView run at once here, with no transaction or later lifecycle
        // steps.
        fragment.I(null);
        fragment.view = fragment.onCreateView(host.getLayoutInflater(), container, null);
        if (attach && fragment.view != null && container != null && fragment.view.getParent() == null)
            container.addView(fragment.view);
        return fragment.view;
    }

    /** Passes a result to the fragment that asked for it; false when none did. */
    public boolean dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // Keyed by the bare request code, so the last fragment to use a code takes its result.
        Fragment target = resultTargets.get(requestCode);
        if (target == null) return false;
        resultTargets.remove(requestCode);
        target.onActivityResult(requestCode, resultCode, data);
        return true;
    }
}
