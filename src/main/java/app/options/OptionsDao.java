package app.options;

/**
 * Declares no methods; callers cast to OptionsDaoImpl to reach its adapters.
 */
public interface OptionsDao {
}
