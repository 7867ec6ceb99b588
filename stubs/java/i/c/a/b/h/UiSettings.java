// Stand-in for Play services' UiSettings under its real name; the same settings as f_2.
package i.c.a.b.h;

import i.c.a.b.h.g.UiSettingsDelegate;

public class UiSettings extends f_2 {
    UiSettings(UiSettingsDelegate delegate) {
        super(delegate);
    }
}
