/*
 * Dialog showing an optional title, an editable text field and up to two buttons, reporting which
 * button was pressed through Callback along with the field's current text. The constructor
 * inflates the layout, binds the views and passes its arguments to updateText, which can be called
 * again to reuse the dialog with new text. Each button dismisses the dialog before calling back,
 * except the right button when the field is empty.
 */
package com.cylavel.web_albums.photos.application.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cylavel.web_albums.R;
import com.cylavel.web_albums.photos.application.utils.StringUtil;

/**
 * @Description 提示文字弹窗
 */
public class TextHintDialog extends Dialog implements View.OnClickListener {
    TextView mTvTitle;//标题
    EditText mTvContent;//内容
    Button mBtnLeft;//左边按钮
    Button mBtnRight;//右边按钮
    LinearLayout mLlBtnRoot;//按钮区域
    Button mBtnConfirm;
    private Context mContext;
    /**
     * Holds any object a caller attaches; the dialog itself never reads it.
     */
    private Object mTag;//自定义标签

    /**
     * @param context 上下文
     */
    public TextHintDialog(@NonNull Context context, CharSequence title, CharSequence content, String... texts) {
        super(context, R.style.Dialog);
        setCanceledOnTouchOutside(true);//点击外部，可以取消弹窗
        mContext = context;
        setContentView(R.layout.dialog_gpu_layout);
        mTvTitle = findViewById(R.id.tv_title);
        mTvContent = findViewById(R.id.tv_content);
        mBtnLeft = findViewById(R.id.btn_left);
        mBtnLeft.setOnClickListener(this);
        mBtnRight = findViewById(R.id.btn_right);
        mBtnRight.setOnClickListener(this);
        mLlBtnRoot = findViewById(R.id.ll_btn_root);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
        updateText(title, content, texts);
    }

    /**
     * An empty title hides the title view. Two or more button texts fill the left and right
     * buttons (any extra texts are ignored), show the button row and hide confirm. Exactly one
     * text shows confirm with that text, and none hides confirm.
     */
    public void updateText(CharSequence title, CharSequence content, String... texts) {
        if (title.toString() == null || "".equals(title.toString())) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(title);
        }
        mTvContent.setText(content);
        if (texts != null && texts.length > 0) {
            if (texts.length > 1) {
                mBtnLeft.setText(texts[0]);
                mBtnRight.setText(texts[1]);
                mLlBtnRoot.setVisibility(View.VISIBLE);
                mBtnConfirm.setVisibility(View.GONE);
            } else {
                // This branch leaves the button row's visibility as it already was.
                mBtnConfirm.setVisibility(View.VISIBLE);
                mBtnConfirm.setText(texts[0]);
            }
        } else {
            mBtnConfirm.setVisibility(View.GONE);
        }
    }

    public void setTag(Object mTag) {
        this.mTag = mTag;
    }

    public Object getTag() {
        return mTag;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            dismiss();
            if (mCallback != null) {
                mCallback.onClickLeftBtn();
            }
        } else if (v.getId() == R.id.btn_right) {
            // Empty text leaves the dialog open and sends nothing, so onClickRightBtn only ever
            // receives non-empty content.
            if (StringUtil.isEmpty(mTvContent.getText().toString())) {
                return;
            }
            dismiss();
            if (mCallback != null) {
                mCallback.onClickRightBtn(mTvContent.getText().toString());
            }
        } else if (v.getId() == R.id.btn_confirm) {
            // Unlike the right button, confirm passes the text on even when it is empty.
            dismiss();
            if (mCallback != null) {
                mCallback.onClickConfirm(mTvContent.getText().toString());
            }
        }
    }

    public interface Callback {
        void onClickLeftBtn();

        void onClickRightBtn(String content);

        void onClickConfirm(String content);
    }

    private Callback mCallback;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
