// Stand-in for Room's EntityInsertionAdapter under its real name: the same insert statement as g.v.c.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class EntityInsertionAdapter<T> extends g.v.c<T> {
    public EntityInsertionAdapter(RoomDatabase db) {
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

    public final long insertAndReturnId(T value) {
        return f(value);
    }
}
