/*
 * Lists the user's music fetched from the server, lets the user tap a row to preview it, and hands
 * the chosen track back to the hosting screen. initView wires the list to musicDtoList through
 * MusicAdapter and binds the three buttons. onResume calls loadMusic, which refills that shared
 * list. A row tap stores name, url and id and plays the track. The ok button returns those three
 * values through mContext.finishResult. The upload and link buttons open other screens, and the
 * list is reloaded when this fragment resumes.
 */
package com.cylavel.web_albums.photos.application.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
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

public class LocalFragment extends BaseFragment implements View.OnClickListener {

    protected RecyclerView mListView;
    /**
     * The adapter is built on this same list instance, so clearing or filling it and then calling
     * notifyDataSetChanged is all that is needed to update the rows.
     */
    private List<MusicDto> musicDtoList = new ArrayList<>();
    private MusicAdapter musicAdapter;
    private TextView uploadView;
    private TextView okView;
    private TextView useLinkView;
    /**
     * Both the upload and the link screens are started with this code. Nothing here reads their
     * result; the new track shows up because onResume reloads the list on return.
     */
    private final static int SELECT_MUSIC = 10001;
    /**
     * name, url and id hold the last tapped row. The ok button checks only name, so an empty name
     * means nothing has been chosen yet.
     */
    private String name;//音频名称
    private String url;//音频路径
    private String id;

    @Override
    protected int getViewId() {
        return R.layout.fragment_local_list;
    }

    @Override
    protected void initView(View view) {
        mListView = view.findViewById(R.id.rv_main);
        uploadView = view.findViewById(R.id.upload);
        okView = view.findViewById(R.id.ok);
        useLinkView = view.findViewById(R.id.use_link);
        okView.setOnClickListener(this);
        uploadView.setOnClickListener(this);
        useLinkView.setOnClickListener(this);
        musicAdapter = new MusicAdapter(musicDtoList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mListView.setLayoutManager(layoutManager);
        mListView.setHasFixedSize(true);
        mListView.setAdapter(musicAdapter);
        mListView.addItemDecoration(new Divider(mContext));
        musicAdapter.setOnItemClickListener(new OnItemListener() {
            @Override
            public void onItem(View view, int position) {
                // position indexes musicDtoList directly, so it relies on the adapter showing the
                // list in the same order. url gets the path with the CDN host already added by
                // loadMusic.
                MusicDto musicDto = musicDtoList.get(position);
                name=musicDto.name;
                url=musicDto.musicPath;
                id=musicDto.id;
                MediaHelper.playSound(musicDto.musicPath, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                    }
                });
                // A full refresh lets the rows redraw after a tap, even though no list entry
                // changed.
                musicAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    public void onResume() {
        super.onResume();
        loadMusic();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.upload){
            mContext.startForResult(null,SELECT_MUSIC, UploadMusicActivity.class);
        }else if(v.getId() == R.id.ok){
            // Nothing has been tapped since the fragment was created, so a toast is shown and no
            // result is returned.
            if(StringUtil.isEmpty(name)){
                showToast("请先选择音乐");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("name",name);
            intent.putExtra("url",url);
            intent.putExtra("id",id);
            // The caller receives the extras "name", "url" and "id" from the selected row.
            mContext.finishResult(intent);
        }else if(v.getId() == R.id.use_link){
            mContext.startForResult(null, SELECT_MUSIC, UploadLinkActivity.class);
        }
    }

    private void loadMusic(){
        // The list is emptied before the request, so each resume starts from an empty list and a
        // failed request leaves it empty; the adapter hears of it at once, so no old row stays.
        musicDtoList.clear();
        musicAdapter.notifyDataSetChanged();
        Http.loadUserMusic(new OkHttpUtils.NetCall() {
            @Override
            public void success(Call call, String response) throws IOException {
                JsonResult result = JsonResult.fromString(response);
                // Only code 200 fills the list; any other code leaves it empty with no message.
                if(result.code == 200){
                    musicDtoList.addAll(result.get(new TypeToken<List<MusicDto>>(){}));
                    for (MusicDto dto:musicDtoList){
                        // The server gives relative paths, and the CDN host is prefixed here; for
                        // example, a path p becomes Http.cdnHost + p, which is both played and
                        // returned as url.
                        dto.musicPath = Http.cdnHost + dto.musicPath;
                    }
                    musicAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // On a network failure the list stays as loadMusic left it, empty.
                showToast("网络错误请稍后再试");
            }
        });
    }

}
