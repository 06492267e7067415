/*
 * Inflates the layout from getViewId without attaching it to the container, then calls initView on
 * the new view and then initData. initView runs first, so initData can use the views it found.
 */
package com.cylavel.web_albums.photos.application.base;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment hosted by a BaseActivity, which it reaches through mContext.
 */
public abstract class BaseFragment extends Fragment {

    protected BaseActivity mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host activity does not extend BaseActivity.
        mContext = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getViewId(), container, false);
        initView(view);
        initData(savedInstanceState);
        return view;
    }

    protected abstract int getViewId();

    protected abstract void initView(View view);

    protected abstract void initData(Bundle savedInstanceState);

    public void showToast(String msg) {
        mContext.showToast(msg);
    }
}
