/*
 * Schedules two daily repeating alarms that broadcast to LockScreenReceiver, one carrying
 * "OPEN_ACTION" under request code 0 and one carrying "CLOSE_ACTION" under request code 1. Each
 * time button opens a TimePickerDialog through setTimer, which sets that alarm at once and saves
 * the chosen time to the "Config" preferences. The status image flips the "timingservice" flag;
 * turning it off cancels both alarms, and turning it on is refused until both times show a value.
 * When the activity is destroyed with the flag off, both alarms are cancelled, so only an enabled
 * schedule outlives the screen.
 */
package it.torrabex.tools;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import it.torrabex.tools.receiver.LockScreenReceiver;
import it.torrabex.tools.utils.DeviceTools;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class ToolsActivity extends Activity implements OnClickListener {
	/**
	 * The "Config" preferences, which WakeActivity and UserActivity also open.
	 */
	SharedPreferences sp;
	LayoutInflater inflater;
	ImageView iv;
	LinearLayout ll_opt;
	/**
	 * Set to the current time by setTimer before the dialog opens, then reused and changed inside
	 * that dialog's callback.
	 */
	Calendar c;
	/**
	 * Fetched lazily by whichever of onTimeSet or cancelAlarm runs first.
	 */
	AlarmManager am;
	RelativeLayout rl_set;
	/**
	 * Second element of DeviceTools.getDeviceInfo, used only as the slide distance in init.
	 */
	int height;
	private Animation push_Bottom_In;
	private Animation push_Bottom_Out;
	Button bts, bte;
	TextView tvs, tve;
	/**
	 * Static, so the pending double-back state is shared by every instance of this activity.
	 */
	private static volatile boolean isexit = false;
	private static boolean hastask = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lw_layout);
		((TextView) findViewById(R.id.tv_tv)).setText("定时启动飞行模式");
		height = DeviceTools.getDeviceInfo(this)[1];
		sp = getSharedPreferences("Config", MODE_PRIVATE);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		iv = (ImageView) findViewById(R.id.iv_status);
		iv.setOnClickListener(this);
		ll_opt = (LinearLayout) findViewById(R.id.ll_option);
		// Inflated with no parent and attached to ll_opt once; its buttons and text views are
		// looked up inside it.
		rl_set = (RelativeLayout) inflater.inflate(R.layout.air_set_layout,
				null);
		ll_opt.addView(rl_set);
		bts = (Button) rl_set.findViewById(R.id.bt_ss);
		bte = (Button) rl_set.findViewById(R.id.bt_es);
		tvs = (TextView) rl_set.findViewById(R.id.tv_start);
		tve = (TextView) rl_set.findViewById(R.id.tv_end);
		bts.setOnClickListener(this);
		bte.setOnClickListener(this);
		init();
	}

	@Override
	protected void onDestroy() {
		// Times picked while the switch is off have already scheduled alarms, so they are
		// cancelled here; with the switch on they are left running.
		if (!sp.getBoolean("timingservice", false)) {
			cancelAlarm(0,"OPEN_ACTION");
			cancelAlarm(1,"CLOSE_ACTION");
		}
		super.onDestroy();
	}
	// 初始化
	private void init() {
		// Panels slide vertically by height pixels, 500 ms each way.
		push_Bottom_In = new TranslateAnimation(0, 0, height, 0);
		push_Bottom_In.setDuration(500);
		push_Bottom_Out = new TranslateAnimation(0, 0, 0, height);
		push_Bottom_Out.setDuration(500);
		// Restores the screen from preferences: the on state hides the pick buttons and shows the
		// saved "HH:mm" strings.
		if (sp.getBoolean("timingservice", false)) {
			iv.setImageResource(R.drawable.switch_on_normal);
			bts.setVisibility(View.GONE);
			bte.setVisibility(View.GONE);
			tvs.setText(sp.getString("open_action", "未设置时间"));
			tve.setText(sp.getString("close_action","未设置时间"));
		} else {
			iv.setImageResource(R.drawable.switch_off_normal);
			bts.setVisibility(View.VISIBLE);
			bte.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Codes 0 and 1 must stay paired with the same actions in setTimer and cancelAlarm, or
		// cancelling misses the alarm.
		case R.id.bt_ss:
			setTimer("OPEN_ACTION",tvs,0);
			break;
		case R.id.bt_es:
			setTimer("CLOSE_ACTION",tve,1);
			break;
		case R.id.iv_status:
			if (sp.getBoolean("timingservice", false)) {
				Editor edit = sp.edit();
				edit.putBoolean("timingservice", false);
				edit.commit();
				// Both alarms are cancelled right away, before the slide animation runs.
				cancelAlarm(0,"OPEN_ACTION");
				cancelAlarm(1,"CLOSE_ACTION");
				iv.setImageResource(R.drawable.switch_off_normal);
				ll_opt.startAnimation(push_Bottom_Out);
				// push_Bottom_Out is shared by both branches and its listener is replaced on every
				// toggle, so only the branch that ran last gets the end callback.
				push_Bottom_Out
						.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationStart(
									Animation animation) {
							}

							@Override
							public void onAnimationRepeat(
									Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								bts.setVisibility(View.VISIBLE);
								bte.setVisibility(View.VISIBLE);
								// Resetting to the placeholder makes the check in the else branch
								// refuse re-enabling until both times are picked again.
								tvs.setText("未设置时间");
								tve.setText("未设置时间");
								ll_opt.startAnimation(push_Bottom_In);
							}
						});
			} else {
				// Both text views must hold a picked time; if either still shows the placeholder,
				// the flag stays off.
				if(tvs.getText().toString().equals("未设置时间")||tve.getText().toString().equals("未设置时间")){
					Toast.makeText(getApplicationContext(), "没有设置时间", Toast.LENGTH_LONG).show();
				}else{
				Editor edit = sp.edit();
				// Enabling schedules nothing itself, because each alarm was already set when its
				// time was picked.
				edit.putBoolean("timingservice", true);
				edit.commit();
				iv.setImageResource(R.drawable.switch_on_normal);
				ll_opt.startAnimation(push_Bottom_Out);
				push_Bottom_Out
						.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationStart(
									Animation animation) {
							}

							@Override
							public void onAnimationRepeat(
									Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								bts.setVisibility(View.GONE);
								bte.setVisibility(View.GONE);
								ll_opt.startAnimation(push_Bottom_In);
							}
						});
				}
			}
			break;
		}
	}

	public void setTimer(final String status, final TextView tv,final int requestCode) {
		// The dialog opens at the current hour and minute.
		c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		TimePickerDialog tpd = new TimePickerDialog(this,
				new OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
						if (am == null) {
							am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
						}
						// Any earlier alarm with the same request code is cleared before the new
						// one is set.
						cancelAlarm(requestCode,status);
						// The first trigger is the picked minute today, or tomorrow if it has
						// already passed. It then repeats every 24 h.
						c.set(Calendar.HOUR_OF_DAY,hourOfDay);
						c.set(Calendar.MINUTE, minute);
						c.set(Calendar.SECOND, 0);
						c.set(Calendar.MILLISECOND, 0);
						// Example: at 22:30, picking 07:00 gives today 07:00, which is in the
						// past, so it becomes tomorrow 07:00; picking 23:00 stays today.
						if (c.getTimeInMillis() < System.currentTimeMillis()) {
							c.add(Calendar.DAY_OF_MONTH, 1);
						}
						Intent intent = new Intent(ToolsActivity.this,LockScreenReceiver.class);
						intent.putExtra("extra",status);
						// The same receiver and request code identify the same PendingIntent, and
						// FLAG_UPDATE_CURRENT replaces its extras.
						PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(),requestCode,intent,PendingIntent.FLAG_UPDATE_CURRENT);
						am.setRepeating(AlarmManager.RTC_WAKEUP,c.getTimeInMillis(),AlarmManager.INTERVAL_DAY, sender);
						String timer = new StringBuilder(format(hourOfDay)).append(":").append(format(minute)).toString();
						tv.setText(timer);
						Editor edit = sp.edit();
						// The lowercase key holds the "HH:mm" text read back by init; the
						// uppercase key holds the first trigger time in milliseconds.
						edit.putString(status.toLowerCase(), timer);
						edit.putLong(status,c.getTimeInMillis());
						edit.commit();
					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
		tpd.show();
	}

	/**
	 * Rebuilds a PendingIntent that matches the one setTimer registered; matching uses the
	 * receiver class and request code, not the extras.
	 */
	private void cancelAlarm(int requestCode, String action) {
		if (am == null) {
			am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		}
		Intent intent = new Intent(ToolsActivity.this, LockScreenReceiver.class);
		intent.putExtra("extra",action);
		PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(),requestCode, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(sender);
	}

	/**
	 * Pads to two digits: 7 becomes "07" and 12 stays "12".
	 */
	private String format(int x) {
		String s = "" + x;
		if (s.length() == 1)
			s = "0" + s;
		return s;
	}

	/**
	 * The first back press arms a 2500 ms window and a second press inside it finishes. Only back is
	 * consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isexit) {
				isexit = true;
				Toast.makeText(this, "再按一次后退键退出", Toast.LENGTH_SHORT).show();
				if (!hastask) {
					// This timer thread clears the flag after 2500 ms and then cancels itself.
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
