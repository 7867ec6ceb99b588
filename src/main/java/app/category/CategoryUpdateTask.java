/*
 * Runnable that writes one Category over its stored row, matched by id, when run; the cast assumes
 * categoryDao() returns a CategoryDaoImpl.
 */
package app.category;

public class CategoryUpdateTask implements Runnable {
    public final CategoryDatabase holder;
    public final Category category;

    public CategoryUpdateTask(CategoryDatabase db, Category category) {
        this.holder = db;
        this.category = category;
    }

    @Override
    public void run() {
        ((CategoryDaoImpl) holder.database.categoryDao()).updateCategory(category);
    }
}
