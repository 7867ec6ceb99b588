// Stand-in for an unidentified Play services maps model class (obfuscated b); the app only creates it.
package i.c.a.b.h.h;

public class b {
}
