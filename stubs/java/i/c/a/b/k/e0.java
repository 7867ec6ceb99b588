// Stand-in for Play services' Task implementation (obfuscated e0): b_3 = listener queue, q() = run the queued
// listeners if complete, c(...) / b(...) = add a success / failure listener.
package i.c.a.b.k;

import i.c.a.b.c.l.l.i_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class e0<T> extends i.c.a.b.k.i_2<T> {
    public final b0<T> b_3 = new b0<>();
    private boolean complete;
    private T result;
    private Exception exception;

    @Override
    public synchronized boolean k() {
        return complete && exception == null;
    }

    @Override
    public synchronized T getResult() {
        // Throws IllegalStateException; Play services throws RuntimeExecutionException wrapping
        // the failure.
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        // Gives null while incomplete; Play services throws IllegalStateException.
        return result;
    }

    @Override
    public synchronized Exception getException() {
        return exception;
    }

    void complete(T result, Exception exception) {
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            this.complete = true;
            this.result = result;
            this.exception = exception;
        }
        b_3.flush(this);
    }

    public void q() {
        synchronized (this) {
            if (!complete) {
                return;
            }
        }
        b_3.flush(this);
    }

    public e0<T> c(Executor executor, f_2<? super T> listener) {
        b_3.b(new t<>(executor, listener));
        q();
        return this;
    }

    public e0<T> b(Executor executor, e_2 listener) {
        b_3.b(new t<>(executor, listener));
        q();
        return this;
    }

    /** Lifecycle callback "TaskOnStopCallback": drops the listeners in b when its activity stops. */
    public static class a {
        public final List<WeakReference<t<?>>> b = new ArrayList<>();

        public a(i_2 lifecycleFragment) {
            lifecycleFragment.a("TaskOnStopCallback", this);
        }

        public void onStop() {
            synchronized (b) {
                for (WeakReference<t<?>> reference : b) {
                    t<?> entry = reference.get();
                    if (entry != null) {
                        entry.cancel();
                    }
                }
                b.clear();
            }
        }
    }
}
