/*
 * Feeds a Gallery with the icons in DeviceTools.mImageIds, one ImageView per position, each drawn
 * on the theme's gallery item background.
 */
package it.torrabex.tools.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import it.torrabex.tools.R;
import it.torrabex.tools.utils.DeviceTools;

/**
 * Gallery adapter over DeviceTools.mImageIds: position i shows mImageIds[i].
 */
public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private int mGalleryItemBackground;

	public ImageAdapter(Context context) {
		mContext = context;
		// Reads the galleryItemBackground resource from the HelloGallery styleable and falls back
		// to 0 when the theme sets none. recycle must come after the read, because it hands the
		// TypedArray back.
		TypedArray a = context.obtainStyledAttributes(R.styleable.HelloGallery);
		mGalleryItemBackground = a.getResourceId(
				R.styleable.HelloGallery_android_galleryItemBackground, 0);
		a.recycle();
	}

	@Override
	public int getCount() {
		return DeviceTools.mImageIds.length;
	}

	@Override
	public Object getItem(int position) {
		return DeviceTools.mImageIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call builds a new ImageView for the icon at that position.
		ImageView iv = new ImageView(mContext);
		iv.setImageResource(DeviceTools.mImageIds[position]);
		iv.setBackgroundResource(mGalleryItemBackground);
		return iv;
	}
}
