/*
 * Serializable data holder for one post. Each field has a plain getter and setter with no checks
 * or conversion, so values read back exactly as set and no field depends on another.
 */
package com.torvino.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape. Adding,
 * removing or renaming a field makes previously serialized Post objects unreadable.
 */
public class Post implements Serializable {
    /**
     * A primitive long, so an unset id reads as 0 rather than null.
     */
    private long id;
    private String url;
    private String CategoryLogo_s;
    private String CategoryTitle_zh_TW_t;
    private String SubCategoryTitle_zh_TW_t;
    private String Content_zh_TW_t;
    private String Title_zh_TW_t;
    /**
     * Kept as a raw string; no date parsing or validation happens in this class.
     */
    private String publishedAt_dt;
    private String Name_s;
    private String logo_s;
    private String Icon_s;
    private String extendedPostType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle_zh_TW_t() {
        return Title_zh_TW_t;
    }

    public void setTitle_zh_TW_t(String title_zh_TW_t) {
        Title_zh_TW_t = title_zh_TW_t;
    }

    public String getContent_zh_TW_t() {
        return Content_zh_TW_t;
    }

    public void setContent_zh_TW_t(String content_zh_TW_t) {

        Content_zh_TW_t = content_zh_TW_t;
    }

    public String getLogo_s() {
        return logo_s;
    }

    public void setLogo_s(String logo_s) {
        this.logo_s = logo_s;
    }

    public String getCategoryTitle_zh_TW_t() {
        return CategoryTitle_zh_TW_t;
    }

    public void setCategoryTitle_zh_TW_t(String categoryTitle_zh_TW_t) {
        this.CategoryTitle_zh_TW_t = categoryTitle_zh_TW_t;
    }

    public String getName_s() {
        return Name_s;
    }

    public void setName_s(String name_s) {
        Name_s = name_s;
    }

    public String getPublishedAt_dt() {
        return publishedAt_dt;
    }

    public void setPublishedAt_dt(String publishedAt_dt) {
        this.publishedAt_dt = publishedAt_dt;
    }

    public String getSubCategoryTitle_zh_TW_t() {
        return SubCategoryTitle_zh_TW_t;
    }

    public void setSubCategoryTitle_zh_TW_t(String subCategoryTitle_zh_TW_t) {
        this.SubCategoryTitle_zh_TW_t = subCategoryTitle_zh_TW_t;
    }

    public String getCategoryLogo_s() {
        return CategoryLogo_s;
    }

    public void setCategoryLogo_s(String categoryLogo_s) {
        this.CategoryLogo_s = categoryLogo_s;
    }

    public String getIcon_s() {
        return Icon_s;
    }

    public void setIcon_s(String icon_s) {
        this.Icon_s = icon_s;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtendedPostType() {
        return extendedPostType;
    }

    public void setExtendedPostType(String extendedPostType) {
        this.extendedPostType = extendedPostType;
    }


    /**
     * Only the title is included, so two posts with the same title print identically and other
     * fields never show in logs.
     */
    @Override
    public String toString() {
        return "Post{" +
                "Title_zh_TW_t='" + Title_zh_TW_t + '\'' +
                '}';
    }
}
