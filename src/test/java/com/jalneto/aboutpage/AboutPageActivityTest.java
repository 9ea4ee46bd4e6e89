/*
 * Drives AboutPageActivity under Robolectric in two cases. In the first, a store app can handle a
 * market link and other info is asked for. The test checks the version text, the version list and
 * the visible rate and other-info parts, and that each link button starts a view of its URL
 * string. In the second, neither holds, and the rate button, its icon and the other-info content
 * are gone.
 */
package com.jalneto.aboutpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AboutPageActivityTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	private AboutPageActivity start(boolean bDisplayOther)
	{
		Intent intent = new Intent(app, AboutPageActivity.class).putExtra(AboutPageActivity.EXTRA_DISPLAY_OTHER, bDisplayOther);
		// setup() runs the full start sequence, so views and the list adapter exist before any
		// assertion.
		return Robolectric.buildActivity(AboutPageActivity.class, intent).setup().get();
	}

	private String clickAndGetUrl(AboutPageActivity about, int buttonId)
	{
		about.findViewById(buttonId).performClick();
		// Reads the intent the click started. Its data string is the link, compared with string
		// resources.
		return shadowOf(app).getNextStartedActivity().getDataString();
	}

	@Test
	public void showsVersionHistoryAndOpensEachLink()
	{
		// Registers a resolver for a market search intent, so the package manager reports a store
		// app. The second test omits this and expects the rate button to be gone.
		ResolveInfo market = new ResolveInfo();
		market.activityInfo = new ActivityInfo();
		market.activityInfo.packageName = "store";
		market.activityInfo.name = "store.Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=dummy")), market);
		AboutPageActivity about = start(true);

		assertEquals("Version 1.2", ((TextView) about.findViewById(R.id.about_tv_version)).getText().toString());
		String[] versions = app.getResources().getStringArray(R.array.version_list);
		ListAdapter list = about.getListAdapter();
		assertEquals(versions.length, list.getCount());
		// List items are maps, with the description under "key_description". Row text comes from
		// version_list.
		assertEquals(app.getResources().getStringArray(R.array.description_list)[0], ((Map<?, ?>) list.getItem(0)).get("key_description"));
		assertEquals(versions[0], ((TextView) list.getView(0, null, about.getListView()).findViewById(android.R.id.text1)).getText().toString());
		assertEquals(View.VISIBLE, about.findViewById(R.id.about_btn_rate).getVisibility());
		assertEquals(View.VISIBLE, about.findViewById(R.id.about_other_info_content).getVisibility());

		assertEquals(app.getString(R.string.about_facebook), clickAndGetUrl(about, R.id.about_btn_facebook));
		assertEquals(app.getString(R.string.about_market), clickAndGetUrl(about, R.id.about_btn_market));
		// The rate link is the about_rate string with this app's package name appended.
		assertEquals(app.getString(R.string.about_rate) + app.getPackageName(), clickAndGetUrl(about, R.id.about_btn_rate));
	}

	@Test
	public void noRateWithoutMarketAndNoOtherInfoUnlessAsked()
	{
		// false for EXTRA_DISPLAY_OTHER hides the other-info block. No resolver hides the rate
		// parts.
		AboutPageActivity about = start(false);
		assertEquals(View.GONE, about.findViewById(R.id.about_btn_rate).getVisibility());
		assertEquals(View.GONE, about.findViewById(R.id.about_iv_rate).getVisibility());
		assertEquals(View.GONE, about.findViewById(R.id.about_other_info_content).getVisibility());
	}
}
