// Stand-in for Play services' OnMapReadyCallback under its obfuscated name: a(map).
package i.c.a.b.h;

public interface d_2 {
    void a(b map);
}
