/*
 * Refreshes lock widgets on each update. update reads the icon index saved in the Config
 * preferences, shows the matching DeviceTools.mImageIds entry and makes a tap broadcast the given
 * action. AirModeWidgetProvider reuses update with its own arguments.
 */
package it.torrabex.tools.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import it.torrabex.tools.R;
import it.torrabex.tools.utils.DeviceTools;

/**
 * The lock widget (xml/lockwidget). On an update it puts the icon that AppWidgetConfigure saved
 * and the LOCKSCREEN_ACTION tap back on its widgets.
 */
public class LockWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		update(context, appWidgetManager, appWidgetIds, "lockicon", R.layout.widget_layout,
				R.id.iv_lock, "LOCKSCREEN_ACTION", 99);
	}

	/**
	 * Does nothing until AppWidgetConfigure has saved an icon under key.
	 */
	static void update(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds,
			String key, int layout, int viewId, String action, int requestCode) {
		SharedPreferences sp = context.getSharedPreferences("Config", Context.MODE_PRIVATE);
		// A widget whose key was never saved keeps its initial layout, with no icon or tap set.
		if (!sp.contains(key)) {
			return;
		}
		RemoteViews views = new RemoteViews(context.getPackageName(), layout);
		// The stored value is an index, not a resource id: a saved 3 shows mImageIds[3]. The
		// default 0 is never used, because the key is known to exist.
		views.setImageViewResource(viewId, DeviceTools.mImageIds[sp.getInt(key, 0)]);
		// The broadcast intent carries only the action, which the app's receivers act on.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode,
				new Intent(action), 0);
		views.setOnClickPendingIntent(viewId, pendingIntent);
		// Every id in appWidgetIds gets the same views and the same PendingIntent.
		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}
}
