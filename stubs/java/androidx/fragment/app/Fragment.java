// Stand-in for androidx.fragment.app.Fragment (AndroidX Fragment library), with the obfuscated member names the app
// uses: I(Bundle) = onCreate, field f = arguments, f() = its context, x0 = startActivityForResult.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    /** Arguments, set by whoever creates the fragment. */
    public Bundle f;
    FragmentManager manager;
    int id;
    String tag;
    View view;

    /** onCreate. */
    public void I(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The host activity, or null before the fragment is added. */
    public Context f() {
        return manager == null ? null : manager.host;
    }

    public Activity getActivity() {
        return manager == null ? null : manager.host;
    }

    public View getView() {
        return view;
    }

    /** startActivityForResult: the result comes back to this fragment's onActivityResult. */
    public void x0(Intent intent, int requestCode) {
        // When the fragment has not been added, manager is null and this throws
        // NullPointerException; AndroidX throws IllegalStateException.
        manager.resultTargets.put(requestCode, this);
        manager.host.startActivityForResult(intent, requestCode);
    }
}
