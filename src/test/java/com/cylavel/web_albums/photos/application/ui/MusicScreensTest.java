/*
 * Drives MusicActivity under Robolectric, starting from the album screen that opens it. Before
 * each test, MediaPlayer is made to accept any data source, the album is opened and select_music
 * is clicked, and the intent that click started builds MusicActivity. Results travel back by hand
 * through back(), which hands one screen's result code and intent to another as an activity
 * result. The first test covers the online tab: search, play, and returning the chosen music to
 * the album. The second adds a picked local file and an outside link to tab 0 and plays the
 * uploaded row.
 */
package com.cylavel.web_albums.photos.application.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavel.web_albums.AppHost;
import com.cylavel.web_albums.R;
import com.cylavel.web_albums.photos.application.http.Http;
import com.cylavel.web_albums.photos.application.utils.MediaHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import me.rosuh.filepicker.bean.FileItemBeanImpl;

/** MusicActivity's two tabs, upload of a local file and an outside link, reached from the album screen. */
@RunWith(RobolectricTestRunner.class)
public class MusicScreensTest {

    /**
     * The album screen that started MusicActivity and later receives its result.
     */
    private Activity album;
    private ActivityController<MusicActivity> music;

    @Before
    public void openMusicFromAlbum() {
        // Robolectric's ShadowMediaPlayer rejects a data source it has no media info for, so a
        // default MediaInfo for every source lets any row's link be played.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo();
            }
        });
        album = new AppHost().openAlbum("1", "");
        // The click only starts MusicActivity, and getNextStartedActivity hands back the intent it
        // used.
        album.findViewById(R.id.select_music).performClick();
        // kept as a controller, so the screen can be resumed when an upload screen returns
        music = Robolectric.buildActivity(MusicActivity.class, shadowOf(album).getNextStartedActivity()).setup();
    }

    /**
     * Tab 0 holds the upload, link and OK controls for the user's own music, and tab 1 is the
     * online search, as the tests use them.
     */
    private View tab(int index) {
        return ((ViewGroup) music.get().findViewById(R.id.fragment_container)).getChildAt(index);
    }

    private static RecyclerView rows(View tab, int count) {
        return AppHost.rows((RecyclerView) tab.findViewById(R.id.rv_main), count);
    }

    /**
     * Uses from's own intent as the request, as if to had started from for a result, so from must
     * have set its result before this is called.
     */
    private static void back(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /**
     * Used where a screen sets its result and finishes only after work that finishes later than
     * the click.
     */
    private static void waitFinished(final Activity activity) {
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    @Test
    public void onlineSearchPlaysAndReturnsTheChosenMusicToTheAlbum() {
        // With no row chosen, OK shows the toast and sets no result.
        tab(0).findViewById(R.id.ok).performClick();
        assertEquals("请先选择音乐", ShadowToast.getTextOfLatestToast());

        music.get().findViewById(R.id.tab_online).performClick();
        // Waits for the four online rows before searching, so the search acts on a loaded list.
        rows(tab(1), 4);
        assertEquals(View.VISIBLE, tab(1).getVisibility());
        assertEquals(View.GONE, tab(0).getVisibility());
        EditText search = tab(1).findViewById(R.id.search_box);
        search.setText("Birthday");
        // Sends the keyboard's search action, which narrows the list to the single row tapped
        // next.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.row(rows(tab(1), 1), 0).performClick();
        String url = Http.host + "attachment/tone_2.wav";
        assertEquals(url, MediaHelper.playLink);

        tab(1).findViewById(R.id.ok).performClick();
        // The result carries the tapped row's id and its play url, and back() then lets the album
        // show that music's name.
        Intent chosen = shadowOf(music.get()).getResultIntent();
        assertEquals("2", chosen.getStringExtra("id"));
        assertEquals(url, chosen.getStringExtra("url"));
        back(music.get(), album);
        assertEquals("Happy Birthday Waltz", ((TextView) album.findViewById(R.id.photo_name)).getText().toString());
    }

    @Test
    public void anUploadedFileAndAnOutsideLinkJoinMyMusic() throws Exception {
        // Written under external storage so that the file picker lists it.
        File song = new File(Environment.getExternalStorageDirectory(), "song.mp3");
        byte[] bytes = "ID3 a short song".getBytes("UTF-8");
        Files.write(song.toPath(), bytes);
        tab(0).findViewById(R.id.upload).performClick();
        Activity upload = AppHost.next(music.get());
        upload.findViewById(R.id.btn_upload).performClick();
        Activity picker = AppHost.next(upload);
        // The picker's list and confirm button are found by tag, and only the row whose path
        // equals the song's is clicked.
        ListView files = picker.getWindow().getDecorView().findViewWithTag("fp_list");
        for (int i = 0; i < files.getCount(); i++) {
            if (song.getPath().equals(((FileItemBeanImpl) files.getItemAtPosition(i)).getFilePath())) {
                files.performItemClick(null, i, i);
            }
        }
        picker.getWindow().getDecorView().findViewWithTag("fp_confirm").performClick();
        // Gives the picked file to the upload screen, which then asks for a name in a dialog.
        back(picker, upload);
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.tv_content)).setText("");
        name.findViewById(R.id.btn_right).performClick();
        // An empty name leaves the dialog open and nothing is uploaded.
        assertTrue(name.isShowing());
        ((EditText) name.findViewById(R.id.tv_content)).setText("我的歌");
        name.findViewById(R.id.btn_right).performClick();
        waitFinished(upload);
        back(upload, music.get());
        // Pausing and resuming makes tab 0 reload, and rows waits until the uploaded row shows.
        music.pause().resume();
        rows(tab(0), 1);

        tab(0).findViewById(R.id.use_link).performClick();
        Activity link = AppHost.next(music.get());
        link.findViewById(R.id.tv_right).performClick();
        // Submitting checks the name first, so the link's toast shows only once a name is set.
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) link.findViewById(R.id.et_name)).setText("潮汐");
        link.findViewById(R.id.tv_right).performClick();
        assertEquals("外链不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) link.findViewById(R.id.et_link)).setText("https://music.example/tide.mp3");
        link.findViewById(R.id.tv_right).performClick();
        waitFinished(link);
        back(link, music.get());
        music.pause().resume();
        // The link row comes second, after the uploaded one.
        RecyclerView mine = rows(tab(0), 2);
        assertEquals("潮汐", ((TextView) AppHost.row(mine, 1).findViewById(R.id.name)).getText().toString());
        // back on the screen while the list reloads: a row still shown picks nothing
        View shown = AppHost.row(mine, 1);
        music.pause().resume();
        shown.performClick();
        mine = rows(tab(0), 2);
        // the uploaded row plays the file as the server keeps it
        AppHost.row(mine, 0).performClick();
        // Reads what the server serves at the play link and compares it byte for byte with the
        // file written above.
        InputStream served = new URL(MediaHelper.playLink).openStream();
        assertArrayEquals(bytes, served.readAllBytes());
        served.close();
        tab(0).findViewById(R.id.ok).performClick();
        // The stale tap picked nothing, so OK returns the uploaded row's name.
        assertEquals("我的歌", shadowOf(music.get()).getResultIntent().getStringExtra("name"));
    }
}
