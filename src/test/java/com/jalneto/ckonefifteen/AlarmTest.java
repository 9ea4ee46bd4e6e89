/*
 * Covers the reminder screens. AlarmList shows one preference per alarm, summarised as time and
 * message, and opens AlarmSetup for a result. AlarmSetup stores hour, minute and message under the
 * alarm's name followed by a suffix. The static startSetup and save helpers are reused by
 * CKOneFifteenTest. A feature flag, written straight into preferences, decides whether alarms 2
 * and 3 are listed and whether the ad text shows.
 */
package com.jalneto.ckonefifteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);

	/**
	 * The alarm name extra is the prefix of every preference key AlarmSetup reads and writes.
	 */
	static AlarmSetup startSetup(Application app, String alarmName)
	{
		Intent intent = new Intent(app, AlarmSetup.class).putExtra(AlarmList.ALARM_NAME, alarmName);
		return Robolectric.buildActivity(AlarmSetup.class, intent).setup().get();
	}

	/** Sets the time and message and presses OK, as the user does. */
	static void save(AlarmSetup setup, int hour, int minute, String sMsg)
	{
		TimePicker picker = setup.findViewById(R.id.alarm_tp_time);
		// TimePicker takes 24-hour values, so 13 is 1 PM whatever display format is used.
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
		((EditText) setup.findViewById(R.id.alarm_et_msg)).setText(sMsg);
		setup.findViewById(R.id.alarm_btn_ok).performClick();
	}

	private String summary(AlarmList list, int keyId)
	{
		return list.findPreference(app.getString(keyId)).getSummary().toString();
	}

	@Test
	public void alarmSetFromTheListShowsInItsSummary()
	{
		// Fresh preferences and no feature: only alarm 1 is listed, with the default summary.
		AlarmList list = Robolectric.buildActivity(AlarmList.class).setup().get();
		assertEquals(app.getString(R.string.alarm_summary), summary(list, R.string.alarm1));
		assertNull(list.findPreference(app.getString(R.string.alarm2)));
		assertNull(list.findPreference(app.getString(R.string.alarm3)));

		list.findPreference(app.getString(R.string.alarm1)).performClick(list.getPreferenceScreen());
		// The request keeps the started intent, so the result can be fed back to the list below.
		ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(app.getString(R.string.alarm1), request.intent.getStringExtra(AlarmList.ALARM_NAME));
		AlarmSetup setup = Robolectric.buildActivity(AlarmSetup.class, request.intent).setup().get();
		save(setup, 13, 5, "Incense");
		assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());

		// Feeding the result back makes the list refresh. 13:05 is shown as "01:05PM": 12-hour,
		// zero-padded, with AM/PM and no space.
		shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(setup).getResultIntent());
		assertEquals("01:05PM Incense", summary(list, R.string.alarm1));
	}

	@Test
	public void setupRestoresTheAlarmAndCancelKeepsItWhileDeleteRemovesIt()
	{
		String alarm1 = app.getString(R.string.alarm1);
		// Keys are the alarm name plus the AlarmSetup suffixes, the same form the screen itself
		// saves.
		pref.edit().putInt(alarm1 + AlarmSetup.PREF_ALARM_HR, 7).putInt(alarm1 + AlarmSetup.PREF_ALARM_MIN, 30)
				.putString(alarm1 + AlarmSetup.PREF_ALARM_MSG, "Fruit").commit();
		AlarmSetup setup = startSetup(app, alarm1);
		TimePicker picker = setup.findViewById(R.id.alarm_tp_time);
		assertEquals(7, (int) picker.getCurrentHour());
		assertEquals(30, (int) picker.getCurrentMinute());
		assertEquals("Fruit", ((EditText) setup.findViewById(R.id.alarm_et_msg)).getText().toString());
		// Without the feature the adView holds "Ad". With it, the text is empty, as the last check
		// of the third test shows.
		assertEquals("Ad", ((TextView) setup.findViewById(R.id.adView)).getText().toString());

		picker.setCurrentHour(9);
		// The hour change to 9 is never saved, so Cancel leaves the stored 7.
		setup.findViewById(R.id.alarm_btn_cancel).performClick();
		assertEquals(7, pref.getInt(alarm1 + AlarmSetup.PREF_ALARM_HR, -1));

		setup = startSetup(app, alarm1);
		// Delete removes the alarm's keys and still returns RESULT_OK, so the list can refresh.
		setup.findViewById(R.id.alarm_btn_delete).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
		assertFalse(pref.contains(alarm1 + AlarmSetup.PREF_ALARM_HR));
		assertFalse(pref.contains(alarm1 + AlarmSetup.PREF_ALARM_MSG));
	}

	@Test
	public void registeredFeatureListsThreeAlarmsInTwelveHourTimeWithoutAd()
	{
		// Only a test sets the flag: the registration code is not part of the project.
		pref.edit().putBoolean("feature_registered", true).commit();
		String[] names = { app.getString(R.string.alarm1), app.getString(R.string.alarm2), app.getString(R.string.alarm3) };
		// Boundary times: 0:30 shows as 12:30AM, 12:00 as 12:00PM and 23:59 as 11:59PM.
		int[][] times = { { 0, 30 }, { 12, 0 }, { 23, 59 } };
		for (int i = 0; i < 3; i++)
		{
			pref.edit().putInt(names[i] + AlarmSetup.PREF_ALARM_HR, times[i][0]).putInt(names[i] + AlarmSetup.PREF_ALARM_MIN, times[i][1])
					.putString(names[i] + AlarmSetup.PREF_ALARM_MSG, "m" + i).commit();
		}
		AlarmList list = Robolectric.buildActivity(AlarmList.class).setup().get();
		assertEquals("12:30AM m0", summary(list, R.string.alarm1));
		assertEquals("12:00PM m1", summary(list, R.string.alarm2));
		assertEquals("11:59PM m2", summary(list, R.string.alarm3));

		list.findPreference(names[2]).performClick(list.getPreferenceScreen());
		assertEquals(names[2], shadowOf(list).getNextStartedActivityForResult().intent.getStringExtra(AlarmList.ALARM_NAME));
		// With the feature registered the ad view is left empty.
		assertEquals("", ((TextView) startSetup(app, names[2]).findViewById(R.id.adView)).getText().toString());
	}

	@Test
	public void appStartsFreeAndAMessageThatIsNotTheCodeLeavesItFree()
	{
		assertFalse(FeatureManager.CheckFeature(app));
		// Saving runs the message through registration. A message that does not match leaves the
		// flag false.
		save(startSetup(app, app.getString(R.string.alarm1)), 8, 0, "not the code");
		assertFalse(FeatureManager.CheckFeature(app));
	}
}
