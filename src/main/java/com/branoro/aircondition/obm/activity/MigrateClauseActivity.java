package com.branoro.aircondition.obm.activity;

import android.os.Bundle;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.BaseActivity;

/**
 * The terms of moving the account and its appliances to the new app, which MigrateActivity asks
 * the user to read and agree to.
 */
public class MigrateClauseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migrate_clause);
        initTopLeft(true);
        initTitle(R.string.screens_a_migrate_clause_title);
    }
}
