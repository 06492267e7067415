/*
 * Shows a hint dialog with a title, a message and either two buttons or one confirm button, and
 * reports which button was tapped to an optional Callback. The constructor loads the layout, wires
 * all three buttons to onClick and picks the button layout from the texts varargs. Every tap first
 * dismisses the dialog, then calls the matching Callback method if setCallback was given one. A
 * tap outside the dialog also closes it but calls no Callback method.
 */
package com.cylavel.web_albums.photos.application.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cylavel.web_albums.R;

/**
 * @Description 提示弹窗: like TextHintDialog, with a plain message instead of an edit field
 */
public class HintDialog extends Dialog implements View.OnClickListener {
    TextView mTvTitle;//标题
    TextView mTvContent;//内容
    Button mBtnLeft;//左边按钮
    Button mBtnRight;//右边按钮
    LinearLayout mLlBtnRoot;//按钮区域
    Button mBtnConfirm;

    /**
     * texts: none keeps the layout's two buttons, one is a single confirm button, two name the
     * left and right buttons.
     */
    public HintDialog(@NonNull Context context, CharSequence title, CharSequence content, String... texts) {
        super(context, R.style.Dialog);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_hint_layout);
        mTvTitle = findViewById(R.id.tv_title);
        mTvContent = findViewById(R.id.tv_content);
        mBtnLeft = findViewById(R.id.btn_left);
        mBtnLeft.setOnClickListener(this);
        mBtnRight = findViewById(R.id.btn_right);
        mBtnRight.setOnClickListener(this);
        mLlBtnRoot = findViewById(R.id.ll_btn_root);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
        // An empty title hides the title row; title must not be null, since toString is called on
        // it.
        if ("".equals(title.toString())) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setText(title);
        }
        mTvContent.setText(content);
        // With three or more texts, only the first two are used.
        if (texts.length > 1) {
            mBtnLeft.setText(texts[0]);
            mBtnRight.setText(texts[1]);
        } else if (texts.length == 1) {
            // One text hides the two-button row and shows the confirm button in its place, e.g.
            // ("OK") gives a single OK button.
            mLlBtnRoot.setVisibility(View.GONE);
            mBtnConfirm.setVisibility(View.VISIBLE);
            mBtnConfirm.setText(texts[0]);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog closes even when no callback is set, because the null check comes after
        // dismiss.
        dismiss();
        if (mCallback == null) {
            return;
        }
        if (v.getId() == R.id.btn_left) {
            mCallback.onClickLeftBtn();
        } else if (v.getId() == R.id.btn_right) {
            mCallback.onClickRightBtn();
        } else if (v.getId() == R.id.btn_confirm) {
            mCallback.onClickConfirm();
        }
    }

    public interface Callback {
        void onClickLeftBtn();

        void onClickRightBtn();

        void onClickConfirm();
    }

    private Callback mCallback;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
