/*
 * Shows a screen with a checkbox; ticking it stores "noshow" = true in the "Config" preferences,
 * and click closes the activity.
 */
package it.torrabex.tools;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

public class UserActivity extends Activity {
	CheckBox cb;
	SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_layout);
		sp = getSharedPreferences("Config", MODE_PRIVATE);
		cb = (CheckBox) findViewById(R.id.cb_noshow);
		cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Unticking writes nothing, so once stored the flag stays true.
				if(isChecked){
					Editor edit = sp.edit();
					edit.putBoolean("noshow", true);
					edit.commit();
				}
			}
		});
	}
	/**
	 * Finishes the activity; the preference is written only by the checkbox listener.
	 */
	public void click(View view){
		finish();
	}
}
