/*
 * Shows a swipeable set of info pages with a circle indicator, and fades in a new title above the
 * pager each time a page is selected. The activity listens to its own pager. The close button and
 * back both leave through resolveBack, which slides out toward the top.
 */
package com.melraren.easyrisealarmclock.activity;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.melraren.easyrisealarmclock.R;
import com.melraren.easyrisealarmclock.activity.base.BaseActivity;
import com.melraren.easyrisealarmclock.adapter.InfoPagerAdapter;
import com.melraren.easyrisealarmclock.adapter.InfoViewAdapter;
import com.melraren.easyrisealarmclock.utils.ImageLoaderUtil;
import com.melraren.easyrisealarmclock.views.CirclePageIndicator;
import com.melraren.easyrisealarmclock.views.GViewPager;
import com.melraren.easyrisealarmclock.views.RegularText;

public class InfoActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private RegularText mTitle;
    /**
     * Indexed directly by page position, so the info_title array needs an entry for every page
     * that InfoPagerAdapter supplies.
     */
    private String [] titleData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        setContentView(R.layout.info_activity);
        ImageLoaderUtil
                .getInstance()
                .loadSimpleDraw(R.drawable.ic_info_background,
                        findViewById(R.id.info_root));
        this.titleData = getResources().getStringArray(R.array.info_title);
        GViewPager mViewPager = findViewById(R.id.info_pager);
        this.mTitle = findViewById(R.id.info_main_title);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        InfoViewAdapter infoViewAdapter = new InfoViewAdapter(this);
        InfoPagerAdapter infoPagerAdapter = new InfoPagerAdapter(infoViewAdapter);
        mViewPager.setAdapter(infoPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        CirclePageIndicator mCircleIndicator = findViewById(R.id.info_indicator);
        // The indicator is attached after the adapter is set, so it sees the pager's pages.
        mCircleIndicator.setViewPager(mViewPager);
        // onPageSelected does not fire for the first page, so its title is set here explicitly.
        setupInfoTitle(0);
        findViewById(R.id.info_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolveBack();
            }
        });
    }

    private void setupInfoTitle(int position) {
        mTitle.setText(titleData[position]);
        // Every title change, including the first, fades in over 500 ms.
        YoYo.with(Techniques.FadeIn).
                duration(500).
                playOn(mTitle);
    }

    private void resolveBack() {
        // makeSlideOutTop runs right after finish so the exit uses the slide-to-top transition.
        finish();
        makeSlideOutTop();
    }

    @Override
    public void onBackPressed() {
        resolveBack();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setupInfoTitle(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
