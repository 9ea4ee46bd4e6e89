/*
 * Preference screen for one home-screen widget, chosen by the app widget id in the launching
 * intent. onCreate seeds a shared background key from that widget's stored value, works out the
 * next lunar 1st or 15th and shows it, and hooks click handlers that open colour pickers, reset
 * colours or start other activities. Each per-widget setting is stored under its preference string
 * with the widget id appended. onBackPressed broadcasts PREFERENCES_UPDATED with the same id to
 * CKOneFifteen.
 */
package com.jalneto.ckonefifteen;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.jalneto.aboutpage.AboutPageActivity;

import java.util.Calendar;

public class WidgetSetup extends PreferenceActivity
{
        public void onCreate( Bundle savedInstanceState )
        {
                super.onCreate( savedInstanceState );
				addPreferencesFromResource(R.xml.widget_setup);
				            // get the widget id passed this way
                Intent intent = getIntent();
                Bundle extras = intent.getExtras();
                // Falls back to INVALID_APPWIDGET_ID when the extra is absent; final so the
                // anonymous listeners below can capture it for their per-widget keys.
                final int widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
						AppWidgetManager.INVALID_APPWIDGET_ID);

				SharedPreferences pref =
						PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				SharedPreferences.Editor editor = pref.edit();
				// Copies this widget's background value into the unsuffixed key, using 2 when the
				// widget has none stored yet.
				editor.putInt(
					getString(R.string.widget_bg),
					pref.getInt(getString(R.string.widget_bg) + widgetId, 2));
				editor.commit();
				Resources res = getBaseContext().getResources();
				String[] LunarMonths = res.getStringArray(R.array.lunar_months);
				String[] LunarDays = res.getStringArray(R.array.lunar_days);
				String[] Days = res.getStringArray(R.array.days);
				Calendar c = Calendar.getInstance();
				// Calendar.MONTH is zero-based, so adding 1 gives the 1 to 12 month LunarCalendar
				// takes.
				LunarCalendar LunarC = new LunarCalendar(
					c.get(c.DATE), c.get(c.MONTH) + 1, c.get(c.YEAR));
				
				// next lunar actual day
				int dayDiff = 0; // how many days to next actual day
				
				// Days to the next 1st or 15th: lunar day 9 gives 15 - 9 = 6; day 20 of a 30-day
				// month gives 30 - 20 + 1 = 11, landing on the next month's 1st. Day 15 itself
				// takes the else branch, so on a 15th the target is the following 1st.
				if(LunarC.getDay() < 15)
					dayDiff = 15 - LunarC.getDay(); // 十五号
				else
					dayDiff = LunarC.monthDays(LunarC.getYear(), LunarC.getMonth())
						- LunarC.getDay() + 1; // 初一
				c.add(c.DATE, dayDiff);
				// Re-derives the lunar date for the shifted Gregorian date, since the jump was
				// computed in lunar days.
				LunarC.setNewDate(c.get(c.DATE), c.get(c.MONTH) + 1, c.get(c.YEAR));
				// find the actual date (say 7th April) for that lunar date
				dayDiff = 0;
				// Snaps the result back onto a 1st or 15th if it missed: lunar days 2 to 14 step
				// back to day 1 (day 3 gives -2), days above 15 step back to 15 (day 17 gives -2);
				// days 1 and 15 keep a shift of 0.
				if(LunarC.getDay() < 15 && LunarC.getDay() != 1)
					dayDiff = (LunarC.getDay() - 1) * -1;
				else if(LunarC.getDay() > 15)
					dayDiff = (LunarC.getDay() - 15) * -1;
				c.add(c.DATE, dayDiff);
				LunarC.setNewDate(c.get(c.DATE), c.get(c.MONTH) + 1, c.get(c.YEAR));
				
				Preference Pref_NextActualDay = 
					findPreference(getString(R.string.next_actual_day));
				// The name arrays are zero-indexed while lunar month and day start at 1, hence the
				// -1.
				Pref_NextActualDay.setTitle(LunarMonths[LunarC.getMonth() - 1]
					+ LunarDays[LunarC.getDay() - 1]);
				// DAY_OF_WEEK runs from 1 for Sunday, so Days[0] must hold Sunday's name.
				Pref_NextActualDay.setSummary(c.get(c.YEAR) + getString(R.string.year)
					+ (c.get(c.MONTH) + 1) + getString(R.string.month)
					+ c.get(c.DATE) + getString(R.string.day)
					+ " " + getString(R.string.week) + Days[c.get(c.DAY_OF_WEEK) - 1]);
				
				
				
