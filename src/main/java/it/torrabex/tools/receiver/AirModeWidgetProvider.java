/*
 * Refreshes airplane-mode widgets through the lock widget's update routine, with its own
 * preference key, layout, view, broadcast action and request code.
 */
package it.torrabex.tools.receiver;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import it.torrabex.tools.R;

/**
 * The airplane widget (xml/airmodewidget). On an update it puts the saved airicon and the
 * AIRMODE_ACTION tap back on its widgets.
 */
public class AirModeWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Request code 98 differs from the 99 that the lock widget uses.
		LockWidgetProvider.update(context, appWidgetManager, appWidgetIds, "airicon",
				R.layout.widget2_layout, R.id.iv_air, "AIRMODE_ACTION", 98);
	}
}
