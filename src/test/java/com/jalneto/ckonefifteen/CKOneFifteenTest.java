/*
 * Drives the CKOneFifteen widget provider through Robolectric shadows. Creating a widget updates
 * it: the provider draws today's lunar month and day with per-widget colours and background from
 * preferences, schedules a daily repeating refresh, posts notification 1 on a lunar 1st or 15th,
 * and schedules one-shot reminders. Expected values come from LunarCalendar for the real date, so
 * some branches depend on the day the tests run. newProcess resets the provider's static fields,
 * before each test and once in mid-test to act as a restart.
 */
package com.jalneto.ckonefifteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CKOneFifteenTest
{
	private Application app;
	private AppWidgetManager manager;
	private SharedPreferences pref;
	/**
	 * Today's lunar date from the device clock. Expected texts, colours and alarm counts are
	 * derived from it.
	 */
	private LunarCalendar today;
	private String[] months;
	private String[] days;

	@Before
	public void setUp() throws Exception
	{
		// Each test is a new process: the provider's static timer state starts empty.
		newProcess();
		app = RuntimeEnvironment.getApplication();
		manager = AppWidgetManager.getInstance(app);
		pref = PreferenceManager.getDefaultSharedPreferences(app);
		Calendar c = Calendar.getInstance();
		// Calendar months are 0-based, while LunarCalendar takes 1-based months.
		today = new LunarCalendar(c.get(Calendar.DATE), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
		months = app.getResources().getStringArray(R.array.lunar_months);
		days = app.getResources().getStringArray(R.array.lunar_days);
	}

	private static void newProcess() throws Exception
	{
		// The names must match the provider's static fields. A rename fails here with
		// NoSuchFieldException.
		for (String name : new String[] { "mAlarmManager", "mPendingIntent", "mbTimerStarted" })
		{
			Field field = CKOneFifteen.class.getDeclaredField(name);
			field.setAccessible(true);
			// Fields starting with "mb" are booleans and reset to false; the others reset to null.
			field.set(null, name.startsWith("mb") ? (Object) false : null);
		}
	}

	static boolean isActualDay(LunarCalendar lunar)
	{
		// A lunar 1st or 15th. WidgetSetupTest shares this helper.
		return lunar.getDay() == 1 || lunar.getDay() == 15;
	}

	private void broadcast(Intent intent)
	{
		app.sendBroadcast(intent);
		// Receivers run on the main looper, so idling it delivers the broadcast before any
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void update(int widgetId)
	{
		broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { widgetId }));
	}

	private Intent toProvider(String action)
	{
		// An explicit component sends lifecycle actions such as DISABLED and DELETED straight to
		// the provider.
		return new Intent(action).setComponent(new ComponentName(app, CKOneFifteen.class));
	}

	private ShadowAlarmManager alarms()
	{
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private Notification notification(int id)
	{
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	private TextView widgetText(int widgetId, int viewId)
	{
		return (TextView) shadowOf(manager).getViewFor(widgetId).findViewById(viewId);
	}

	@Test
	public void widgetShowsTodaysLunarDateOnItsOwnBackgroundAndColours()
	{
		int widgetId = shadowOf(manager).createWidget(CKOneFifteen.class, R.layout.widget_blue);
		assertEquals(months[today.getMonth() - 1], widgetText(widgetId, R.id.disp_mth).getText().toString());
		assertEquals(days[today.getDay() - 1], widgetText(widgetId, R.id.disp_day).getText().toString());
		// With no colour stored, the month text is white.
		assertEquals(Color.WHITE, widgetText(widgetId, R.id.disp_mth).getCurrentTextColor());

		// Every widget setting is stored under its key string followed by the widget id, so
		// another widget's settings stay untouched.
		pref.edit().putInt(app.getString(R.string.widget_bg) + widgetId, 0)
				.putInt(app.getString(R.string.widget_mth_colour) + widgetId, Color.GREEN)
				.putInt(app.getString(R.string.widget_day_colour) + widgetId, Color.BLUE)
				.putInt(app.getString(R.string.widget_previous_day_colour) + widgetId, Color.CYAN)
				.putInt(app.getString(R.string.widget_actual_day_colour) + widgetId, Color.MAGENTA).commit();
		update(widgetId);

		View widget = shadowOf(manager).getViewFor(widgetId);
		// Background index 0 draws this colour.
		assertEquals(0xFFC62828, ((ColorDrawable) widget.getBackground()).getColor());
		assertEquals(Color.GREEN, widgetText(widgetId, R.id.disp_mth).getCurrentTextColor());
		// The day text colour is chosen in this order: actual-day colour on a 1st or 15th,
		// previous-day colour on the day before one, otherwise the plain day colour.
		int dayColour = isActualDay(today) ? Color.MAGENTA : (today.isNextDay(1) || today.isNextDay(15)) ? Color.CYAN : Color.BLUE;
		assertEquals(dayColour, widgetText(widgetId, R.id.disp_day).getCurrentTextColor());

		// Tapping the day text opens WidgetSetup for this widget, passing its id.
		widgetText(widgetId, R.id.disp_day).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(WidgetSetup.class.getName(), started.getComponent().getClassName());
		assertEquals(widgetId, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	@Test
	public void dailyRefreshUpdatesEveryWidgetUntilDisabled()
	{
		// Two widgets still share one refresh alarm, repeating every day with the WIDGET_UPDATE
		// action.
		int[] widgetIds = shadowOf(manager).createWidgets(CKOneFifteen.class, R.layout.widget_blue, 2);
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
		assertEquals(1, scheduled.size());
		ShadowAlarmManager.ScheduledAlarm refresh = scheduled.get(0);
		assertEquals(DateUtils.DAY_IN_MILLIS, refresh.getIntervalMs());
		assertEquals(CKOneFifteen.WIDGET_UPDATE, shadowOf(refresh.operation).getSavedIntent().getAction());

		for (int widgetId : widgetIds)
		{
			pref.edit().putInt(app.getString(R.string.widget_mth_colour) + widgetId, Color.GREEN).commit();
		}
		// The fired refresh carries no widget ids, yet both widgets take the new colour, so it
		// redraws every widget.
		alarms().fireAlarm(refresh);
		shadowOf(Looper.getMainLooper()).idle();
		for (int widgetId : widgetIds)
		{
			assertEquals(Color.GREEN, widgetText(widgetId, R.id.disp_mth).getCurrentTextColor());
		}

		// Disabling the last widget removes the refresh alarm.
		broadcast(toProvider(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void dailyRefreshIsCancelledWhenTheLastWidgetGoesAfterARestart() throws Exception
	{
		shadowOf(manager).createWidget(CKOneFifteen.class, R.layout.widget_blue);
		// Clearing the cached alarm manager, pending intent and started flag acts as a restart.
		// The assertion then shows DISABLED still cancels the refresh scheduled before it.
		newProcess();
		broadcast(toProvider(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void lunarFirstOrFifteenthIsNotifiedWhileEnabled()
	{
		int widgetId = shadowOf(manager).createWidget(CKOneFifteen.class, R.layout.widget_blue);
		// Id 1 is the lunar-date notification. Its icon depends on day 1 or 15, and its text is
		// the month and day names joined.
		Notification notification = notification(1);
		if (isActualDay(today))
		{
			assertEquals(today.getDay() == 1 ? R.drawable.one_notification : R.drawable.fifteen_notification, notification.icon);
			TextView text = notification.contentView.apply(app, null).findViewById(R.id.text);
			assertEquals(months[today.getMonth() - 1] + days[today.getDay() - 1], text.getText().toString());
		}
		else
		{
			assertNull(notification);
		}

		// Turning notifications off and updating again removes notification 1.
		pref.edit().putBoolean(app.getString(R.string.enable_notification), false).commit();
		update(widgetId);
		assertNull(notification(1));
	}

	@Test
	public void remindersAreScheduledAroundTheDayAndNotifyTheirMessage()
	{
		String alarm1 = app.getString(R.string.alarm1);
		// 23:59 keeps alarm 1 ahead of the current time whenever the test runs.
		pref.edit().putInt(alarm1 + AlarmSetup.PREF_ALARM_HR, 23).putInt(alarm1 + AlarmSetup.PREF_ALARM_MIN, 59)
				.putString(alarm1 + AlarmSetup.PREF_ALARM_MSG, "Incense").commit();
		shadowOf(manager).createWidget(CKOneFifteen.class, R.layout.widget_blue);
		// A reminder is scheduled on a 1st or 15th or the day before one, giving two alarms with
		// the refresh. Otherwise only the refresh is scheduled.
		boolean bDue = isActualDay(today) || today.isNextDay(1) || today.isNextDay(15);
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
		assertEquals(bDue ? 2 : 1, scheduled.size());
		for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled)
		{
			// An interval of 0 marks the one-shot reminder. The refresh repeats daily.
			if (alarm.getIntervalMs() == 0)
			{
				alarms().fireAlarm(alarm);
			}
		}
		// On other days the reminder action is broadcast by hand, with "_msg", so the notification
		// path is still checked.
		if (!bDue)
		{
			broadcast(new Intent(CKOneFifteen.ALARM_UPDATE1).putExtra("_msg", "Incense"));
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The notification id is the alarm number plus one: alarm 1 posts 2 and alarm 3 posts 4.
		// Alarm 2 never fired, so 3 is absent.
		assertEquals("Incense", notification(2).tickerText.toString());
		assertNull(notification(3));

		// The message comes only from the extra. Nothing for alarm 3 is stored or registered.
		broadcast(new Intent(CKOneFifteen.ALARM_UPDATE3).putExtra("_msg", "Fruit"));
		assertEquals("Fruit", notification(4).tickerText.toString());
	}

	@Test
	public void remindersTargetTomorrowOnTheDayBeforeAndSkipPastTimesOnTheDay() throws Exception
	{
		String alarm1 = app.getString(R.string.alarm1);
		String alarm2 = app.getString(R.string.alarm2);
		// Alarm 1 is saved by AlarmSetup, so its keys are those that the provider reads.
		AlarmTest.save(AlarmTest.startSetup(app, alarm1), 0, 0, "Incense");
		// Alarm 2 gets an hour and no minute or message.
		pref.edit().putInt(alarm2 + AlarmSetup.PREF_ALARM_HR, 7).commit();
		CKOneFifteen provider = new CKOneFifteen();
		// Runs the provider's update with no widget ids, so its scheduling is done before the
		// queue is drained.
		provider.onUpdate(app, manager, new int[0]);
		// Each call takes one alarm off, so only those that _SetAlarm sets below are left.
		while (alarms().getNextScheduledAlarm() != null)
		{
		}
		// _SetAlarm is private and found by name and parameter types, so changing either breaks
		// this lookup.
		Method setAlarm = CKOneFifteen.class.getDeclaredMethod("_SetAlarm", Context.class, int.class);
		setAlarm.setAccessible(true);

		// On the day, midnight has passed and is skipped; alarm 2 has no minute.
		setAlarm.invoke(provider, app, 2);
		assertTrue(alarms().getScheduledAlarms().isEmpty());

		// On the day before, it is set for the next midnight.
		setAlarm.invoke(provider, app, 1);
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
		assertEquals(1, scheduled.size());
		// The expected trigger is tomorrow at 00:00:00.000 local time.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		tomorrow.set(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE), 0, 0, 0);
		// getInstance keeps the current milliseconds, which set does not clear, so they must be
		// zeroed for an exact match.
		tomorrow.set(Calendar.MILLISECOND, 0);
		assertEquals(tomorrow.getTimeInMillis(), scheduled.get(0).getTriggerAtMs());
		Intent intent = shadowOf(scheduled.get(0).operation).getSavedIntent();
		assertEquals(CKOneFifteen.ALARM_UPDATE1, intent.getAction());
		// The reminder's message travels as the "_msg" extra and is read back when the alarm
		// fires.
		assertEquals("Incense", intent.getStringExtra("_msg"));
	}

	@Test
	public void deletedWidgetLosesItsPreferences()
	{
		String key = app.getString(R.string.widget_mth_colour);
		// Keys are the base key followed by the id, so deleting widget 7 removes key+7 and leaves
		// key+8.
		pref.edit().putInt(key + 7, Color.GREEN).putInt(key + 8, Color.GREEN).commit();
		broadcast(toProvider(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
		assertFalse(pref.contains(key + 7));
		assertTrue(pref.contains(key + 8));
	}
}
