/*
 * Feeds an array of drawable resource ids to a Gallery. Each position is drawn as an ImageView of
 * that id, getItem returns the id itself boxed as an Integer, and the item id is just the
 * position.
 */
package com.jalneto.ckonefifteen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * One image per drawable id, for the background gallery.
 */
public class ImageAdapter extends BaseAdapter
{
	private final Context mContext;
	private final int[] mIds;

	public ImageAdapter(Context context, int[] ids)
	{
		mContext = context;
		mIds = ids;
	}

	@Override
	public int getCount()
	{
		return mIds.length;
	}

	@Override
	public Object getItem(int position)
	{
		return mIds[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled view is reused only when it is an ImageView. Image and layout params are then
		// always reset, so a reused view never keeps its previous picture.
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
		image.setImageResource(mIds[position]);
		image.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
		return image;
	}
}
