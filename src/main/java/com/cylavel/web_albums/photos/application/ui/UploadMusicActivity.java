/*
 * Screen that uploads a local audio file and then registers it as a music entry. The upload button
 * opens a file picker filtered to audio files. The picked path arrives in onActivityResult, and
 * showSave asks for a name in a TextHintDialog pre-filled with the file name. The right button
 * starts uploadFile, whose 200 reply carries the stored link; saveMusic then registers the name
 * and link and closes the screen with a result. The loading indicator shown in uploadFile stays up
 * across both requests and is dismissed by whichever step ends the chain.
 */
package com.cylavel.web_albums.photos.application.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cylavel.web_albums.R;
import com.cylavel.web_albums.photos.application.base.BaseActivity;
import com.cylavel.web_albums.photos.application.http.Http;
import com.cylavel.web_albums.photos.application.http.JsonResult;
import com.cylavel.web_albums.photos.application.http.JsonUtil;
import com.cylavel.web_albums.photos.application.http.OkHttpUtils;
import com.cylavel.web_albums.photos.application.widget.BGButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.rosuh.filepicker.bean.FileItemBeanImpl;
import me.rosuh.filepicker.config.AbstractFileFilter;
import me.rosuh.filepicker.config.FilePickerManager;
import me.rosuh.filepicker.filetype.AudioFileType;

import okhttp3.Call;

public class UploadMusicActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView titleView;
    private BGButton btnUpload;
    private TextView nameView;
    private LinearLayout selectLayout;
    private ImageView playBtn;
    private ImageView stopBtn;
    private String selectFile;

    /**
     * Filter passed to the picker each time it opens: it keeps checked entries, directories and
     * audio files, and drops everything else.
     */
    AbstractFileFilter aFilter = new AbstractFileFilter() {
        @Override
        public ArrayList<FileItemBeanImpl> doFilter(ArrayList<FileItemBeanImpl> listData) {
            ArrayList<FileItemBeanImpl> filtered = new ArrayList<>();
            for (FileItemBeanImpl f : listData) {
                // 勾选上、目录或音频文件时显示
                if (f.isChecked() || f.isDir() || f.getFileType() instanceof AudioFileType) {
                    filtered.add(f);
                }
            }
            return filtered;
        }
    };



    @Override
    protected void init(Bundle savedInstanceState) {
        titleView = findViewById(R.id.tv_title);
        nameView = findViewById(R.id.name);
        btnUpload = findViewById(R.id.btn_upload);
        playBtn = findViewById(R.id.play);
        stopBtn = findViewById(R.id.stop);
        selectLayout = findViewById(R.id.select_layout);
        ivBack = findViewById(R.id.iv_back);
        btnUpload.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        stopBtn.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        titleView.setText("本地上传");
        selectLayout.setVisibility(View.GONE);
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_upload_layout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10401 is the request code passed to forResult in onClick, so results for other codes are
        // ignored here.
        if (requestCode == 10401) {
            // The chosen paths are read from the picker manager's singleton, not from the data
            // Intent.
            List<String> list = FilePickerManager.INSTANCE.obtainData();
            Log.e("data", JsonUtil.toJson(list));
            // An empty list means there is nothing to save, so no dialog is shown.
            if (list.size() > 0) {
                showSave(list);
            }
        }
    }

    private void showSave( final List<String > fileList) {
        // Only the first path is used, even if several were picked.
        final File file = new File(fileList.get(0));
        // No button texts are passed, so updateText hides the confirm button and the left and
        // right buttons keep whatever the layout gives them.
        TextHintDialog dialog = new TextHintDialog(mContext, "音乐名称", file.getName());
        dialog.setCallback(new TextHintDialog.Callback() {
            @Override
            public void onClickLeftBtn() {

            }

            @Override
            public void onClickRightBtn(final String content) {
                // Runs only with a non-empty name, because the dialog's right button ignores empty
                // text; the name is shown at once, before the server replies.
                selectFile = fileList.get(0);
                selectLayout.setVisibility(View.VISIBLE);
                uploadFile(file, content);
                nameView.setText(content);
            }
            @Override
            public void onClickConfirm(String content) {
            }
        });
        dialog.show();
    }

    private void uploadFile(File file,final String name) {
        showLoading();
        Http.uploadFile(file, new OkHttpUtils.NetCall() {
            @Override
            public void success(Call call, String response) throws IOException {
                JsonResult result = JsonResult.fromString(response);
                if (result.code == 200) {
                    // String concatenation turns the returned data into a String, which becomes
                    // the entry's link; loading stays shown because saveMusic dismisses it.
                    saveMusic(name, result.data + "");
                } else {
                    showToast("文件上传失败");
                    // Dismissed here because this failure ends the chain without reaching
                    // saveMusic.
                    dismissLoading();
                }

            }

            @Override
            public void failed(Call call, IOException e) {
                showToast("文件上传失败");
                dismissLoading();
            }
        });
    }

    private void saveMusic(String name, String link) {
        Http.uploadMusic(name, link, new OkHttpUtils.NetCall() {
            @Override
            public void success(Call call, String response) throws IOException {
                JsonResult result = JsonResult.fromString(response);
                if (result.code == 200) {
                    finishResult();
                } else {
                    showToast("文件上传失败");
                }
                // A success and a non-200 reply both end the chain, so loading is dismissed in
                // either case.
                dismissLoading();
            }

            @Override
            public void failed(Call call, IOException e) {
                showToast("文件上传失败");
                dismissLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.play) {

        } else if (v.getId() == R.id.stop) {

        } else if (v.getId() == R.id.btn_upload) {
            // Opens the picker with aFilter; its result returns to onActivityResult under request
            // code 10401.
            FilePickerManager.INSTANCE
                    .from(this)
                    .filter(aFilter)
                    .forResult(10401);
        }else if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
