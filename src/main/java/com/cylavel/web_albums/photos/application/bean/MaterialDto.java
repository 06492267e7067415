/*
 * Serializable tree of material data: a list of MaterialBean entries, each with width, ratio,
 * background and cover plus a list of MaterialListBean items carrying position, scale, deg, image,
 * mask, filter and text settings.
 */
package com.cylavel.web_albums.photos.application.bean;

import java.io.Serializable;
import java.util.List;

public class MaterialDto implements Serializable {

    public List<MaterialBean> material;

    /**
     * Nested classes implement Serializable too, since Java serialization of the outer object
     * needs every object in the tree to be serializable.
     */
    public static class MaterialBean implements Serializable {
        public int width;
        public Float ratio;
        public String background;
        public String cover;
        public List<MaterialListBean> materialList;

        public static class MaterialListBean implements Serializable {

            public int id;
            public float top;
            public float left;
            public float x;
            public float y;
            public float scale;
            public float deg;
            public String type;
            public String img;
            public String mask;
            public String filter;
            public String maskType;
            public  Integer textSize;
            public String textColor;
            public String text;
            public String align;
            public String fontUrl;
            public float[] data;

            public Boolean copy;

            public float vw;

            public float vh;
        }
    }
}
