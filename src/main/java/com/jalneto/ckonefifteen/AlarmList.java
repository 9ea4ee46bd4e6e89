/*
 * Lists up to three alarm preferences and opens AlarmSetup for the tapped one, passing its name
 * under ALARM_NAME. Alarms two and three get click handlers only when FeatureManager.CheckFeature
 * returns true; otherwise they are removed from the screen. After creation, and after each
 * RESULT_OK reply, _updateUI reads each alarm's hour, minute and message from the default shared
 * preferences. Their keys are the alarm name plus AlarmSetup's suffixes, and _updateUI writes a
 * 12-hour summary for each alarm.
 */
package com.jalneto.ckonefifteen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

public class AlarmList extends PreferenceActivity
{
	/**
	 * Request code for every AlarmSetup launch; onActivityResult checks only the result code.
	 */
	private static final int ALARM_UPDATE = 1;

	/**
	 * Intent extra key for the alarm name, which AlarmSetup uses as the prefix of its preference
	 * keys.
	 */
	public static final String ALARM_NAME = "alarm_name";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.alarm_list);

		Preference Pref_Alarm1;
		Pref_Alarm1 = findPreference(getString(R.string.alarm1));
		// Alarm one gets a handler without a null check, so the alarm_list XML must define it.
		Pref_Alarm1.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				Intent intent = new Intent(getBaseContext(), AlarmSetup.class);
				intent.putExtra(ALARM_NAME, getString(R.string.alarm1));
				startActivityForResult(intent, ALARM_UPDATE);

				return true;
			}
		});

		if (FeatureManager.CheckFeature(getBaseContext()))
		{
			Preference Pref_Alarm2;
			Pref_Alarm2 = findPreference(getString(R.string.alarm2));
			if (Pref_Alarm2 != null)
			{
				Pref_Alarm2.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
				{
					@Override
					public boolean onPreferenceClick(Preference preference)
					{
						Intent intent = new Intent(getBaseContext(), AlarmSetup.class);
						intent.putExtra(ALARM_NAME, getString(R.string.alarm2));
						startActivityForResult(intent, ALARM_UPDATE);

						return true;
					}
				});
			}

			Preference Pref_Alarm3;
			Pref_Alarm3 = findPreference(getString(R.string.alarm3));
			if (Pref_Alarm3 != null)
			{
				Pref_Alarm3.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
				{
					@Override
					public boolean onPreferenceClick(Preference preference)
					{
						Intent intent = new Intent(getBaseContext(), AlarmSetup.class);
						intent.putExtra(ALARM_NAME, getString(R.string.alarm3));
						startActivityForResult(intent, ALARM_UPDATE);

						return true;
					}
				});
			}
		}
		else
		{
			// disable alarm 2 & 3
			Preference Pref_Alarm2;
			Preference Pref_Alarm3;

			Pref_Alarm2 = findPreference(getString(R.string.alarm2));
			Pref_Alarm3 = findPreference(getString(R.string.alarm3));

			PreferenceScreen preferenceScreen = this.getPreferenceScreen();
			preferenceScreen.removePreference(Pref_Alarm2);
			preferenceScreen.removePreference(Pref_Alarm3);
		}

		// Runs after any removals, so removed alarms are found null below and skipped.
		_updateUI();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// AlarmSetup returns RESULT_OK for save, delete and cancel, so the summaries are refreshed
		// after each of them.
		if (resultCode == RESULT_OK)
		{
			_updateUI();
		}
	}

	// ---other methods---

	private void _updateUI()
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String[] alarmNames =
		{ getString(R.string.alarm1), getString(R.string.alarm2), getString(R.string.alarm3) };

		int N = alarmNames.length;

		for (int i = 0; i < N; i++)
		{
			Preference Pref_Alarm;
			Pref_Alarm = findPreference(alarmNames[i]);

			if (Pref_Alarm != null)
			{
				// The -1 defaults mark an alarm with no saved time.
				int alarmHr = pref.getInt(alarmNames[i] + AlarmSetup.PREF_ALARM_HR, -1);
				int alarmMin = pref.getInt(alarmNames[i] + AlarmSetup.PREF_ALARM_MIN, -1);
				String alarmMsg = pref.getString(alarmNames[i] + AlarmSetup.PREF_ALARM_MSG, "");

				if ((alarmHr >= 0) && (alarmMin >= 0))
				{
					boolean bIsPM = false;
					// Converts 24-hour to 12-hour time: 13 becomes 1 PM, 12 becomes 0 and prints
					// as 12 PM, and 0 prints as 12 AM.
					if (alarmHr >= 12)
					{
						bIsPM = true;
						alarmHr -= 12;
					}
					// Example: hour 13, minute 5 and message "Wake" give "01:05PM Wake"; %S
					// upper-cases its argument.
					Pref_Alarm.
					setSummary(String.format("%02d:%02d%S %s", (alarmHr == 0) ? (12) : (alarmHr), alarmMin,
							bIsPM ? "PM" : "AM", alarmMsg));
				}
				else
				{
					// With no saved time, the generic alarm_summary text is shown and any saved
					// message is not displayed.
					Pref_Alarm.setSummary(getString(R.string.alarm_summary));
				}
			}
		}
	}
}
