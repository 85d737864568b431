/*
 * Serves menu data parsed with Gson from one cached JSON asset: the main and shortcut trees, the
 * social links, the children of main-tree groups, and the home tabs. Each getter decodes new Menu
 * objects, so callers can change what they get without affecting later calls. The selected and
 * deselected favourites are each stored as a JSON string in the fav_menu preferences, and until a
 * list is saved its default comes from ids in the asset.
 */
package com.torvino.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torvino.model.Menu;
import com.torvino.model.SocialMenu;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * The menus of the app, read from the asset menus.json, and the favourite menus, which start from
 * that file's defaults and are kept in preferences once saved.
 */
public class MenuHelper {
    private static final String MENU_FILE = "menus.json";
    private static final String FAV_PREFERENCES = "fav_menu";
    private static final String FAV_SELECTED_KEY = "fav_selected";
    private static final String FAV_DESELECTED_KEY = "fav_deselected";

    /** menus.json, parsed once: each getter makes its own menus from it. */
    private static JsonObject menuFile;

    public static Menu getMainMenuList(Context context) {
        return new Gson().fromJson(readMenuFile(context).get("main"), Menu.class);
    }

    public static Menu getShortcutMenuList(Context context) {
        return new Gson().fromJson(readMenuFile(context).get("shortcut"), Menu.class);
    }

    public static List<SocialMenu> getSocialMenuList(Context context) {
        List<SocialMenu> socialMenus = new Gson().fromJson(readMenuFile(context).get("social"), new TypeToken<ArrayList<SocialMenu>>() {}.getType());
        for (SocialMenu socialMenu : socialMenus) {
            // An icon name that matches no drawable gives an id of 0.
            socialMenu.setIconResId(context.getResources().getIdentifier(socialMenu.getIcon(), "drawable", context.getPackageName()));
        }
        return socialMenus;
    }

    public static List<Menu> getTodayNewsMenu(Context context) {
        return getMainMenuGroup(context, "news");
    }

    public static List<Menu> getNewsPaperMenu(Context context) {
        return getMainMenuGroup(context, "paper");
    }

    public static List<Menu> getLifeMagMenu(Context context) {
        return getMainMenuGroup(context, "lifemag");
    }

    /**
     * The home tabs: the "home" menu first, then the selected favourites in their saved order.
     */
    public static List<Menu> getSuggestionTabMenu(Context context) {
        List<Menu> tabs = new ArrayList<>();
        for (Menu group : getMainMenuList(context).getChildren()) {
            // Only direct children of the main root are checked, and each group with the home slug
            // is added, so none or several can lead the list.
            if ("home".equals(group.getSlug())) {
                tabs.add(group);
            }
        }
        tabs.addAll(getFavSelectedMenu(context));
        return tabs;
    }

    public static List<Menu> getFavSelectedMenu(Context context) {
        return getFavMenu(context, FAV_SELECTED_KEY, "favSelected");
    }

    public static List<Menu> getFavDeselectedMenu(Context context) {
        return getFavMenu(context, FAV_DESELECTED_KEY, "favDeselected");
    }

    public static void saveFavSelectedMenu(Context context, List<Menu> menus) {
        saveFavMenu(context, FAV_SELECTED_KEY, menus);
    }

    public static void saveFavDeselectedMenu(Context context, List<Menu> menus) {
        saveFavMenu(context, FAV_DESELECTED_KEY, menus);
    }

    private static List<Menu> getMainMenuGroup(Context context, String slug) {
        for (Menu group : getMainMenuList(context).getChildren()) {
            // The first direct child of the main root with this slug wins, and a slug that matches
            // none gives an empty list.
            if (slug.equals(group.getSlug())) {
                return new ArrayList<>(group.getChildren());
            }
        }
        return new ArrayList<>();
    }

    /**
     * The saved list under key, or else the default favourites: the menus of the main tree whose
     * ids menus.json lists under defaultKey, in that order.
     */
    private static List<Menu> getFavMenu(Context context, String key, String defaultKey) {
        String saved = context.getSharedPreferences(FAV_PREFERENCES, Context.MODE_PRIVATE).getString(key, null);
        if (saved != null) {
            // Once a list is saved it is returned as stored, even if the asset's menus change
            // later, and the defaults are no longer read.
            return new Gson().fromJson(saved, new TypeToken<ArrayList<Menu>>() {}.getType());
        }
        List<Menu> all = new ArrayList<>();
        // Flattens the whole main tree depth first, so a default id can name a menu at any level.
        collectMenus(getMainMenuList(context), all);
        List<Menu> menus = new ArrayList<>();
        // Ids keep the asset's order, an id with no menu in the tree is skipped, and a repeated id
        // adds its menu again: defaults [12, 99, 12] with no menu 99 give menu 12 twice.
        for (Integer id : new Gson().<List<Integer>>fromJson(readMenuFile(context).get(defaultKey), new TypeToken<List<Integer>>() {}.getType())) {
            for (Menu menu : all) {
                if (menu.getId() == id) {
                    menus.add(menu);
                    break;
                }
            }
        }
        return menus;
    }

    private static void collectMenus(Menu menu, List<Menu> all) {
        for (Menu child : menu.getChildren()) {
            all.add(child);
            collectMenus(child, all);
        }
    }

    private static void saveFavMenu(Context context, String key, List<Menu> menus) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FAV_PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putString(key, new Gson().toJson(menus, new TypeToken<List<Menu>>() {}.getType()));
        // commit writes to disk on the calling thread before it returns.
        editor.commit();
    }

    /**
     * synchronized so that concurrent first calls parse the asset only once; after that every
     * caller shares the cached object.
     */
    private static synchronized JsonObject readMenuFile(Context context) {
        if (menuFile != null) {
            return menuFile;
        }
        try (Reader reader = new InputStreamReader(context.getAssets().open(MENU_FILE), "UTF-8")) {
            menuFile = new Gson().fromJson(reader, JsonObject.class);
            return menuFile;
        } catch (IOException e) {
            throw new IllegalStateException("Can't read " + MENU_FILE, e);
        }
    }
}
