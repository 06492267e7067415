/*
 * Opens the album screen through AppHost the way the Dart call does and checks it against the
 * backend replacement. It covers the template's title, page count and slot count, the question on
 * back, the favourite toggle, saving under a name, and unknown ids. The server is kept for the
 * whole JVM, so state such as a favourite or a saved album carries into later openings.
 */
package com.cylavel.web_albums.photos.application.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavel.web_albums.AppHost;
import com.cylavel.web_albums.R;
import com.cylavel.web_albums.photos.application.file.UploadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The album screen (ModelListActivity) against the backend replacement, opened as Dart opens it. */
@RunWith(RobolectricTestRunner.class)
public class AlbumScreenTest {

    /**
     * Returns only once the page list has rows, since they arrive from the network on another
     * thread.
     */
    private static Activity loaded(final Activity album) {
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) album.findViewById(R.id.rv_main)).getAdapter().getItemCount() > 0;
            }
        });
        return album;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fills the dialog's text field and presses btn_right, which the save test uses to confirm a
     * name.
     */
    private static void type(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.tv_content)).setText(text);
        dialog.findViewById(R.id.btn_right).performClick();
    }

    @Test
    public void templateListsPagesAndCountsSlotsThenBackAsksBeforeLeaving() {
        Activity album = loaded(new AppHost().openAlbum("1", ""));
        assertEquals("春日相册", text(album, R.id.tv_title));
        assertEquals(2, ((RecyclerView) album.findViewById(R.id.rv_main)).getAdapter().getItemCount());
        // page 1: one empty slot of three, page 2: two of three
        assertEquals("已使用照片：3/6", text(album, R.id.photo_num));

        // Back does not leave at once: it asks first, and the left button of that dialog is the
        // one that finishes.
        album.findViewById(R.id.iv_back).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(album.isFinishing());
        ask.findViewById(R.id.btn_left).performClick();
        assertTrue(album.isFinishing());
    }

    @Test
    public void favouriteStaysToggledOnTheServer() {
        AppHost host = new AppHost();
        Activity album = loaded(host.openAlbum("2", ""));
        assertFalse(((CheckBox) album.findViewById(R.id.fav)).isChecked());
        album.findViewById(R.id.fav).performClick();
        // A second openAlbum builds a new screen that reads the favourite afresh from the server,
        // so a checked box proves the toggle was stored there.
        Activity again = loaded(host.openAlbum("2", ""));
        assertTrue(((CheckBox) again.findViewById(R.id.fav)).isChecked());
    }

    @Test
    public void saveStoresTheAlbumMovesItsFilesAndHandsTheIdToDart() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "beach.png");
        FileOutputStream out = new FileOutputStream(photo);
        // Gives the picker one image file in external storage to offer.
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        out.close();
        AppHost host = new AppHost();
        final Activity album = loaded(host.openAlbum("1", ""));
        // one photo picked: it is queued under "1-" and fills the first empty slot
        album.findViewById(R.id.btn_preview).performClick();
        Activity picker = AppHost.next(album);
        ListView list = picker.getWindow().getDecorView().findViewWithTag("is_list");
        // Item 0 is chosen and confirmed, and the album then receives the picker's own result code
        // and intent, passed on by hand.
        list.performItemClick(null, 0, 0);
        picker.getWindow().getDecorView().findViewWithTag("is_confirm").performClick();
        shadowOf(album).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(1, UploadUtils.getInstance(album).getDatas("1-").size());

        album.findViewById(R.id.btn_save).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        // An empty name is refused, and the dialog stays open.
        type(name, "");
        assertTrue(name.isShowing());
        type(name, "海边");
        // Saving talks to the server on another thread, so the test waits for the screen to finish
        // rather than checking at once.
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return album.isFinishing();
            }
        });
        List<String> received = host.launcher.getDartSide().received;
        // The last message Dart received must be the callback whose map holds the new album id,
        // which the lines below reuse.
        Matcher id = Pattern.compile("goToEditingPhotoCallBack.*id=(\\d+)").matcher(received.get(received.size() - 1));
        assertTrue(id.find());
        // Saving moved the picked photo's record from "1-" to "1-" plus the new id.
        assertEquals(0, UploadUtils.getInstance(album).getDatas("1-").size());
        assertEquals(1, UploadUtils.getInstance(album).getDatas("1-" + id.group(1)).size());

        // An empty template id together with the saved id reopens the stored album rather than the
        // template.
        Activity saved = loaded(host.openAlbum("", id.group(1)));
        assertEquals("海边", text(saved, R.id.tv_title));
        assertEquals("已使用照片：2/6", text(saved, R.id.photo_num));
    }

    @Test
    public void anUnknownAlbumOrTemplateShowsTheServersMessage() {
        AppHost host = new AppHost();
        Activity unknown = host.openAlbum("", "999");
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "no album 999".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // nothing loaded, nothing to name: save, and save-and-exit on back, ask for no name
        unknown.findViewById(R.id.btn_save).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        unknown.findViewById(R.id.iv_back).performClick();
        // Pressing btn_right closes the question and opens nothing new in its place.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A template id the server does not know also gets the server's message in a toast.
        host.openAlbum("77", "");
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "no template 77".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
