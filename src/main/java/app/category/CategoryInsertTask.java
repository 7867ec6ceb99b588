/*
 * Runnable that inserts one Category through the holder's DAO when run, so a caller can hand the
 * write to a background executor, as CategoryLoader does.
 */
package app.category;

public class CategoryInsertTask implements Runnable {
    public final CategoryDatabase holder;
    public final Category category;

    public CategoryInsertTask(CategoryDatabase db, Category category) {
        this.holder = db;
        this.category = category;
    }

    @Override
    public void run() {
        ((CategoryDaoImpl) holder.database.categoryDao()).insertCategory(category);
    }
}
