/*
 * Shows the credits screen. readData loads the text from assets at credits/, then the
 * LocaleResolver locale, then credits.txt. The text is rendered as HTML, and the review button
 * calls the base activity's writeReview.
 */
package com.melraren.easyrisealarmclock.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.melraren.easyrisealarmclock.R;
import com.melraren.easyrisealarmclock.activity.base.BaseActivity;
import com.melraren.easyrisealarmclock.utils.LocaleResolver;
import com.melraren.easyrisealarmclock.views.RegularText;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class CreditsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        setContentView(R.layout.credits_activity);
        setCloseAction();
        setTitle(getString(R.string.credits));
        findViewById(R.id.credits_review).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreditsActivity.this.writeReview();
            }
        });
        ((RegularText) findViewById(R.id.credits_text)).setText(Html.fromHtml(readData()));
    }

    private String readData() {
        String res = new StringBuilder()
                .append("credits/")
                .append(LocaleResolver.getLocale())
                .append(File.separator)
                .append("credits.txt")
                .toString();
        // If opening or reading fails, the exception is printed and buffer stays null, so readData
        // returns an empty string and the page shows no text.
        byte[] buffer = null;
        try {
            InputStream inputStream = getAssets().open(res);
            int size = inputStream.available();
            buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // new String(byte[]) decodes with the platform default charset.
        return new String(buffer != null ? buffer : new byte[0]);
    }
}
