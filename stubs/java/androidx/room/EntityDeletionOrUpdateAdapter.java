// Stand-in for Room's EntityDeletionOrUpdateAdapter under its real name: the same update/delete statement as g.v.b.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class EntityDeletionOrUpdateAdapter<T> extends g.v.b<T> {
    public EntityDeletionOrUpdateAdapter(RoomDatabase db) {
        super((g.v.g_2) db);
    }

    public abstract String createQuery();

    public abstract void bind(SupportSQLiteStatement stmt, T value);

    @Override
    public String c() {
        return createQuery();
    }

    @Override
    public void e(g.x.a.f.f_2 stmt, T value) {
        bind(stmt, value);
    }

    public final int handle(T value) {
        return f(value);
    }
}
