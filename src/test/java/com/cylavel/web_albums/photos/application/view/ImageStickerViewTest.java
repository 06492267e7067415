/*
 * Tests ImageStickerView's hit testing, handles and drawing on a page built by hand, without
 * layout. The page holds one picture slot and one text slot turned 60 degrees, shown at scale 0.5.
 * Touches go straight to onTouchEvent, and the ClickListener records the item each tap selects.
 * turned() maps offsets from the text's centre into view pixels, so each test can aim at points on
 * the turned box. The last test checks that data() gives the page back with the same JSON as went
 * in.
 */
package com.cylavel.web_albums.photos.application.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.cylavel.web_albums.R;
import com.cylavel.web_albums.photos.application.bean.MaterialDto.MaterialBean;
import com.cylavel.web_albums.photos.application.bean.MaterialDto.MaterialBean.MaterialListBean;
import com.cylavel.web_albums.photos.application.view.crope.StickerItem;
import com.cylavel.web_albums.photos.application.view.crope.TextStickerItem;
import com.cylavel.web_albums.photos.application.view.listener.ClickListener;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImageStickerViewTest {
    private ImageStickerView view;
    private MaterialBean page;
    /**
     * Set by the listener's onClick and cleared to null by outClick.
     */
    private StickerItem clicked;

    @Before
    public void setUp() {
        page = new MaterialBean();
        // The height is width times ratio, so the page is 1000 x 600 layout units, and 500 x 300
        // px at scale 0.5.
        page.width = 1000;
        page.ratio = 0.6f;
        page.background = "http://127.0.0.1/bg.jpg";
        page.cover = "http://127.0.0.1/cover.jpg";
        page.materialList = new ArrayList<>();
        // The picture spans units (100, 50) to (300, 150), which is px (300, 275) to (400, 325)
        // once halved and offset by 250.
        MaterialListBean image = slot("img", 100, 50, 200, 100);
        image.img = "http://127.0.0.1/a.jpg";
        image.scale = 0.5f;
        image.x = 10;
        image.y = 20;
        image.maskType = "";
        image.copy = false;
        page.materialList.add(image);
        // The text's centre is at units (550, 340), the point turned() rotates around.
        MaterialListBean text = slot("text", 400, 300, 300, 80);
        text.deg = 60;
        text.text = "Hello";
        text.textSize = 30;
        text.textColor = "#e40b21";
        text.align = "center";
        text.fontUrl = "http://127.0.0.1/f.ttf";
        page.materialList.add(text);

        // With no layout pass, initData supplies the view's size and scale.
        view = new ImageStickerView(RuntimeEnvironment.getApplication(), null);
        // Not laid out: the page (500 x 300 px at scale 0.5) is centred in 1000 x 800, at (250, 250).
        view.initData(1000, 800, 0.5f);
        view.setData(page);
        view.setClickListener(new ClickListener() {
            @Override
            public void onClick(StickerItem stickerItem) {
                clicked = stickerItem;
            }

            @Override
            public void outClick() {
                clicked = null;
            }
        });
    }

    private MaterialListBean slot(String type, float left, float top, float vw, float vh) {
        MaterialListBean bean = new MaterialListBean();
        bean.type = type;
        bean.left = left;
        bean.top = top;
        bean.vw = vw;
        bean.vh = vh;
        return bean;
    }

    private void touch(int action, float x, float y) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** The view point of the text's centre plus (lx, ly) layout units, turned with the text. */
    private float[] turned(float lx, float ly) {
        // Rotates (lx, ly) by 60 degrees, adds the centre (550, 340), halves and adds 250: for
        // example turned(140, 0) gives about (560, 480.6), which is units (620, 461.2), below the
        // upright box's bottom at 380.
        double a = Math.toRadians(60);
        return new float[]{(float) (250 + 0.5 * (550 + lx * Math.cos(a) - ly * Math.sin(a))),
                (float) (250 + 0.5 * (340 + lx * Math.sin(a) + ly * Math.cos(a)))};
    }

    @Test
    public void aTurnedItemIsHitWhereItIsDrawn() {
        float[] p = turned(140, 0); // in the turned box, outside the upright one
        tap(p[0], p[1]);
        assertTrue(clicked instanceof TextStickerItem);
        // the resize handle sits on the help box's corner, 8 px out: (83, 28) px from the centre
        float[] handle = turned(166, 56);
        // The upright handle would sit at units (550 + 166, 340 + 56), which is (716, 396), so px
        // (358, 198) from the page's corner.
        drag(250 + 358, 250 + 198); // where the upright handle would be: nothing changes
        assertEquals(300, view.data().materialList.get(1).vw, 0.01);
        drag(handle[0], handle[1]);
        // A 20 px drag at scale 0.5 is 40 units, so the width goes from 300 to 340.
        assertEquals(340, view.data().materialList.get(1).vw, 0.01);
    }

    @Test
    public void aMovedItemsHandleIsFoundWhereItIsDrawn() {
        tap(350, 300); // the picture: its move handle is 8 px out from (300, 275), at (292, 267)
        touch(MotionEvent.ACTION_DOWN, 292, 267);
        touch(MotionEvent.ACTION_MOVE, 352, 267);
        touch(MotionEvent.ACTION_UP, 352, 267);
        assertEquals(220, view.data().materialList.get(0).left, 0.01); // 60 px at scale 0.5
        // The second drag starts where the handle has moved to, 60 px right, and adds 20 px, which
        // is 40 more units.
        drag(352, 267);
        assertEquals(260, view.data().materialList.get(0).left, 0.01);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void handlesAreDrawnAtTheCornersOfTheTurnedBox() {
        float[] p = turned(0, 0);
        tap(p[0], p[1]);
        // The bitmap matches the view's 1000 x 800 size, and native graphics mode makes its pixels
        // real.
        Bitmap bitmap = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        Bitmap icon = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.b6_middle_extend);
        float[] handle = turned(166, 56);
        // The pixel at the turned handle point must be the handle icon's centre pixel.
        assertEquals(icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2), bitmap.getPixel((int) handle[0], (int) handle[1]));
    }

    /**
     * Presses at (x, y), moves 20 px right and lifts there.
     */
    private void drag(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 20, y);
        touch(MotionEvent.ACTION_UP, x + 20, y);
    }

    @Test
    public void dataGivesBackThePage() {
        Gson gson = new Gson();
        // Comparing Gson output compares every serialized field of the page at once.
        assertEquals(gson.toJson(page), gson.toJson(view.data()));
    }
}
