/*
 * Turns a meditation list adapter into a looping ViewPager source. It maps pager positions to item
 * indices through ItemsUnLocker and builds a tagged view for each. Scroll callbacks scale and fade
 * the current and next pages, with index 9 wrapping to 0. Every page selection posts an
 * unlock-update event on the EventBus.
 */
package com.melraren.easyrisealarmclock.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melraren.easyrisealarmclock.activity.base.BaseActivity;
import com.melraren.easyrisealarmclock.utils.Constants;
import com.melraren.easyrisealarmclock.utils.ItemsUnLocker;
import com.melraren.easyrisealarmclock.views.GViewPager;

import org.greenrobot.eventbus.EventBus;

public class MeditationPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private BaseAdapter adapter;
    private GViewPager pager;

    public MeditationPageAdapter(BaseAdapter adapter, GViewPager pager) {
        this.adapter = adapter;
        this.pager = pager;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int newPosition = ItemsUnLocker.positionConverterMeditation(position);
        View view = null;
        // A view is built and added only for indices inside the wrapped adapter. Any other index
        // adds nothing and returns null.
        if(newPosition >= 0 && newPosition < adapter.getCount()) {
            view = adapter.getView(newPosition, null, null);
            // New pages start at SMALL_SCALE and grow only while being scrolled into view.
            setScaleBoth(view, Constants.SMALL_SCALE);
            // The tag is the converted index, so getRootToScale finds the page by item index
            // rather than pager position.
            view.setTag(newPosition);
            container.addView(view);
        }
        return view;
    }

    @Override
    public int getCount() {
        return countLoop(); // infinite loop
    }

    @Override
    public void destroyItem(@SuppressWarnings("NullableProblems") @NonNull ViewGroup container, int position, @SuppressWarnings("NullableProblems") @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        int newPosition = ItemsUnLocker.positionConverterMeditation(position);
        // Offsets outside 0..1 are ignored, so the scale always stays between its small and full
        // values.
        if(positionOffset < 0f || positionOffset > 1f) return;

        View currentPage = getRootToScale(newPosition);
        // At offset 0.25 the current page becomes 1 - DIFF/4, and the next one SMALL + DIFF/4.
        setScaleBoth(currentPage, 1f - (Constants.DIFF_SCALE * positionOffset));

        if(newPosition < 9) {
            View nextPage = getRootToScale(newPosition + 1);
            setScaleBoth(nextPage, Constants.SMALL_SCALE + (Constants.DIFF_SCALE * positionOffset));
        }

        // Index 9 is treated as the last page, so its neighbour is page 0. This wraps ten pages
        // into a loop.
        if (newPosition == 9) {
            View nextPage = getRootToScale(0);
            setScaleBoth(nextPage, Constants.SMALL_SCALE + (Constants.DIFF_SCALE * positionOffset));
        }
    }

    private void setScaleBoth(View view, float scale) {
        view.setScaleX(scale);
        view.setScaleY(scale);
        // Alpha tracks the scale, so shrinking pages also fade.
        view.setAlpha(scale);
    }

    private View getRootToScale(int position) {
        return pager.findViewWithTag(position);
    }

    @Override
    public void onPageSelected(int position) {
        EventBus.getDefault().post(BaseActivity.UpdateUnlock.CALL);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // do nothing
    }

    private int countLoop(){
        // Twice the affirmation pager's count. It is large enough that users rarely reach either
        // end.
        return 10000;
    }
}
