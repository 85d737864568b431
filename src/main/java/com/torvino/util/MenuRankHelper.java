package com.torvino.util;

import com.torvino.model.Interest;
import com.torvino.model.Menu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders menus by the picked interests.
 */
public class MenuRankHelper {

    /**
     * Menus that match more of the interests come first; ties keep their order. A menu matches an
     * interest when one of its categories is among the interest's lifemag categories (for a
     * lifemaglist menu) or news categories (for any other menu).
     */
    public static List<Menu> rankingMenu(List<Interest> interests, List<Menu> menus) {
        final Map<Menu, Integer> scores = new HashMap<>();
        for (Menu menu : menus) {
            int score = 0;
            for (Interest interest : interests) {
                List<Integer> categories = "lifemaglist".equals(menu.getAction()) ? interest.getLifemagList() : interest.getNewsList();
                if (menu.getCategory() != null && !Collections.disjoint(menu.getCategory(), categories)) {
                    score++;
                }
            }
            scores.put(menu, score);
        }
        List<Menu> ranked = new ArrayList<>(menus);
        Collections.sort(ranked, new Comparator<Menu>() {
            @Override
            public int compare(Menu a, Menu b) {
                return scores.get(b) - scores.get(a);
            }
        });
        return ranked;
    }
}
