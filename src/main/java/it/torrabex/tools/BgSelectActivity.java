/*
 * Picks a gallery image for the floating window. setting saves the chosen index as
 * "floatposition", sets "floatservice" to true, starts FloatService and returns result 8. cancel
 * returns 4.
 */
package it.torrabex.tools;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Gallery;

import it.torrabex.tools.adapter.ImageAdapter;
import it.torrabex.tools.service.FloatService;

public class BgSelectActivity extends Activity {
	Gallery gallery;
	SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appwidget_configure_layout);
		sp = getSharedPreferences("Config", MODE_PRIVATE);
		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(new ImageAdapter(this));
		gallery.setSpacing(20);

	}

	public void setting(View v) {

		int position = gallery.getSelectedItemPosition();
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("floatposition", position);
		edit.putBoolean("floatservice", true);
		edit.commit();
		Intent service = new Intent(this, FloatService.class);
		this.startService(service);
		// Code 8 is the only result that LockActivity's onActivityResult accepts on request 88 to
		// light the float indicator.
		setResult(8);
		finish();
	}

	public void cancel(View v) {
		setResult(4);
		finish();
	}


}
