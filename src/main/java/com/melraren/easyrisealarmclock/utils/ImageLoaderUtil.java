/*
 * Wraps the Universal Image Loader singleton behind a lazily created instance of its own. One
 * shared options builder is set up once with memory and disk caching, RGB_565 bitmaps, and the
 * launcher icon as the image for an empty URI or a failure. That builder, with a fade-in, is used
 * for drawable resources, while asset paths load with the loader's default options.
 */
package com.melraren.easyrisealarmclock.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.melraren.easyrisealarmclock.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Image loader util for working with Universal Loader
 */

public class ImageLoaderUtil {

    private static ImageLoaderUtil sInstance;
    private DisplayImageOptions.Builder mOptionsBuilderCacheAlpha;
    private ImageLoader mImageLoader;

    public static synchronized ImageLoaderUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ImageLoaderUtil();
        }
        return sInstance;
    }

    private ImageLoaderUtil() {
        mOptionsBuilderCacheAlpha = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnFail(R.mipmap.ic_launcher)
                .considerExifParams(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true);

        // ImageLoader must be initialised with a configuration before displayImage is called, or
        // it throws IllegalStateException.
        mImageLoader = ImageLoader.getInstance();
    }

    public void loadSimpleDraw(int resId, ImageView imageView) {
        // This changes the shared builder, so the 1000 ms fade-in stays set for every later build.
        mOptionsBuilderCacheAlpha.displayer(new FadeInBitmapDisplayer(1000));
        mImageLoader.displayImage("drawable://" + resId, imageView, mOptionsBuilderCacheAlpha.build());
    }

    public void loadAssets(String path, ImageView imageView) {
        mImageLoader.displayImage("assets://" + path, imageView);
    }

}