				Preference Pref_MthColor =
						findPreference(getString(R.string.widget_mth_colour));
				Pref_MthColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
				{
						@Override
						public boolean onPreferenceClick(Preference preference)
						{
							// Each picker writes to the per-widget key, with the same default
							// colour that Restore writes back.
							new ColorPickerDialog(preference.getContext(),
								getString(R.string.widget_mth_colour) + widgetId, Color.WHITE)
								.show();
								return true;
						}
				});

				Preference Pref_DayColor =
						findPreference(getString(R.string.widget_day_colour));
				Pref_DayColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
				{
						@Override
						public boolean onPreferenceClick(Preference preference)
						{
							new ColorPickerDialog(preference.getContext(),
								getString(R.string.widget_day_colour) + widgetId, Color.BLACK)
								.show();
								return true;
						}
				});
				
				Preference Pref_ActualDayColor = findPreference(
					getString(R.string.widget_actual_day_colour));
				Pref_ActualDayColor.setOnPreferenceClickListener(
					new Preference.OnPreferenceClickListener()
				{
						@Override
						public boolean onPreferenceClick(Preference preference)
						{
							new ColorPickerDialog(preference.getContext(),
								getString(R.string.widget_actual_day_colour) + widgetId,
								Color.RED).show();
								return true;
						}
				});
				
				Preference Pref_PreviousDayColor = findPreference(
					getString(R.string.widget_previous_day_colour));
				Pref_PreviousDayColor.setOnPreferenceClickListener(
					new Preference.OnPreferenceClickListener()
				{
						@Override
						public boolean onPreferenceClick(Preference preference)
						{
							new ColorPickerDialog(preference.getContext(),
								getString(R.string.widget_previous_day_colour) + widgetId,
								Color.YELLOW).show();
								return true;
						}
				});
				
				Preference Pref_RestoreColor =
						findPreference(getString(R.string.restore_colour));
				Pref_RestoreColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
				{
						@Override
						public boolean onPreferenceClick(Preference preference)
						{
							SharedPreferences pref =
									PreferenceManager.getDefaultSharedPreferences(getBaseContext());
							SharedPreferences.Editor editor = pref.edit();
							// Resets the shared and per-widget background to 2 and the four
							// colours to the pickers' defaults; commit writes them synchronously.
							editor.putInt(getString(R.string.widget_bg), 2);
							editor.putInt(getString(R.string.widget_bg) + widgetId, 2);
							editor.putInt(getString(R.string.widget_mth_colour) + widgetId, Color.WHITE);
							editor.putInt(getString(R.string.widget_day_colour) + widgetId, Color.BLACK);
							editor.putInt(getString(R.string.widget_actual_day_colour) + widgetId, Color.RED);
							editor.putInt(getString(R.string.widget_previous_day_colour) + widgetId, Color.YELLOW);
							editor.commit();
							return true;
						}
				});
				
				Preference Pref_AboutBox =
						findPreference(getString(R.string.about_box));
				Pref_AboutBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
				{
						@Override
						public boolean onPreferenceClick(Preference preference)
						{
							// Opens the about page as a separate activity on top of this screen.
							Intent intent = new Intent(
								getBaseContext(), AboutPageActivity.class);
							startActivity(intent);
							return true;
						}
				});
				
				Preference Pref_Reminder =
						findPreference(getString(R.string.alarm_time));
				Pref_Reminder.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
				{
					public boolean onPreferenceClick(Preference preference)
					{										
						// Reminder times are managed in the AlarmList activity rather than on this
						// screen.
						Intent intentAlarmList = 
							new Intent(getBaseContext(), AlarmList.class);		
						startActivity(intentAlarmList);
						return true;
					}
				});
        }

        public void onBackPressed()
        {
                // After the default back handling, announces the changed settings so CKOneFifteen
                // can act on them.
                super.onBackPressed();
				
				// get the widget id passed this way
                Intent intent = getIntent();
                // The id from onCreate is local to it, so it is read again from the launching
                // intent.
                int widgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
						AppWidgetManager.INVALID_APPWIDGET_ID);
						
				Intent i = new Intent(WidgetSetup.this, CKOneFifteen.class);
				i.setAction(CKOneFifteen.PREFERENCES_UPDATED);
				i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				sendBroadcast(i);

				
        }
}
