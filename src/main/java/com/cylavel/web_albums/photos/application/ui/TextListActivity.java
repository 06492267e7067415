/*
 * Screen for picking a text entry from a server list and returning that entry's context string to
 * the caller. The list is filtered by a row of category tabs and by a search keyword. getAdapter
 * wires the views, builds a fixed "全部" tab followed by categories fetched in loadTitle, and
 * returns the list adapter. loadPageData fetches pages for the current categoryId and keywords.
 * Tapping a tab or submitting a search reloads from page 1; tapping an entry marks it as the only
 * selected one and stores its context, which the ok button returns.
 */
package com.cylavel.web_albums.photos.application.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.cylavel.web_albums.R;
import com.cylavel.web_albums.photos.application.base.BaseListActivity;
import com.cylavel.web_albums.photos.application.base.recyclerview.OnItemListener;
import com.cylavel.web_albums.photos.application.http.Http;
import com.cylavel.web_albums.photos.application.http.JsonResult;
import com.cylavel.web_albums.photos.application.http.OkHttpUtils;
import com.cylavel.web_albums.photos.application.ui.adapter.HorizalBannerAdapter;
import com.cylavel.web_albums.photos.application.ui.adapter.TextAdapter;
import com.cylavel.web_albums.photos.application.ui.dto.TextDto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TextListActivity extends BaseListActivity implements View.OnClickListener {

    private TextAdapter textAdapter;

    private List<TextDto> textDtoList = new ArrayList<>();

    private List<TextDto> horizalList = new ArrayList<>();
    private HorizalBannerAdapter horizalBannerAdapter;
    TextView cancel, ok;
    private TextView titleView;

    private EditText editText;
    private String keywords;
    private String categoryId;
    private RecyclerView tabLayout;
    ImageView ivBack;
    @Override
    public void loadPageData(final int page) {
        // Both filters are read from fields, so a search keeps the chosen category and a tab
        // change keeps the last keyword.
        Http.loadTextList(page, categoryId, keywords, new OkHttpUtils.NetCall() {
            @Override
            public void success(Call call, String response) {
                JsonResult object = JsonResult.fromString(response);
                // A code other than 200, or a network failure, leaves the list and the selection
                // as they were.
                if (object.code == 200) {
                    List<TextDto> tempList = object.get(new TypeToken<List<TextDto>>() {
                    });
                    // Page 1 replaces the list, while later pages append to it.
                    if (page == 1) {
                        textDtoList.clear();
                        // The new list has no entry marked, so nothing stays chosen.
                        selectContext = null;
                    }
                    textDtoList.addAll(tempList);
                    textAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failed(Call call, IOException e) {

            }
        });
    }


    @Override
    public RecyclerView.Adapter getAdapter() {
        titleView = findViewById(R.id.tv_title);
        cancel = findViewById(R.id.cancel);
        ivBack = findViewById(R.id.iv_back);
        editText = findViewById(R.id.search_box);
        ok = findViewById(R.id.ok);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        titleView.setText(R.string.text_input);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query; other actions return false so
                // their default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keywords = editText.getText().toString();
                    loadPageData(1);
                    return true;
                }
                return false;
            }
        });
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The fixed first tab starts selected and has an empty id; loadTitle appends the server
        // categories after it.
        TextDto textDto = new TextDto();
        textDto.id = "";
        textDto.select = true;
        textDto.name = "全部";
        horizalList.add(textDto);
        horizalBannerAdapter = new HorizalBannerAdapter(horizalList);
        horizalBannerAdapter.setOnItemClickListener(new OnItemListener() {
            @Override
            public void onItem(View view, int position) {
                // Clearing every flag first leaves exactly one tab marked; categoryId then takes
                // the tapped tab's id.
                for (TextDto textDto : horizalList
                ) {
                    textDto.select = false;
                }
                horizalList.get(position).select = true;
                categoryId = horizalList.get(position).id;
                horizalBannerAdapter.notifyDataSetChanged();
                loadPageData(1);
            }
        });
        tabLayout.setAdapter(horizalBannerAdapter);
        loadTitle();
        textAdapter = new TextAdapter(textDtoList);
        textAdapter.setOnItemClickListener(new OnItemListener() {
            @Override
            public void onItem(View view, int position) {
                // Same pattern as the tabs: clear every flag, then mark only the tapped entry.
                for (TextDto textDto : textDtoList
                ) {
                    textDto.select = false;
                }
                textDtoList.get(position).select = true;
                textAdapter.notifyDataSetChanged();
                selectContext = textDtoList.get(position).context;
            }
        });
        return textAdapter;
    }

    private void loadTitle() {
        Http.loadText(new OkHttpUtils.NetCall() {
            @Override
            public void success(Call call, String response) {
                JsonResult object = JsonResult.fromString(response);
                if (object.code == 200) {
                    List<TextDto> tempList = object.get(new TypeToken<List<TextDto>>() {
                    });
                    // Appended rather than replaced, so the fixed first tab stays at position 0.
                    horizalList.addAll(tempList);
                    horizalBannerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failed(Call call, IOException e) {

            }
        });
    }

    /**
     * Context string of the last tapped entry; null until an entry is tapped, and reset to null by
     * a page-1 reload.
     */
    private String selectContext;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok) {
            Intent intent = new Intent();
            // Sends null when no entry has been tapped since the last page-1 load.
            intent.putExtra("data", selectContext);
            finishResult(intent);
        } else if (v.getId() == R.id.cancel || v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_text_list;
    }
}
