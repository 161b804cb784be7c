package beldevel.com.diceclockwidget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the widget, not a test: Robolectric plays the launcher that hosts the widget. It places one
 * widget, hands the provider what a launcher hands it, starts the service that the provider asks
 * for, opens the configure screen, lets the clock run for three seconds and saves pictures of both
 * to target/. Run it with: mvn -B test -Dtest=WidgetHostStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAppWidgetManager.class)
public class WidgetHostStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName provider = new ComponentName(app, DiceClockWidgetProvider.class);
        int widgetId = 1;
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(widgetId, provider);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(provider));
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId}));
        idle();
        // Android starts the service that the provider asked for in onEnabled.
        ServiceController<UpdateWidgetService> service = Robolectric.buildService(
                UpdateWidgetService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        ActivityController<DiceClockWidgetProviderConfigureActivity> screen =
                Robolectric.buildActivity(DiceClockWidgetProviderConfigureActivity.class, configure).setup();
        View window = screen.get().getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        File configurePicture = save(shot, "configure.png");
        screen.get().findViewById(R.id.add_button).performClick();
        idle();

        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100);
            idle();
        }
        // Saved right after a tick is drawn, so the printed time is the one on the picture.
        int ticks = shadowOf(app).getBroadcastIntents().size();
        while (shadowOf(app).getBroadcastIntents().size() == ticks)
            Thread.sleep(10);
        Thread.sleep(50);   // the worker records its broadcast just before it posts it
        idle();
        String shown = new SimpleDateFormat("HH:mm:ss").format(new Date());
        File widgetPicture = save(HostAppWidgetManager.picture(widgetId), "widget.png");

        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(provider));
        idle();
        if (shadowOf(app).getNextStoppedService() != null)
            service.destroy();
        System.out.println("Configure screen (preview at 12:57:53): " + configurePicture);
        System.out.println("Widget (clock at " + shown + "): " + widgetPicture);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File save(Bitmap bitmap, String name) throws Exception {
        File file = new File("target", name).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
