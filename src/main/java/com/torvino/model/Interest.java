package com.torvino.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A topic the user can pick, with the lifemag and news categories it stands for; icon is the name
 * of its drawable, resolved by InterestHelper.
 */
public class Interest implements Serializable {
    private int id;
    private String dispName;
    private String icon;
    private List<Integer> lifemagList;
    private List<Integer> newsList;
    private transient int iconResId;

    public int getId() {
        return id;
    }

    public String getDispName() {
        return dispName;
    }

    public String getIcon() {
        return icon;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public List<Integer> getLifemagList() {
        return lifemagList == null ? new ArrayList<Integer>() : lifemagList;
    }

    public List<Integer> getNewsList() {
        return newsList == null ? new ArrayList<Integer>() : newsList;
    }

    @Override
    public String toString() {
        return "Interest{" + id + ", " + dispName + '}';
    }
}
