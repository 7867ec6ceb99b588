// Stand-in for Room's DatabaseConfiguration (obfuscated a): what DataBase.build hands to the open helper.
package g.v;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

public class a {
    /** Open helper factory. */
    public final g.x.a.c.Factory a;
    public final Context b;
    /** File name of the database. */
    public final String c;
    /** Journal mode. */
    public final g_2.b e;
    /** Query executor. */
    public final Executor f;

    /**
     * Only the factory, context, name, journal mode and query executor are kept, and every other
     * argument is dropped; Room's DatabaseConfiguration stores them all.
     */
    public a(Context context, String name, g.x.a.c.Factory factory, g_2.c migrations, List<?> callbacks,
             boolean allowMainThreadQueries, g_2.b journalMode, Executor queryExecutor, Executor transactionExecutor,
             boolean multiInstanceInvalidation, boolean requireMigration, boolean allowDestructiveMigrationOnDowngrade,
             Set<Integer> migrationNotRequiredFrom, String copyFromAssetPath, File copyFromFile) {
        this.a = factory;
        this.b = context;
        this.c = name;
        this.e = journalMode;
        this.f = queryExecutor;
    }
}
