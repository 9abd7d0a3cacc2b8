/*
 * Shows a closable screen whose list rows all come from OtherAppsAdapter.
 */
package com.melraren.easyrisealarmclock.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.melraren.easyrisealarmclock.R;
import com.melraren.easyrisealarmclock.activity.base.BaseActivity;
import com.melraren.easyrisealarmclock.adapter.OtherAppsAdapter;

public class OtherAppsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        setContentView(R.layout.other_activity);
        setTitle(getString(R.string.other_apps));
        setCloseAction();
        ListView otherList = findViewById(R.id.other_list);
        // The adapter gets only this context; no data is passed to it here.
        otherList.setAdapter(new OtherAppsAdapter(this));
    }
}
