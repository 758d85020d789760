// Stand-in for the Facebook SDK's ShareDialog: shares photos through the Facebook app by activity result.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 0xFB02;
    private final Activity activity;

    public ShareDialog(Activity activity) { this.activity = activity; }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, callback, data -> new Sharer.Result(data.getStringExtra("post_id")));
    }

    /**
     * Sends only the photo count to the Facebook app, not the bitmaps as the SDK does.
     */
    public void show(SharePhotoContent content) {
        Intent intent = new Intent("com.facebook.katana.SHARE").setPackage("com.facebook.katana")
                .putExtra("photos", content.getPhotos().size());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
