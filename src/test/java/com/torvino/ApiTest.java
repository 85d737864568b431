/*
 * Checks the static URL builders of API by comparing whole strings. Each builder puts a locale
 * path before the api segment, adds only the parameters that count as set, joins them with '&' and
 * cuts the last separator. The tests pin what counts as unset (zero or negative numbers, null
 * lists, and for lifemag also empty strings), the order the parameters go out in, and that search
 * picks its endpoint by type.
 */
package com.torvino;

import com.torvino.app.API;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static com.torvino.app.API.SearchType.LIFEMAG;
import static com.torvino.app.API.SearchType.NEWS;
import static org.junit.Assert.assertEquals;

/** API's query-string builders, on the hosts of the torvino.host setting. */
public class ApiTest {
    /**
     * Built from the torvino.host property, with a default host, then the zh_TW locale path; one
     * test swaps zh_TW for en by replacing text.
     */
    private static final String BASE = System.getProperty("torvino.host", "https://app.torvino.com/") + "zh_TW/api/";

    @Test
    public void theLastSeparatorIsCutEvenWhenItIsTheBareQuestionMark() {
        // With no parameters the bare endpoint is left: the '?' that would open the query is cut
        // just as a trailing '&' is.
        assertEquals(BASE + "suggestion", API.buildSuggestApiUrl("zh_TW", 0, null, null));
        // Here limit 0, offset -1, startDate 0, endDate -1, null lists and null sort and q are all
        // left out.
        assertEquals(BASE + "news", API.buildNewsApiUrl("zh_TW", 0, -1, null, null, null, 0, -1, null));
        assertEquals(BASE + "lifemag", API.buildLifemagApiUrl("zh_TW", -1, 0, null, null, "", -1, 0, ""));
        assertEquals(BASE + "suggestion?limit=5", API.buildSuggestApiUrl("zh_TW", 5, null, null));
    }

    @Test
    public void suggestionListsGoOutAsGsonArraysAndAnEmptyListIsStillSent() {
        // An empty list is still sent as [], a filled one is joined with commas and no spaces, and
        // lifemag categories come before news ones.
        assertEquals(BASE.replace("zh_TW", "en") + "suggestion?limit=7&lifemagCategoryId=[]&newsCategoryId=[3,7]",
                API.buildSuggestApiUrl("en", 7, Collections.<Integer>emptyList(), Arrays.asList(3, 7)));
    }

    @Test
    public void newsSendsEmptySortAndQueryAndEveryPositiveNumberInItsOrder() {
        // For news, empty sort and q go out as empty values, unlike null; the order is limit,
        // offset, companyId, categoryId, sort, startDate, endDate, q.
        assertEquals(BASE + "news?limit=30&offset=60&companyId=[101]&categoryId=[1,2]&sort=&startDate=100&endDate=200&q=",
                API.buildNewsApiUrl("zh_TW", 30, 60, Arrays.asList(101), Arrays.asList(1, 2), "", 100, 200, ""));
    }

    @Test
    public void lifemagSkipsEmptySortAndQueryAndSendsSubCategories() {
        // Lifemag drops empty sort and q and zero startDate, and puts offset after the two
        // category lists.
        assertEquals(BASE + "lifemag?limit=30&categoryId=[201]&subCategoryId=[2011]&offset=30&endDate=5",
                API.buildLifemagApiUrl("zh_TW", 30, 30, Arrays.asList(201), Arrays.asList(2011), "", 0, 5, ""));
        assertEquals(BASE + "lifemag?sort=publishedAt_dt&startDate=4&q=食",
                API.buildLifemagApiUrl("zh_TW", 0, 0, null, null, "publishedAt_dt", 4, 0, "食"));
    }

    @Test
    public void searchDispatchesCompaniesOnlyToNewsAndSubCategoriesOnlyToLifemag() {
        // For NEWS the company list goes out, the sub-category list [9] is dropped, and offset 0
        // is skipped.
        assertEquals(BASE + "news?limit=30&companyId=[102]&categoryId=[3]&q=港",
                API.buildSearchApiUrl(NEWS, "zh_TW", 30, 0, Arrays.asList(3), Arrays.asList(9), Arrays.asList(102), null, 0, 0, "港"));
        // For LIFEMAG the sub-category list is sent and the company list [102] is dropped.
        assertEquals(BASE + "lifemag?limit=30&categoryId=[202]&subCategoryId=[9]&offset=30",
                API.buildSearchApiUrl(LIFEMAG, "zh_TW", 30, 30, Arrays.asList(202), Arrays.asList(9), Arrays.asList(102), null, 0, 0, null));
    }

    @Test(expected = NullPointerException.class)
    public void searchWithoutATypeThrows() {
        // A null search type is expected to throw NullPointerException rather than fall back to
        // either endpoint.
        API.buildSearchApiUrl(null, "zh_TW", 30, 0, null, null, null, null, 0, 0, "x");
    }
}
