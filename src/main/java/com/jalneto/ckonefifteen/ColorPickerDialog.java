/*
 * Shows ten colour swatches in a five-column grid as a dialog. The swatch whose colour equals the
 * int stored under the given preference key (or the default when nothing is stored) is
 * highlighted. A tap writes that swatch's colour under the same key and dismisses the dialog. The
 * default SharedPreferences are the only state it shares with callers, so a caller reads the
 * choice back from them after the dialog closes.
 */
package com.jalneto.ckonefifteen;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;

import com.jalneto.aboutpage.AnimateButton;

/**
 * Lets the user pick one of a set of colour swatches. The colour stored under the key (else the
 * default) is marked; the picked one is stored under the key and the dialog closes.
 */
public class ColorPickerDialog extends Dialog
{
	/**
	 * The order fixes each swatch's child index and grid cell. With five columns, index 4 (RED)
	 * ends the first row and YELLOW starts the second.
	 */
	private static final int[] COLOURS = { Color.WHITE, Color.LTGRAY, Color.GRAY, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
			Color.CYAN, Color.BLUE, Color.MAGENTA };

	public ColorPickerDialog(Context context, final String key, int defaultColor)
	{
		super(context);
		setTitle(R.string.pick_colour);

		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		int iCurrent = pref.getInt(key, defaultColor);
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are dp converted to pixels. At density 2.0 a swatch is 80 px square, with an 8 px
		// padding on every side of its frame.
		int iSize = (int) (40 * density);
		int iBorder = (int) (4 * density);

		GridLayout swatches = new GridLayout(context);
		swatches.setColumnCount(5);
		for (final int colour : COLOURS)
		{
			FrameLayout frame = new FrameLayout(context);
			frame.setPadding(iBorder, iBorder, iBorder, iBorder);
			View swatch = new View(context);
			swatch.setBackgroundColor(colour);
			frame.addView(swatch, new FrameLayout.LayoutParams(iSize, iSize));
			// The match is exact int equality, so a stored colour that is not in COLOURS
			// highlights no swatch.
			AnimateButton.buttonHighlight(frame, colour == iCurrent);
			frame.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt(key, colour);
					// commit writes synchronously before the dismiss, so code that reads the key
					// once the dialog closes sees the new colour.
					editor.commit();
					dismiss();
				}
			});
			swatches.addView(frame);
		}
		setContentView(swatches);
	}
}
