/*
 * Shows the improve-the-app screen: it applies BaseActivity's status bar colour, close action and
 * title, then calls setupImproveListeners to wire its controls.
 */
package com.melraren.easyrisealarmclock.activity;

import android.os.Bundle;

import com.melraren.easyrisealarmclock.R;
import com.melraren.easyrisealarmclock.activity.base.BaseActivity;

public class ImproveActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        setContentView(R.layout.improve_activity);
        setCloseAction();
        setTitle(getString(R.string.improve_the_app));
        setupImproveListeners();
    }
}
