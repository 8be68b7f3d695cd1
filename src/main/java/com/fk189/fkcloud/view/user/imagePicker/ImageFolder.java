/*
 * Serializable record of a folder's name, path, cover item and list of content items, in which two
 * folders count as equal when both path and name match without regard to case.
 */
package com.fk189.fkcloud.view.user.imagePicker;

import com.fk189.fkcloud.model.ContentModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageFolder implements Serializable {

    public String name; //当前文件夹的名字
    public String path; //当前文件夹的全路径，对应的是第一张图片的父目录
    public ContentModel cover; //当前文件夹需要要显示的缩略图文件
    public ArrayList<ContentModel> images;  //存储所有图片文件的结合，方便预览大图

    public ImageFolder() {
        this.images = new ArrayList<>();
    }

    @Override
    public boolean equals(Object o) {
        try {
            ImageFolder other = (ImageFolder) o;
            // If o is null or this folder's path or name is null, equality falls back to identity;
            // a non-ImageFolder argument throws ClassCastException, which is printed before
            // Object.equals returns false.
            if (other == null || this.path == null || this.name == null) return this == o;
            return this.path.equalsIgnoreCase(other.path) && this.name.equalsIgnoreCase(other.name);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
