// Stand-in for androidx.sqlite's SupportSQLiteDatabase (obfuscated b); g.x.a.f.a is the framework one.
package g.x.a;

/**
 * This interface is empty, unlike androidx.sqlite's SupportSQLiteDatabase, which declares query,
 * exec and transaction methods; callers here cast to g.x.a.f.a instead.
 */
public interface b {
}
