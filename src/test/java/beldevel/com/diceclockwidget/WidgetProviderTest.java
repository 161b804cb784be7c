/*
 * Each test binds widget 7 to the provider, sends broadcasts through the application and then
 * idles the main looper so that the manifest's receiver handles them before the test reads the
 * widget's picture through HostAppWidgetManager.picture. A tick redraws the clock, and a reload
 * makes the running clock read the settings file again. The tests set Robolectric's clock first,
 * and the seasonal ones then move it forward to check which picture the lit blocks show. The title
 * tests use the configure activity's static preference helpers directly.
 */
package beldevel.com.diceclockwidget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the widget does, through the manifest's receiver. The provider is instrumented so that its
 * System.currentTimeMillis follows Robolectric's clock, which each test sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAppWidgetManager.class,
        instrumentedPackages = "beldevel.com.diceclockwidget.DiceClockWidgetProvider")
public class WidgetProviderTest {
    /**
     * Each tick makes the provider draw the current time onto the widget.
     */
    private static final String TICK = "android.appwidget.action.SECONDS_UPDATE";
    /**
     * This is the same reload action that the configure screen broadcasts after saving.
     */
    private static final String RELOAD = "android.appwidget.action.THREADWORKER";
    // The widget's picture is 320 x 160 on Robolectric's screen. In the hours cell the tens column
    // spans x 22..59 and the units column x 69..106; the lowest block spans y 128..160.
    private static final int GAP_X = 5, GAP_Y = 50, HOUR_TENS_X = 40, HOUR_UNITS_X = 87, BIT0_Y = 144;
    /**
     * These are the pixel colours that each seasonal picture puts on the lowest block of the
     * hours' tens.
     */
    private static final int TREE = 0xFF008000, SANTA = 0xFFC80000, NEW_YEAR = 0xFFE6AA00;

    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName provider = new ComponentName(app, DiceClockWidgetProvider.class);
    private final int widgetId = 7;

    @Before
    public void placeWidget() {
        // The id has to be bound before any broadcast so that views sent for the provider reach
        // widget 7.
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(widgetId, provider);
        // The clock outlives a test; with no settings file a reload gives it the defaults again.
        broadcast(new Intent(RELOAD));
    }

