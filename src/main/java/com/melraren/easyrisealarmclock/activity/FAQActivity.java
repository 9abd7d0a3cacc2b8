/*
 * Shows the FAQ screen: onCreate sets up the screen through BaseActivity helpers, then readData
 * loads the current locale's FAQ text from the app's assets into the RegularText, decoded with the
 * platform default charset.
 */
package com.melraren.easyrisealarmclock.activity;

import android.os.Bundle;

import com.melraren.easyrisealarmclock.R;
import com.melraren.easyrisealarmclock.activity.base.BaseActivity;
import com.melraren.easyrisealarmclock.utils.Constants;
import com.melraren.easyrisealarmclock.utils.LocaleResolver;
import com.melraren.easyrisealarmclock.views.RegularText;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the locale-specific FAQ from assets as plain text.
 */
public class FAQActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        setContentView(R.layout.faq_activity);
        setCloseAction();
        setTitle(getString(R.string.faq));
        ((RegularText) findViewById(R.id.faq_text)).setText(readData());
    }

    private String readData() {
        // The asset path is faq/<locale>/faq.txt.
        String res = Constants.FAQ_PATH + LocaleResolver.getLocale() + "/" + Constants.FAQ_NAME;
        byte[] buffer = null;
        try {
            InputStream inputStream = getAssets().open(res);
            // The buffer is sized by available(), the byte count the stream reports as readable
            // without blocking, and one read call then copies into it.
            int size = inputStream.available();
            buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
        } catch (IOException e) {
            // A failure is only logged; if open throws, buffer stays null and the empty-text
            // fallback below applies.
            e.printStackTrace();
        }
        // A missing or unreadable asset yields empty text instead of an exception.
        return new String(buffer != null ? buffer : new byte[0]);
    }
}
