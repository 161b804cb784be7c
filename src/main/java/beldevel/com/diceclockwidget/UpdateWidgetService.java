/*
 * Runs one worker thread that broadcasts seconds updates while the service is started;
 * onStartCommand starts it, and onDestroy stops it.
 */
package beldevel.com.diceclockwidget;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class UpdateWidgetService extends Service {
    /// worker thread
    private ThreadWorkerBase worker = null;

    public UpdateWidgetService() {
        super();
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Override
    public void onDestroy() {
        if(worker != null) {
            // Blocks until the worker's loop ends, which can take about one sleep interval.
            worker.stopAndWaitUntilDied();
            worker = null;
        }
        super.onDestroy();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Later start commands reuse the running worker, so only one thread broadcasts.
        if(worker == null) {
            worker = new ThreadWorkerBase(null, getApplicationContext());
            worker.start();
        }

        // START_STICKY asks the system to restart the service after killing it.
        return START_STICKY;
    }
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }
}
