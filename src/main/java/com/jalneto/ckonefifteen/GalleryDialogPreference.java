/*
 * Dialog preference that lets the user pick a widget background from a horizontal strip of eight
 * preview images and stores the chosen position as an int. The dialog opens on the stored
 * position, default 2, and only the positive button writes a new value.
 */
package com.jalneto.ckonefifteen;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

public class GalleryDialogPreference extends DialogPreference {
	
	private Gallery gallery = null;
	/**
	 * Preview images listed in the same colour order as the widget layouts in CKOneFifteen.bgRes,
	 * so a stored position can index that array.
	 */
	private int[] iconIds = {
		R.drawable.glass_red,
		R.drawable.glass_yellow,
		R.drawable.glass_blue,
		R.drawable.glass_green,
		R.drawable.glass_white,
		R.drawable.glass_black,
		R.drawable.glass_transparent,
		R.drawable.glass_nothing
	};

	public GalleryDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
    protected View onCreateDialogView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.gallerypreference_layout, null);
		
		int defaultIndex = getPersistedInt(2);
		gallery = (Gallery)view.findViewById(R.id.gallery);
        gallery.setAdapter(new ImageAdapter(getContext(), iconIds));
        gallery.setSelection(defaultIndex);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		// Tapping only logs the position; the value is saved on OK.
        		Log.i("Widget", String.valueOf(position));
        	}
        }); 
		
        return view;
    }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Saves whichever item the gallery has selected when OK is pressed; any other button keeps
		// the old value.
		if (which == DialogInterface.BUTTON_POSITIVE && shouldPersist()) {
			persistInt(gallery.getSelectedItemPosition());
		}
		super.onClick(dialog, which);
	}
}
