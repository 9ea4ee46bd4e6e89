/*
 * Drives a home-screen widget that shows today's lunar month and day, marks lunar days 1 and 15
 * and the day before each, and raises notifications for them. onUpdate does most of the work. It
 * starts a daily midnight refresh broadcast and works out the day status. It then schedules up to
 * three user alarms through _SetAlarm, posts or clears the day notification, and redraws each
 * widget from its own preferences. onReceive turns the refresh, preference-change and alarm
 * broadcasts into onUpdate calls or notifications, and onDeleted drops the preferences of removed
 * widgets. The alarm manager, the refresh PendingIntent and the started flag are static, so they
 * last only as long as the process.
 */
package com.jalneto.ckonefifteen;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import java.util.Calendar;

public class CKOneFifteen extends AppWidgetProvider {
	/**
	 * Action of the daily refresh broadcast, which onReceive answers by redrawing every widget of
	 * this provider.
	 */
	public static final String WIDGET_UPDATE = "com.jalneto.ckonefifteen.WIDGET_DISPLAY_UPDATE";
	/**
	 * One action per user alarm, so each of the three alarms gets its own PendingIntent even
	 * though _SetAlarm uses request code 0 for all of them.
	 */
	public static final String ALARM_UPDATE1 = "com.jalneto.ckonefifteen.ALARM_UPDATE1";
	public static final String ALARM_UPDATE2 = "com.jalneto.ckonefifteen.ALARM_UPDATE2";
	public static final String ALARM_UPDATE3 = "com.jalneto.ckonefifteen.ALARM_UPDATE3";
	/**
	 * Sent with a widget id extra when that widget's settings change; onReceive then stores its
	 * background choice and redraws only that widget.
	 */
	public static final String PREFERENCES_UPDATED = "com.jalneto.ckonefifteen.PREFERENCES_UPDATED";

	/**
	 * Separate notification ids keep the day notification and each alarm in their own slots, so a
	 * new alarm notification replaces only the earlier one of the same alarm.
	 */
	private static final int ACTUAL_DAY_NOTIFICATION = 1;
	private static final int ALARM_1_NOTIFICATION = 2;
	private static final int ALARM_2_NOTIFICATION = 3;
	private static final int ALARM_3_NOTIFICATION = 4;
	/**
	 * Day status chosen in onUpdate: lunar day 1 or 15 is actual, the day before one of them is
	 * previous, and any other day is normal.
	 */
	private static final int DAY_NORMAL = 0;
	private static final int DAY_PREVIOUS = 1;
	private static final int DAY_ACTUAL = 2;
	private static final boolean mbSimulation = false; // for testing purpose.

	private static AlarmManager mAlarmManager = null;
	private static PendingIntent mPendingIntent = null;
	/**
	 * Set once the repeating refresh is scheduled; being static, it is false again after a process
	 * restart, so the next onUpdate schedules the refresh again.
	 */
	private static boolean mbTimerStarted = false;
	/**
	 * Widget layouts indexed by the stored background choice; index 2, the default wherever the
	 * choice is read, picks the blue layout.
	 */
	private static int[] bgRes = { R.layout.widget_red, R.layout.widget_yellow, R.layout.widget_blue, R.layout.widget_green, R.layout.widget_white,
			R.layout.widget_black, R.layout.widget_transparent, R.layout.widget_nobackground };

	private static int mSimulateDays = 0;

