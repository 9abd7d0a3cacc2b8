package com.melraren.easyrisealarmclock.activity;

import android.os.Bundle;

import com.melraren.easyrisealarmclock.R;
import com.melraren.easyrisealarmclock.activity.base.BaseActivity;

/**
 * Menu screen. Its items are wired by setMenuActions and handled in BaseActivity.onClick.
 */
public class MenuActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        setContentView(R.layout.menu_activity);
        setTitle(getString(R.string.menu));
        setCloseAction();
        setMenuActions();
    }
}
