/*
 * Bottom toolbar for a sticker-based picture editor. It switches between an add bar, a text/image
 * chooser, tool rows for the selected text or image sticker, and a panel listing options. Each
 * user choice becomes a ManagerDto action code, which is handed with the selected StickerItem to
 * the one CallBack the host installs; in the shown code the layout only passes stickers on and
 * reads their text. The option panel is a single ArrayList shared with EditFontAdapter, so
 * showType clears and refills it in place and then notifies the adapter. The host calls
 * setCallBack, sets templateId and calls setFontList before the related buttons are used, and
 * calls showTextAttr or showImageAttr when a sticker is selected.
 */
package com.cylavel.web_albums.photos.application.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylavel.web_albums.R;
import com.cylavel.web_albums.photos.application.base.recyclerview.OnItemListener;
import com.cylavel.web_albums.photos.application.bean.ManagerDto;
import com.cylavel.web_albums.photos.application.file.FileUploadBean;
import com.cylavel.web_albums.photos.application.file.UploadUtils;
import com.cylavel.web_albums.photos.application.ui.adapter.EditFontAdapter;
import com.cylavel.web_albums.photos.application.utils.PictureSelectorUtil;
import com.cylavel.web_albums.photos.application.view.crope.StickerItem;
import com.cylavel.web_albums.photos.application.view.crope.TextStickerItem;

import java.util.ArrayList;
import java.util.List;

public class EditCustomLayout extends LinearLayout implements View.OnClickListener {


    /**
     * Key passed to UploadUtils.getDatas when the image list is built. Set it before showType(6)
     * so the list holds the uploads for the current template.
     */
    public String templateId;

    private Context mContext;
    LinearLayout addLayout;
    ImageView addWidget;
    TextView saveWidget;
    TextView clearWidget;
    LinearLayout selectLayout;
    ImageView closeSelect;
    TextView selectText;
    TextView selectImage;
    LinearLayout textLayout;
    ImageView closeText;
    LinearLayout imageLayout;
    ImageView closeImage;
    RecyclerView dataListView;
    LinearLayout listLayout;

    LinearLayout groupText;
    LinearLayout groupImage;

    EditFontAdapter editFontAdapter;

    /**
     * Code of the list that showType last built. showTextAttr, showImageAttr and showAddView reset
     * it to 0, which makes the no-argument showType empty the list.
     */
    private int type = 0;

    /**
     * Backing list of the option panel. The adapter holds this same instance, so the list is only
     * cleared and refilled, never replaced, and each change is followed by notifyDataSetChanged.
     */
    List<ManagerDto> managerDtoList;
    /**
     * Fonts supplied by the host through setFontList; they are copied into the panel whenever the
     * font list (type 1) is shown.
     */
    private List<ManagerDto> fontList = new ArrayList<>();
    /**
     * Sticker the tools act on, passed back with every action. showTextAttr and showImageAttr set
     * it, and starting new text clears it to null.
     */
    private StickerItem stickerItem;
    private CallBack callBack;
    private TextHintDialog textHintDialog;