	@Override
	public void onDisabled(Context context) {
		// stop timer. After a process restart the static fields are empty, so the same broadcast
		// is asked for again: it matches the one scheduled before, and cancelling it stops that.
		if (mPendingIntent == null) {
			mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			mPendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(WIDGET_UPDATE), 0);
		}
		if (mAlarmManager != null && mPendingIntent != null) {
			mAlarmManager.cancel(mPendingIntent);
			mbTimerStarted = false;
		}
	}

	/**
	 * Called by the system and by onReceive; it is the only method that schedules the refresh and
	 * the user alarms and redraws widgets.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		if (mAlarmManager == null) {
			mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		}

		// start timer
		if (mPendingIntent == null) {
			Intent intent = new Intent(WIDGET_UPDATE);
			mPendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		}

		if (mbTimerStarted == false) {
			Calendar timerStart = Calendar.getInstance();
			// The start time is midnight today, which has already passed, so AlarmManager delivers
			// the first refresh at once and then one every 24 hours. RTC does not wake the device,
			// so a refresh that falls due while it sleeps waits until it wakes.
			timerStart.set(Calendar.HOUR_OF_DAY, 0);
			timerStart.set(Calendar.MINUTE, 0);
			timerStart.set(Calendar.SECOND, 0);
			timerStart.set(Calendar.MILLISECOND, 0);

			mbTimerStarted = true;

			mAlarmManager.setRepeating(AlarmManager.RTC, timerStart.getTimeInMillis(), DateUtils.DAY_IN_MILLIS, mPendingIntent);
		}

		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		// Calendar months start at 0, while LunarCalendar takes a 1-based month.
		int mMonth = c.get(Calendar.MONTH) + 1;
		int mDay = c.get(Calendar.DATE);

		LunarCalendar LunarC = new LunarCalendar(mDay, mMonth, mYear);

		int dayStatus = DAY_NORMAL;
		int color = Color.BLACK;
		// Example: lunar day 15 gives actual and red; lunar day 14, whose next day is 15, gives
		// previous and yellow. These colours are only defaults, since the widget loop below
		// replaces them with each widget's stored colours.
		if (LunarC.getDay() == 1 || LunarC.getDay() == 15) {
			dayStatus = DAY_ACTUAL;
			color = Color.RED;
		} else if (LunarC.isNextDay(1) || LunarC.isNextDay(15)) {
			dayStatus = DAY_PREVIOUS;
			color = Color.YELLOW;
		}

		// User alarms are armed only on the previous day and the actual day. AlarmManager.set
		// replaces any alarm with an equal PendingIntent, so repeated updates do not stack
		// duplicates.
		if (dayStatus == DAY_PREVIOUS || dayStatus == DAY_ACTUAL) {
			_SetAlarm(context, dayStatus);
		}

		Resources res = context.getResources();
		String LunarMonths[] = res.getStringArray(R.array.lunar_months);
		String LunarDays[] = res.getStringArray(R.array.lunar_days);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Notifications stay on unless the user has switched them off.
		boolean bNotification = pref.getBoolean(context.getString(R.string.enable_notification), true);

		// notification shown if actual day.
		NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (bNotification) {
			if (dayStatus == DAY_ACTUAL) {
				int icon;
				if (LunarC.getDay() == 1) {
					icon = R.drawable.one_notification;
				} else {
					icon = R.drawable.fifteen_notification;
				}

				Notification notification = new Notification(icon, null, System.currentTimeMillis());
				// FLAG_NO_CLEAR stops the user from dismissing the notification; it goes away only
				// through the cancel calls below, on a later update.
				notification.flags |= Notification.FLAG_NO_CLEAR;

				RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
				notificationView.setImageViewResource(R.id.image, icon);
				// Both string arrays are indexed from zero while the lunar month and day are
				// 1-based, hence the minus one.
				notificationView.setTextViewText(R.id.text, LunarMonths[LunarC.getMonth() - 1] + LunarDays[LunarC.getDay() - 1]);

				notification.contentView = notificationView;
				PendingIntent notificationPendingIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
				notification.contentIntent = notificationPendingIntent;
				notificationMgr.notify(ACTUAL_DAY_NOTIFICATION, notification);
			} else {
				// On a non-actual day this removes the notification left from the actual day once
				// the daily refresh runs.
				notificationMgr.cancel(ACTUAL_DAY_NOTIFICATION);
			}
		} else {
			notificationMgr.cancel(ACTUAL_DAY_NOTIFICATION);
		}

		// perform this loop procedure for each App Widget that belongs to this
		// provider
		final int N = appWidgetIds.length;
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];

			// Each preference key is the shared key with the widget id appended, so every widget
			// keeps its own background and colours. A widget with no saved values falls back to
			// the blue layout and white month text.
			int iBg = pref.getInt(context.getString(R.string.widget_bg) + appWidgetId, 2);
			int iMthColor = pref.getInt(context.getString(R.string.widget_mth_colour) + appWidgetId, Color.WHITE);

			RemoteViews views = new RemoteViews(context.getPackageName(), CKOneFifteen.bgRes[iBg]);

			// create an intent
			Intent clickIntent = new Intent(context, WidgetSetup.class);
			clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// The widget id is the request code, so each widget gets its own PendingIntent, and
			// FLAG_UPDATE_CURRENT refreshes its extra. With one shared code, every widget would
			// open setup for the same id.
			PendingIntent ClickPendingIntent = PendingIntent.getActivity(context, appWidgetId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			views.setTextColor(R.id.disp_mth, iMthColor);
			views.setTextViewText(R.id.disp_mth, LunarMonths[LunarC.getMonth() - 1]);
			views.setOnClickPendingIntent(R.id.disp_mth, ClickPendingIntent);

			if (dayStatus == DAY_NORMAL) {
				color = pref.getInt(context.getString(R.string.widget_day_colour) + appWidgetId, Color.BLACK);
			} else if (dayStatus == DAY_ACTUAL) {
				color = pref.getInt(context.getString(R.string.widget_actual_day_colour) + appWidgetId, Color.RED);
			} else if (dayStatus == DAY_PREVIOUS) {
				color = pref.getInt(context.getString(R.string.widget_previous_day_colour) + appWidgetId, Color.YELLOW);
			}
			views.setTextColor(R.id.disp_day, color);
			views.setTextViewText(R.id.disp_day, LunarDays[LunarC.getDay() - 1]);
			views.setOnClickPendingIntent(R.id.disp_day, ClickPendingIntent);

			// Tell the AppWidgetManager to perform an update on the current app
			// widget
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

	/**
	 * Removes the five per-widget keys of each deleted widget and commits all removals in one
	 * write.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		final int N = appWidgetIds.length;
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			editor.remove(context.getString(R.string.widget_bg) + appWidgetId);
			editor.remove(context.getString(R.string.widget_mth_colour) + appWidgetId);
			editor.remove(context.getString(R.string.widget_actual_day_colour) + appWidgetId);
			editor.remove(context.getString(R.string.widget_previous_day_colour) + appWidgetId);
			editor.remove(context.getString(R.string.widget_day_colour) + appWidgetId);
		}
		editor.commit();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// super.onReceive still routes the standard widget broadcasts to onUpdate, onDeleted and
		// onDisabled; the branches below handle only this class's own actions.
		super.onReceive(context, intent);
		if (intent.getAction().equals(WIDGET_UPDATE)) {
			// Get all ids
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			ComponentName thisAppWidget = new ComponentName(context.getPackageName(), CKOneFifteen.class.getName());
			// The refresh broadcast carries no widget ids, so every live id of this provider is
			// fetched here.
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
			// Update the widgets
			onUpdate(context, appWidgetManager, appWidgetIds);

		} else if (intent.getAction().equals(PREFERENCES_UPDATED)) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
				if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
					SharedPreferences.Editor editor = pref.edit();

					// Copies the value under the plain widget_bg key into this widget's own key,
					// which is the key the drawing loop in onUpdate reads; default 2 is the blue
					// layout.
					editor.putInt(context.getString(R.string.widget_bg) + appWidgetId, pref.getInt(context.getString(R.string.widget_bg), 2));
					editor.commit();

					AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
					int[] appWidgetIds = { appWidgetId };
					// Update the widget
					onUpdate(context, appWidgetManager, appWidgetIds);
				}
			}
		} else if (intent.getAction().equals(ALARM_UPDATE1) || intent.getAction().equals(ALARM_UPDATE2) || intent.getAction().equals(ALARM_UPDATE3)) {
			String sMsg = "";
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// Message text that _SetAlarm attached under the _msg extra.
				sMsg = extras.getString("_msg");
			}

			// alarm triggered. Let's put out a notification.
			NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			Notification notification = new Notification(R.drawable.icon, sMsg, System.currentTimeMillis());
			// Unlike the day notification, this one plays the default sound and clears itself when
			// tapped.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;

			RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
			notificationView.setImageViewResource(R.id.image, R.drawable.icon);
			notificationView.setTextViewText(R.id.text, sMsg);

			notification.contentView = notificationView;
			PendingIntent notificationPendingIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
			notification.contentIntent = notificationPendingIntent;

			// Each alarm action posts under its own id, so the three alarms can show at the same
			// time.
			if (intent.getAction().equals(ALARM_UPDATE1)) {
				notificationMgr.notify(ALARM_1_NOTIFICATION, notification);
			} else if (intent.getAction().equals(ALARM_UPDATE2)) {
				notificationMgr.notify(ALARM_2_NOTIFICATION, notification);
			} else if (intent.getAction().equals(ALARM_UPDATE3)) {
				notificationMgr.notify(ALARM_3_NOTIFICATION, notification);
			}
		}
	}

	/**
	 * Schedules each configured user alarm to fire at its saved hour and minute on the actual
	 * lunar day 1 or 15.
	 */
	private void _SetAlarm(Context context, int dayStatus) {
		if (mAlarmManager != null) {
			String alarmIntent[] = { ALARM_UPDATE1, ALARM_UPDATE2, ALARM_UPDATE3 };
			String alarmNames[] = { context.getString(R.string.alarm1), context.getString(R.string.alarm2), context.getString(R.string.alarm3) };

			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			final int N = alarmNames.length;
			Calendar curTime = Calendar.getInstance();

			for (int i = 0; i < N; i++) {
				// Hour, minute and message are read under the alarm's name plus AlarmSetup
				// suffixes; an hour or minute of -1 means unset, and that alarm is skipped.
				int alarmHr = pref.getInt(alarmNames[i] + AlarmSetup.PREF_ALARM_HR, -1);
				int alarmMin = pref.getInt(alarmNames[i] + AlarmSetup.PREF_ALARM_MIN, -1);
				String alarmMsg = pref.getString(alarmNames[i] + AlarmSetup.PREF_ALARM_MSG, "");
				if (alarmHr >= 0 && alarmMin >= 0) {
					Calendar alarmTime = Calendar.getInstance();
					// On the previous day the alarm belongs to tomorrow, the actual day. Example:
					// run at 20:00 on the previous day, an alarm of 07:30 is set for 07:30
					// tomorrow.
					if (dayStatus == DAY_PREVIOUS) {
						alarmTime.add(Calendar.DATE, 1);
					}
					alarmTime.set(Calendar.HOUR_OF_DAY, alarmHr);
					alarmTime.set(Calendar.MINUTE, alarmMin);
					alarmTime.set(Calendar.SECOND, 0);
					alarmTime.set(Calendar.MILLISECOND, 0);
					// On the actual day a time that has already passed is skipped rather than
					// fired at once. Example: at 09:00 an alarm of 07:30 is not scheduled, but one
					// of 18:00 is.
					if (dayStatus == DAY_ACTUAL && alarmTime.compareTo(curTime) == -1) {
						continue;
					}

					Intent intent = new Intent(alarmIntent[i]);
					intent.putExtra("_msg", alarmMsg);
					// Request code 0 is shared, but each alarm has a different action, so the
					// three PendingIntents stay distinct; FLAG_UPDATE_CURRENT puts the latest
					// message into an existing one.
					PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					mAlarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pIntent);
				}
			}
		}
	}
}
