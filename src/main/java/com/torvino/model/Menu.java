package com.torvino.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the menu tree (menus.json): a module, a tab or a group of them. The action picks the
 * fragment that shows it (home, newslist, lifemaglist, web) and the slug picks its tab set.
 */
public class Menu implements Serializable {
    private int id;
    private String name;
    private String title;
    private String action;
    private String slug;
    private String api;
    /** News or lifemag category ids of the posts it lists. */
    private List<Integer> category;
    private Integer subCategory;
    /** The paper (company) id of a paper menu. */
    private Integer company;
    private List<Menu> children;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getApi() {
        return api;
    }

    public List<Integer> getCategory() {
        return category;
    }

    public Integer getSubCategory() {
        return subCategory;
    }

    public Integer getCompany() {
        return company;
    }

    public boolean hasChildren() {
        return children != null && !children.isEmpty();
    }

    public List<Menu> getChildren() {
        return children == null ? new ArrayList<Menu>() : children;
    }

    @Override
    public String toString() {
        return "Menu{" + id + ", " + name + '}';
    }
}
