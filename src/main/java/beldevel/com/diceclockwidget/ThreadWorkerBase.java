package beldevel.com.diceclockwidget;

import android.content.Context;
import android.content.Intent;

/** worker thread that periodically broadcasts a seconds update
 */
public class ThreadWorkerBase extends Thread {
    protected volatile boolean isActive = false;
    protected volatile boolean shouldDie = false;
    protected DiceClockWidgetProvider provider = null;
    protected Context context = null;
    protected long sleeptime = 1000; //1 second interval
    public ThreadWorkerBase(DiceClockWidgetProvider provider, Context context) {
        super();
        // Set before start() so that stopAndWaitUntilDied, called right after start, still waits.
        this.isActive = true;
        this.provider = provider;
        this.context = context;
    }
    /** threads work here */
    public void run() {
        isActive = true;
        doWorkLoop();
        isActive = false;
    }
    public void setSleeptime(long newSleeptime) {
        // Takes effect only after the current sleep ends.
        this.sleeptime = newSleeptime;
    }
    /** sends a seconds update broadcast every sleeptime milliseconds until told to die */
    protected void doWorkLoop() {
        try {
            // The stop flag is checked once per cycle, so stopping can take up to one sleeptime.
            while (!shouldDie) {
                //send intent
                Intent intent = new Intent();
                intent.setAction("android.appwidget.action.SECONDS_UPDATE");
                context.sendBroadcast(intent);
                sleep(sleeptime);
            }
        }
        catch(InterruptedException e) {
            // An interrupt ends the loop the same way a stop request does.
            shouldDie = true;
        }
        isActive = false;
    }

    public boolean isActive() {
        return isActive;
    }

    /// instructs the worker thread to die soon, will not be adhered instantly to
    public void shouldDie() { shouldDie = true; }
    /// stops the thread safely
    public void stopAndWaitUntilDied() {
        shouldDie();
        // Polls every 10 ms until the loop in run has exited.
        while(isActive()) {
            try {
                sleep(10);
            }
            catch(Exception e) {
            }
        }
    }
}
