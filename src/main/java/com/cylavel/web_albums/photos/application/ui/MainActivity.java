/*
 * Edits one page at a time of a multi-page album, passed in as a serializable page list, inside an
 * ImageStickerView. The EditCustomLayout toolbar sends ManagerDto commands whose type code picks
 * the edit, and StackLayout handles paging and zoom. doanload sizes the current page for the
 * screen and downloads its assets. Switching pages or saving snapshots the page and uploads it
 * with saveFile; when the upload succeeds, the page data is stored back into materialDto and the
 * page StackLayout now shows is loaded. Leaving always goes through finishAndSave, which reports
 * how many photo slots are filled and returns materialDto to the caller.
 */
package com.cylavel.web_albums.photos.application.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.reflect.TypeToken;
import com.cylavel.web_albums.R;
import com.cylavel.web_albums.photos.application.base.BaseActivity;
import com.cylavel.web_albums.photos.application.bean.ManagerDto;
import com.cylavel.web_albums.photos.application.bean.MaterialDto;
import com.cylavel.web_albums.photos.application.file.FileListener;
import com.cylavel.web_albums.photos.application.file.FileUploadBean;
import com.cylavel.web_albums.photos.application.file.SdCardUtil;
import com.cylavel.web_albums.photos.application.file.UploadUtils;
import com.cylavel.web_albums.photos.application.http.Http;
import com.cylavel.web_albums.photos.application.http.JsonResult;
import com.cylavel.web_albums.photos.application.http.OkHttpUtils;
import com.cylavel.web_albums.photos.application.http.dto.FontsDto;
import com.cylavel.web_albums.photos.application.utils.BitmapUtil;
import com.cylavel.web_albums.photos.application.utils.PictureSelectorUtil;
import com.cylavel.web_albums.photos.application.utils.StringUtil;
import com.cylavel.web_albums.photos.application.view.ImageStickerView;
import com.cylavel.web_albums.photos.application.view.crope.ImageStickerItem;
import com.cylavel.web_albums.photos.application.view.crope.StickerItem;
import com.cylavel.web_albums.photos.application.view.crope.TextStickerItem;
import com.cylavel.web_albums.photos.application.view.listener.ClickListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MainActivity extends BaseActivity {

    EditCustomLayout editCustomLayout;
    ImageStickerView imageEditView;
    private MaterialDto materialDto;
    /**
     * An untouched copy of the pages, used only by the "reset page" command to restore the current
     * page.
     */
    private MaterialDto templateDto;
    StackLayout stackLayout;
    /**
     * curentPage is the index into materialDto.material of the page now in the editor. It changes
     * only after a successful upload in saveFile, or when the activity starts.
     */
    private int curentPage = 0;
    /**
     * The number of photo slots, taken from the "total" extra; finishAndSave reports filled slots
     * against it.
     */
    private int total = 0;
    public static final int SELECT_IMAGE = 10001;
    public static final int SELECT_TEXT = 10002;
    public static final int REQUEST_PERMISSION = 1000;
    private HintDialog hintDialog;
    private String templateId;
    /**
     * A cache of the page being edited. doanload reads from materialDto only when this is null, so
     * every path that changes or resets the page nulls it first.
     */
    private MaterialDto.MaterialBean curentPageData;

    @Override
    protected int getViewId() {
        // requestWindowFeature takes effect only before the content view is set, so the no-title
        // and fullscreen flags are applied here, ahead of the returned layout id being used.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_edit_image;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        requestPremission();
        Bundle bundle = getIntent().getExtras();
        // getExtras is dereferenced with no check, so the starting intent must carry the "data"
        // extra and the "template" extra. "page" and "total" fall back to 0.
        materialDto = (MaterialDto) bundle.getSerializable("data");
        templateDto = (MaterialDto) bundle.getSerializable("template");
        templateId = bundle.getString("templateId");
        curentPage = bundle.getInt("page", 0);
        total = bundle.getInt("total", 0);
        rebuildView();
        loadFontsLink();
    }

    private void rebuildView() {
        imageEditView = findViewById(R.id.e_image);
        editCustomLayout = findViewById(R.id.tool_layout);
        stackLayout = findViewById(R.id.stack_layout);
        stackLayout.setImageStickerView(imageEditView);
        editCustomLayout.setOrigin();
        editCustomLayout.templateId = templateId;
        imageEditView.setClickListener(new ClickListener() {
            @Override
            public void onClick(StickerItem stickerItem) {
                if (stickerItem instanceof TextStickerItem) {
                    editCustomLayout.showTextAttr(stickerItem);
                } else if (stickerItem instanceof ImageStickerItem) {
                    editCustomLayout.showImageAttr(stickerItem);
                }
            }

            @Override
            public void outClick() {
                editCustomLayout.showSelectView();
            }
        });
        editCustomLayout.setCallBack(new EditCustomLayout.CallBack() {
            // item is the selected sticker (it may be null). data == null means "save this page";
            // otherwise data.type selects the edit. Types 1 to 4 cast item to TextStickerItem, and
            // types 7, 8 and 90 cast it to ImageStickerItem, so those commands must arrive with a
            // sticker of that kind. Type 5 also accepts null.
            @Override
            public void callback(StickerItem item, ManagerDto data) {
                if (data == null) {
                    curentPageData = null;
                    // The editor's state is written into the page list before the snapshot is
                    // taken, so the page keeps its edits even if the upload below fails.
                    materialDto.material.set(curentPage, imageEditView.data());
                    Bitmap bitmap = imageEditView.getShortCart();
                    BitmapUtil.savePicture(SdCardUtil.getCaremaPath(mContext), bitmap);
                    saveFile(SdCardUtil.getCaremaPath(mContext), false);
                } else if (data.type == 1) {
                    TextStickerItem textStickerItem = (TextStickerItem) item;
                    textStickerItem.setFont(Http.cdnHost + data.fontUrl);
                    // The font is applied from its CDN URL and also downloaded into the templateId
                    // folder. When the download finishes, the file listener set in doanload
                    // redraws the view.
                    UploadUtils.getInstance(mContext).down(Http.cdnHost + data.fontUrl, templateId);
                } else if (data.type == 2) {
                    TextStickerItem textStickerItem = (TextStickerItem) item;
                    textStickerItem.setTextSize(data.size);
                } else if (data.type == 3) {
                    TextStickerItem textStickerItem = (TextStickerItem) item;
                    textStickerItem.setTextColor(data.color);
                } else if (data.type == 4) {
                    TextStickerItem textStickerItem = (TextStickerItem) item;
                    // Only "left", "center" and "right" are recognised; any other alignment name
                    // leaves the text unchanged.
                    if ("left".equals(data.alianName)) {
                        textStickerItem.setTextAlign(Paint.Align.LEFT);
                    } else if ("center".equals(data.alianName)) {
                        textStickerItem.setTextAlign(Paint.Align.CENTER);
                    } else if ("right".equals(data.alianName)) {
                        textStickerItem.setTextAlign(Paint.Align.RIGHT);
                    }
                } else if (data.type == 5) {
                    TextStickerItem textStickerItem = (TextStickerItem) item;
                    // With no text sticker selected, the content becomes a new text object;
                    // otherwise it replaces the selected sticker's text.
                    if (textStickerItem == null) {
                        imageEditView.addTextObj(data.content);
                    } else {
                        textStickerItem.setText(data.content);
                    }
                } else if (data.type == 6) {
                    // data.image is the remote URL and data.localImage is the local path; an empty
                    // URL sends the picture through an upload first.
                    createOrUpdateImage(data.image, data.localImage);
                } else if (data.type == 0) {
                    imageEditView.remove(item);
                } else if (data.type == 7) {
                    ImageStickerItem imageStickerItem = (ImageStickerItem) item;
                    imageStickerItem.setUseCopyImage();
                } else if (data.type == 8) {//添加滤镜
                    ImageStickerItem imageStickerItem = (ImageStickerItem) item;
                    imageStickerItem.setFilter(data.content);
                } else if (data.type == 9) {//选择固定文本
                    // The chosen text comes back in onActivityResult under SELECT_TEXT and is
                    // added as a new text object.
                    startForResult(null, SELECT_TEXT, TextListActivity.class);
                } else if (data.type == 90) {//翻转 90度
                    ImageStickerItem imageStickerItem = (ImageStickerItem) item;
                    imageStickerItem.bitmapRotate(90f);
                } else if (data.type == -1) {//根据模板页面初始化

                    HintDialog hintDialog = new HintDialog(mContext, "", "您确认要初始化当前页吗？");
                    hintDialog.setCallback(new HintDialog.Callback() {
                        @Override
                        public void onClickLeftBtn() {

                        }

                        @Override
                        public void onClickRightBtn() {

                            curentPageData = null;
                            materialDto.material.set(curentPage, templateDto.material.get(curentPage));
                            doanload(curentPage);
                        }

                        @Override
                        public void onClickConfirm() {

                        }
                    });
                    hintDialog.show();
                }
                // Runs after every command, so each edit is redrawn at once.
                imageEditView.invalidate();
            }
        });
        stackLayout.setPageData(curentPage, materialDto.material.size());
        stackLayout.setCallBack(new StackLayout.CallBack() {
            @Override
            public void toast(String msg) {
                showToast(msg);
            }

            @Override
            public void updateView(int page, float scale, boolean other) {
                // other is true when the user moves to a different page. The current page is
                // snapshotted and uploaded, and saveFile then loads whichever page stackLayout
                // reports. When other is false, only the zoom changes.
                if (other) {
                    curentPageData = null;
                    Bitmap bitmap = imageEditView.getShortCart();
                    BitmapUtil.savePicture(SdCardUtil.getCaremaPath(mContext), bitmap);
                    saveFile(SdCardUtil.getCaremaPath(mContext), false);
                }
                imageEditView.setScale(scale);
                imageEditView.invalidate();
            }

            @Override
            public void back() {
                // The back action inside StackLayout follows the same save prompt as the system
                // back key.
                finishAndSave();
            }
        });
        doanload(curentPage);
    }

    private void loadFontsLink() {

        Http.findWithStatus(new OkHttpUtils.NetCall() {
            @Override
            public void success(Call call, String response) throws IOException {
                JsonResult result = JsonResult.fromString(response);
                if (result.code == 200) {
                    // Each font becomes a type 1 ManagerDto, the same code the toolbar sends back
                    // to apply a font. On failure or a non-200 code the toolbar gets no font list.
                    List<FontsDto> fontsDtos = result.get(new TypeToken<List<FontsDto>>() {
                    });
                    List<ManagerDto> managerDtos = new ArrayList<>();

                    for (FontsDto dto : fontsDtos) {
                        managerDtos.add(new ManagerDto(1, dto.name, dto.image, dto.path));
                    }
                    editCustomLayout.setFontList(managerDtos);
                }
            }

            @Override
            public void failed(Call call, IOException e) {

            }
        });
    }

    /**
     * Picks a scale from the page size in pixels, where width * ratio is taken as the page height.
     * It first fits the width with a 128dp margin; if the scaled height is taller than the screen,
     * it fits the height with an 18dp margin; otherwise, on a portrait screen, it fits the width
     * with an 18dp margin. Example, density 3 (128dp = 384px, 18dp = 54px), page width 1000, ratio
     * 1.5: on 1080x1920, (1080-384)/1000 = 0.696 gives a height of 1044 < 1920, so the scale
     * becomes (1080-54)/1000 = 1.026. On 1920x1080, 1.536 gives 2304 > 1080, so the scale becomes
     * (1080-54)/1500 = 0.684.
     */
    private void doanload(int page) {
        if (curentPageData == null) {
            curentPageData = materialDto.material.get(page);
        }
        float scale = ((screeWidth - dip2px(128)) * 1f / curentPageData.width);
        if (curentPageData.width * curentPageData.ratio * scale > screeHeight) {
            scale = ((screeHeight - dip2px(18)) * 1f / (curentPageData.width * curentPageData.ratio));
        } else {
            if (screeWidth < screeHeight) {
                scale = ((screeWidth - dip2px(18)) * 1f / curentPageData.width);
            }
        }
        imageEditView.initData(screeWidth, screeHeight, scale);
        imageEditView.setData(curentPageData);
        // Every finished download calls finishLoad and redraws, so assets appear as they arrive
        // rather than after the whole list.
        UploadUtils.getInstance(this).setFileListener(new FileListener() {

            @Override
            public void finish() {
                imageEditView.finishLoad();
                imageEditView.invalidate();
            }

            @Override
            public void error() {

            }
        });
        List<String> allPaths = new ArrayList<>();
        // The background is always requested. Text items add only a non-empty font URL, and every
        // other item adds its mask and image when they are non-empty.
        allPaths.add(curentPageData.background);
        for (MaterialDto.MaterialBean.MaterialListBean listBean : curentPageData.materialList) {
            if ("text".equals(listBean.type)) {
                if (!StringUtil.isEmpty(listBean.fontUrl)) {
                    allPaths.add(listBean.fontUrl);
                }
            } else {
                if (!StringUtil.isEmpty(listBean.mask)) {
                    allPaths.add(listBean.mask);
                }
                if (!StringUtil.isEmpty(listBean.img)) {
                    allPaths.add(listBean.img);
                }
            }
        }
        UploadUtils.getInstance(this).down(allPaths, templateId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or text list changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == SELECT_IMAGE) {
            // Only the first picked path is used. The empty URL makes createOrUpdateImage upload
            // it before placing it.
            String path = PictureSelectorUtil.getPaths(data).get(0);
            createOrUpdateImage("", path);
        } else if (requestCode == SELECT_TEXT) {
            imageEditView.addTextObj(data.getStringExtra("data"));
        }
    }

    private void createOrUpdateImage(String iamgeUrl, String path) {
        // An empty URL means the picture exists only on the device. It is uploaded, and a
        // non-cancelable dialog waits for the upload; its button only dismisses the dialog.
        if (StringUtil.isEmpty(iamgeUrl)) {
            FileUploadBean bean = UploadUtils.getInstance(mContext).upload(path, templateId);
            editCustomLayout.showType();
            AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).setMessage("上传中（0/1 ）...")
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false).create();
            alertDialog.show();
            UploadUtils.getInstance(mContext).setFileListener(new FileListener() {
                @Override
                public void finish() {
                    // The service has one listener for every transfer: a page or font download
                    // that finishes meanwhile is shown, and the picture waits for its own upload.
                    imageEditView.finishLoad();
                    imageEditView.invalidate();
                    // State 2 on the upload bean marks this upload as done. If the user dismissed
                    // the dialog, isShowing is false and the uploaded picture is never placed.
                    if (bean.getState() == 2 && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                        // With nothing selected, the picture is added as a new sticker; a selected
                        // image sticker has its picture replaced. A selected text sticker is left
                        // alone.
                        if (imageEditView.getCurrentItem() == null) {
                            imageEditView.addSdImage(bean.getSrcPath(), bean.getUrl());
                        } else if (imageEditView.getCurrentItem() instanceof ImageStickerItem) {
                            ImageStickerItem imageStickerItem = (ImageStickerItem) imageEditView.getCurrentItem();
                            imageStickerItem.resetLocalImage(bean.getUrl(), bean.getSrcPath());
                            imageEditView.invalidate();
                        }
                    }
                }

                @Override
                public void error() {
                    Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();
                }
            });
        } else {
            // The picture already has a remote URL, so it is placed at once with the same rule:
            // add it when nothing is selected, or replace the selected image sticker's picture.
            if (imageEditView.getCurrentItem() == null) {
                imageEditView.addSdImage(path, iamgeUrl);
            } else if (imageEditView.getCurrentItem() instanceof ImageStickerItem) {
                ImageStickerItem imageStickerItem = (ImageStickerItem) imageEditView.getCurrentItem();
                imageStickerItem.resetLocalImage(iamgeUrl, path);
                imageEditView.invalidate();
            }
        }
    }

    /**
     * Uploads the snapshot at path and, only on code 200, commits the page and loads the next one.
     * finish == true then returns the whole album to the caller. Any failure shows a toast and
     * stays on the same page.
     */
    private void saveFile(String path, boolean finish) {
        File file = new File(path);
        showLoading();
        Http.uploadFile(file, new OkHttpUtils.NetCall() {
            @Override
            public void success(Call call, String response) throws IOException {
                dismissLoading();
                JsonResult result = JsonResult.fromString(response);
                if (result.code == 200) {
                    // The cover is set before data() is called, so the stored page includes its
                    // new cover URL, which is the CDN host followed by the uploaded path.
                    imageEditView.cover = Http.cdnHost + result.data;
                    materialDto.material.set(curentPage, imageEditView.data());
                    // The page is stored under the old index first. Only then is curentPage moved
                    // to the page StackLayout shows, and the cache is cleared so doanload reads
                    // that page.
                    curentPage = stackLayout.getCurentPage();
                    curentPageData = null;
                    doanload(curentPage);
                    if (finish) {
                        Intent intent = new Intent();
                        intent.putExtra("data", materialDto);
                        finishResult(intent);
                    }
                } else {
                    showToast("保存失败");
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                dismissLoading();
                showToast("保存失败");
            }
        });
    }

    private void requestPremission() {
        // Before Android M, storage access is granted at install, so nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // When Android says a rationale should be shown because the user declined before,
                // the app settings screen is opened instead of asking again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    getAppDetailSettingIntent(this);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION:
                for (int i = 0; i < permissions.length; i++) {
                    // Any denied permission closes the editor after a toast.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "请先授予相关权限", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                break;
        }
    }

    private void getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Settings action from Gingerbread on; older releases need the explicit InstalledAppDetails
        // component.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // The app is identified to the settings screen by its package name in a "package:"
            // URI.
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", this.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", this.getPackageName());
        }
        startActivity(localIntent);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly; it always goes through
        // the save prompt.
        finishAndSave();
    }

    private void finishAndSave() {
        int num = 0;
        for (int i = 0; i < materialDto.material.size(); i++) {
            // The page open in the editor is counted from the live editor state, because its entry
            // in materialDto may not hold the latest edits.
            if (i == curentPage) {
                MaterialDto.MaterialBean materialBean = imageEditView.data();
                for (MaterialDto.MaterialBean.MaterialListBean bean : materialBean.materialList) {
                    // An item of type "noImg" is a photo slot still without a photo.
                    if ("noImg".equals(bean.type)) {
                        num += 1;
                    }
                }
            } else {
                MaterialDto.MaterialBean materialBean = materialDto.material.get(i);
                for (MaterialDto.MaterialBean.MaterialListBean bean : materialBean.materialList) {
                    if ("noImg".equals(bean.type)) {
                        num = num + 1;
                    }
                }
            }

        }
        // Example: total 10 with 3 "noImg" slots across all pages gives "7/10".
        hintDialog = new HintDialog(mContext, "", "您已上传" + (total - num) + "/" + total + "张照片，是否保存当前作品？", "退出不保存", "保存退出");
        hintDialog.setCallback(new HintDialog.Callback() {
            @Override
            public void onClickLeftBtn() {
                // Leaving without saving still returns materialDto, holding the pages stored so
                // far, but not the unsaved edits on the open page.
                Intent intent = new Intent();
                intent.putExtra("data", materialDto);
                finishResult(intent);
            }

            @Override
            public void onClickRightBtn() {
                Bitmap bitmap = imageEditView.getShortCart();
                BitmapUtil.savePicture(SdCardUtil.getCaremaPath(mContext), bitmap);
                // finish is true, so the screen closes only after the snapshot upload succeeds; on
                // failure the user stays in the editor.
                saveFile(SdCardUtil.getCaremaPath(mContext), true);
            }

            @Override
            public void onClickConfirm() {

            }
        });
        hintDialog.show();
    }

    public int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example, 18dp at density
        // 2.75 gives 49.5 + 0.5 = 50px.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
