/*
 * Inserts one given profile through ProfileDaoImpl.insertProfile when run; ProfileLoader queues it
 * on AsyncTask for a new default profile.
 */
package app.profile.storage;

public class ProfileSaveTask implements Runnable {

    public final ProfileRepository repository;
    public final ProfileEntity profile;

    public ProfileSaveTask(final ProfileRepository repository, final ProfileEntity profile) {
        this.repository = repository;
        this.profile = profile;
    }

    @Override
    public void run() {
        final ProfileDao profileDao = repository.database.profileDao();
        ((ProfileDaoImpl) profileDao).insertProfile(profile);
    }

}
