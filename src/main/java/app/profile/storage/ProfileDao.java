package app.profile.storage;

/**
 * Declares the calls ParseServer makes without a cast; other callers cast the result of profileDao()
 * to ProfileDaoImpl.
 */
public interface ProfileDao {
    ProfileEntity getProfileById(int id);

    Long insertProfile(ProfileEntity profile);

    void updateProfile(ProfileEntity profile);

}