    @Test
    public void updatePushesLayoutToWidget() {
        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId}));
        // The view pushed to the widget is the layout whose root is imageView.
        assertEquals(R.id.imageView, shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).getId());
    }

    @Test
    public void firstWidgetStartsServiceAndLastStopsIt() {
        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(provider));
        // Enabling the first widget starts UpdateWidgetService, and disabling the last one stops
        // it.
        assertEquals(UpdateWidgetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(provider));
        assertEquals(UpdateWidgetService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void serviceTicksDrawTheClockUntilDestroyed() throws Exception {
        // June 12:00 has no seasonal picture, so lit blocks stay red.
        setTime(2026, Calendar.JUNE, 10, 12, 0);
        ServiceController<UpdateWidgetService> service =
                Robolectric.buildService(UpdateWidgetService.class).create().startCommand(0, 1);
        // The worker's tick reaches the provider once the main looper runs.
        long end = System.currentTimeMillis() + 5000;
        // The loop polls for up to 5 s of real time, idling the looper each time so the worker
        // thread's tick reaches the provider.
        while (shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId) == null
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle();
        }
        Bitmap picture = HostAppWidgetManager.picture(widgetId);
        assertEquals(320, picture.getWidth());
        assertEquals(160, picture.getHeight());
        assertEquals(0xFF0099CC, picture.getPixel(GAP_X, GAP_Y));
        // 12 has tens 0001 and units 0010, so the tens' lowest block is red and the units' lowest
        // block shows the cell colour.
        assertEquals(Color.RED, picture.getPixel(HOUR_TENS_X, BIT0_Y));     // 12: tens 1
        assertEquals(0xFF0099CC, picture.getPixel(HOUR_UNITS_X, BIT0_Y));  // 12: units 2

        service.destroy();
        int sent = shadowOf(app).getBroadcastIntents().size();
        Thread.sleep(1200);
        // Once the service is destroyed, no further broadcast is recorded during the 1.2 s wait.
        assertEquals(sent, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void reloadRestylesTheRunningClock() {
        setTime(2026, Calendar.JUNE, 10, 13, 0);
        // A tick is drawn with the defaults before the settings change.
        broadcast(new Intent(TICK));
        ClockParameter param = new ClockParameter();
        param.colorCell = Color.YELLOW;
        param.useAmPm = 1;
        param.useSeasonal = 1;
        EnvBase.clockParameterToFile(EnvBase.getClockParameterFullName(app), param);
        broadcast(new Intent(RELOAD));
        broadcast(new Intent(TICK));
        Bitmap picture = HostAppWidgetManager.picture(widgetId);
        assertEquals(Color.YELLOW, picture.getPixel(GAP_X, GAP_Y));
        // With am/pm, 13 shows as 1, so the tens' lowest block is off and takes the yellow cell
        // colour, while the units' lowest block is lit and shows the June picture.
        assertEquals(Color.YELLOW, picture.getPixel(HOUR_TENS_X, BIT0_Y));   // 13 is 1 pm
        assertEquals(TREE, picture.getPixel(HOUR_UNITS_X, BIT0_Y));
        assertEquals(Color.YELLOW, picture.getPixel(70, 129));              // white of the tree
    }

    @Test
    public void seasonalPictureSwitchesEveryThreeMinutesInDecember() {
        setTime(2026, Calendar.DECEMBER, 10, 12, 0);
        reloadSeasonal();
        // The first picture lasts at least to 179 s, and at 360, 541 and 722 s the block shows the
        // Santa, New Year and tree colours in turn.
        assertEquals(TREE, hourTensBlock());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(179));
        assertEquals(TREE, hourTensBlock());
        for (int expected : new int[] {SANTA, NEW_YEAR, TREE}) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(181));
            assertEquals(expected, hourTensBlock());
        }
    }

    @Test
    public void seasonalPicturesSwitchOnlyFromDecemberToJanuaryFifth() {
        // January 5 and December 1 fall inside the seasonal stretch, while January 6 and November
        // 30 fall outside it.
        int[][] days = {{2026, Calendar.JANUARY, 5}, {2026, Calendar.JANUARY, 6},
                {2026, Calendar.NOVEMBER, 30}, {2026, Calendar.DECEMBER, 1}};
        // Four minutes in, the days inside the stretch have switched to the Santa picture, while
        // the days outside it still show the tree.
        int[] expected = {SANTA, TREE, TREE, SANTA};
        for (int i = 0; i < days.length; i++) {
            setTime(days[i][0], days[i][1], days[i][2], 12, 0);
            reloadSeasonal();
            ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
            assertEquals(expected[i], hourTensBlock());
        }
    }

    @Test
    public void deletingAWidgetRemovesOnlyItsTitle() {
        DiceClockWidgetProviderConfigureActivity.saveTitlePref(app, widgetId, "Kitchen");
        // The title for widget 8 checks that the delete for widget 7 leaves other widgets' titles
        // alone.
        DiceClockWidgetProviderConfigureActivity.saveTitlePref(app, 8, "Hall");
        assertEquals("Kitchen", DiceClockWidgetProviderConfigureActivity.loadTitlePref(app, widgetId));
        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        // Once its title is removed, widget 7 falls back to the default appwidget_text string.
        assertEquals(app.getString(R.string.appwidget_text),
                DiceClockWidgetProviderConfigureActivity.loadTitlePref(app, widgetId));
        assertEquals("Hall", DiceClockWidgetProviderConfigureActivity.loadTitlePref(app, 8));
    }

    private void reloadSeasonal() {
        ClockParameter param = new ClockParameter();
        param.useSeasonal = 1;
        // Only useSeasonal is set, so every other field keeps its ClockParameter default.
        EnvBase.clockParameterToFile(EnvBase.getClockParameterFullName(app), param);
        broadcast(new Intent(TICK));
        broadcast(new Intent(RELOAD));
    }

    /** Draws a tick and reads the lit block of the hours' tens at 12 o'clock. */
    private int hourTensBlock() {
        // The tick draws the time in effect after any clock advance, and the pixel is read from
        // that picture.
        broadcast(new Intent(TICK));
        return HostAppWidgetManager.picture(widgetId).getPixel(HOUR_TENS_X, BIT0_Y);
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // sendBroadcast only queues the intent, and idling the main looper delivers it before this
        // returns.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setTime(int year, int month, int day, int hour, int minute) {
        // GregorianCalendar reads months as zero-based Calendar constants and uses the default
        // time zone, and the assertion fails the test if Robolectric refuses the new time.
        assertTrue(SystemClock.setCurrentTimeMillis(
                new GregorianCalendar(year, month, day, hour, minute).getTimeInMillis()));
    }
}
