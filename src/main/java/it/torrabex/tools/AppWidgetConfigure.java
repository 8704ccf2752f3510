/*
 * Lets the user pick a widget icon from a gallery and applies it to the home-screen widget being
 * configured. onCreate reads the widget ID from the launching intent and looks up that widget's
 * provider info. setting then picks a layout by the provider's label, sets the chosen image and
 * saves its gallery index in the "Config" preferences. It also wires a click broadcast, pushes the
 * update and returns RESULT_OK with the ID. cancel finishes without setting a result, so the
 * caller gets the Activity default of RESULT_CANCELED.
 */
package it.torrabex.tools;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Gallery;
import android.widget.RemoteViews;

import it.torrabex.tools.adapter.ImageAdapter;
import it.torrabex.tools.utils.DeviceTools;

public class AppWidgetConfigure extends Activity {
	Gallery gallery;
	AppWidgetProviderInfo awpi;
	AppWidgetManager appWidgetManager;
	SharedPreferences sp;
	int mAppWidgetId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appwidget_configure_layout);
		sp = getSharedPreferences("Config", MODE_PRIVATE);
		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(new ImageAdapter(this));
		gallery.setSpacing(20);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		appWidgetManager = AppWidgetManager.getInstance(this);
		// setting() tests the label of the provider info fetched here to choose between the two
		// widget layouts and their preference keys.
		awpi = appWidgetManager.getAppWidgetInfo(mAppWidgetId);
	}

	public void setting(View v) {

		// The selected gallery position is used as an index into DeviceTools.mImageIds, and it is
		// also the value persisted.
		int position = gallery.getSelectedItemPosition();
		RemoteViews views=null;
		SharedPreferences.Editor edit;
		if(awpi.label.equals("开关飞行模式")){
			views = new RemoteViews(getPackageName(),
					R.layout.widget2_layout);
			views.setImageViewResource(R.id.iv_air,
					DeviceTools.mImageIds[position]);
			edit = sp.edit();
			edit.putInt("airicon", position);
			edit.commit();
			Intent intent = new Intent();
			intent.setAction("AIRMODE_ACTION");
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
					98, intent, 0);
			views.setOnClickPendingIntent(R.id.iv_air, pendingIntent);
		}else{
			views = new RemoteViews(getPackageName(),
					R.layout.widget_layout);
			views.setImageViewResource(R.id.iv_lock,
					DeviceTools.mImageIds[position]);
			edit = sp.edit();
			edit.putInt("lockicon", position);
			edit.commit();
			Intent intent = new Intent();
			intent.setAction("LOCKSCREEN_ACTION");
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
					99, intent, 0);
			views.setOnClickPendingIntent(R.id.iv_lock, pendingIntent);
		}

		appWidgetManager.updateAppWidget(mAppWidgetId, views);
		Intent iResult = new Intent();
		iResult.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_OK, iResult);
		finish();
	}

	public void cancel(View v) {
		finish();
	}
}
