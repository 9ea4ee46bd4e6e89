/*
 * A Robolectric run that prints rather than asserts. It creates one CKOneFifteen widget, prints
 * its month and day text, taps the day text, and builds WidgetSetup from the intent that tap
 * started to print the next lunar 1st or 15th. The output changes with the date it runs on.
 */
package com.jalneto.ckonefifteen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.Preference;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home screen's part, under Robolectric: adds one widget, shows what it displays, then taps
 * the day text and opens the screen that the tap starts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample
{
	@Test
	public void start()
	{
		Application app = RuntimeEnvironment.getApplication();
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		int widgetId = shadowOf(manager).createWidget(CKOneFifteen.class, R.layout.widget_blue);
		View widget = shadowOf(manager).getViewFor(widgetId);
		TextView tvDay = widget.findViewById(R.id.disp_day);
		System.out.println("Widget: " + ((TextView) widget.findViewById(R.id.disp_mth)).getText() + " " + tvDay.getText());

		tvDay.performClick();
		// The tap's intent is passed on unchanged, so WidgetSetup receives the same extras the
		// widget sends, including its widget id.
		Intent intent = shadowOf(app).getNextStartedActivity();
		WidgetSetup setup = Robolectric.buildActivity(WidgetSetup.class, intent).setup().get();
		Preference next = setup.findPreference(app.getString(R.string.next_actual_day));
		System.out.println("Next 1st or 15th: " + next.getTitle() + ", " + next.getSummary());
	}
}
