/*
 * Dialog preference that only displays the coming lunar 1st and 15th days, each with its solar
 * date and weekday, and saves nothing. It moves a Calendar forward in lunar steps with
 * LunarCalendar and collects twelve dates, about six lunar months.
 */
package com.jalneto.ckonefifteen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;

public class ListViewDialogPreference extends DialogPreference {

	public ListViewDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateDialogView() {
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		View view = layoutInflater.inflate(R.layout.listviewpreference_layout, null);

		// create ListView adapter for actual days.
		ArrayList<String> sActualDays = new ArrayList<String>();
		Resources res = getContext().getResources();
		String LunarMonths[] = res.getStringArray(R.array.lunar_months);
		String LunarDays[] = res.getStringArray(R.array.lunar_days);
		String Days[] = res.getStringArray(R.array.days);

		Calendar c = Calendar.getInstance();
		LunarCalendar LunarC = new LunarCalendar(c.get(Calendar.DATE), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
		// c and LunarC move forward together, so each pass starts from the date the pass before it
		// found.
		for (int i = 0; i < 12; i++) {
			// finding next one.
			int dayDiff;
			// Jumps to day 15 of this lunar month or to day 1 of the next. Example: day 7 gives 15
			// - 7 = 8 days to day 15; day 20 in a 30-day month gives 30 - 20 + 1 = 11 days to day
			// 1. Starting on day 1 or 15 jumps past it, so today is never listed.
			if (LunarC.getDay() < 15) {
				dayDiff = 15 - LunarC.getDay();
			} else {
				dayDiff = LunarC.monthDays(LunarC.getYear(), LunarC.getMonth()) - LunarC.getDay() + 1;
			}
			c.add(Calendar.DATE, dayDiff);
			LunarC.setNewDate(c.get(Calendar.DATE), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));

			// now get actual one.
			dayDiff = 0;
			// If the jump did not land on day 1 or 15, it steps back to the nearest earlier one:
			// day 3 moves back 2 days, day 16 moves back 1.
			if ((LunarC.getDay() < 15) && (LunarC.getDay() != 1)) {
				dayDiff = (LunarC.getDay() - 1) * -1;
			} else if (LunarC.getDay() > 15) {
				dayDiff = (LunarC.getDay() - 15) * -1;
			}
			c.add(Calendar.DATE, dayDiff);
			LunarC.setNewDate(c.get(Calendar.DATE), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));

			String sDay = LunarMonths[LunarC.getMonth() - 1] + LunarDays[LunarC.getDay() - 1];
			// DAY_OF_WEEK starts at 1, so it is shifted down by one to index the Days array from
			// zero.
			sDay += "\n(" + c.get(Calendar.YEAR) + res.getString(R.string.year) + (c.get(Calendar.MONTH) + 1) + res.getString(R.string.month)
					+ c.get(Calendar.DATE) + res.getString(R.string.day) + " " + res.getString(R.string.week) + Days[c.get(Calendar.DAY_OF_WEEK) - 1]
					+ ")";
			sActualDays.add(sDay);
		}

		ArrayAdapter<String> ActualDaysAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, sActualDays);
		ListView lv = (ListView) view.findViewById(R.id.listview);
		lv.setAdapter(ActualDaysAdapter);

		return view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		super.onClick(dialog, which);
	}
}
