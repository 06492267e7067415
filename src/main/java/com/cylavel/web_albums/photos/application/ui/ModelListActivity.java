/*
 * Shows the material slots of an album template or a saved album as a list, and lets the user fill
 * empty slots with picked photos, edit them in MainActivity, pick music, toggle a favourite mark
 * and save. getAdapter reads the intent extras, wires the views and builds the adapter.
 * loadPageData fetches either the template or the saved work and parses its JSON path into
 * materialDto. It counts all slots into total and "noImg" slots into select. onActivityResult
 * merges music, editor and picker results back into the shared materialDto and counters, and
 * saveData sends them and hands the resulting album id onward before finishing.
 */
package com.cylavel.web_albums.photos.application.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.cylavel.web_albums.R;
import com.cylavel.web_albums.photos.application.base.BaseListActivity;
import com.cylavel.web_albums.photos.application.base.recyclerview.OnItemListener;
import com.cylavel.web_albums.photos.application.bean.MaterialDto;
import com.cylavel.web_albums.photos.application.file.UploadUtils;
import com.cylavel.web_albums.photos.application.http.Http;
import com.cylavel.web_albums.photos.application.http.JsonResult;
import com.cylavel.web_albums.photos.application.http.JsonUtil;
import com.cylavel.web_albums.photos.application.http.OkHttpUtils;
import com.cylavel.web_albums.photos.application.ui.adapter.ModelListAdapter;
import com.cylavel.web_albums.photos.application.ui.dto.ModelListDto;
import com.cylavel.web_albums.photos.application.ui.dto.SaveDto;
import com.cylavel.web_albums.photos.application.utils.GlideUtil;
import com.cylavel.web_albums.photos.application.utils.PictureSelectorUtil;
import com.cylavel.web_albums.photos.application.utils.StringUtil;
import com.cylavel.web_albums.photos.application.widget.BGButton;
import com.cylavel.web_albums.photos.handler.CeduoduoResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ModelListActivity extends BaseListActivity implements View.OnClickListener {

    private TextView titleView, photoNumView, nameView;
    private Button selectMusic;
    /**
     * total counts every material slot across all groups and select counts the slots whose type is
     * "noImg"; together they are shown as "select/total".
     */
    private int total = 0, select = 0;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place so the adapter keeps
     * the same reference.
     */
    private List<MaterialDto.MaterialBean> modelListDtos = new ArrayList<>();
    private BGButton preBtn, saveBtn;
    private ImageView ivBack;
    private String musicId, musicName, musicPath;
    /**
     * Request codes passed to startForResult or the picker and matched in onActivityResult.
     */
    public static final int SELECT_MUSIC = 10002, EIDT_MAP = 10003, SELECT_IMAGE_LIST = 10004;
    /**
     * Both are overwritten from intent extras in getAdapter. An empty id loads a template,
     * otherwise a saved work. Joined as templateId + "-" + id, they form the key given to the
     * editor and to each upload.
     */
    private String templateId = "8", id = "";
    /**
     * materialDto holds the user's current slot contents, while templateDto keeps the template
     * layout and is sent to the editor alongside it.
     */
    private MaterialDto materialDto = new MaterialDto(), templateDto = new MaterialDto();
    private HintDialog hintDialog;
    /**
     * Mirrors the favourite state; favData flips it only after a 200 reply.
     */
    private Boolean isMark = false;
    private CheckBox fav;
    private ModelListAdapter modelListAdapter;
    private ModelListDto modelListDto;
    /**
     * Received from the editor and sent unchanged in the save request; stays null until an edit
     * returns.
     */
    private ArrayList<String> pathList;

    @Override
    public RecyclerView.Adapter getAdapter() {
        Intent intent = getIntent();
        // Http.token is static, so this sets the token for every later Http call.
        Http.token = intent.getStringExtra("token");
        templateId = intent.getStringExtra("templateId");
        id = intent.getStringExtra("id");
        PictureSelectorUtil.init();
        UploadUtils.getInstance(this);
        GlideUtil.init(this);
        titleView = findViewById(R.id.tv_title);
        selectMusic = findViewById(R.id.select_music);
        photoNumView = findViewById(R.id.photo_num);
        nameView = findViewById(R.id.photo_name);
        preBtn = findViewById(R.id.btn_preview);
        saveBtn = findViewById(R.id.btn_save);
        fav = findViewById(R.id.fav);
        ivBack = findViewById(R.id.iv_back);
        preBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        selectMusic.setOnClickListener(this);
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favData();
            }
        });
        tvRight.setVisibility(View.GONE);
        tvRight.setOnClickListener(this);
        tvRight.setText(R.string.upload_list);
        titleView.setText(R.string.model_detail);
        // The adapter gets the backing list and screeWidth from the base class.
        modelListAdapter = new ModelListAdapter(modelListDtos, screeWidth);
        modelListAdapter.setOnItemClickListener(new OnItemListener() {
            @Override
            public void onItem(View view, int position) {
                // Tapping an item opens MainActivity at that page with both DTOs, the combined key
                // and the slot count; the result comes back under EIDT_MAP.
                Bundle bundle = new Bundle();
                bundle.putInt("page", position);
                bundle.putSerializable("data", materialDto);
                bundle.putSerializable("template", templateDto);
                bundle.putString("templateId", templateId + "-" + id);
                bundle.putInt("total", total);
                startForResult(bundle, EIDT_MAP, MainActivity.class);
            }
        });

        return modelListAdapter;
    }

    @Override
    public void loadPageData(int page) {
        // An empty id requests the template detail; otherwise the saved work is requested by id.
        if (StringUtil.isEmpty(id)) {
            Http.modelDetail(templateId, new OkHttpUtils.NetCall() {
                @Override
                public void success(Call call, String response) {
                    JsonResult jsonResult = JsonResult.fromString(response);
                    modelListDto = jsonResult.get(ModelListDto.class);
                    if (jsonResult.code == 200) {
                        titleView.setText(modelListDto.templateName);
                        modelListDtos.clear();
                        // materialDto and templateDto are parsed separately from the same JSON, so
                        // edits made to materialDto leave the template copy untouched.
                        materialDto.material = JsonUtil.fromJson(modelListDto.path, new TypeToken<List<MaterialDto.MaterialBean>>() {
                        });
                        templateDto.material = JsonUtil.fromJson(modelListDto.path, new TypeToken<List<MaterialDto.MaterialBean>>() {
                        });
                        // Example: two groups with 3 and 2 slots, one of them "noImg", give total
                        // 5 and select 1, shown as "1/5". Each slot's x and y are reset to 0.
                        for (MaterialDto.MaterialBean materialBean : materialDto.material) {
                            total += materialBean.materialList.size();
                            for (MaterialDto.MaterialBean.MaterialListBean materialListBean : materialBean.materialList) {
                                materialListBean.x = 0;
                                materialListBean.y = 0;
                                if ("noImg".equals(materialListBean.type)) {
                                    select++;
                                }
                            }
                        }
                        // Boolean.TRUE.equals treats a null ismarked as not marked.
                        isMark = Boolean.TRUE.equals(modelListDto.ismarked);
                        if (modelListDto.ismarked != null && modelListDto.ismarked) {
                            fav.setChecked(true);
                        }
                        // View updates go through runOnUiThread, which runs them on the main
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                photoNumView.setText(String.format(getString(R.string.use_photo), select + "/" + total));
                            }
                        });

                        modelListDtos.addAll(materialDto.material);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                modelListAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        showToast(jsonResult.message);
                    }
                }

                @Override
                public void failed(Call call, IOException e) {
                    showToast("网络错误请稍后再试");
                }
            });
        } else {
            Http.workDetail(id, new OkHttpUtils.NetCall() {
                @Override
                public void success(Call call, String response) {
                    JsonResult jsonResult = JsonResult.fromString(response);
                    modelListDto = jsonResult.get(ModelListDto.class);
                    if (jsonResult.code == 200) {
                        // For a saved work, templateId is replaced by the work's template id. The
                        // user's slots come from albumPath and the template layout from path.
                        templateId = modelListDto.templateId + "";
                        titleView.setText(modelListDto.albumName);
                        modelListDtos.clear();
                        materialDto.material = JsonUtil.fromJson(modelListDto.albumPath, new TypeToken<List<MaterialDto.MaterialBean>>() {
                        });
                        templateDto.material = JsonUtil.fromJson(modelListDto.path, new TypeToken<List<MaterialDto.MaterialBean>>() {
                        });
                        for (MaterialDto.MaterialBean materialBean : materialDto.material) {
                            total += materialBean.materialList.size();
                            for (MaterialDto.MaterialBean.MaterialListBean materialListBean : materialBean.materialList) {
                                materialListBean.x = 0;
                                materialListBean.y = 0;
                                if ("noImg".equals(materialListBean.type)) {
                                    select++;
                                }
                            }
                        }
                        isMark = Boolean.TRUE.equals(modelListDto.ismarked);
                        if (modelListDto.ismarked != null && modelListDto.ismarked) {
                            fav.setChecked(true);
                        }
                        // When no slot is empty, the upload-list button stays hidden.
                        if (select == 0){
                            tvRight.setVisibility(View.GONE);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                photoNumView.setText(String.format(getString(R.string.use_photo), select + "/" + total));
                                // Here the list is filled inside the posted runnable, together
                                // with the count text and the refresh.
                                modelListDtos.addAll(materialDto.material);
                                modelListAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        showToast(jsonResult.message);
                    }
                }

                @Override
                public void failed(Call call, IOException e) {
                    showToast("网络错误请稍后再试");
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored before data is read.
        if (resultCode != RESULT_OK){
            return;
        }
        if (requestCode == SELECT_MUSIC) {
            // Music chosen in MusicActivity; musicId is what saveData later sends.
            musicPath = data.getStringExtra("url");
            musicName = data.getStringExtra("name");
            musicId = data.getStringExtra("id");
            nameView.setText(musicName);
        } else if (requestCode == EIDT_MAP) {
            // The editor returns a whole new MaterialDto that replaces the current one. The list
            // is rebuilt and select is recounted from zero, while total is kept.
            materialDto = (MaterialDto) data.getSerializableExtra("data");
            pathList = data.getStringArrayListExtra("pathList");
            modelListDtos.clear();
            modelListDtos.addAll(materialDto.material);
            modelListAdapter.notifyDataSetChanged();
            select = 0;
            for (MaterialDto.MaterialBean materialBean : materialDto.material) {
                for (MaterialDto.MaterialBean.MaterialListBean materialListBean : materialBean.materialList) {
                    if ("noImg".equals(materialListBean.type)) {
                        select++;
                    }
                }
            }
            photoNumView.setText(String.format(getString(R.string.use_photo), select + "/" + total));
        } else if (requestCode == SELECT_IMAGE_LIST){
            // Empty slots are filled in order with the picked paths. With 3 picks and 2 "noImg"
            // slots, the first two picks fill those slots: type becomes "image1" and img takes the
            // uploaded URL. The third is uploaded under the same key without a slot. pn counts the
            // paths used so far.
            List<String> paths = PictureSelectorUtil.getPaths(data);
            int pn = 0;
            for (MaterialDto.MaterialBean materialBean : materialDto.material) {
                for (MaterialDto.MaterialBean.MaterialListBean materialListBean : materialBean.materialList) {
                    if ("noImg".equals(materialListBean.type) && paths.size() > pn) {
                        materialListBean.type = "image1";
                        // The URL is read straight from the upload call's return value before
                        // moving on.
                        materialListBean.img = UploadUtils.getInstance(mContext).upload(paths.get(pn), templateId+"-"+id).getUrl();
                        pn++;
                    }
                }
            }
            if (paths.size() > pn){
                for (int i = pn; i < paths.size(); i++) {
                    UploadUtils.getInstance(mContext).upload(paths.get(i), templateId+"-"+id);
                }
            }
            // Then the editor opens at page 0 with the updated material, using the same bundle
            // shape as an item tap.
            Bundle bundle = new Bundle();
            bundle.putInt("page", 0);
            bundle.putSerializable("data", materialDto);
            bundle.putSerializable("template", templateDto);
            bundle.putString("templateId", templateId + "-" + id);
            bundle.putInt("total", total);
            startForResult(bundle, EIDT_MAP, MainActivity.class);
        }
    }

    private void favData() {
        // The current isMark is sent, and it is only flipped once the server answers 200. The
        // checkbox has toggled itself on the tap, so it is set back to isMark on any answer.
        Http.fav(templateId, isMark, new OkHttpUtils.NetCall() {
            @Override
            public void success(Call call, String response) throws IOException {
                JsonResult jsonResult = JsonResult.fromString(response);
                if (jsonResult.code == 200) {
                    isMark = !isMark;
                }
                fav.setChecked(isMark);
            }

            @Override
            public void failed(Call call, IOException e) {
                fav.setChecked(isMark);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_music) {
            startForResult(null, SELECT_MUSIC, MusicActivity.class);
        }else if (v.getId() == R.id.btn_preview){
            PictureSelectorUtil.openAluamMore(this, SELECT_IMAGE_LIST, 50);
        } else if (v.getId() == R.id.btn_save) {
            openSave();
        } else if (v.getId() == R.id.iv_back) {
            finishAndSave();
        } else if (v.getId() == R.id.tv_right) {
            PictureSelectorUtil.openAluamMore(this, SELECT_IMAGE_LIST, 50);
        }
    }

    private void saveData(String name){
        // The top-level params hold musicId, templateId, the album map and pathList. The album map
        // holds the name, the total slot count, the material serialized to JSON and id. The
        // boolean tells Http.saveData whether id is non-empty.
        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("musicId", musicId);
        params.put("templateId", templateId);
        Map<String, Object> album = new HashMap<>();
        album.put("name", name);
        album.put("number", total);
        album.put("path", JsonUtil.toJson(materialDto.material));
        album.put("id", id);
        params.put("album", album);
        params.put("pathList", pathList);
        Http.saveData(params, !StringUtil.isEmpty(id), new OkHttpUtils.NetCall() {
            @Override
            public void success(Call call, String response) throws IOException {
                // Loading is dismissed first on every reply and on failure.
                dismissLoading();
                JsonResult jsonResult = JsonResult.fromString(response);
                if (jsonResult.code == 200) {
                    SaveDto saveDto = jsonResult.get(SaveDto.class);
                    showToast("保存成功");
                    HashMap<String, Object> stringObjectHashMap = new HashMap<>();
                    // 返回编辑相册ID
                    if (saveDto == null) {
                        System.out.println("saveDto==null");
                        stringObjectHashMap.put("id", id);
                        UploadUtils.getInstance(mContext).resetTemplateId(templateId, id);
                    } else {
                        System.out.println("saveDto!=null");
                        stringObjectHashMap.put("id", saveDto.id);
                        UploadUtils.getInstance(mContext).resetTemplateId(templateId, saveDto.id);
                    }
                    CeduoduoResponseHandler.goToEditingPhotoCallBack(stringObjectHashMap);
                    finish();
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

    private void openSave(){
        // modelListDto is still null until the detail request succeeds: nothing to save yet.
        if (modelListDto == null) return;
        // The name dialog is prefilled with albumName. Only the right button acts, passing the
        // entered name to saveData.
        TextHintDialog hintDialog = new TextHintDialog(mContext, "请输入名称", modelListDto.albumName);
        hintDialog.setCallback(new TextHintDialog.Callback() {
            @Override
            public void onClickLeftBtn() {

            }

            @Override
            public void onClickRightBtn(String name) {
                saveData(name);
            }

            @Override
            public void onClickConfirm(String message){
            }
        });
        hintDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the same exit dialog as the back arrow.
        finishAndSave();
    }

    private void finishAndSave() {
        // The dialog is built once and reused. Its left button exits without saving, and its right
        // button goes through openSave, so the activity finishes only after a successful save.
        if (hintDialog == null) {
            hintDialog = new HintDialog(mContext, "", "您确认保存后退出吗？", "退出不保存", "保存退出");
            hintDialog.setCallback(new HintDialog.Callback() {
                @Override
                public void onClickLeftBtn() {
                    finish();
                }

                @Override
                public void onClickRightBtn() {
                    openSave();
                }
                @Override
                public void onClickConfirm() {

                }
            });
        }
        hintDialog.show();
    }
}
