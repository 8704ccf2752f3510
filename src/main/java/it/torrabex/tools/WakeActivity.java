/*
 * Turns shake-to-wake on and off by flipping the "shakeservice" flag in the "Config" preferences
 * and starting or stopping ShakeWakeService to match. The option area holds one of two inflated
 * panels: a description panel while off, and a seek-bar panel while on. Toggling slides the
 * current panel out to the right, swaps in the other panel when the slide ends, and slides it back
 * in. Releasing the seek bar turns its progress into a threshold, saves it under "value" and
 * copies it to MyApplication.shakeThreshold, but only while the flag is on.
 */
package it.torrabex.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import it.torrabex.tools.service.ShakeWakeService;
import it.torrabex.tools.utils.DeviceTools;

import java.util.Timer;
import java.util.TimerTask;

public class WakeActivity extends Activity implements OnClickListener {
	LayoutInflater inflater;
	ImageView iv;
	LinearLayout ll_opt, ll_msg;
	RelativeLayout rl_set;
	SharedPreferences sp;
	/**
	 * First element of DeviceTools.getDeviceInfo, used only as the horizontal slide distance.
	 */
	int width;
	SeekBar sb;
	private Animation push_Right_In;
	private Animation push_Right_Out;
	/**
	 * These static flags belong to this class, apart from the ones in ToolsActivity.
	 */
	private static volatile boolean isexit = false;
	private static boolean hastask = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lw_layout);
		((TextView) findViewById(R.id.tv_tv)).setText("开启摇动唤醒");
		width = DeviceTools.getDeviceInfo(this)[0];
		sp = getSharedPreferences("Config", MODE_PRIVATE);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		iv = (ImageView) findViewById(R.id.iv_status);
		iv.setOnClickListener(this);
		ll_opt = (LinearLayout) findViewById(R.id.ll_option);
		// Both panels are inflated once with no parent and swapped in and out of ll_opt, never
		// inflated again.
		ll_msg = (LinearLayout) inflater.inflate(R.layout.msg_layout, null);
		rl_set = (RelativeLayout) inflater.inflate(R.layout.wake_set_layout, null);
		((TextView)ll_msg.findViewById(R.id.tv_descript)).setText(R.string.wake_descript);
		sb = (SeekBar) rl_set.findViewById(R.id.seekBar1);
		// Progress and threshold map as threshold = progress*400 + 3000. The default 4000 gives
		// (4000-3000)/400 = 2, which maps back to 3800, not 4000.
		int p = (sp.getInt("value", 4000)-3000)/400;
		sb.setProgress(p);
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// With the flag off, moving the bar saves nothing, and the next onCreate restores
				// the bar from the stored value.
				if(sp.getBoolean("shakeservice", false)){
					// Example: progress 5 gives 5*400+3000 = 5000.
					int threshold = sb.getProgress()*400+3000;
					((MyApplication) getApplication()).shakeThreshold = threshold;
					Editor edit = sp.edit();
					edit.putInt("value", threshold);
					edit.commit();
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				
			}
		});
		init();

	}

	private void init() {
		// Panels slide horizontally by width pixels, 500 ms each way.
		push_Right_In = new TranslateAnimation(width, 0, 0, 0);
		push_Right_In.setDuration(500);
		push_Right_Out = new TranslateAnimation(0, width, 0, 0);
		push_Right_Out.setDuration(500);
		// The first panel is attached with no animation, chosen from the stored flag.
		if (sp.getBoolean("shakeservice", false)) {
			iv.setImageResource(R.drawable.switch_on_normal);
			ll_opt.addView(rl_set);
		} else {
			iv.setImageResource(R.drawable.switch_off_normal);
			ll_opt.addView(ll_msg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_status:
			// Turning off stores the flag before stopping the service, then slides to the
			// description panel.
			if (sp.getBoolean("shakeservice", false)) {
				Editor edit = sp.edit();
				edit.putBoolean("shakeservice", false);
				edit.commit();
				Intent service = new Intent(this, ShakeWakeService.class);
				stopService(service);
				iv.setImageResource(R.drawable.switch_off_normal);
				ll_opt.startAnimation(push_Right_Out);
				// push_Right_Out is shared by both branches and its listener is replaced on each
				// toggle, so only the latest swap runs when the slide ends.
				push_Right_Out
						.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// The old panel must be detached first, because a view that
								// already has a parent cannot be added again.
								ll_opt.removeAllViews();
								ll_opt.addView(ll_msg);
								ll_opt.startAnimation(push_Right_In);
							}
						});
			} else {
				Editor edit = sp.edit();
				edit.putBoolean("shakeservice", true);
				edit.commit();
				Intent service = new Intent(this, ShakeWakeService.class);
				// Turning on starts the service right away; the seek-bar panel only appears once
				// the slide-out ends.
				startService(service);
				iv.setImageResource(R.drawable.switch_on_normal);
				ll_opt.startAnimation(push_Right_Out);
				push_Right_Out
						.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								ll_opt.removeAllViews();
								ll_opt.addView(rl_set);
								ll_opt.startAnimation(push_Right_In);
							}
						});
			}
			break;
		}
	}

	/**
	 * Same double-back exit as ToolsActivity: a second press within 2500 ms finishes, and other keys
	 * keep their default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isexit) {
				isexit = true;
				Toast.makeText(this, "再按一次后退键退出", Toast.LENGTH_SHORT).show();
				if (!hastask) {
					// Runs on a background thread, clears the flag after 2500 ms and then cancels
					// itself.
					Timer texit = new Timer();
					TimerTask task = new TimerTask() {
						public void run() {
							isexit = false;
							hastask = false;
							texit.cancel();
						}
					};
					texit.schedule(task, 2500);
				}
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
