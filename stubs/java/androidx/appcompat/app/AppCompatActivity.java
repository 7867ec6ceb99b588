// Stand-in for androidx.appcompat.app.AppCompatActivity (AppCompat); the app's obfuscated copy g.b.c.j_2 does the work.
package androidx.appcompat.app;

public class AppCompatActivity extends g.b.c.j_2 {
}
