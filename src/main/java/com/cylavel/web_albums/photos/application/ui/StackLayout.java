/*
 * Compound control that inflates a toolbar of buttons and turns their clicks into paging, zoom and
 * back requests for its host. It keeps the current page index and the page count itself. The zoom
 * value lives in the attached ImageStickerView, and both are reported out through the CallBack.
 * The host must call setImageStickerView and setCallBack before any page or zoom button is
 * pressed, and setPageData to give the real page count.
 */
package com.cylavel.web_albums.photos.application.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cylavel.web_albums.R;
import com.cylavel.web_albums.photos.application.view.ImageStickerView;

public class StackLayout extends LinearLayout implements View.OnClickListener {
    ImageView close;
    ImageView pre;
    ImageView next;
    ImageView max;
    ImageView min;
    LinearLayout addLayout;
    LinearLayout moreLayout;
    ImageView open;
    ImageView back;
    private ImageStickerView imageStickerView;
    /**
     * Zero-based index of the page shown; the pre and next buttons keep it within 0 to totalPage -
     * 1.
     */
    private int curentPage = 0;
    /**
     * Defaults to 1, so until setPageData runs, both pre and next stay on page 0 and only send the
     * toast.
     */
    private int totalPage = 1;
    private Context mContext;

    public StackLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public StackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public StackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        // Inflates into this view itself, so every findViewById below searches the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.stack_layout, this);

        addLayout = findViewById(R.id.add_layout);
        moreLayout = findViewById(R.id.more_layout);

        close = findViewById(R.id.close);
        pre = findViewById(R.id.pre);
        next = findViewById(R.id.next);
        max = findViewById(R.id.max);
        min = findViewById(R.id.min);
        open = findViewById(R.id.open);
        back = findViewById(R.id.back);

        close.setOnClickListener(this);
        pre.setOnClickListener(this);
        next.setOnClickListener(this);
        max.setOnClickListener(this);
        min.setOnClickListener(this);
        open.setOnClickListener(this);
        back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // close and open swap the two rows: close hides addLayout and shows moreLayout, and open
        // does the reverse.
        if (v.getId() == R.id.close) {
            addLayout.setVisibility(GONE);
            moreLayout.setVisibility(VISIBLE);
        } else if (v.getId() == R.id.open) {
            addLayout.setVisibility(VISIBLE);
            moreLayout.setVisibility(GONE);
        } else if (v.getId() == R.id.pre) {
            if (curentPage > 0) {
                curentPage = curentPage - 1;
                // The true argument marks a page change; the zoom branches pass false with the
                // page unchanged.
                callBack.updateView(curentPage, imageStickerView.getScale(), true);
            } else {
                callBack.toast("没有更多啦");
            }
        } else if (v.getId() == R.id.next) {
            // With totalPage 3, next moves from 0 to 1 to 2, then at 2 the test 2 < 2 fails and
            // only the toast is sent.
            if (curentPage < totalPage - 1) {
                curentPage = curentPage + 1;
                callBack.updateView(curentPage, imageStickerView.getScale(), true);
            } else {
                callBack.toast("没有更多啦");
            }
        } else if (v.getId() == R.id.max) {
            // Grows the scale by 5%, so 1.0 becomes 1.05; min multiplies by 0.95, so max followed
            // by min gives 0.9975, not 1.0.
            imageStickerView.setScale(imageStickerView.getScale() + (imageStickerView.getScale() * 0.05f));
            callBack.updateView(curentPage, imageStickerView.getScale(), false);

        } else if (v.getId() == R.id.min) {
            imageStickerView.setScale((imageStickerView.getScale() * 0.95f));
            callBack.updateView(curentPage, imageStickerView.getScale(), false);
        } else if (v.getId() == R.id.back) {
            if (callBack != null)
                callBack.back();
        }
    }

    public void setImageStickerView(ImageStickerView imageStickerView) {
        this.imageStickerView = imageStickerView;

    }

    public interface CallBack {
        void updateView(int page, float scale, boolean update);

        void toast(String toast);

        void back();
    }

    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public int getCurentPage() {
        return curentPage;
    }

    /**
     * Overwrites both values without checking them against each other; the pre and next bounds use
     * them as given.
     */
    public void setPageData(int curentPage, int totalPage) {
        this.curentPage = curentPage;
        this.totalPage = totalPage;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
