// Stand-in for the obfuscated AndroidX BackStackRecord (a fragment transaction): e = add op, i = commit.
package g.m.b;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class a {
    final r manager;
    final List<Object[]> ops = new ArrayList<>();

    public a(r manager) {
        this.manager = manager;
    }

    /** Queues an op on the fragment; op 1 adds it into the view of id containerId (0: no view). */
    public void e(int containerId, Fragment fragment, String tag, int op) {
        ops.add(new Object[] {containerId, fragment, tag, op});
    }

    /** Commits: the queued adds run at once. Not put on a back stack, so the result is -1. */
    public int i(boolean allowStateLoss) {
        for (Object[] op : ops) {
            if ((Integer) op[3] != 1) continue;
            int containerId = (Integer) op[0];
            View container = containerId == 0 ? null : manager.host.findViewById(containerId);
            manager.addFragment((Fragment) op[1], containerId, (String) op[2],
                    container instanceof ViewGroup ? (ViewGroup) container : null, true);
        }
        ops.clear();
        return -1;
    }
}
