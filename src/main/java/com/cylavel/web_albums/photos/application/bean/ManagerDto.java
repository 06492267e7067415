/*
 * Plain data holder whose integer type code decides which of its public fields carry data; each
 * constructor sets the type and fills only the fields that code uses.
 */
package com.cylavel.web_albums.photos.application.bean;

public class ManagerDto {

    public  Integer type;    //0:占位图  1:专辑头  2.专辑结束页  3.主色调 4.别名 5.页码 6:占位图2 7:header文字 8:footer文字 9:贴纸分类id 10:字体 11:字体图片/icon 12：字体类型


    public  Integer size; // 贴纸大小

    public  String color;
    public String  alianName;
    public String  content;//上传人数  浏览他人数
    public String  image;
    public String   localImage;
    public String fontName;
    public String fontIcon;
    public String fontUrl;
    public ManagerDto(Integer type){
        this.type = type;
    }
    /**
     * Routes one string by type: 3 to color, 4 to alianName, 5 and 8 to content, 6 to image; any
     * other code keeps only the type. A null type throws NullPointerException when it is unboxed
     * in the first comparison.
     */
    public ManagerDto(Integer type,String value){
        this.type = type;
        if(type==3){
            this.color = value;
        }else if(type==4){
            this.alianName = value;
        }else if(type==5 ){
            this.content = value;
        }else if(type == 8){
            this.content = value;
        }else if(type == 6){
            this.image = value;
        }
    }
    public ManagerDto(Integer type,Integer size){
        this.type = type;
        this.size = size;
    }

    public ManagerDto(Integer type,String image,String localImage){
        this.type = type;
        this.image = image;
        this.localImage = localImage;
    }
    public ManagerDto(Integer type,String fontName,String fontIcon,String fontUrl){
        this.type = type;
        this.fontName = fontName;
        this.fontIcon = fontIcon;
        this.fontUrl = fontUrl;
    }

}
