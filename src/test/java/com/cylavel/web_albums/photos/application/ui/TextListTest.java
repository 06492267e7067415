/*
 * Opens the text library from the page editor and checks its category tabs, search and OK. The
 * path runs album screen, first page row, editor (add, then select_text), then the text dialog's
 * confirm button, which opens the library. The tabs filter the texts, the search narrows them, and
 * OK puts the chosen text in the result's "data" extra. That result is then handed to the editor,
 * which appends the text to the page's material list.
 */
package com.cylavel.web_albums.photos.application.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavel.web_albums.AppHost;
import com.cylavel.web_albums.R;
import com.cylavel.web_albums.photos.application.bean.MaterialDto;
import com.cylavel.web_albums.photos.application.view.ImageStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The text library (TextListActivity), opened from the page editor's text tool. */
@RunWith(RobolectricTestRunner.class)
public class TextListTest {

    /**
     * Looks up the RecyclerView by id and hands it, with the expected row count, to AppHost.rows.
     */
    private static RecyclerView rows(Activity activity, int id, int count) {
        return AppHost.rows((RecyclerView) activity.findViewById(id), count);
    }

    @Test
    public void tabsAndSearchFilterTheTextsAndOkHandsTheChosenOneToTheEditor() {
        Activity album = new AppHost().openAlbum("1", "");
        AppHost.row(rows(album, R.id.rv_main, 2), 0).performClick();
        Activity editor = AppHost.next(album);
        editor.findViewById(R.id.add).performClick();
        editor.findViewById(R.id.select_text).performClick();
        Dialog textTool = ShadowDialog.getLatestDialog();
        textTool.findViewById(R.id.btn_confirm).performClick();
        // The library screen opened by the dialog's confirm button.
        Activity texts = AppHost.next(editor);

        // "全部" and the server's three categories; all six texts at first
        RecyclerView tabs = rows(texts, R.id.tab_layout, 4);
        rows(texts, R.id.rv_main, 6);
        assertEquals("旅行", ((TextView) AppHost.row(tabs, 2).findViewById(R.id.name)).getText().toString());
        // Picking the third tab narrows the six texts to two.
        AppHost.row(tabs, 2).performClick();
        rows(texts, R.id.rv_main, 2);
        EditText search = texts.findViewById(R.id.search_box);
        search.setText("世界");
        // The keyboard's search action leaves one row, the text that is tapped next.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = rows(texts, R.id.rv_main, 1);
        assertEquals("世界那么大，一起去看看", ((TextView) AppHost.row(found, 0).findViewById(R.id.name)).getText().toString());
        AppHost.row(found, 0).performClick();
        texts.findViewById(R.id.ok).performClick();
        assertEquals("世界那么大，一起去看看", shadowOf(texts).getResultIntent().getStringExtra("data"));

        // Delivers the library's result to the editor as if the editor had asked for it.
        shadowOf(editor).receiveResult(texts.getIntent(), shadowOf(texts).getResultCode(), shadowOf(texts).getResultIntent());
        List<MaterialDto.MaterialBean.MaterialListBean> page = ((ImageStickerView) editor.findViewById(R.id.e_image)).data().materialList;
        // The chosen text is added as the last item of the page's materials.
        assertEquals("世界那么大，一起去看看", page.get(page.size() - 1).text);
    }
}
