// Stand-in for Play services' UiSettings under its obfuscated name (f_2): a = the settings delegate.
package i.c.a.b.h;

import i.c.a.b.h.g.UiSettingsDelegate;

public class f_2 {
    public final UiSettingsDelegate a;

    f_2(UiSettingsDelegate delegate) {
        this.a = delegate;
    }
}
