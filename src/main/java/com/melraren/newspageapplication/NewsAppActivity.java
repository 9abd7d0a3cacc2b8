/*
 * Shows a single news page: an image from assets chosen by locale, a background drawable and four
 * text views whose texts the launching Intent may override through the *_EXTRA keys. On creation
 * it sets the locale through NewsLocaleResolver, configures and starts the shared ImageLoader,
 * then binds the views and extras. Tapping the details view opens URL_EXTRA in whatever app
 * handles ACTION_VIEW, or the fixed store page when that extra is absent.
 */
package com.melraren.newspageapplication;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melraren.newspageapplication.utils.NewsLocaleResolver;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class NewsAppActivity extends Activity implements View.OnClickListener {

    /**
     * Intent extra keys; when an extra is left out, its view keeps the text from the layout.
     */
    public static final String TITLE_EXTRA = "TITLE_EXTRA";
    public static final String INFO_EXTRA = "INFO_EXTRA";
    public static final String MAKERS_EXTRA = "MAKERS_EXTRA";
    public static final String URL_EXTRA = "URL_EXTRA";
    public static final String DETAILS_EXTRA = "DETAILS_EXTRA";

    private static final String PATH = "news_image/";
    private static final String FILE_NAME = "/Escape.png";
    private static final String URL = "https://play.google.com/store/apps/details?id=com.example.newsapp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        init();
    }

    private void init() {

        NewsLocaleResolver.initLocale();

        // Loader threads run two steps below normal priority, LIFO loads the most recently
        // requested image first, and the disk cache is capped at 50 * 1024 * 1024 = 52,428,800
        // bytes.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();

        ImageLoader.getInstance().init(configuration);
        // Both caches are emptied on every creation, so each launch reloads the images from assets
        // and drawables.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();

        ImageLoader mImageLoader = ImageLoader.getInstance();
        mImageLoader.displayImage("assets://"+PATH + NewsLocaleResolver.getLocale()+FILE_NAME, (ImageView) findViewById(R.id.news_image));

        mImageLoader.displayImage("drawable://"+R.drawable.news_background, (ImageView) findViewById(R.id.news_image_back));
        findViewById(R.id.news_more_details).setOnClickListener(this);

        TextView tvMakers = findViewById(R.id.news_makers);
        TextView tvTitle = findViewById(R.id.news_title);
        TextView tvInfo = findViewById(R.id.news_info);
        TextView tvDetails = findViewById(R.id.news_more_details);

        String makersExtra = getIntent().getStringExtra(MAKERS_EXTRA);
        if (makersExtra != null) {
            tvMakers.setText(makersExtra);
        }

        String titleExtra = getIntent().getStringExtra(TITLE_EXTRA);
        if (titleExtra != null){
            tvTitle.setText(titleExtra);
        }

        String infoExtra = getIntent().getStringExtra(INFO_EXTRA);
        if (infoExtra != null) {
            tvInfo.setText(infoExtra);
        }

        String detailsExtra = getIntent().getStringExtra(DETAILS_EXTRA);
        if (detailsExtra != null) {
            tvDetails.setText(detailsExtra);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.news_more_details) {
            moreDetails();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void moreDetails() {
        String url = getIntent().getStringExtra(URL_EXTRA);
        // If the viewer cannot start, for example when no app handles ACTION_VIEW, the exception
        // is caught and only printed, and the page stays open.
        try {
            if (url == null) {
                url = URL;
            }
            Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(urlIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
