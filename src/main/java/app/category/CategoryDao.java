/*
 * Contract for reading a Category by id, inserting one (returning a Long) and updating one.
 */
package app.category;

/**
 * Category DAO: the calls ParseServer makes without a cast; other callers cast to CategoryDaoImpl.
 */
public interface CategoryDao {
    Category getCategoryById(int id);

    Long insertCategory(Category category);

    void updateCategory(Category category);
}
