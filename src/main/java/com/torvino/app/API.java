/*
 * Builds request URLs for the news, life-magazine and suggestion endpoints and holds the fixed ad
 * and expose addresses. Every base URL is derived once, when the class loads, from the optional
 * torvino.host property. The build methods share one pattern: replace the {_locale} placeholder
 * with apiLang, append each supplied filter as key=value followed by '&', then cut the final
 * character. buildSearchApiUrl picks the news or life-magazine builder from a SearchType.
 */
package com.torvino.app;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class API implements Serializable {
    public static final boolean DEBUG = false;
    /**
     * A run on this machine sets the system property torvino.host (e.g. "http://127.0.0.1:18765/")
     * to point every host below at the stand-in server; without it the real hosts are used.
     */
    private static final String HOST = System.getProperty("torvino.host");
    /**
     * Each host falls back on its own, but one torvino.host value replaces all three, so CMS, ad
     * and expose paths then share that root. The value needs a trailing slash because paths are
     * appended straight after it.
     */
    public static final String CMS_HOST = HOST != null ? HOST : "https://app.torvino.com/";
    /**
     * The {_locale} token stays literal here and each build method swaps it for apiLang, so
     * apiLang "zh_TW" gives CMS_HOST + "zh_TW/api/".
     */
    public static final String BASE_API_URL = CMS_HOST + "{_locale}/api/";
    public static final String AD_BASE_URL = (HOST != null ? HOST : "https://ads.torvino.com/") + "www/torvino/";
    public static final String AD_CHECK_ZONE_1_API = AD_BASE_URL + "CTMAdsAPI.php?zone%5B%5D=E-AD1&action=is_zone_active";
    public static final String AD_CHECK_ZONE_2_API = AD_BASE_URL + "CTMAdsAPI.php?zone%5B%5D=E-AD2&action=is_zone_active";
    public static final String AD_ZONE_1_API = AD_BASE_URL + "iframe2.php?zone=E-AD1";
    public static final String AD_ZONE_2_API = AD_BASE_URL + "iframe2.php?zone=E-AD2";
    public static final String NEWS_API = BASE_API_URL + "news?";               // 今日新聞
    public static final String LIFEMAG_API = BASE_API_URL + "lifemag?";         // 生活誌
    public static final String SUGGESTION_API = BASE_API_URL + "suggestion?";
    public static final String EXPOSE_HOST = HOST != null ? HOST : "https://www.torvino.com/";
    /**
     * Unlike BASE_API_URL, the locale here is fixed in the path and no method substitutes it.
     */
    public static final String EXPOSE_BASE_URL = EXPOSE_HOST + "zh_TW/news/fact/mobile/";
    public static final String EXPOSE_LIST_API = EXPOSE_BASE_URL + "list";
    public static final String EXPOSE_NEW_API = EXPOSE_BASE_URL + "new";

    public static final String FONT_SIZE_SETTING = "font_size_setting";
    public enum SearchType {
        NEWS,
        LIFEMAG
    }

    /**
     * Only a limit above zero and non-null lists are added. Gson writes each list as a JSON array,
     * so ids 3 and 7 give lifemagCategoryId=[3,7].
     */
    public static String buildSuggestApiUrl(String apiLang, int limit, List<Integer> lifemagCategoryIds, List<Integer> newsCategoryIds) {
        StringBuilder sb = new StringBuilder(SUGGESTION_API.replace("{_locale}", apiLang));
        Gson gson = new Gson();
        if (limit > 0) {
            sb.append("limit=" + limit).append('&');
        }
        if (lifemagCategoryIds != null) {
            sb.append("lifemagCategoryId=" + gson.toJson(lifemagCategoryIds)).append('&');
        }
        if (newsCategoryIds != null) {
            sb.append("newsCategoryId=" + gson.toJson(newsCategoryIds)).append('&');
        }
        // Cutting the last character removes the trailing '&'. When nothing was appended it
        // removes the '?' of SUGGESTION_API instead, leaving a bare path.
        return sb.substring(0, sb.length() - 1);
    }

    public static String buildNewsApiUrl(String apiLang, int limit, int offset, List<Integer> companyIds, List<Integer> categoryIds
            , String sort, long startDate, long endDate, String query) {
        StringBuilder sb = new StringBuilder(NEWS_API.replace("{_locale}", apiLang));
        Gson gson = new Gson();
        if (limit > 0) {
            sb.append("limit=" + limit).append('&');
        }
        if (offset > 0) {
            sb.append("offset=" + offset).append('&');
        }
        if (companyIds != null) {
            sb.append("companyId=" + gson.toJson(companyIds)).append('&');
        }
        if (categoryIds != null) {
            sb.append("categoryId=" + gson.toJson(categoryIds)).append('&');
        }
        // Unlike buildLifemagApiUrl, sort and query are added whenever they are non-null, so an
        // empty string still yields sort= or q=.
        if (sort != null) {
            sb.append("sort=" + sort).append('&');
        }
        if (startDate > 0) {
            sb.append("startDate=" + startDate).append('&');
        }
        if (endDate > 0) {
            sb.append("endDate=" + endDate).append('&');
        }
        if (query != null) {
            sb.append("q=" + query).append('&');
        }

        return sb.substring(0, sb.length() - 1);
    }

    /**
     * Life-magazine results are filtered by category and sub-category rather than by company, and
     * offset is written after the id lists. Empty sort and query strings are skipped.
     */
    public static String buildLifemagApiUrl(String apiLang, int limit, int offset, List<Integer> categoryIds, List<Integer> subCategoryIds
            , String sort, long startDate, long endDate, String query) {
        StringBuilder sb = new StringBuilder(LIFEMAG_API.replace("{_locale}", apiLang));
        Gson gson = new Gson();
        if (limit > 0) {
            sb.append("limit=" + limit).append('&');
        }
        if (categoryIds != null) {
            sb.append("categoryId=" + gson.toJson(categoryIds)).append('&');
        }
        if (subCategoryIds != null) {
            sb.append("subCategoryId=" + gson.toJson(subCategoryIds)).append('&');
        }
        if (offset > 0) {
            sb.append("offset=" + offset).append('&');
        }
        if (sort != null && sort.length() > 0) {
            sb.append("sort=" + sort).append('&');
        }
        if (startDate > 0) {
            sb.append("startDate=" + startDate).append('&');
        }
        if (endDate > 0) {
            sb.append("endDate=" + endDate).append('&');
        }
        if (query != null && query.length() > 0) {
            sb.append("q=" + query).append('&');
        }
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * News requests ignore subCategoryIds and life-magazine requests ignore companyIds, while
     * categoryIds goes to both. A null type fails in the switch with a NullPointerException, and a
     * type with no case returns null.
     */
    public static String buildSearchApiUrl(SearchType type, String apiLang, int limit, int offset, List<Integer> categoryIds
            , List<Integer> subCategoryIds, List<Integer> companyIds, String sort, long startDate, long endDate, String query) {
        String result = null;
        switch (type) {
            case LIFEMAG: {
                result = buildLifemagApiUrl(apiLang, limit, offset, categoryIds, subCategoryIds, sort, startDate, endDate, query);
                break;
            }
            case NEWS: {
                result = buildNewsApiUrl(apiLang, limit, offset, companyIds, categoryIds, sort, startDate, endDate, query);
                break;
            }
        }
        return result;
    }

    public static String buildNormalUrl(String apiLang, String url) {
        return "";
    }

}
