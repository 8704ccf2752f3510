/*
 * Screen for turning one-tap locking on through device administration and for toggling two related
 * services. onCreate inflates two alternative panels: a description shown while the MyAdmin
 * component is inactive, and a settings panel with notification and float toggles. init puts the
 * matching panel into ll. The status switch either removes the admin or requests it with request
 * 44. The toggles flip the "notifyservice" and "floatservice" flags in "Config" and start or stop
 * the matching service. Float is turned on only through BgSelectActivity, using request 88.
 */
package it.torrabex.tools;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import it.torrabex.tools.receiver.MyAdmin;
import it.torrabex.tools.service.FloatService;
import it.torrabex.tools.service.LockScreenService;
import it.torrabex.tools.utils.DeviceTools;

import java.util.Timer;
import java.util.TimerTask;

public class LockActivity extends Activity implements View.OnClickListener {
	LayoutInflater inflater;
	LinearLayout ll;
	LinearLayout ll_msg;
	RelativeLayout rl_set;
	ImageView iv;
	ImageView ivn;
	ImageView ivf;
	ComponentName mAdminName;
	DevicePolicyManager dpm;
	SharedPreferences sp;
	int width;

	/**
	 * Static so the double-back state outlives a single activity instance; volatile because the
	 * TimerTask clears it from the timer's thread.
	 */
	private static volatile boolean isexit = false;
	private static boolean hastask = false;

	private Animation push_Left_In;
	private Animation push_Left_Out;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lw_layout);
		TextView tv_tv = (TextView) this.findViewById(R.id.tv_tv);
		tv_tv.setText("开启一键锁屏");
		// Only element 0 of the device info is used, as the distance the slide animations travel.
		int[] device = DeviceTools.getDeviceInfo(this);
		width = device[0];
		sp = getSharedPreferences("Config", MODE_PRIVATE);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		dpm = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
		iv = (ImageView) findViewById(R.id.iv_status);
		ll = (LinearLayout) findViewById(R.id.ll_option);
		iv.setOnClickListener(this);
		mAdminName = new ComponentName(this, MyAdmin.class);
		ll_msg = (LinearLayout) inflater.inflate(R.layout.msg_layout, null);
		
		rl_set = (RelativeLayout) inflater.inflate(R.layout.lock_set_layout,
				null);
		TextView tv_descript = (TextView) ll_msg.findViewById(R.id.tv_descript);
		tv_descript.setText(R.string.lock_descript);
		ivn = (ImageView) rl_set.findViewById(R.id.iv_notify);
		ivf = (ImageView) rl_set.findViewById(R.id.iv_float);
		ivn.setOnClickListener(this);
		ivf.setOnClickListener(this);
		init();
	}

	private void init() {

		// The slide in and the slide out each move width pixels horizontally over 500 ms.
		push_Left_In = new TranslateAnimation(-width, 0, 0, 0);
		push_Left_In.setDuration(500);
		push_Left_Out = new TranslateAnimation(0, -width, 0, 0);
		push_Left_Out.setDuration(500);
		// The panel choice follows the live admin state from DevicePolicyManager rather than a
		// stored flag.
		if (dpm.isAdminActive(mAdminName)) {
			iv.setImageResource(R.drawable.switch_on_normal);
			ll.addView(rl_set);
			if (sp.getBoolean("notifyservice", false)) {
				ivn.setImageResource(R.drawable.charging_light_on);
			} else {
				ivn.setImageResource(R.drawable.charging_light_off);
			}

			if (sp.getBoolean("floatservice", false)) {
				ivf.setImageResource(R.drawable.charging_light_on);
			} else {
				ivf.setImageResource(R.drawable.charging_light_off);
			}
		} else {
			iv.setImageResource(R.drawable.switch_off_normal);
			ll.addView(ll_msg);
		}
	}

	@Override
	public void onClick(View v) {
		SharedPreferences.Editor edit;
		Intent intent;

		switch (v.getId()) {
		case R.id.iv_float:
			// Turning float on does not set the flag here. BgSelectActivity saves it and starts
			// FloatService, and onActivityResult lights the icon when result 8 returns for request
			// 88.
			if (!sp.getBoolean("floatservice", false)) {
				intent = new Intent(this, BgSelectActivity.class);
				startActivityForResult(intent, 88);
			} else {
				edit = sp.edit();
				edit.putBoolean("floatservice", false);
				edit.commit();
				Intent service = new Intent(this, FloatService.class);
				stopService(service);
				ivf.setImageResource(R.drawable.charging_light_off);
			}
			break;
		case R.id.iv_notify:
			if (!sp.getBoolean("notifyservice", false)) {
				edit = sp.edit();
				edit.putBoolean("notifyservice", true);
				edit.commit();
				Intent service = new Intent(this, LockScreenService.class);
				this.startService(service);
				ivn.setImageResource(R.drawable.charging_light_on);
			} else {
				edit = sp.edit();
				edit.putBoolean("notifyservice", false);
				edit.commit();
				Intent service = new Intent(this, LockScreenService.class);
				stopService(service);
				ivn.setImageResource(R.drawable.charging_light_off);
			}

			break;
		case R.id.iv_status:
			if (dpm.isAdminActive(mAdminName)) {
				// After the admin is removed, the listener attached below swaps in the description
				// panel once the slide-out ends.
				dpm.removeActiveAdmin(mAdminName);
				iv.setImageResource(R.drawable.switch_off_normal);
				ll.startAnimation(push_Left_Out);
				// onActivityResult uses the same push_Left_Out and each path replaces its
				// listener, so the listener set most recently decides which panel follows the
				// slide-out.
				push_Left_Out
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								ll.removeAllViews();
								ll.addView(ll_msg);
								ll.startAnimation(push_Left_In);
							}
						});

			} else {
				intent = new Intent(
						DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
				intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
						mAdminName);
				intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
						"要开启一键锁屏必须激活下面管理器");
				// The panel is not changed here; onActivityResult switches to the settings panel
				// only when request 44 returns RESULT_OK.
				startActivityForResult(intent, 44);
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == 44 && resultCode == RESULT_OK) {
			iv.setImageResource(R.drawable.switch_on_normal);
			ll.startAnimation(push_Left_Out);
			push_Left_Out
					.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							ll.removeAllViews();
							ll.addView(rl_set);
							ll.startAnimation(push_Left_In);
						}
					});

		}
		// Only result 8 from BgSelectActivity counts; its cancel returns 4 and leaves the
		// indicator off.
		if (requestCode == 88 && resultCode == 8) {
			ivf.setImageResource(R.drawable.charging_light_on);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Back must be pressed twice within 2.5 seconds to leave
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first press sets isexit and shows a toast, and a press while isexit is still true
		// finishes. Example: presses at 0 s and 1 s exit. With presses at 0 s and 3 s, the timer
		// has reset isexit at 2.5 s, so the second press only shows the toast again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isexit == false) {
				isexit = true;
				Toast.makeText(this, "再按一次后退键退出", Toast.LENGTH_SHORT).show();
				if (!hastask) {
					Timer texit = new Timer();
					TimerTask task = new TimerTask() {
						public void run() {
							isexit = false;
							hastask = false;
							// Cancelling the Timer from its own task ends its thread once the
							// one-shot reset has run.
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
		// Other keys keep their default handling.
		return super.onKeyDown(keyCode, event);
	}
}
