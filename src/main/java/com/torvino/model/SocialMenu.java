package com.torvino.model;

import java.io.Serializable;

/**
 * A social page of the side menu; icon is the name of its drawable, resolved by MenuHelper.
 */
public class SocialMenu implements Serializable {
    private int id;
    private String name;
    private String url;
    private String icon;
    private transient int iconResId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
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
}
