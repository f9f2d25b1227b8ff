package com.pelmeVio.ivory.frame;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the native screens: keeps itself in AppManager's stack from onCreate to onDestroy.
 */
public class BaseActivity extends AppCompatActivity {
    protected BaseActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        AppManager.INSTANCE.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.INSTANCE.removeActivity(this);
        super.onDestroy();
    }
}
