/*
 * Wraps an InfoViewAdapter as a ViewPager adapter: the wrapped adapter builds each page view,
 * which is added to the container and also used as that page's key.
 */
package com.melraren.easyrisealarmclock.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Pages the views of an InfoViewAdapter.
 */
public class InfoPagerAdapter extends PagerAdapter {

    private InfoViewAdapter adapter;

    public InfoPagerAdapter(InfoViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the key, so an identity check matches it.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = adapter.getView(position, null, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view that instantiateItem added for this position.
        container.removeView((View) object);
    }
}
