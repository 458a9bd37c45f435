/*
 * Serializable wrapper that lets a MusicBean list travel or be stored as one object; it holds the
 * caller's list reference, not a copy.
 */
package com.cx.zhendanschool.ui.activity.itemtype.music.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MusicAcacheBean implements Serializable {

    private ArrayList<MusicBean> list;

    public MusicAcacheBean(ArrayList<MusicBean> list) {
        this.list = list;
    }

    public ArrayList<MusicBean> getList() {
        return list;
    }

    public void setList(ArrayList<MusicBean> list) {
        this.list = list;
    }
}
