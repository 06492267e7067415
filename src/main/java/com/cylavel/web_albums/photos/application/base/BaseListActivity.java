package com.cylavel.web_albums.photos.application.base;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylavel.web_albums.R;

/**
 * A screen around one list (rv_main): the adapter is asked for once the layout is set, then the
 * first page is loaded once.
 */
public abstract class BaseListActivity extends BaseActivity {

    protected TextView tvRight;
    protected RecyclerView mListView;

    @Override
    protected int getViewId() {
        return R.layout.activity_base_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvRight = findViewById(R.id.tv_right);
        mListView = findViewById(R.id.rv_main);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        // getAdapter is asked for once, before any data loads, so it must not rely on loaded data.
        mListView.setAdapter(getAdapter());
        // Pages are numbered from 1.
        loadPageData(1);
    }

    public abstract RecyclerView.Adapter getAdapter();

    public abstract void loadPageData(int page);
}
