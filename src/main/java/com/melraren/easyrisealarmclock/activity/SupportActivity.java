/*
 * Shows the support screen: it sets the layout, title and close action, then attaches the
 * inherited support actions.
 */
package com.melraren.easyrisealarmclock.activity;

import android.os.Bundle;

import com.melraren.easyrisealarmclock.R;
import com.melraren.easyrisealarmclock.activity.base.BaseActivity;

public class SupportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        setContentView(R.layout.support_activity);
        setTitle(getString(R.string.support));
        setCloseAction();
        setSupportActions();
    }
}
