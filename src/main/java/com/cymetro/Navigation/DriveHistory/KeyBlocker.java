/*
 * Returning true from onKey marks every key event handled, so the attached view ignores key input.
 */
package com.cymetro.Navigation.DriveHistory;

import android.view.KeyEvent;
import android.view.View;

// Consumes every key event
public final class KeyBlocker implements View.OnKeyListener {
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return true;
    }
}