    public EditCustomLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public EditCustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public EditCustomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Shared by all three constructors. It inflates tool_layout into this view, looks up each
     * panel and button, routes their clicks to onClick, and binds the option list to a
     * RecyclerView.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.tool_layout, this);
        //列表父布局
        listLayout = findViewById(R.id.list_layout);
        //添加工具
        addWidget = findViewById(R.id.add);
        addLayout = findViewById(R.id.add_layout);
        //保存图片编辑
        saveWidget = findViewById(R.id.save);
        clearWidget = findViewById(R.id.clear);
        addWidget.setOnClickListener(this);
        saveWidget.setOnClickListener(this);
        clearWidget.setOnClickListener(this);
        //选择文本，图片编辑
        selectLayout = findViewById(R.id.select_layout);
        closeSelect = findViewById(R.id.close_select);
        selectText = findViewById(R.id.select_text);
        selectImage = findViewById(R.id.select_image);
        closeSelect.setOnClickListener(this);
        selectText.setOnClickListener(this);
        selectImage.setOnClickListener(this);
        //编辑文本
        dataListView = findViewById(R.id.data_list);
        groupText = findViewById(R.id.group_text);
        textLayout = findViewById(R.id.text_layout);
        closeText = findViewById(R.id.close_text);
        closeText.setOnClickListener(this);

        //编辑图片
        groupImage = findViewById(R.id.group_image);
        imageLayout = findViewById(R.id.image_layout);
        closeImage = findViewById(R.id.close_image);
        closeImage.setOnClickListener(this);

        //集合
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Vertical by default; setOrigin switches the list to horizontal in portrait.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dataListView.setLayoutManager(layoutManager);
        // Created before the adapter because the adapter is built over this exact list instance.
        managerDtoList = new ArrayList<>();
        editFontAdapter = new EditFontAdapter(managerDtoList, R.layout.item_font);
        dataListView.setAdapter(editFontAdapter);

        //加载点击事件
        findViewById(R.id.font).setOnClickListener(this);
        findViewById(R.id.size).setOnClickListener(this);
        findViewById(R.id.color).setOnClickListener(this);
        findViewById(R.id.align).setOnClickListener(this);
        findViewById(R.id.deltext).setOnClickListener(this);
        findViewById(R.id.text).setOnClickListener(this);


        findViewById(R.id.image).setOnClickListener(this);
        findViewById(R.id.filter).setOnClickListener(this);
        findViewById(R.id.rotate90).setOnClickListener(this);
        findViewById(R.id.copy).setOnClickListener(this);
        findViewById(R.id.delimage).setOnClickListener(this);

        //编辑集合
        editFontAdapter.setOnItemClickListener(new OnItemListener() {
            @Override
            public void onItem(View view, int position) {
                // Entry of type 6 whose localImage is "add" is the picker tile placed first by
                // buildImage; it opens the album for one picture, answered to the editor as
                // SELECT_IMAGE, instead of calling back.
                ManagerDto dto = managerDtoList.get(position);
                if (dto.type == 6 && "add".equals(dto.localImage)) {
                    PictureSelectorUtil.openAluamMore((Activity) EditCustomLayout.this.getContext(), MainActivity.SELECT_IMAGE, 1);
                } else {
                    // Taps made before setCallBack are dropped without any action.
                    if (callBack != null) {
                        callBack.callback(stickerItem, dto);
                    }
                }

            }
        });
    }

    /**
     * Lays the option list out vertically in landscape and horizontally in portrait; any other
     * orientation value keeps the current manager. The adapter is then notified so the items are
     * redrawn in the new direction.
     */
    public void setOrigin() {
        int orientation = getContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            dataListView.setLayoutManager(layoutManager);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            dataListView.setLayoutManager(layoutManager);
        }
        editFontAdapter.notifyDataSetChanged();
    }


    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Rebuilds the shared list for one code and shows the panel: 1 fonts, 2 sizes, 3 colors, 4
     * alignments, 6 images, 8 filters. Any other code, such as 0, leaves the list empty but still
     * makes the panel visible. The code is stored for the no-argument overload.
     */
    public void showType(int type) {
        this.type = type;
        managerDtoList.clear();
        if (type == 1) {
            buildFont();
        } else if (type == 2) {
            buildSize();
        } else if (type == 3) {
            buildColor();
        } else if (type == 4) {
            buildAlign();
        } else if (type == 8) {
            buildFilter();
        } else if (type == 6) {
            buildImage();
        }
        editFontAdapter.notifyDataSetChanged();
        listLayout.setVisibility(View.VISIBLE);
    }

    public void hideMore() {
        listLayout.setVisibility(View.GONE);
    }

    /**
     * The picker tile goes first, so uploads start at position 1. Each upload entry carries its
     * URL and its source path.
     */
    private void buildImage() {
        ManagerDto dto = new ManagerDto(6, "", "add");
        managerDtoList.add(dto);
        // Read on every call rather than cached here, so calling showType again picks up the
        // current set for templateId.
        List<FileUploadBean> fileUploadBeans = UploadUtils.getInstance(mContext).getDatas(templateId);
        for (FileUploadBean bean : fileUploadBeans) {
            dto = new ManagerDto(6, bean.getUrl(), bean.getSrcPath());
            managerDtoList.add(dto);
        }
    }

    /**
     * Eleven fixed colour swatches given as hex strings; their order here is the order shown in
     * the panel.
     */
    private void buildColor() {
        ManagerDto dto = new ManagerDto(3, "#e40b21");
        managerDtoList.add(dto);
        dto = new ManagerDto(3, "#e66c1f");
        managerDtoList.add(dto);
        dto = new ManagerDto(3, "#e2c32b");
        managerDtoList.add(dto);
        dto = new ManagerDto(3, "#24e335");
        managerDtoList.add(dto);
        dto = new ManagerDto(3, "#1ca9e3");
        managerDtoList.add(dto);
        dto = new ManagerDto(3, "#28e6a0");
        managerDtoList.add(dto);
        dto = new ManagerDto(3, "#9521dc");
        managerDtoList.add(dto);
        dto = new ManagerDto(3, "#9b22e5");
        managerDtoList.add(dto);
        dto = new ManagerDto(3, "#000000");
        managerDtoList.add(dto);
        dto = new ManagerDto(3, "#aca9ac");
        managerDtoList.add(dto);
        dto = new ManagerDto(3, "#d2d0d3");
        managerDtoList.add(dto);
    }

    /**
     * Eleven fixed filter entries of type 8. The tapped entry is passed whole to the callback, so
     * the receiver sees these labels exactly as written.
     */
    private void buildFilter() {
        ManagerDto dto = new ManagerDto(8, "正常");
        managerDtoList.add(dto);
        dto = new ManagerDto(8, "溶解");
        managerDtoList.add(dto);
        dto = new ManagerDto(8, "叠加");
        managerDtoList.add(dto);
        dto = new ManagerDto(8, "柔光混合");
        managerDtoList.add(dto);
        dto = new ManagerDto(8, "高斯模糊");
        managerDtoList.add(dto);
        dto = new ManagerDto(8, "锐化");
        managerDtoList.add(dto);
        dto = new ManagerDto(8, "素描");
        managerDtoList.add(dto);
        dto = new ManagerDto(8, "卡通效果");
        managerDtoList.add(dto);
        dto = new ManagerDto(8, "晕影");
        managerDtoList.add(dto);
        dto = new ManagerDto(8, "漩涡");
        managerDtoList.add(dto);
        dto = new ManagerDto(8, "水晶球效果");
        managerDtoList.add(dto);
    }

    /**
     * Three alignment keywords, left, center and right, sent as type 4 entries.
     */
    private void buildAlign() {
        ManagerDto dto = new ManagerDto(4, "left");
        managerDtoList.add(dto);
        dto = new ManagerDto(4, "center");
        managerDtoList.add(dto);
        dto = new ManagerDto(4, "right");
        managerDtoList.add(dto);
    }

    /**
     * Twenty-one sizes from 10 to 50 in steps of 2: (50 - 10) / 2 + 1 = 21 entries.
     */
    private void buildSize() {
        ManagerDto dto = new ManagerDto(2, 10);
        managerDtoList.add(dto);
        dto = new ManagerDto(2, 12);
        managerDtoList.add(dto);
        dto = new ManagerDto(2, 14);
        managerDtoList.add(dto);
        dto = new ManagerDto(2, 16);
        managerDtoList.add(dto);
        dto = new ManagerDto(2, 18);
        managerDtoList.add(dto);
        dto = new ManagerDto(2, 20);
        managerDtoList.add(dto);
        dto = new ManagerDto(2, 22);
        managerDtoList.add(dto);
        dto = new ManagerDto(2, 24);
        managerDtoList.add(dto);
        dto = new ManagerDto(2, 26);
        managerDtoList.add(dto);
        dto = new ManagerDto(2, 28);
        managerDtoList.add(dto);
        dto = new ManagerDto(2, 30);
        managerDtoList.add(dto);
        dto = new ManagerDto(2, 32);
        managerDtoList.add(dto);
        dto = new ManagerDto(2, 34);
        managerDtoList.add(dto);
        dto = new ManagerDto(2, 36);
        managerDtoList.add(dto);
        dto = new ManagerDto(2, 38);
        managerDtoList.add(dto);
        dto = new ManagerDto(2, 40);
        managerDtoList.add(dto);
        dto = new ManagerDto(2, 42);
        managerDtoList.add(dto);
        dto = new ManagerDto(2, 44);
        managerDtoList.add(dto);
        dto = new ManagerDto(2, 46);
        managerDtoList.add(dto);
        dto = new ManagerDto(2, 48);
        managerDtoList.add(dto);
        dto = new ManagerDto(2, 50);
        managerDtoList.add(dto);
    }

    /**
     * Copies the host's fonts. If setFontList has not been called yet, the font panel is empty.
     */
    private void buildFont() {
        managerDtoList.addAll(fontList);
    }

    /**
     * Appends rather than replaces, so calling this twice with the same fonts lists each font
     * twice. The notify only redraws the current panel; new fonts reach the screen when
     * showType(1) next rebuilds the list.
     */
    public void setFontList(List<ManagerDto> fontList) {
        this.fontList.addAll(fontList);
        editFontAdapter.notifyDataSetChanged();
    }

    /**
     * Each click has one of three effects: it switches which tool row is visible, rebuilds the
     * option panel through showType, or sends a ManagerDto action code to the callback (90 rotate,
     * 7 copy, 0 delete, -1 clear).
     */
    @Override
    public void onClick(View view) {
        // The add button swaps the add bar for the text/image chooser.
        if (view.getId() == R.id.add) {
            addLayout.setVisibility(View.GONE);
            selectLayout.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.save) {
            // Save is signalled by a null sticker and a null action. There is no null check here,
            // so setCallBack must already have been called.
            callBack.callback(null, null);
        } else if (view.getId() == R.id.close_select) {
            addLayout.setVisibility(View.VISIBLE);
            selectLayout.setVisibility(View.GONE);
        } else if (view.getId() == R.id.select_text) {
            // Clearing the selection marks the coming text as a new sticker rather than an edit of
            // the current one.
            stickerItem = null;
            showTextDialog("");
        } else if (view.getId() == R.id.select_image) {
            showType(6);
        } else if (view.getId() == R.id.close_text) {
            // Closing either tool row returns to the chooser and hides the option panel.
            textLayout.setVisibility(View.GONE);
            selectLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        } else if (view.getId() == R.id.close_image) {
            imageLayout.setVisibility(View.GONE);
            selectLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);

        } else if (view.getId() == R.id.delimage || view.getId() == R.id.deltext) {

            // Deleting either kind of sticker is confirmed first. Only the right-hand button sends
            // action 0; the other two callbacks do nothing.
            HintDialog hintDialog = new HintDialog(getContext(), "", "是否删除该节点", "取消", "确定");
            hintDialog.setCallback(new HintDialog.Callback() {
                @Override
                public void onClickConfirm() {

                }

                @Override
                public void onClickLeftBtn() {

                }

                @Override
                public void onClickRightBtn() {
                    ManagerDto dto = new ManagerDto(0);
                    callBack.callback(stickerItem, dto);
                }
            });
            hintDialog.show();

        } else if (view.getId() == R.id.image) {
            // The image row's image button reopens the upload list, the same as choosing image in
            // the chooser.
            showType(6);
        } else if (view.getId() == R.id.filter) {
            showType(8);
        } else if (view.getId() == R.id.rotate90) {
            // Sends action code 90 with the selected sticker.
            ManagerDto dto = new ManagerDto(90);
            callBack.callback(stickerItem, dto);
        } else if (view.getId() == R.id.copy) {
            if (callBack != null) {
                ManagerDto dto = new ManagerDto(7);
                callBack.callback(stickerItem, dto);
            }
        } else if (view.getId() == R.id.delimage) {
            if (callBack != null) {
                ManagerDto dto = new ManagerDto(0);
                callBack.callback(stickerItem, dto);
            }
        } else if (view.getId() == R.id.font) {
            showType(1);
            editFontAdapter.notifyDataSetChanged();
        } else if (view.getId() == R.id.size) {
            showType(2);
        } else if (view.getId() == R.id.color) {
            showType(3);
        } else if (view.getId() == R.id.align) {
            showType(4);
        } else if (view.getId() == R.id.deltext) {
            if (callBack != null) {
                ManagerDto dto = new ManagerDto(0);
                callBack.callback(stickerItem, dto);
            }
        } else if (view.getId() == R.id.text) {
            // Prefills the dialog with the selected sticker's current text. This branch expects
            // stickerItem to be a TextStickerItem, as set through showTextAttr.
            String text = ((TextStickerItem) stickerItem).getText();
            showTextDialog(text);
        } else if (view.getId() == R.id.clear) {
            if (callBack != null) {
                // Sends action -1 with whatever sticker is selected, which may be null.
                ManagerDto dto = new ManagerDto(-1);
                callBack.callback(stickerItem, dto);
            }
        }
    }

    /**
     * Opens a text entry dialog prefilled with text; a new dialog is created on each call and kept
     * in textHintDialog. Confirm sends the entered text as action 9, the right button sends it as
     * action 5, and the left button is ignored. Both actions carry stickerItem, which is null for
     * new text.
     */
    private void showTextDialog(String text) {
        textHintDialog = new TextHintDialog(mContext, "请输入", text, "文字库");
        textHintDialog.setCallback(new TextHintDialog.Callback() {
            @Override
            public void onClickConfirm(String msg) {
                ManagerDto dto = new ManagerDto(9, msg);
                callBack.callback(stickerItem, dto);
            }

            @Override
            public void onClickLeftBtn() {
            }

            @Override
            public void onClickRightBtn(String msg) {
                ManagerDto dto = new ManagerDto(5, msg);
                callBack.callback(stickerItem, dto);
            }
        });
        textHintDialog.show();
    }


    /**
     * Switches to the text tool row for the given sticker and opens the size list. showType(2)
     * makes the panel visible again after the line above hid it, so the sizes are shown; type is
     * then reset to 0.
     */
    public void showTextAttr(StickerItem stickerItem) {
        this.stickerItem = stickerItem;
        addLayout.setVisibility(View.GONE);
        groupText.setVisibility(View.VISIBLE);
        textLayout.setVisibility(View.VISIBLE);
        imageLayout.setVisibility(View.GONE);
        selectLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
        showType(2);
        type = 0;
    }

    /**
     * Works like showTextAttr but for an image sticker, opening the image list instead; groupText
     * is left as it was.
     */
    public void showImageAttr(StickerItem stickerItem) {
        this.stickerItem = stickerItem;
        addLayout.setVisibility(View.GONE);
        textLayout.setVisibility(View.GONE);
        imageLayout.setVisibility(View.VISIBLE);
        selectLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
        showType(6);
        type = 0;
    }

    /**
     * Returns to the initial add bar with every other row and the panel hidden.
     */
    public void showAddView() {
        addLayout.setVisibility(View.VISIBLE);
        selectLayout.setVisibility(View.GONE);
        textLayout.setVisibility(View.GONE);
        imageLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
        type = 0;
    }


    /**
     * Shows the text/image chooser without changing the text and image rows.
     */
    public void showSelectView() {
        addLayout.setVisibility(View.GONE);
        selectLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the last list, for example after setFontList or a layout change. After any reset to
     * 0 it empties the list but still shows the panel.
     */
    public void showType() {
        showType(type);
    }

    /**
     * Single outlet for every action. stickerItem is the selected sticker or null, and dto carries
     * the action code and any value such as text, size, colour or file.
     */
    public interface CallBack {
        void callback(StickerItem stickerItem, ManagerDto dto);
    }
}
