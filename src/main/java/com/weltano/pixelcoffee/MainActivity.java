package com.weltano.pixelcoffee;

import android.app.Activity;
import android.content.Intent;

import com.gallaria.cisframework.CISApplication;

/**
 * The launcher: hands activity results on to the bridges, so that login and share dialogs can answer.
 */
public class MainActivity extends Activity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CISApplication.onActivityResult(requestCode, resultCode, data);
    }
}
