// Stand-in for Play services' listener entry of a task's queue (obfuscated t): runs its complete, success or failure
// listener on its executor once the task is done, unless cancelled first.
package i.c.a.b.k;

import java.util.concurrent.Executor;

public class t<T> {
    private final Executor executor;
    private volatile Object listener;

    public t(Executor executor, Object listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    void a(i_2<T> task) {
        executor.execute(() -> {
            Object l = listener;
            if (l instanceof d_2) {
                ((d_2<T>) l).a(task);
            } else if (l instanceof f_2 && task.k()) {
                ((f_2<T>) l).c(task.getResult());
            } else if (l instanceof e_2 && !task.k()) {
                ((e_2) l).e(task.getException());
            }
        });
    }

    /** Drops the listener, e.g. when the activity it belongs to stops. */
    public void cancel() {
        listener = null;
    }
}
