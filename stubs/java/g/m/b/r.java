// Stand-in for the app's obfuscated copy of the AndroidX FragmentManager: G = findFragmentById, H = findFragmentByTag.
package g.m.b;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class r extends FragmentManager {
    public r(Activity host) {
        super(host);
    }

    public Fragment G(int id) {
        return findFragmentById(id);
    }

    public Fragment H(String tag) {
        return findFragmentByTag(tag);
    }
}
