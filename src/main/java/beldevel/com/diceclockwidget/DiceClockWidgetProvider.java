/*
 * Renders the binary clock into a bitmap and pushes it as an image to every instance of the
 * widget. onEnabled and onDisabled start and stop UpdateWidgetService. onReceive handles two
 * custom actions: SECONDS_UPDATE redraws through scheduleUpdateRemoteViews and updateRemoteViews,
 * and THREADWORKER reloads ClockParameter into the existing clock. The BinaryClock and the
 * seasonal rotation state are static and shared by every provider instance in the process, while
 * the target bitmap is an instance field created lazily on the first redraw. A redraw must create
 * the bitmap before the clock, because the clock takes its bounds from it.
 */
package beldevel.com.diceclockwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Implementation of App Widget functionality.
 */
public class DiceClockWidgetProvider extends AppWidgetProvider {

    /**
     * Stays null until the first redraw builds it through createBinClock.
     */
    private static BinaryClock binClock;
    /**
     * Millis at which the current seasonal picture was chosen; stays 0 until seasonal mode is
     * first set up.
     */
    private static long seasonalChangeTime = 0;
    /**
     * Index 0..2 of the current picture in the seasonal rotation.
     */
    private static int  seasonalPictureNr = 0;
    private Bitmap diceBitmap;

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
            int appWidgetId) {

        // Pushes the bare layout without setting its image; the clock picture arrives through
        // scheduleUpdateRemoteViews.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.dice_clock_widget_provider);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // When the user deletes the widget, delete the preference associated with it.
        for (int appWidgetId : appWidgetIds) {
            DiceClockWidgetProviderConfigureActivity.deleteTitlePref(context, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // first widget created: start service
        Intent intent = new Intent(context.getApplicationContext(), UpdateWidgetService.class);
        context.startService(intent);
    }

    @Override
    public void onDisabled(Context context) {
        // last widget disabled: end service
        Intent intent = new Intent(context.getApplicationContext(), UpdateWidgetService.class);
        context.stopService(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Both checks run on every broadcast, after the superclass has dispatched the standard
        // widget callbacks.
        if(intent.getAction().equals("android.appwidget.action.SECONDS_UPDATE")){
            scheduleUpdateRemoteViews(context);
        }
        if(intent.getAction().equals("android.appwidget.action.THREADWORKER")){

            // There is nothing to reconfigure before the first redraw; createBinClock reads the
            // saved parameters at that point.
            if (binClock == null)
                return;

            // No saved parameters means defaults. The steps below repeat createBinClock's setup
            // for an existing clock.
            ClockParameter param = loadClockParameter(context);
            if (param == null)
                param = new ClockParameter();

            // color
            binClock.setColorCell(param.colorCell);
            binClock.setColorDigit(param.colorDigit);
            binClock.setColorDigitFrame(param.colorDigitFrame);
            binClock.setColorDay(param.colorDay);
            // options
            binClock.setAmPm(param.useAmPm != 0);
            binClock.setRandom(param.useRandom != 0);

            binClock.setSeasonal(param.useSeasonal != 0);
            // Restarts the rotation at picture 0 with a fresh timestamp, so the next switch comes
            // three minutes later. This runs after setColorCell because createSeasonalBitmap
            // recolours white pixels with the current cell colour.
            if (param.useSeasonal == 1) {
                seasonalPictureNr = 0;
                seasonalChangeTime = System.currentTimeMillis();
                Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.raw.xmastree_100_100);
                binClock.createSeasonalBitmap(bm);
            }
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    /**
     * Draws into a fresh RemoteViews and applies it to every widget of this provider through its
     * ComponentName.
     */
    public void scheduleUpdateRemoteViews(Context context) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.dice_clock_widget_provider);

        updateRemoteViews(views,context);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, DiceClockWidgetProvider.class);

        appWidgetManager.updateAppWidget(thisWidget, views);
    }

    /**
     * Zero-pads each field to two digits, so 7:05:09 becomes 07:05:09; a null argument means the
     * current time.
     */
    private String getCurrentTime(Long currentTimeMillis) {
        long l;
        Calendar cal;
        if (currentTimeMillis != null)
            l = currentTimeMillis.longValue();
        else
            l = System.currentTimeMillis();
        cal = new GregorianCalendar();
        cal.setTimeInMillis(l);
        int hour   = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        String hStr = String.valueOf(hour);
        if (hStr.length() < 2)
            hStr = "0" + hStr;
        String mStr = String.valueOf(minute);
        if (mStr.length() < 2)
            mStr = "0" + mStr;
        String sStr = String.valueOf(second);
        if (sStr.length() < 2)
            sStr = "0" + sStr;
        return hStr+":"+mStr+":"+sStr;
    }

    /**
     * A null argument means now; uses the default time zone, as the clock's own drawing does.
     */
    private int getSeconds(Long currentTimeMillis) {
        long l;
        Calendar cal;
        if (currentTimeMillis != null)
            l = currentTimeMillis.longValue();
        else
            l = System.currentTimeMillis();
        cal = new GregorianCalendar();
        cal.setTimeInMillis(l);
        return cal.get(Calendar.SECOND);
    }

    private int getMinutes(Long currentTimeMillis) {
        long l;
        Calendar cal;
        if (currentTimeMillis != null)
            l = currentTimeMillis.longValue();
        else
            l = System.currentTimeMillis();
        cal = new GregorianCalendar();
        cal.setTimeInMillis(l);
        return cal.get(Calendar.MINUTE);
    }


    /**
     * The bitmap must exist before createBinClock, which sizes the clock from it. The Canvas draws
     * straight into diceBitmap, which is then handed to the RemoteViews.
     */
    private void updateRemoteViews(RemoteViews views,Context ctx) {
        if (diceBitmap == null)
            createDiceBitmap(ctx);
        Canvas c = new Canvas(diceBitmap);
        if (binClock == null)
            createBinClock(ctx);

        long now = System.currentTimeMillis();
        // The picture rotates only in seasonal mode and only inside this class's date window.
        if (binClock.isSeasonal() && isXMasTime()) {
            // switch the seasonal picture every 3 minutes
            if (now - seasonalChangeTime > 180000) {
                seasonalChangeTime = now;
                seasonalPictureNr++;
                if (seasonalPictureNr > 2)
                    seasonalPictureNr = 0;
                Bitmap bm = null;
                switch (seasonalPictureNr) {
                    case 0: bm = BitmapFactory.decodeResource(ctx.getResources(), R.raw.xmastree_100_100);
                            break;
                    case 1: bm = BitmapFactory.decodeResource(ctx.getResources(), R.raw.santaclaus_100_100);
                            break;
                    case 2: bm = BitmapFactory.decodeResource(ctx.getResources(), R.raw.newyear_100_100);
                            break;
                    default:
                            bm = BitmapFactory.decodeResource(ctx.getResources(), R.raw.xmastree_100_100);
                }
                binClock.createSeasonalBitmap(bm);
             }
        }

        binClock.doDraw(c, System.currentTimeMillis());

        views.setImageViewBitmap(R.id.imageView,diceBitmap);
    }

    private void createDiceBitmap(Context ctx) {
        if (diceBitmap == null) {
            // The width is the display width in pixels and the height is half of it, for example
            // 1080 x 540.
            WindowManager win = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            win.getDefaultDisplay().getMetrics(displaymetrics);
            int w = displaymetrics.widthPixels;
            int h = w / 2;
            diceBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
    }

    private void createBinClock(Context ctx) {
        if (binClock == null) {
            // Right and bottom equal the bitmap size, so a 1080 x 540 bitmap gives three columns
            // 360 pixels wide.
            binClock = new BinaryClock(0, 0, diceBitmap.getWidth(), diceBitmap.getHeight());
            ClockParameter param = loadClockParameter(ctx);
            if (param == null)
                param = new ClockParameter();
            // color
            binClock.setColorCell(param.colorCell);
            binClock.setColorDigit(param.colorDigit);
            binClock.setColorDigitFrame(param.colorDigitFrame);
            binClock.setColorDay(param.colorDay);
            // options
            binClock.setAmPm(param.useAmPm != 0);
            binClock.setRandom(param.useRandom != 0);

            binClock.setSeasonal(param.useSeasonal != 0);
            if (param.useSeasonal == 1) {
                seasonalPictureNr = 0;
                seasonalChangeTime = System.currentTimeMillis();
                Bitmap bm = BitmapFactory.decodeResource(ctx.getResources(), R.raw.xmastree_100_100);
                binClock.createSeasonalBitmap(bm);
            }
        }
    }

    /**
     * Callers treat a null result as no saved settings and fall back to defaults.
     */
    private ClockParameter loadClockParameter(Context ctx) {
        return EnvBase.clockParameterFromFile(EnvBase.getClockParameterFullName(ctx));
    }

    /**
     * Returns true in December and from January 1 to 5. MONTH is zero-based, hence the +1.
     * Example: January 6 yields false.
     */
    private boolean isXMasTime() {
        boolean xMasTime = true;
        Calendar today = new GregorianCalendar();
        today.setTimeInMillis(System.currentTimeMillis());
        int month = today.get(Calendar.MONTH)+1;
        if (month == 12)
            xMasTime = true;
        else {
            // new year
            int day = today.get(Calendar.DAY_OF_MONTH);
            if (month == 1 && day <= 5)
                xMasTime = true;
            else
                xMasTime = false;
        }
        return xMasTime;
    }


}
