// Stand-in for arch-core's ArchTaskExecutor (obfuscated g.c.a.a.a): the shared IO executor.
package g.c.a.a;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class a {
    public static final Executor d = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "arch_disk_io");
        thread.setDaemon(true);
        return thread;
    });

    private a() {
    }
}
