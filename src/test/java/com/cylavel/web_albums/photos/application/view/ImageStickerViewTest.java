package com.cylavel.web_albums.photos.application.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;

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

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImageStickerViewTest {
    private ImageStickerView view;
    private MaterialBean page;
    private StickerItem clicked;
    private int outClicks;

    @Before
    public void setUp() {
        page = new MaterialBean();
        page.width = 1000;
        page.ratio = 0.6f;
        page.background = "http://127.0.0.1/bg.jpg";
        page.cover = "http://127.0.0.1/cover.jpg";
        page.materialList = new ArrayList<>();
        MaterialListBean image = slot("img", 100, 50, 200, 100);
        image.img = "http://127.0.0.1/a.jpg";
        image.scale = 0.5f;
        image.x = 10;
        image.y = 20;
        image.maskType = "";
        image.copy = false;
        page.materialList.add(image);
        MaterialListBean text = slot("text", 400, 300, 300, 80);
        text.deg = 15;
        text.text = "Hello";
        text.textSize = 30;
        text.textColor = "#e40b21";
        text.align = "center";
        text.fontUrl = "http://127.0.0.1/f.ttf";
        page.materialList.add(text);

        view = new ImageStickerView(RuntimeEnvironment.getApplication());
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
                outClicks++;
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

    @Test
    public void tapSelectsTheItemUnderIt() {
        tap(250 + 550 * 0.5f, 250 + 340 * 0.5f); // centre of the text
        assertTrue(clicked instanceof TextStickerItem);
        assertSame(clicked, view.getCurrentItem());
        assertTrue(clicked.isDrawHelpTool);

        tap(10, 10);
        assertEquals(1, outClicks);
        assertNull(view.getCurrentItem());
        assertFalse(clicked.isDrawHelpTool);
    }

    @Test
    public void dragFromTheMoveHandleMovesTheItem() {
        tap(250 + 200 * 0.5f, 250 + 100 * 0.5f); // centre of the image
        StickerItem image = view.getCurrentItem();
        float x = view.getLeftBox() + image.detectMoveRect.centerX();
        float y = view.getTopBox() + image.detectMoveRect.centerY();
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 100, y + 50);
        touch(MotionEvent.ACTION_UP, x + 100, y + 50);
        // 100 x 50 px at scale 0.5 is 200 x 100 layout units.
        MaterialListBean moved = view.data().materialList.get(0);
        assertEquals(300, moved.left, 0.01);
        assertEquals(150, moved.top, 0.01);
        assertSame(image, view.getCurrentItem());
    }

    @Test
    public void dataGivesBackThePage() {
        Gson gson = new Gson();
        assertEquals(gson.toJson(page), gson.toJson(view.data()));
    }

    @Test
    public void snapshotHasThePageSize() {
        Bitmap bitmap = view.getShortCart();
        assertEquals(1000, bitmap.getWidth());
        assertEquals(600, bitmap.getHeight());
    }
}
