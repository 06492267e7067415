/*
 * Screen that registers a music entry from a name and an external link typed in by the user. The
 * title-bar button checks that both fields are filled, then sends them through Http.uploadMusic. A
 * 200 reply closes the screen with a result; anything else shows a failure toast and keeps the
 * screen open.
 */
package com.cylavel.web_albums.photos.application.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavel.web_albums.R;
import com.cylavel.web_albums.photos.application.base.BaseActivity;
import com.cylavel.web_albums.photos.application.http.Http;
import com.cylavel.web_albums.photos.application.http.JsonResult;
import com.cylavel.web_albums.photos.application.http.OkHttpUtils;

import java.io.IOException;

import okhttp3.Call;

public class UploadLinkActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView titleView;
    private EditText etName;
    private EditText etLink;
    private TextView tvRight;
    @Override
    protected void init(Bundle savedInstanceState) {
        titleView = findViewById(R.id.tv_title);
        etName = findViewById(R.id.et_name);
        etLink = findViewById(R.id.et_link);
        tvRight = findViewById(R.id.tv_right);
        ivBack = findViewById(R.id.iv_back);
        titleView.setText("使用外链");
        ivBack.setOnClickListener(this);
        tvRight.setText("完成");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);
    }

    private void saveMusic(String name, String link) {
        Http.uploadMusic(name, link, new OkHttpUtils.NetCall() {
            @Override
            public void success(Call call, String response) throws IOException {
                JsonResult result = JsonResult.fromString(response);
                if (result.code == 200) {
                    // Closes the screen with a result only on a 200 code.
                    finishResult();
                } else {
                    // Non-200 replies and network failures show the same toast, so the user cannot
                    // tell them apart.
                    showToast("文件上传失败");
                }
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
    protected int getViewId() {
        return R.layout.activity_link_layout;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right) {
            // The name is checked before the link, so with both empty only the name message shows
            // and nothing is sent.
            if (etName.getText().toString() == null || "".equals(etName.getText().toString())) {
                showToast("名称不能为空");
                return;
            }
            if (etLink.getText().toString() == null || "".equals(etLink.getText().toString())) {
                showToast("外链不能为空");
                return;
            }
            // Both fields are read again here, so the values sent are the ones that just passed
            // the checks.
            saveMusic(etName.getText().toString(), etLink.getText().toString());
        } else if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
