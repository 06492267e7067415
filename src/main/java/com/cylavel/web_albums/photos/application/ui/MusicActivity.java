/*
 * Runs the music picker screen, where two tabs switch between a local and an online fragment in
 * one container. init adds both fragments once and hides the online one, so each tab tap only
 * shows one fragment and hides the other instead of recreating it. selectTab keeps the highlight
 * on the tab whose fragment is shown. Leaving the screen stops any sound still playing through
 * MediaHelper.
 */
package com.cylavel.web_albums.photos.application.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cylavel.web_albums.R;
import com.cylavel.web_albums.photos.application.base.BaseActivity;
import com.cylavel.web_albums.photos.application.utils.MediaHelper;

/**
 * Chooses the album's music from two tabs, my music (LocalFragment) and online music
 * (OnlineFragment); the tab that is chosen from returns name, url and id.
 */
public class MusicActivity extends BaseActivity implements View.OnClickListener {

    private TextView localTab, onlineTab;
    private Fragment localFragment, onlineFragment;

    @Override
    protected int getViewId() {
        return R.layout.activity_music;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title)).setText("选择音乐");
        findViewById(R.id.iv_back).setOnClickListener(this);
        localTab = findViewById(R.id.tab_local);
        onlineTab = findViewById(R.id.tab_online);
        localTab.setOnClickListener(this);
        onlineTab.setOnClickListener(this);
        localFragment = new LocalFragment();
        onlineFragment = new OnlineFragment();
        // Both fragments are added in one transaction, so both exist before the first tab tap and
        // keep their state while hidden.
        getFragmentManager().beginTransaction()
                .add(R.id.fragment_container, localFragment)
                .add(R.id.fragment_container, onlineFragment)
                .hide(onlineFragment)
                .commit();
        selectTab(localTab);
    }

    /**
     * Sets the selected flag on the given tab and clears it on the other, so exactly one tab is
     * highlighted.
     */
    private void selectTab(TextView tab) {
        localTab.setSelected(tab == localTab);
        onlineTab.setSelected(tab == onlineTab);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tab_local) {
            getFragmentManager().beginTransaction().show(localFragment).hide(onlineFragment).commit();
            selectTab(localTab);
        } else if (v.getId() == R.id.tab_online) {
            getFragmentManager().beginTransaction().show(onlineFragment).hide(localFragment).commit();
            selectTab(onlineTab);
        } else if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // MediaHelper is static, so without this call a preview started in either tab would keep
        // playing after the screen closes.
        MediaHelper.stop();
        super.onDestroy();
    }
}
