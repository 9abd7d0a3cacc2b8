/*
 * Supplies one ImageView per info image: the image list comes from LocaleResolver once, at
 * construction, and getView builds a full-size view for a position and hands that position's value
 * to ImageLoaderUtil to load.
 */
package com.melraren.easyrisealarmclock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melraren.easyrisealarmclock.utils.ImageLoaderUtil;
import com.melraren.easyrisealarmclock.utils.LocaleResolver;

/**
 * One full-size image per info page, taken from the locale's info images.
 */
public class InfoViewAdapter extends BaseAdapter {

    private Context mContext;
    private int[] images;

    public InfoViewAdapter(Context context) {
        mContext = context;
        // Read only here, so a locale change after construction does not reach this adapter.
        images = LocaleResolver.genreInfoImagesList();
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Integer getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new view is made on every call; InfoPagerAdapter passes
        // null in any case.
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoaderUtil.getInstance().loadSimpleDraw(getItem(position), imageView);
        return imageView;
    }
}
