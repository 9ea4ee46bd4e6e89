/*
 * Builds an about screen in onCreate: shows the app's version name, hides the rating controls when
 * no activity can open a market: link, and fills the list with version and description pairs from
 * two string arrays. An HTML info block with clickable links is shown only when the launching
 * intent sets EXTRA_DISPLAY_OTHER to true. BtnClick then opens the link matching the pressed
 * button's id, after playing the shared fade from AnimateButton.
 */
package com.jalneto.aboutpage;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutPageActivity extends ListActivity
{
	/**
	 * Map keys that bind each row's version and description to text1 and text2 of the two-line
	 * layout.
	 */
	private static final String KEY_VERSION = "key_version";
	private static final String KEY_DESCRIPTION = "key_description";
	/**
	 * Boolean intent extra; when it is absent or false, the other-info text stays hidden.
	 */
	public static final String EXTRA_DISPLAY_OTHER = "extra_display_other";

	Map<String, String> versionItem;
	List<Map<String, String>> versionList = new ArrayList<Map<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		// display the version
		try
		{
			// If the lookup fails, the stack trace is printed and the version view keeps its
			// layout text.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			TextView tvVersion = (TextView) findViewById(R.id.about_tv_version);
			tvVersion.setText("Version " + pInfo.versionName);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		// hide the "Rate" Button when market not installed
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=dummy"));
		// An empty result means no activity handles market: URIs, so the rate button and its image
		// are removed from the layout with GONE.
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(market, 0);
		if (list.isEmpty())
		{
			View view = findViewById(R.id.about_btn_rate);
			view.setVisibility(View.GONE);
			view = findViewById(R.id.about_iv_rate);
			view.setVisibility(View.GONE);
		}

		// generate the version list
		String[] vers = getResources().getStringArray(R.array.version_list);
		String[] descs = getResources().getStringArray(R.array.description_list);

		// Row count follows version_list; description_list needs at least as many entries because
		// descs[i] uses the same index.
		int N = vers.length;
		for (int i = 0; i < N; i++)
		{
			versionItem = new HashMap<String, String>();
			versionItem.put(KEY_VERSION, vers[i]);
			versionItem.put(KEY_DESCRIPTION, descs[i]);

			versionList.add(versionItem);
		}

		// fill in the two-line list items
		SimpleAdapter adapter = new SimpleAdapter(this, versionList, android.R.layout.simple_list_item_2, new String[] { KEY_VERSION, KEY_DESCRIPTION },
				new int[] { android.R.id.text1, android.R.id.text2 });
		setListAdapter(adapter);

		// check if should display "other info"
		boolean bDisplayOther = false;

		Intent sender = getIntent();
		Bundle extras = sender.getExtras();

		if (extras != null)
		{
			bDisplayOther = extras.getBoolean(EXTRA_DISPLAY_OTHER);
		}

		if (bDisplayOther)
		{
			TextView tvContent = (TextView) findViewById(R.id.about_other_info_content);
			tvContent.setText(Html.fromHtml(getResources().getString(R.string.about_other_info_content)));
			// LinkMovementMethod makes the links in the HTML text clickable.
			tvContent.setMovementMethod(LinkMovementMethod.getInstance());
			tvContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Chooses the target URI by the view's id; each match plays the fade before starting
	 * ACTION_VIEW, and any other id does nothing.
	 */
	public void BtnClick(View view)
	{
		if (view.getId() == R.id.about_btn_facebook)
		{
			AnimateButton.buttonPressed(view);

			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_facebook))));
		}
		else if (view.getId() == R.id.about_btn_market)
		{
			AnimateButton.buttonPressed(view);

			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_market))));
		}
		else if (view.getId() == R.id.about_btn_rate)
		{
			AnimateButton.buttonPressed(view);

			// The rate URI is the about_rate string with this app's package name appended.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_rate) + getPackageName())));
		}
	}
}
