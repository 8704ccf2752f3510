/*
 * Main tabbed screen. onCreate loads the shake threshold from "Config" into MyApplication,
 * initialises the ad SDK, and adds three tabs hosting LockActivity, ToolsActivity and
 * WakeActivity, each with an indicator built by createView. On the first launch it broadcasts a
 * launcher shortcut request and records "isagain" so the request is not repeated. While "noshow"
 * is false, it also opens UserActivity on each creation.
 */
package it.torrabex.tools;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import net.youmi.android.AdManager;

public class MainActivity extends TabActivity {
	LayoutInflater inflater;
	View view;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	
		SharedPreferences sp = getSharedPreferences("Config", MODE_PRIVATE);
		((MyApplication) getApplication()).shakeThreshold=sp.getInt("value", 4000);
		AdManager.init(this, "YOUR_APP_ID", "YOUR_APP_SECRET", 30, false);

		final TabHost tabHost = getTabHost();

		Intent intent;
		TabHost.TabSpec spec;

		intent = new Intent().setClass(this, LockActivity.class);
		spec = tabHost.newTabSpec("lock")
				.setIndicator(createView(R.drawable.lock, "锁屏"))
				.setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, ToolsActivity.class);
		spec = tabHost.newTabSpec("tool")
				.setIndicator(createView(R.drawable.air, "飞行模式"))
				.setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, WakeActivity.class);
		spec = tabHost.newTabSpec("wake")
				.setIndicator(createView(R.drawable.wake, "唤醒"))
				.setContent(intent);
		tabHost.addTab(spec);
		// Tab 0 is the lock tab, the first one added.
		tabHost.setCurrentTab(0);
		
		// The flag is committed right after the broadcast, so the shortcut request goes out only
		// on a run where "isagain" is still unset.
		if (!sp.getBoolean("isagain", false)) {
			
			addShortcut();
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("isagain", true);
			edit.commit();

		}

		if (!sp.getBoolean("noshow", false)) {

			Intent i = new Intent(this, UserActivity.class);
			startActivity(i);

		}
	
	}

	public View createView(int res, String text) {

		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Each call inflates a fresh view; the view field is overwritten each time, so afterwards
		// it holds only the last tab's indicator.
		view = inflater.inflate(R.layout.tab_layout, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_name);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_tab);
		tv.setText(text);
		iv.setImageResource(res);

		return view;
	}
	
	private void addShortcut() {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT"); 
		 shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		//是否允许重复创建 
		 shortcut.putExtra("duplicate", false); 
		 
		 // Tapping the shortcut starts MainActivity through an explicit intent.
		 shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				 new Intent(MainActivity.this,MainActivity.class));//点击时发送的消息

		Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(
				MainActivity.this, R.drawable.app);
		
		 //快捷方式的图标 
		 shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		 //通知系统创建 
		 sendBroadcast(shortcut);

	}

	
	
	
}
