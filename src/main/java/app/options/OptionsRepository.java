/*
 * Opens the options_db database and saves an OptionsEntity by running the DAO's update adapter on
 * AsyncTask's executor, so saveOptions returns before the write happens.
 */
package app.options;

import android.content.Context;
import android.os.AsyncTask;

import com.cymetro.Database.DataBase;

public class OptionsRepository
{
    public DataBase database;

    public OptionsRepository(Context context) {
        database = DataBase.build(context,"options_db");
    }

    /**
     * modifiedAt is written as given; call updateModifiedAt first if the timestamp should change.
     */
    public void saveOptions(final OptionsEntity options)
    {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                OptionsDaoImpl dao = (OptionsDaoImpl) database.getOptionsDao();
                dao.db.b();
                dao.db.c();
                try {
                    dao.updateAdapter.f(options);
                    dao.db.j();
                } finally {
                    dao.db.f();
                }
            }
        });
    }

}
