package com.telnolio.glycuresis.timereminder;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.listener.ActivityLifecycleTracker;
import com.telnolio.glycuresis.utils.LogUtils;

import java.util.Calendar;
import java.util.List;

/**
 * Full-screen reminder dialog shown over the lock screen. It closes through its button, volume or
 * camera keys, or the snooze, dismiss and killed broadcasts.
 */
public class AlarmAlertFullScreen extends Activity {
	protected static final String screenOffExtra = "screen_off";
	private static final String snoozeMinutes = "10";
	private static final String defaultKeyAction = "2";
	protected Alarm alarm;
	private int keyPressAction;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Get the volume/camera button behavior setting
		super.onCreate(savedInstanceState);
		Log.i("sssssssssssss", "sssssssss3");
		LogUtils.logHttpInfoChunked("selectalarm"+getTaskId());
		// The parcelled alarm has to be present; only its id is used, since the stored copy
		// replaces it next.
		alarm = getIntent().getParcelableExtra("intent.extra.alarm");
		// Reload the alarm from the content provider by its id.
		alarm = AlarmScheduler.getAlarm(getContentResolver(), alarm.id);
		final String volButtonBehavior = defaultKeyAction;
		// "2" parses to 2, so volume and camera keys dismiss rather than snooze.
		keyPressAction = Integer.parseInt(volButtonBehavior);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final Window window = getWindow();
		// Show over the lock screen and dismiss the keyguard.
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		// Turn on the screen unless launched with screen_off.
		if (!getIntent().getBooleanExtra(AlarmAlertFullScreen.screenOffExtra, false)) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		}
		//设置点击外部是否销毁 弹窗层
	    setFinishOnTouchOutside(false);
		// Set up the dialog and its button
		setupButtons();
		// Register to get the alarm killed/snooze/dismiss intent.
		IntentFilter filter = new IntentFilter("alarm_killed");
		filter.addAction("com.telnolio.glycuresis.ALARM_SNOOZE");
		filter.addAction("com.telnolio.glycuresis.ALARM_DISMISS");
		// Unregistered in onDestroy; the two calls have to stay paired.
		registerReceiver(alarmActionReceiver, filter);
	}
	
	private void updateAlarmLabel() {
		String label = alarm.getLabelOrDefault(this);
			((TextView) findViewById(R.id.title)).setText("定时提醒");
		((TextView) findViewById(R.id.message)).setText(AlarmHelper.getAlarmNotifyText(this, label));
	}
	
	private void setupButtons() {
		setContentView(LayoutInflater.from(this).inflate(R.layout.dialog_clear_carch,  null));
		// With "no" hidden, the "yes" button is the only on-screen way to close the dialog.
		findViewById(R.id.no).setVisibility(View.GONE);
		findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the background, the app's task is brought forward if it is among the 30
                // running tasks checked, otherwise MainActivity is started.
                if(!ActivityLifecycleTracker.isForeground){
                    ActivityManager activityManager = (ActivityManager) getSystemService(android.content.Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningTaskInfo> appTask = activityManager.getRunningTasks(30);
                    boolean taskExist=false;
                    int i ;
                    for( i=0;i<appTask.size();i++){
                        // This matches only while GlycuresisApplication.appTaskId holds the
                        // app's task id.
                        if(GlycuresisApplication.appTaskId == appTask.get(i).id){
                            taskExist=true;
                            activityManager.moveTaskToFront(GlycuresisApplication.appTaskId, ActivityManager.MOVE_TASK_WITH_HOME);
                        }
                    }
                    if(!taskExist){
                        Intent intent = new Intent(AlarmAlertFullScreen.this, MainActivity.class);
                        startActivity(intent);
                    }
                }
				dismissAlarm(false);
			}
		});

		// Runs after setContentView so the title and message views exist.
		updateAlarmLabel();
	}
	//这是关闭某个提醒几分钟的
	private void snoozeAlarm() {
		// Do not snooze if the snooze button is disabled.
		if (!findViewById(R.id.yes).isEnabled()) {
			dismissAlarm(false);
			return;
		}
		// Get the display time for the snooze and update the notification.
		final int snoozeMinute = Integer.parseInt(snoozeMinutes);
		// With snoozeMinutes "10", this is now plus 1000 * 60 * 10 = 600000 ms.
		final long snoozeTime = System.currentTimeMillis() 
		+ (1000 * 60 * snoozeMinute);
		AlarmScheduler.setSnooze(this, alarm.id, snoozeTime);

		Calendar c = Calendar.getInstance();
        c.setTimeInMillis(snoozeTime);
        // Notify the user that the alarm has been snoozed.
        String snoozeStr = getString(R.string.alarm_notify_snooze_label, alarm.getLabelOrDefault(this));
		Intent cancelSnooze = new Intent(this, AlarmReceiver.class);
		cancelSnooze.setAction("cancel_snooze");
        cancelSnooze.putExtra("alarm_id", alarm.id);
        // alarm.id as the request code keeps one cancel_snooze pending intent per alarm.
        PendingIntent broadcast = PendingIntent.getBroadcast(this, alarm.id, cancelSnooze, 0);

		NotificationManager nm = getNotificationManager();
		Notification n = new Notification.Builder(this).setSmallIcon(R.mipmap.ic_launcher).setTicker(snoozeStr).setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.alarm_notify_snooze_text, AlarmScheduler.formatTime(this, c))).setContentIntent(broadcast).build();
		// Ongoing keeps the snooze notice from being swiped away; tapping it sends cancel_snooze
		// to AlarmReceiver.
		n.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
		
	    // Posting under alarm.id replaces any notice already shown for this alarm and lets
	    // dismissAlarm cancel it by the same id.
	    nm.notify(alarm.id, n);
		// Display the snooze minutes in a toast.
        String displayTime = getString(R.string.alarm_alert_snooze_set, Integer.valueOf(snoozeMinute));
        Log.v("alertlog", " AlarmAlertFullScreen"+displayTime);
		Toast.makeText(this, displayTime, Toast.LENGTH_LONG).show();
		// Stop the alarm service.
		// Android 5 and later refuse an implicit service intent, so it is pinned as in dismissAlarm.
		stopService(resolveServiceIntent(this, new Intent("com.telnolio.glycuresis.ALARM_ALERT")));
		finish();
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * killed is true when a kill broadcast named this alarm; then the notification and service are
	 * left alone and only the screen closes.
	 */
	protected void dismissAlarm(boolean killed) {
		if (!killed) {
			// Cancel the notification associated with the alarm.
			NotificationManager nm = getNotificationManager();
			nm.cancel(alarm.id);

			// Stop the alarm service.
			Intent stopIntent = new Intent("com.telnolio.glycuresis.ALARM_ALERT");
			// resolveServiceIntent pins the stop intent to the single service that matches the
			// action.
			stopService(new Intent(resolveServiceIntent(this, stopIntent)));
		}
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.v("alertlog", "AlarmAlert.OnNewIntent()");
		// Unlike onCreate, the alarm from the new intent is used as delivered, not reloaded by id.
		alarm = intent.getParcelableExtra("intent.extra.alarm");
		updateAlarmLabel();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("alertlog", "AlarmAlert.onDestroy()");
		unregisterReceiver(alarmActionReceiver);
	}

	// Handles the alarm killed, snooze and dismiss broadcasts
	private BroadcastReceiver alarmActionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			final String action = intent.getAction();
			if (action.equals("com.telnolio.glycuresis.ALARM_SNOOZE")) {
				snoozeAlarm();
			} else if (action.equals("com.telnolio.glycuresis.ALARM_DISMISS")) {
				dismissAlarm(false);
			} else {
				Alarm alarm = intent.getParcelableExtra("intent.extra.alarm");
				// A kill broadcast closes this screen only when it names the alarm being shown.
				if (alarm != null && AlarmAlertFullScreen.this.alarm.id == alarm.id) {
					dismissAlarm(true);
				}
			}
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Keys act on release; both down and up are consumed so volume and camera do nothing else
		// while the alarm shows.
		boolean up = event.getAction() == KeyEvent.ACTION_UP;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_FOCUS:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (up) {
				// 1 snoozes and 2 dismisses; any other value only swallows the key.
				switch (keyPressAction)
				{
					case 1:
						snoozeAlarm();
						break;
					case 2:
						dismissAlarm(false);
						break;
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	public Intent resolveServiceIntent(Context context, Intent intent)
	{
		// --get the list of intent filters for this intent based on what
		// -- packages are installed
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> rInfos = pm.queryIntentServices(intent, 0);
		// Make sure only one match was found, it will pick the wrong one
		// if multiple ones exist. If there isn't exactly one, it doesn't
		// help to figure out which is correct. So return nothing.
		ResolveInfo rInfo = null;
		if ((rInfos == null) || ((rInfos != null) && (rInfos.size() != 1)))
		{
			rInfo = null;
			return null;
		} else
			rInfo = rInfos.get(0);
		// --get the class name and package name from the
		// -- ResolveInfo struct
		String className = rInfo.serviceInfo.name;
		String packageName = rInfo.serviceInfo.packageName;
		// -- build a ComponentName object from the two strings
		ComponentName cName = new ComponentName(packageName, className);
		// Make a new Intent instead of adjusting the given one. This
		// is so any additional fields in the given intent are not
		// overwritten:
		Intent retIntent = new Intent(intent);
		retIntent.setComponent(cName);
		return retIntent;
	}

	/**
	 * Back is swallowed so the alarm closes only through the button, the keys or a broadcast.
	 */
	@Override
	public void onBackPressed() {
	}
}
