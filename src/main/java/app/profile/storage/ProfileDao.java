package app.profile.storage;

/**
 * Declares no methods. Every caller casts the result of getDaoG() to ProfileDaoImpl.
 */
public interface ProfileDao {

}
