/*
 * Opens WidgetSetup the way a user does, by tapping a fresh widget, and then drives its
 * preferences: the background gallery, the colour pickers, the notification toggle, the list of
 * next lunar 1sts and 15ths, restoring colours, and the about and reminder screens. It checks
 * values stored under keys ending in the widget id, and that the widget is redrawn when leaving
 * with Back.
 */
package com.jalneto.ckonefifteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.jalneto.aboutpage.AboutPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetSetupTest
{
	private Application app;
	private AppWidgetManager manager;
	private SharedPreferences pref;
	private int widgetId;
	private WidgetSetup setup;

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
		manager = AppWidgetManager.getInstance(app);
		pref = PreferenceManager.getDefaultSharedPreferences(app);
		// Every test's setup screen comes from the widget's own tap intent, so it carries this
		// widget id.
		widgetId = shadowOf(manager).createWidget(CKOneFifteen.class, R.layout.widget_blue);
		shadowOf(manager).getViewFor(widgetId).findViewById(R.id.disp_mth).performClick();
		setup = Robolectric.buildActivity(WidgetSetup.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	private Dialog click(int keyId)
	{
		setup.findPreference(app.getString(keyId)).performClick(setup.getPreferenceScreen());
		// The latest dialog is the one the clicked preference just opened.
		return ShadowDialog.getLatestDialog();
	}

	/** The next lunar 1st and 15th after today, walking day by day, as the screens write them. */
	private List<String> nextActualDays(int count)
	{
		String[] months = app.getResources().getStringArray(R.array.lunar_months);
		String[] days = app.getResources().getStringArray(R.array.lunar_days);
		String[] weekDays = app.getResources().getStringArray(R.array.days);
		List<String> found = new ArrayList<String>();
		Calendar c = Calendar.getInstance();
		while (found.size() < count)
		{
			// The date advances before the check, so today is never counted, even when it is a 1st
			// or 15th.
			c.add(Calendar.DATE, 1);
			LunarCalendar lunar = new LunarCalendar(c.get(Calendar.DATE), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
			if (CKOneFifteenTest.isActualDay(lunar))
			{
				// Lunar month and day, then a newline and the Gregorian date in parentheses.
				// Calendar months need +1. DAY_OF_WEEK − 1 maps Sunday (1) to index 0 of the days
				// array.
				found.add(months[lunar.getMonth() - 1] + days[lunar.getDay() - 1] + "\n(" + c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月"
						+ c.get(Calendar.DATE) + "日 星期" + weekDays[c.get(Calendar.DAY_OF_WEEK) - 1] + ")");
			}
		}
		return found;
	}

	@Test
	public void settingsChosenForTheWidgetRedrawItOnBack()
	{
		Preference next = setup.findPreference(app.getString(R.string.next_actual_day));
		// Title and summary are rebuilt into the list's text shape: the title holds the lunar date
		// and the summary the Gregorian part.
		assertEquals(nextActualDays(1).get(0), next.getTitle() + "\n(" + next.getSummary() + ")");

		// Choosing gallery position 5 and pressing OK stores 5 for this widget, read back after
		// Back as a black background.
		Dialog gallery = click(R.string.widget_bg);
		((Gallery) gallery.findViewById(R.id.gallery)).setSelection(5);
		((AlertDialog) gallery).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		Dialog picker = click(R.string.widget_mth_colour);
		// The content's first child is the swatch grid. Child 4 is RED in the picker's order, and
		// the tap closes the picker.
		ViewGroup swatches = (ViewGroup) picker.findViewById(android.R.id.content);
		((ViewGroup) swatches.getChildAt(0)).getChildAt(4).performClick();
		assertFalse(picker.isShowing());

		// With default true, only a stored false passes, so this click must write false.
		click(R.string.enable_notification);
		assertFalse(pref.getBoolean(app.getString(R.string.enable_notification), true));

		// Back makes the screen redraw the widget. Idling delivers that update before the view is
		// read.
		setup.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, pref.getInt(app.getString(R.string.widget_bg) + widgetId, 2));
		View widget = shadowOf(manager).getViewFor(widgetId);
		assertEquals(Color.BLACK, ((ColorDrawable) widget.getBackground()).getColor());
		assertEquals(Color.RED, ((TextView) widget.findViewById(R.id.disp_mth)).getCurrentTextColor());
	}

	@Test
	public void nextTwelveAreTheLunarFirstsAndFifteenthsAfterToday()
	{
		// The next-day dialog lists exactly twelve entries, compared one by one with the walk.
		ListView list = (ListView) click(R.string.next_actual_day).findViewById(R.id.listview);
		List<String> expected = nextActualDays(12);
		assertEquals(12, list.getAdapter().getCount());
		for (int i = 0; i < 12; i++)
		{
			assertEquals(expected.get(i), list.getAdapter().getItem(i));
		}
	}

	@Test
	public void galleryKeepsTheBackgroundUnlessOk()
	{
		Dialog gallery = click(R.string.widget_bg);
		((Gallery) gallery.findViewById(R.id.gallery)).setSelection(0);
		((AlertDialog) gallery).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(2, pref.getInt(app.getString(R.string.widget_bg), 2));
	}

	@Test
	public void colourPickerMarksTheStoredColourAndRestoreWritesTheDefaults()
	{
		String key = app.getString(R.string.widget_day_colour) + widgetId;
		pref.edit().putInt(key, Color.RED).commit();
		ViewGroup swatches = (ViewGroup) ((ViewGroup) click(R.string.widget_day_colour).findViewById(android.R.id.content)).getChildAt(0);
		// Index 4 is RED, the stored colour, so its frame carries the 0x40000000 highlight. BLACK
		// at index 3 stays transparent.
		assertEquals(0x40000000, ((ColorDrawable) swatches.getChildAt(4).getBackground()).getColor());
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) swatches.getChildAt(3).getBackground()).getColor());

		// Restoring writes the defaults for this widget: black for the day and yellow for the
		// previous day.
		click(R.string.restore_colour);
		assertEquals(Color.BLACK, pref.getInt(key, 0));
		assertEquals(Color.YELLOW, pref.getInt(app.getString(R.string.widget_previous_day_colour) + widgetId, 0));
	}

	@Test
	public void aboutAndRemindersOpenTheirScreens()
	{
		// Each preference starts its screen. The started intents are read in order.
		click(R.string.about_box);
		assertEquals(AboutPageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		click(R.string.alarm_time);
		assertEquals(AlarmList.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
