package com.cylavel.web_albums.photos.application.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavel.web_albums.AppHost;
import com.cylavel.web_albums.R;
import com.cylavel.web_albums.photos.application.bean.MaterialDto;
import com.cylavel.web_albums.photos.application.bean.MaterialDto.MaterialBean.MaterialListBean;
import com.cylavel.web_albums.photos.application.file.SdCardUtil;
import com.cylavel.web_albums.photos.application.http.Http;
import com.cylavel.web_albums.photos.application.utils.BitmapUtil;
import com.cylavel.web_albums.photos.application.utils.GpuImgUtils;
import com.cylavel.web_albums.photos.application.utils.MD5;
import com.cylavel.web_albums.photos.application.view.ImageStickerView;
import com.cylavel.web_albums.photos.application.view.crope.StickerItem;
import com.cylavel.web_albums.photos.application.view.crope.TextStickerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import albums.server.AlbumsServer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * The page editor, opened by a tap on a page of template 1 ("春日相册") on the album screen. The two
 * methods use different graphics modes, so each runs in its own sandbox with fresh app statics
 * (the upload queue and its records), and each gets the page's files downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class PageEditorTest {
    private Activity album;
    private MainActivity editor;
    private ImageStickerView page;
    /**
     * The intent the album started the editor with; returned() hands the editor's result back
     * against it.
     */
    private Intent editorRequest;

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pageShowsItsFilesAndIsSavedWithItsSnapshotAsCover() throws Exception {
        open(new AppHost(), 0);
        // the snapshot is the page alone, at one pixel per layout unit: background and picture
        Bitmap shot = page.getShortCart();
        // The page is 750 by 1125 layout units, since the snapshot has one pixel per unit.
        assertEquals(750, shot.getWidth());
        assertEquals(1125, shot.getHeight());
        assertEquals(media(page.data().background).getPixel(1, 1), shot.getPixel(20, 700));
        assertEquals(media(item(1).img).getPixel(32, 32), shot.getPixel(375, 795));

        float s = page.getScale();
        // Zoom steps multiply, so ×1.05 then ×0.95 leaves 0.9975 × s, not s.
        editor.findViewById(R.id.max).performClick();
        assertEquals(s * 1.05f, page.getScale(), 1e-5);
        editor.findViewById(R.id.min).performClick();
        assertEquals(s * 1.05f * 0.95f, page.getScale(), 1e-5);
        // On the first page, pre only shows a toast.
        editor.findViewById(R.id.pre).performClick();
        assertEquals("没有更多啦", ShadowToast.getTextOfLatestToast());

        // the empty slot goes; next fails to upload this page's snapshot, so page 0 stays, and a
        // save then stores it in its own slot, takes its snapshot as its cover and shows page 1
        tapAt(0);
        tool(R.id.image_layout, R.id.delimage);
        confirm();
        String host = Http.host;
        // Nothing listens on port 1, so the snapshot upload fails. The host is put back before the
        // save so later uploads reach the server.
        Http.host = "http://127.0.0.1:1/";
        editor.findViewById(R.id.next).performClick();
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "保存失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        Http.host = host;
        editor.findViewById(R.id.save).performClick();
        // The shown page's cover becomes page 1's template cover, which shows the save has moved
        // on to page 1.
        waitForCover(Http.cdnHost + "cover_spring_2.png");
        assertEquals("Spring days", item(2).text);
        // Page 1 is the last page, so next only shows a toast.
        editor.findViewById(R.id.next).performClick();
        assertEquals("没有更多啦", ShadowToast.getTextOfLatestToast());

        // reset after a change, then the save button uploads this page's snapshot as its cover
        tapAt(2);
        tool(R.id.text_layout, R.id.deltext);
        confirm();
        // Deleting the text leaves 2 items. Reset brings back all 3, with the text unchanged.
        assertEquals(2, page.data().materialList.size());
        editor.findViewById(R.id.clear).performClick();
        confirm();
        assertEquals(3, page.data().materialList.size());
        assertEquals("Spring days", item(2).text);
        editor.findViewById(R.id.save).performClick();
        // An "upload/" prefix means the cover is now this page's uploaded snapshot.
        waitForCover(Http.cdnHost + "upload/");
        String cover1 = page.data().cover;

        // back, 退出不保存: the material goes back and the album screen counts 2 empty slots of 6
        editor.findViewById(R.id.back).performClick();
        assertEquals("您已上传4/6张照片，是否保存当前作品？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        // btn_left is 退出不保存, yet the editor still returns RESULT_OK with the material.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        MaterialDto back = returned(editor);
        assertEquals(2, back.material.get(0).materialList.size());
        assertEquals(cover1, back.material.get(1).cover);
        // The stored cover decodes to an image 750 px wide, the snapshot's width.
        assertEquals(750, BitmapFactory.decodeByteArray(read(cover1), 0, read(cover1).length).getWidth());
        String cover0 = back.material.get(0).cover;
        // Page 0 got its uploaded cover from the save that followed the failed next.
        assertTrue(cover0.startsWith(Http.cdnHost + "upload/"));
        assertEquals("已使用照片：2/6", ((TextView) album.findViewById(R.id.photo_num)).getText().toString());

        // back, 保存退出: page 0 again, saved with a new snapshot as its cover
        openPage(0);
        // btn_right of the back dialog is 保存退出. The editor finishes only after the snapshot
        // upload, hence the wait.
        editor.onBackPressed();
        confirm();
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editor.isFinishing();
            }
        });
        String saved = returned(editor).material.get(0).cover;
        // This is a new upload, so its url differs from page 0's earlier cover.
        assertTrue(saved.startsWith(Http.cdnHost + "upload/") && !saved.equals(cover0));

        // in landscape a page that would overflow the height fits the height less 18dp
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-land");
        // The qualifiers apply only to screens started after them, so the page is opened again.
        openPage(0);
        // 342 / 1125 ≈ 0.304 pixels per unit, well under the 640 / 750 the width alone would give.
        assertEquals((360 - 18) / 1125f, page.getScale(), 1e-5);
    }

    @Test
    public void textImageAndTouchTools() throws Exception {
        // a photo picked while the page's files are still coming: the page loads, and the photo
        // is placed once the server has it
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        // The photo is a copy of the server's sample, so uploaded bytes can be compared with it.
        try (InputStream in = AlbumsServer.class.getResourceAsStream("files/sample_photo.png")) {
            Files.copy(in, photo.toPath());
        }
        album = new AppHost().openAlbum("1", "");
        // There are two page rows. The editor is opened without waiting for page 0's files.
        AppHost.rows((RecyclerView) album.findViewById(R.id.rv_main), 2);
        openPage(0);
        // The pick arrives straight through onActivityResult, as if the picker had answered.
        editor.onActivityResult(MainActivity.SELECT_IMAGE, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(photo.getPath()))));
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must be in: the photo appended as item 3 and the page's own picture in item
                // 1.
                return page.data().materialList.size() == 4 && "img".equals(item(1).type);
            }
        });
        assertArrayEquals(Files.readAllBytes(photo.toPath()), read(item(3).img));
        // The added photo is removed again so item indices match the template below.
        tapAt(3);
        tool(R.id.image_layout, R.id.delimage);
        confirm();
        float s = page.getScale();
        assertEquals((320 - 18) / 750f, s, 1e-5); // portrait: the page fits the width less 18dp

        // touch: a tap selects the text and shows its tools; its handles move, resize and turn it
        StickerItem text = tapAt(2);
        assertTrue(text instanceof TextStickerItem);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.text_layout).getVisibility());
        // detectMoveRect is in view pixels from the page's corner. A 40 × 20 px move shifts left
        // and top by 40 / s and 20 / s units, starting from 75 and 1000.
        drag(page.getLeftBox() + text.detectMoveRect.centerX(), page.getTopBox() + text.detectMoveRect.centerY(), 40, 20);
        MaterialListBean moved = item(2);
        assertEquals(75 + 40 / s, moved.left, 0.01);
        assertEquals(1000 + 20 / s, moved.top, 0.01);
        // Dragging the resize handle 40 px right widens the item by 40 / s units and also turns
        // it.
        drag(page.getLeftBox() + text.detectResizeRect.centerX(), page.getTopBox() + text.detectResizeRect.centerY(), 40, 0);
        MaterialListBean turned = item(2);
        assertEquals(600 + 40 / s, turned.vw, 0.01);
        // a drag to the right turns the bottom-right handle up, by the angle it swept round the centre
        double hx = turned.vw * s / 2 + 8, hy = turned.vh * s / 2 + 8;
        assertEquals(Math.toDegrees(Math.atan2(hy, hx + 40) - Math.atan2(hy, hx)), turned.deg, 0.01);
        // a drag inside the picture pans it
        StickerItem picture = tapAt(1);
        MaterialListBean before = item(1);
        // dstRect is in layout units, hence the × s, unlike the detect rects above.
        drag(page.getLeftBox() + picture.dstRect.centerX() * s, page.getTopBox() + picture.dstRect.centerY() * s, 20, 10);
        // A pan moves the picture's x and y by the pixels times s, not divided by s.
        assertEquals(before.x + 20 * s, item(1).x, 0.01);
        assertEquals(before.y + 10 * s, item(1).y, 0.01);
        // A tap at (2, 200) hits no item, so the selection clears and the add panel returns.
        touch(MotionEvent.ACTION_DOWN, 2, 200);
        touch(MotionEvent.ACTION_UP, 2, 200);
        assertNull(page.getCurrentItem());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.select_layout).getVisibility());

        // text: add through the dialog, then edit, font, size, colour, alignment and delete it
        editor.findViewById(R.id.select_text).performClick();
        // type fills the dialog and confirms it.
        type("Hello album");
        MaterialListBean added = item(3);
        assertEquals("Hello album", added.text);
        // A new text is centred on the 750 × 1125 page: 750 / 2 = 375 and 1125 / 2 = 562.5.
        assertEquals(375, added.left + added.vw / 2, 0.01);
        assertEquals(562.5, added.top + added.vh / 2, 0.01);
        tapAt(3);
        tool(R.id.text_layout, R.id.text);
        assertEquals("Hello album", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        type("Hi");
        tool(R.id.text_layout, R.id.font);
        // Rows are picked by position: font 0, size 10 (30), colour 4 (#1ca9e3) and alignment 2
        // (right), as asserted below.
        assertEquals("DejaVu Sans", ((TextView) row(0).findViewById(R.id.name)).getText().toString());
        row(0).performClick();
        tool(R.id.text_layout, R.id.size);
        row(10).performClick();
        tool(R.id.text_layout, R.id.color);
        row(4).performClick();
        tool(R.id.text_layout, R.id.align);
        row(2).performClick();
        MaterialListBean edited = item(3);
        assertEquals("Hi", edited.text);
        assertEquals(Http.cdnHost + "DejaVuSans.ttf", edited.fontUrl);
        assertEquals(30, (int) edited.textSize);
        assertEquals("#1ca9e3", edited.textColor);
        assertEquals("right", edited.align);
        tool(R.id.text_layout, R.id.deltext);
        confirm();
        assertEquals(3, page.data().materialList.size());

        // text library: the dialog's 文字库 opens it; OK with nothing tapped adds nothing, the picked text is added
        textLibrary(-1);
        assertEquals(3, page.data().materialList.size());
        textLibrary(0);
        assertEquals("生日快乐，愿你每天都开心", item(3).text);

        // image: the picker's photo is uploaded and then added; the server serves it at its url
        editor.findViewById(R.id.select_image).performClick();
        // Row 0 of the image list is 添加, which starts the picker for a result.
        row(0).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(photo.getPath()))));
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.data().materialList.size() == 5;
            }
        });
        String url = item(4).img;
        assertTrue(url.startsWith(Http.host + "attachment/"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), read(url));

        // replace the empty slot's picture with the uploaded one (the list shows it after 添加)
        tapAt(0);
        // Row 1 is the photo uploaded above.
        row(1).performClick();
        MaterialListBean replaced = item(0);
        assertEquals("img", replaced.type);
        assertEquals(url, replaced.img);
        // the mirror is kept when the page is left and shown again
        tool(R.id.image_layout, R.id.copy);
        // The cover shows which page is up: page 1's template cover after next, then page 0's
        // uploaded one after pre.
        editor.findViewById(R.id.next).performClick();
        waitForCover(Http.cdnHost + "cover_spring_2.png");
        editor.findViewById(R.id.pre).performClick();
        waitForCover(Http.cdnHost + "upload/");
        assertTrue(item(0).copy);
        tapAt(0);
        tool(R.id.image_layout, R.id.filter);
        // Filter row 6 is 素描, and rotate90 sets deg to 90.
        row(6).performClick();
        tool(R.id.image_layout, R.id.rotate90);
        assertEquals("素描", item(0).filter);
        // the plain style gets the plain filter
        assertEquals(GPUImageFilter.class, GpuImgUtils.getFilter("正常").getClass());
        assertEquals(90, item(0).deg, 0);
        tool(R.id.image_layout, R.id.delimage);
        confirm();
        // Deleting the picture leaves 4 items.
        assertEquals(4, page.data().materialList.size());
        assertTrue(item(0).img.endsWith("sample_photo.png"));
    }

    /** Opens the album screen of template 1 and taps page row; the editor once its files are in. */
    private void open(AppHost host, int row) {
        album = host.openAlbum("1", "");
        final RecyclerView list = album.findViewById(R.id.rv_main);
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        openPage(row);
        // Item 1 turning into a picture marks the page's files as downloaded.
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "img".equals(item(1).type);
            }
        });
    }

    private void openPage(int row) {
        // Runs posted main-thread work so the row's view holder is bound before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((RecyclerView) album.findViewById(R.id.rv_main)).findViewHolderForAdapterPosition(row).itemView.performClick();
        // Kept so returned() can answer this exact request.
        editorRequest = shadowOf(album).getNextStartedActivityForResult().intent;
        editor = (MainActivity) AppHost.next(album);
        page = editor.findViewById(R.id.e_image);
    }

    /** Waits until the cover of the page shown starts with prefix. */
    private void waitForCover(final String prefix) {
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.data().cover.startsWith(prefix);
            }
        });
    }

    /** Opens the text library from the dialog, taps row (none if negative), then OK; the editor gets the answer. */
    private void textLibrary(int row) {
        editor.findViewById(R.id.select_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Activity library = AppHost.next(editor);
        RecyclerView texts = AppHost.rows((RecyclerView) library.findViewById(R.id.rv_main), 6);
        if (row >= 0) {
            AppHost.row(texts, row).performClick();
        }
        library.findViewById(R.id.ok).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(library).getResultIntent());
    }

    private MaterialListBean item(int i) {
        return page.data().materialList.get(i);
    }

    private StickerItem tapAt(int i) {
        MaterialListBean bean = item(i);
        // This is the item's centre in view pixels. For example, left 75, vw 600 and s 0.403 give
        // leftBox + 151.
        float x = page.getLeftBox() + (bean.left + bean.vw / 2) * page.getScale();
        float y = page.getTopBox() + (bean.top + bean.vh / 2) * page.getScale();
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // Null when the tap hit no item.
        return page.getCurrentItem();
    }

    private void drag(float x, float y, float dx, float dy) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private void touch(int action, float x, float y) {
        // Sent through dispatchTouchEvent so the page gets events as if from its parent. All event
        // times are 0.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void tool(int panel, int id) {
        editor.findViewById(panel).findViewById(id).performClick();
    }

    private View row(int position) {
        RecyclerView list = editor.findViewById(R.id.data_list);
        // Scroll, then idle; otherwise an off-screen position has no view holder and this returns
        // null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void type(String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).setText(text);
        confirm();
    }

    private void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
    }

    private MaterialDto returned(Activity from) {
        assertEquals(Activity.RESULT_OK, shadowOf(from).getResultCode());
        Intent data = shadowOf(from).getResultIntent();
        // The album gets the result too, so its counts and covers follow the editor.
        shadowOf(album).receiveResult(editorRequest, Activity.RESULT_OK, data);
        return (MaterialDto) data.getSerializableExtra("data");
    }

    private static Bitmap media(String url) {
        // Downloaded files are stored under DEFAULT_MEDIA_PATH, named by the MD5 of their url.
        return BitmapUtil.decodeBitmapSd(SdCardUtil.DEFAULT_MEDIA_PATH + MD5.MD5(url));
    }

    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
