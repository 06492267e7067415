/*
 * Tests the upload and download bookkeeping of UploadUtils and FileService against the backend
 * replacement, reading the records straight from the database through GeneralDao. A record pairs a
 * URL with its MD5 key, a local copy under SdCardUtil.DEFAULT_MEDIA_PATH and a template id such as
 * "1-". The tests show type 1 for downloads, type 2 for uploads, state 1 for pending and state 2
 * for done. listen() sets a listener that logs finish and error into heard, and AppHost.waitFor
 * runs the main looper until the awaited reports arrive.
 */
package com.cylavel.web_albums.photos.application.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavel.web_albums.AppHost;
import com.cylavel.web_albums.R;
import com.cylavel.web_albums.photos.application.bean.MaterialDto;
import com.cylavel.web_albums.photos.application.http.Http;
import com.cylavel.web_albums.photos.application.utils.MD5;
import com.yuyh.library.imgsel.ui.ISListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import branolix.TutuCameraPlugin;

@RunWith(RobolectricTestRunner.class)
public class FileServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads and writes the same records the app keeps, so tests can plant rows and check their
     * fields directly.
     */
    private final GeneralDao<FileUploadBean> dao = new GeneralDao<>(app);
    private final List<String> heard = new ArrayList<>();
    /**
     * This is the waitFor condition that holds after the first finish or error report.
     */
    private final Callable<Boolean> heardSomething = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            return !heard.isEmpty();
        }
    };

    @Test
    public void pickedPhotoFillsASlotAndIsCopiedRecordedUploadedAndListedUnderItsTemplate() throws Exception {
        AppHost host = new AppHost();
        final Activity album = host.openAlbum("1", "");
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) album.findViewById(R.id.rv_main)).getAdapter().getItemCount() > 0;
            }
        });
        UploadUtils files = listen();
        byte[] photo = "picked photo".getBytes();
        File picked = new File(app.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), photo);

        // The preview button opens the image picker for a result. Feeding back the picked path
        // under "result" makes the album start its next activity for a result, carrying the filled
        // MaterialDto as "data".
        album.findViewById(R.id.btn_preview).performClick();
        Intent picker = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(ISListActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(album).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(picked.getPath()))));

        MaterialDto data = (MaterialDto) shadowOf(album).getNextStartedActivityForResult().intent.getSerializableExtra("data");
        MaterialDto.MaterialBean.MaterialListBean slot = data.material.get(0).materialList.get(0);
        assertEquals("image1", slot.type);
        // Picking copied the photo and queued one upload record under "1-", keyed by the MD5 of
        // the slot's image URL.
        List<FileUploadBean> uploads = files.getDatas("1-");
        assertEquals(1, uploads.size());
        final String key = uploads.get(0).getKey();
        assertEquals(slot.img, uploads.get(0).getUrl());
        assertEquals(MD5.MD5(slot.img), key);
        // The copy is named by the key alone, inside the shared media directory.
        assertEquals(SdCardUtil.DEFAULT_MEDIA_PATH + key, uploads.get(0).getSrcPath());
        assertArrayEquals(photo, Files.readAllBytes(new File(uploads.get(0).getSrcPath()).toPath()));

        // Once finish is heard, the record reads type 2 and state 2, and the server serves the
        // uploaded bytes at the slot's URL.
        AppHost.waitFor(heardSomething);
        assertEquals(Arrays.asList("finish"), heard);
        FileUploadBean stored = dao.queryForEq(FileUploadBean.class, "key", key).get(0);
        assertEquals(2, stored.getType());
        assertEquals(2, stored.getState());
        assertArrayEquals(photo, fetch(slot.img));

        // a download under the same template is no upload; saving album 55 renames "1-" to "1-55"
        heard.clear();
        files.down(Http.cdnHost + "cover_spring_1.png", "1-");
        AppHost.waitFor(heardSomething);
        assertEquals(1, files.getDatas("1-").size());
        files.resetTemplateId("1", "55");
        assertTrue(files.getDatas("1-").isEmpty());
        assertEquals(key, files.getDatas("1-55").get(0).getKey());
        assertEquals("1-55", dao.queryForEq(FileUploadBean.class, "key", key).get(0).getTemplateId());
    }

    @Test
    public void restartedServiceUploadsTheRecordsLeftInState1() throws Exception {
        // the album screen sets the token that the upload sends
        new AppHost().openAlbum("1", "");
        byte[] photo = "left behind".getBytes();
        File left = new File(app.getCacheDir(), "left.jpg");
        Files.write(left.toPath(), photo);
        // The URL is on the backend replacement, so once the file is uploaded, fetch can read it
        // back.
        String url = Http.host + "attachment/2026/left.jpg";
        FileUploadBean bean = new FileUploadBean();
        bean.setKey(MD5.MD5(url));
        bean.setUrl(url);
        bean.setSrcPath(left.getPath());
        bean.setType(2);
        // State 1 with type 2 marks an upload left pending, as if an earlier run stopped before
        // sending it.
        bean.setState(1);
        bean.setTemplateId("2-");
        // create fills in the generated _id that the wait below reads.
        dao.create(bean);

        // A freshly bound service starts its loop and must pick up the planted row without any
        // call to UploadUtils.
        Robolectric.setupService(FileService.class).onBind(new Intent());
        final int id = bean.get_id();
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dao.queryForEq(FileUploadBean.class, "_id", id).get(0).getState() == 2;
            }
        });
        assertArrayEquals(photo, fetch(url));
    }

    @Test
    public void pageFilesAreDownloadedOnceAndRecordedAndFailuresAreReported() throws Exception {
        new AppHost();
        UploadUtils files = listen();
        // Both files sit under cdnHost, which AppHost points at the replacement's attachment path.
        List<String> page = Arrays.asList(Http.cdnHost + "bg_spring.png", Http.cdnHost + "DejaVuSans.ttf");
        // There are two files, so the wait below needs two reports before the records are checked.
        files.down(page, "1-");
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heard.size() == 2;
            }
        });
        for (String url : page) {
            List<FileUploadBean> records = dao.queryForEq(FileUploadBean.class, "key", MD5.MD5(url));
            assertEquals(1, records.size());
            assertEquals(1, records.get(0).getType());
            assertEquals(2, records.get(0).getState());
            assertEquals("1-", records.get(0).getTemplateId());
            assertEquals(SdCardUtil.DEFAULT_MEDIA_PATH + MD5.MD5(url), records.get(0).getSrcPath());
            // Each local copy must match what the server serves, byte for byte.
            assertArrayEquals(fetch(url), Files.readAllBytes(new File(records.get(0).getSrcPath()).toPath()));
        }

        // recorded files are not fetched: finish comes before any download could
        heard.clear();
        files.down(page, "1-");
        files.down(page.get(1), "1-");
        // A single idle of the main looper, with no waiting for the network, is enough, which
        // shows these URLs were answered from the records.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("finish", "finish"), heard);

        // a failed single download reports error; a failed batch still reports finish
        String missing = Http.cdnHost + "missing.png";
        heard.clear();
        files.down(missing, "1-");
        AppHost.waitFor(heardSomething);
        assertEquals(Arrays.asList("error"), heard);
        heard.clear();
        files.down(Arrays.asList(missing), "1-");
        AppHost.waitFor(heardSomething);
        assertEquals(Arrays.asList("finish"), heard);
        assertTrue(dao.queryForEq(FileUploadBean.class, "key", MD5.MD5(missing)).isEmpty());
    }

    @Test
    public void bootReceiverAndCameraChannelStartTheService() {
        AppHost host = new AppHost();
        // The boot broadcast reaches the app's receiver, which starts FileService by class; the
        // camera channel below starts it by action name instead.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FileService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        assertEquals("success: null", host.launcher.getDartSide().call(TutuCameraPlugin.channelName, "startService", null));
        assertEquals("com.zijing.imageeditor.FileService", shadowOf(app).getNextStartedService().getAction());
        shadowOf(Looper.getMainLooper()).idle();
        // once MyApplication's connection holds the service, a second call neither binds nor starts
        shadowOf(app).clearStartedServices();
        assertEquals("success: null", host.launcher.getDartSide().call(TutuCameraPlugin.channelName, "startService", null));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aFailedUploadIsReportedAndStaysPending() throws Exception {
        new AppHost();
        UploadUtils files = listen();
        shadowOf(Looper.getMainLooper()).idle();
        File picked = new File(app.getCacheDir(), "offline.jpg");
        Files.write(picked.toPath(), "offline".getBytes());
        // Port 1 on loopback is set as the host so the upload fails; AppHost sets Http.host again
        // on its next construction, so later tests get the backend back.
        Http.host = "http://127.0.0.1:1/";
        FileUploadBean bean = files.upload(picked.getPath(), "1-");
        AppHost.waitFor(heardSomething);
        assertEquals(Arrays.asList("error"), heard);
        // The failed record is still in state 1, so a restarted service would send it again, as
        // the restart test shows.
        assertEquals(1, dao.queryForEq(FileUploadBean.class, "key", bean.getKey()).get(0).getState());
        // the field-update form of update tells how many rows it changed
        ContentValues done = new ContentValues();
        done.put("state", 2);
        assertEquals(1, dao.update(FileUploadBean.class, done, "key", bean.getKey()));
        assertEquals(2, dao.queryForEq(FileUploadBean.class, "key", bean.getKey()).get(0).getState());
    }

    @Test
    public void aDestroyedServiceEndsItsUploadLoop() throws Exception {
        // Loop threads of services bound earlier in the same JVM, such as those AppHost binds, are
        // recorded first so that only this service's new loop is tested.
        final Set<Thread> before = uploadLoops();
        // The service is created and bound here without AppHost, so the new loop belongs to it
        // alone.
        ServiceController<FileService> service = Robolectric.buildService(FileService.class).create();
        service.get().onBind(new Intent());
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return uploadLoops().size() > before.size();
            }
        });
        Set<Thread> started = uploadLoops();
        started.removeAll(before);
        service.destroy();
        // destroy must make the loop return; join waits up to 10 seconds before the liveness
        // check.
        Thread loop = started.iterator().next();
        loop.join(10000);
        assertFalse(loop.isAlive());
    }

    /** The threads running a FileService's upload loop. */
    private static Set<Thread> uploadLoops() {
        Set<Thread> loops = new HashSet<>();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                // Matches a thread with a run frame of any nested or anonymous class of
                // FileService anywhere on its stack.
                if (frame.getClassName().startsWith(FileService.class.getName() + "$") && "run".equals(frame.getMethodName())) {
                    loops.add(thread.getKey());
                }
            }
        }
        return loops;
    }

    private UploadUtils listen() {
        // From here on, the instance's reports go to this test's heard list.
        UploadUtils files = UploadUtils.getInstance(app);
        files.setFileListener(new FileListener() {
            @Override
            public void finish() {
                heard.add("finish");
            }

            @Override
            public void error() {
                heard.add("error");
            }
        });
        return files;
    }

    private static byte[] fetch(String url) throws IOException {
        // Reads the whole response through plain URL access, as any client of the backend would.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
