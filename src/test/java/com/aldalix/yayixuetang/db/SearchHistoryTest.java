/*
 * Drives the DBManager singleton's search-history calls against the Robolectric application and
 * reads the lists back after adds of duplicate and empty keywords, a single delete and a
 * whole-type delete.
 */
package com.aldalix.yayixuetang.db;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/**
 * The search screens keep their history per type: a keyword stands once, empty ones are dropped,
 * and clearing one type leaves the other.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    @Test
    public void historyKeepsEachKeywordOncePerType() {
        // One instance is held for the whole test, so every read below sees the writes made
        // through it.
        DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication());
        db.addSearchHistory("种植", "1");
        db.addSearchHistory("种植", "1");
        // The empty keyword must never show up: the type 1 list below expects just one entry.
        db.addSearchHistory("", "1");
        db.addSearchHistory("种植", "2");
        db.addSearchHistory("正畸", "2");
        assertEquals(Collections.singletonList("种植"), db.getSearchHistoryList("1"));
        // Type 2 reads back in insertion order, so a change that reorders the list would break
        // this assert.
        assertEquals(Arrays.asList("种植", "正畸"), db.getSearchHistoryList("2"));

        db.deleteSingleSearchHistoryByType("种植", "2");
        assertEquals(Collections.singletonList("正畸"), db.getSearchHistoryList("2"));
        // Clearing type 1 must leave type 2's remaining keyword, which the last assert checks.
        db.deleteSearchHistoryByType("1");
        assertEquals(Collections.emptyList(), db.getSearchHistoryList("1"));
        assertEquals(Collections.singletonList("正畸"), db.getSearchHistoryList("2"));
    }
}
