package beldevel.com.diceclockwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, not the app's: a launcher shows views sent for a provider's ComponentName on
 * every widget of that provider. Robolectric's ShadowAppWidgetManager ignores that call, so this
 * shadow forwards it to the provider's widget ids.
 */
@Implements(AppWidgetManager.class)
public class HostAppWidgetManager extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }

    /** The picture that the launcher shows on the widget's imageView. */
    static Bitmap picture(int appWidgetId) {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        ImageView view = shadowOf(manager).getViewFor(appWidgetId).findViewById(R.id.imageView);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
