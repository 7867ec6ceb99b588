// Stand-in for the obfuscated AppCompatActivity: a fragment activity whose action bar can be a Toolbar.
package g.b.c;

import androidx.appcompat.widget.Toolbar;

public class j_2 extends g.m.b.e_2 {
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
