/*
 * Edits one named alarm, whose name arrives as the ALARM_NAME extra and prefixes the hour, minute
 * and message preference keys. onCreate loads an ad unless FeatureManager.CheckFeature returns
 * true, then fills the time picker and message box from the saved values. BtnClick deletes or
 * saves those keys, or cancels. Each of the three buttons finishes with RESULT_OK so AlarmList
 * redraws its summaries.
 */
package com.jalneto.ckonefifteen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import com.jalneto.aboutpage.AnimateButton;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class AlarmSetup extends Activity
{
	/**
	 * Suffixes appended to the alarm name; AlarmList reads the same keys.
	 */
	public static final String PREF_ALARM_HR = "_hr";
	public static final String PREF_ALARM_MIN = "_min";
	public static final String PREF_ALARM_MSG = "_msg";

	/**
	 * Static, so it keeps its value between instances; a launch without the extra reuses the
	 * previous name.
	 */
	private static String mAlarmName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_setup);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

		if (!FeatureManager.CheckFeature(this.getBaseContext()))
		{
			// Look up the AdView as a resource and load a request.
			AdView adView = (AdView) this.findViewById(R.id.adView);
			AdRequest request = new AdRequest();
			adView.loadAd(request);
		}

		Intent sender = getIntent();
		Bundle extras = sender.getExtras();

		if (extras != null)
		{
			mAlarmName = extras.getString(AlarmList.ALARM_NAME);
		}

		// restore the settings
		EditText etMsg = (EditText) findViewById(R.id.alarm_et_msg);
		TimePicker tpAlarm = (TimePicker) findViewById(R.id.alarm_tp_time);

		int iHr = pref.getInt(mAlarmName + PREF_ALARM_HR, -1);
		int iMin = pref.getInt(mAlarmName + PREF_ALARM_MIN, -1);

		// Both values must be saved and non-negative; otherwise the picker keeps its default time.
		if ((iHr >= 0) && (iMin >= 0))
		{
			tpAlarm.setCurrentHour(iHr);
			tpAlarm.setCurrentMinute(iMin);
		}

		etMsg.setText(pref.getString(mAlarmName + PREF_ALARM_MSG, ""));
	}

	public void BtnClick(View view)
	{
		// The fade plays on every click, including ids not handled below.
		AnimateButton.buttonPressed(view);

		switch (view.getId())
		{
		case R.id.alarm_btn_delete:
		{
			// delete the alarm
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			SharedPreferences.Editor editor = pref.edit();

			editor.remove(mAlarmName + PREF_ALARM_HR);
			editor.remove(mAlarmName + PREF_ALARM_MIN);
			editor.remove(mAlarmName + PREF_ALARM_MSG);

			// commit writes the removals before the result is sent back to the list.
			editor.commit();

			setResult(RESULT_OK, new Intent());
			finish();
		}
			break;
		case R.id.alarm_btn_ok:
		{
			// save the settings
			EditText etMsg = (EditText) findViewById(R.id.alarm_et_msg);
			TimePicker tpAlarm = (TimePicker) findViewById(R.id.alarm_tp_time);

			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			SharedPreferences.Editor editor = pref.edit();

			// TimePicker hours run from 0 to 23, the 24-hour form that AlarmList converts for
			// display.
			editor.putInt(mAlarmName + PREF_ALARM_HR, tpAlarm.getCurrentHour());
			editor.putInt(mAlarmName + PREF_ALARM_MIN, tpAlarm.getCurrentMinute());
			final String sMsg = etMsg.getText().toString();
			editor.putString(mAlarmName + PREF_ALARM_MSG, sMsg);

			FeatureManager.RegisterFeature(this.getBaseContext(), sMsg);

			editor.commit();

			// update alarm
			setResult(RESULT_OK, new Intent());
			finish();
		}
			break;
		case R.id.alarm_btn_cancel:
		{
			// Cancel also reports RESULT_OK, so the list refreshes even though nothing changed.
			setResult(RESULT_OK, new Intent());
			finish();
		}
			break;
		default:
			break;
		}
	}
}
