/*
 * Lists online music from the server in pages, searches it by keyword, plays a tapped track as a
 * preview and returns the chosen track to the hosting activity. loadMusic is the single fetch
 * path: page 1 replaces the list, and results for any other page are appended. Tapping a row
 * stores its name, url and id, marks only that row selected and plays it through MediaHelper. The
 * ok button hands the stored fields back through finishResult, and cancel just finishes.
 */
package com.cylavel.web_albums.photos.application.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.cylavel.web_albums.R;
import com.cylavel.web_albums.photos.application.base.BaseFragment;
import com.cylavel.web_albums.photos.application.base.recyclerview.Divider;
import com.cylavel.web_albums.photos.application.base.recyclerview.OnItemListener;
import com.cylavel.web_albums.photos.application.http.Http;
import com.cylavel.web_albums.photos.application.http.JsonResult;
import com.cylavel.web_albums.photos.application.http.OkHttpUtils;
import com.cylavel.web_albums.photos.application.ui.adapter.MusicAdapter;
import com.cylavel.web_albums.photos.application.ui.dto.MusicDto;
import com.cylavel.web_albums.photos.application.utils.MediaHelper;
import com.cylavel.web_albums.photos.application.utils.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class OnlineFragment extends BaseFragment implements View.OnClickListener {

    private TextView cancelView, okView;
    private EditText editText;
    /**
     * keys is the search text, null before any search. name, url and id hold the last tapped
     * track, and an empty name means none is chosen.
     */
    private String keys, name, url, id;
    protected int mPageNumber = 1;
    protected RecyclerView mListView;
    private MusicAdapter musicAdapter;
    private List<MusicDto> musicDtoList = new ArrayList<>();
    /**
     * The page number that loadMusic sends.
     */
    private Integer page = 1;

    @Override
    protected int getViewId() {
        return R.layout.fragment_online_list;
    }

    @Override
    protected void initView(View view) {
        mListView = view.findViewById(R.id.rv_main);
        cancelView = view.findViewById(R.id.cancel);
        editText = view.findViewById(R.id.search_box);
        okView = view.findViewById(R.id.ok);
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
        musicAdapter = new MusicAdapter(musicDtoList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mListView.setLayoutManager(layoutManager);
        mListView.setHasFixedSize(true);
        mListView.setAdapter(musicAdapter);
        mListView.addItemDecoration(new Divider(mContext));
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // A search starts over from page 1 with the typed keywords.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keys = editText.getText().toString();
                    page = 1;
                    loadMusic();
                    return true;
                }
                return false;
            }
        });
        musicAdapter.setOnItemClickListener(new OnItemListener() {
            @Override
            public void onItem(View view, int position) {
                // position indexes musicDtoList directly, the same list the adapter shows.
                MusicDto musicDto = musicDtoList.get(position);
                name = musicDto.name;
                url = musicDto.musicPath;
                id = musicDto.id;
                // Clearing every flag before setting one keeps at most one row selected.
                for (MusicDto musicDto1 : musicDtoList) {
                    musicDto1.select = false;
                }
                musicDto.select = true;
                MediaHelper.playSound(musicDto.musicPath, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                    }
                });
                musicAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The first load starts at page 1 with keys still null.
        page = 1;
        loadMusic();
    }

    private void loadMusic() {
        Http.loadMusic(page, keys, new OkHttpUtils.NetCall() {
            @Override
            public void success(Call call, String response) throws IOException {
                JsonResult jsonResult = JsonResult.fromString(response);
                // A non-200 reply leaves the list unchanged and shows nothing.
                if (jsonResult.code == 200) {
                    // Clearing only on page 1 makes a new search replace the list instead of
                    // extending it.
                    if (page == 1) {
                        musicDtoList.clear();
                    }
                    musicDtoList.addAll(jsonResult.get(new TypeToken<List<MusicDto>>() {
                    }));
                    musicAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // On failure the list keeps its current contents.
                showToast("网络错误请稍后再试");
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            mContext.finish();
        } else if (v.getId() == R.id.ok) {
            // ok requires a tapped track, and an empty name is taken to mean none was tapped.
            if (StringUtil.isEmpty(name)) {
                showToast("请先选择音乐");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("name", name);
            intent.putExtra("id", id);
            intent.putExtra("url", url);
            mContext.finishResult(intent);
        }
    }
}
