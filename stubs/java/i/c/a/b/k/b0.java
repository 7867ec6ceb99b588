// Stand-in for Play services' task listener queue (obfuscated b0): b(entry) adds, flush runs them all once.
package i.c.a.b.k;

import java.util.ArrayDeque;
import java.util.Queue;

public class b0<T> {
    private final Queue<t<T>> entries = new ArrayDeque<>();

    public void b(t<T> entry) {
        synchronized (entries) {
            entries.add(entry);
        }
    }

    void flush(i_2<T> task) {
        while (true) {
            t<T> entry;
            synchronized (entries) {
                entry = entries.poll();
            }
            if (entry == null) {
                return;
            }
            entry.a(task);
        }
    }
}
