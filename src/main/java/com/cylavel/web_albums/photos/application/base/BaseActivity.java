/*
 * Base for the app's screens. onCreate caches the context and the screen size in pixels, sets the
 * subclass's layout, then calls init. It also provides toasts, one reusable loading dialog, and
 * helpers that start a screen for a result or finish with RESULT_OK.
 */
package com.cylavel.web_albums.photos.application.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

/**
 * Base of the app's screens: getViewId() runs before setContentView, so a screen may request
 * window features there; init() runs once the layout is set.
 */
public abstract class BaseActivity extends Activity {

    protected Context mContext;
    /**
     * Read once per onCreate from the display metrics, in pixels.
     */
    protected int screeWidth, screeHeight;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screeWidth = metrics.widthPixels;
        screeHeight = metrics.heightPixels;
        setContentView(getViewId());
        init(savedInstanceState);
    }

    protected abstract int getViewId();

    protected abstract void init(Bundle savedInstanceState);

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoading() {
        // Created on the first call and reused afterwards. Several showLoading calls show the same
        // dialog, and a single dismissLoading hides it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
            // Not cancelable, so the back key leaves it up; only dismissLoading removes it.
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        // Calling this before any showLoading, or while the dialog is hidden, does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void startForResult(Bundle bundle, int requestCode, Class<?> cls) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void finishResult(Intent intent) {
        // The intent's extras reach the caller's onActivityResult together with RESULT_OK.
        setResult(RESULT_OK, intent);
        finish();
    }

    public void finishResult() {
        setResult(RESULT_OK);
        finish();
    }
}
