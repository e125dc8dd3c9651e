package com.ralmero.qdt.activity;

import android.support.v7.app.AppCompatActivity;

import com.ralmero.qdt.QDTApp;

/**
 * Base of the settings and purchase screens. isUpgrade is read again on every resume, before the
 * subclass's setupData, so that a purchase shows when the user comes back.
 */
public class BaseActivity extends AppCompatActivity {

    protected boolean isUpgrade;

    @Override
    protected void onResume() {
        super.onResume();
        isUpgrade = QDTApp.getInstanceQDTPreferences().isPremium();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow goes back the way the back key does.
        onBackPressed();
        return true;
    }
}
