// Stand-in for Play services' ListenerHolder (obfuscated j_2): ties a listener to the looper it is called on; c = its
// key (nested a = ListenerKey), which unregistering looks it up by. Cleared once unregistered.
package i.c.a.b.c.l.l;

import android.os.Looper;

import java.util.Objects;

public final class j_2<L> {
    public final Looper looper;
    private volatile L listener;
    public volatile a c;

    /**
     * No check on null or empty arguments here; Play services rejects a null listener or an empty
     * type.
     */
    public j_2(Looper looper, L listener, String listenerType) {
        this.looper = looper;
        this.listener = listener;
        this.c = new a(listener, listenerType);
    }

    /** The listener, or null once released. */
    public L get() {
        return listener;
    }

    public void clear() {
        listener = null;
        c = null;
    }

    /** ListenerKey: the listener's identity plus its type name. */
    public static final class a {
        private final Object listener;
        private final String type;

        public a(Object listener, String type) {
            this.listener = listener;
            this.type = type;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof a && ((a) o).listener == listener && ((a) o).type.equals(type);
        }

        @Override
        public int hashCode() {
            return Objects.hash(System.identityHashCode(listener), type);
        }
    }
}
