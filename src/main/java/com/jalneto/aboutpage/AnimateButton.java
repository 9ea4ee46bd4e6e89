/*
 * Static visual-feedback helpers: a 500 ms fade from half to full opacity, and a background that
 * switches between translucent black and transparent. A null view is ignored.
 */
package com.jalneto.aboutpage;

import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;

public class AnimateButton
{
	public static void buttonPressed(View view)
	{
		if (view != null)
		{
			AlphaAnimation alpha = new AlphaAnimation(0.5F, 1F);
			alpha.setDuration(500);
			view.startAnimation(alpha);
			alpha.setFillAfter(true);
		}
	}

	public static void buttonHighlight(View view, boolean bHighlight)
	{
		if (view != null)
		{
			if (bHighlight)
			{
				// translucent black
				view.setBackgroundColor(0x40000000);
			}
			else
			{
				view.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

}
