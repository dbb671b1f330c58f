package com.telnovel.tycoons;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher activity, and the one each alarm notification opens. The cocos2d-x engine it
 * would host is not part of this project.
 */
public class AppActivity extends Activity
{
    // The running instance, while there is one.
    public static AppActivity _appActiviy = null;
    // Lowered by 10000 for each colour or image notification posted while the activity exists.
    public static int iPushGap = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        _appActiviy = this;
    }

    @Override
    protected void onDestroy()
    {
        if (_appActiviy == this) {
            _appActiviy = null;
        }
        super.onDestroy();
    }
}
