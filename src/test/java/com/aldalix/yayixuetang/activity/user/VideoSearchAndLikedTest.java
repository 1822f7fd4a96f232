/*
 * Robolectric tests that drive the user's video search, its locally stored keyword history and the
 * liked-video list through their real screens, with Screens resetting and querying the server
 * before each test. Each test builds an activity, acts on its views and then waits with
 * Screens.waitFor, because the screens fill in asynchronously after their replies arrive.
 * Navigation is checked on the intents the shadows record instead of on launched screens, except
 * where the next screen is built from the recorded intent. The search history lives in DBManager,
 * so tests read or seed it there directly.
 */
package com.aldalix.yayixuetang.activity.user;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.Screens;
import com.aldalix.yayixuetang.activity.VideoDetailActivity;
import com.aldalix.yayixuetang.db.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Searching videos by keyword with the local history, clearing that history, and the list of the
 * videos one liked.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSearchAndLikedTest {
    /**
     * Shared by every test to reach DBManager and string resources; Robolectric gives each test
     * its own application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() {
        // Starts each test from the same server data and clears recorded toasts, so
        // getTextOfLatestToast only sees this test's toasts.
        Screens.freshServer();
        ShadowToast.reset();
    }

    @Test
    public void aKeywordFindsItsVideosAndStaysInTheHistory() {
        UserSearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.tv_search_key_word)).setText("种植");
        search.findViewById(R.id.tv_index_search).performClick();

        // The search screen only records the start, so the results screen is built from this
        // intent below, carrying the keyword extra.
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(UserVideoSearchResultActivity.class.getName(), next.getComponent().getClassName());
        // The history is written asynchronously, so the test polls the database under "1", the
        // same value openSearch passes as the mark extra.
        Screens.waitFor("the history", () -> DBManager.getInstance(app).getSearchHistoryList("1").contains("种植"));

        Activity results = Robolectric.buildActivity(UserVideoSearchResultActivity.class, next).setup().get();
        View shown = results.getWindow().getDecorView();
        Screens.waitFor("the results", () -> Screens.text(shown).contains("种植体植入步骤"));
        // Only videos whose titles match the keyword may appear, so a seeded video without it must
        // be absent.
        assertFalse(Screens.text(shown).contains("牙周探诊"));

        assertTrue(Screens.clickText(shown, "种植体植入步骤"));
        Intent player = shadowOf(results).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), player.getComponent().getClassName());
        // The player takes the video id as a string extra, not an int.
        assertEquals("3", player.getStringExtra("video_id"));

        // The next search screen offers the keyword again.
        UserSearchActivity again = openSearch();
        // A second, separately built search screen reads the history from the database, which
        // shows the keyword outlived the first screen.
        View history = again.findViewById(R.id.fl_search_history);
        Screens.waitFor("the history", () -> Screens.text(history).contains("种植"));
        assertTrue(Screens.clickText(history, "种植"));
        // Tapping a history entry searches it directly, handing the keyword on as the "keyWords"
        // extra.
        assertEquals("种植", shadowOf(again).getNextStartedActivity().getStringExtra("keyWords"));
    }

    @Test
    public void clearingTheHistoryRemovesEveryKeyword() {
        // Seeds two keywords under "1" before the screen is built, so the screen shows them on its
        // first load.
        DBManager.getInstance(app).addSearchHistory("种植", "1");
        DBManager.getInstance(app).addSearchHistory("正畸", "1");
        UserSearchActivity search = openSearch();
        View history = search.findViewById(R.id.fl_search_history);
        Screens.waitFor("the history", () -> Screens.text(history).contains("正畸"));

        search.findViewById(R.id.ll_clear_record).performClick();
        // Clearing asks first; nothing is removed until the dialog's positive button is tapped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Screens.text(dialog.getWindow().getDecorView()).contains(app.getString(R.string.clean_history_hint)));
        Screens.clickText(dialog.getWindow().getDecorView(), app.getString(R.string.hhsoft_dialog_positive));

        // The history view is hidden once it has no entries, so GONE marks the end of the clear.
        Screens.waitFor("the cleared history", () -> history.getVisibility() == View.GONE);
        assertTrue(DBManager.getInstance(app).getSearchHistoryList("1").isEmpty());
    }

    @Test
    public void theLikedListShowsWhatTheUserLikedAndOpensIt() {
        Screens.login("13800000002");
        // The liked list belongs to the logged-in user, so login must come before the activity is
        // built.
        Activity liked = Robolectric.buildActivity(UserVideoCollectActivity.class).setup().get();
        View shown = liked.getWindow().getDecorView();
        Screens.waitFor("the liked videos", () -> Screens.text(shown).contains("隐形矫治入门"));
        assertTrue(Screens.text(shown).contains("种植体植入步骤"));
        assertFalse(Screens.text(shown).contains("牙周探诊"));

        assertTrue(Screens.clickText(shown, "隐形矫治入门"));
        Intent player = shadowOf(liked).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), player.getComponent().getClassName());
        // The clicked row's video id reaches the player, showing rows map to their own videos and
        // not to list positions.
        assertEquals("5", player.getStringExtra("video_id"));
    }

    // ---- rules and error paths

    @Test
    public void theKeyboardsSearchKeySearches() {
        UserSearchActivity search = openSearch();
        EditText keyWord = search.findViewById(R.id.tv_search_key_word);
        keyWord.setText("种植");
        // The search action on the keyboard runs the same search as the button and passes the
        // typed text on.
        keyWord.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(UserVideoSearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("种植", next.getStringExtra("keyWords"));
    }

    @Test
    public void anEmptyKeywordIsNotSearched() {
        UserSearchActivity search = openSearch();
        search.findViewById(R.id.tv_index_search).performClick();

        // With no keyword typed the screen only toasts and starts nothing, so
        // getNextStartedActivity stays null.
        assertEquals(app.getString(R.string.please_input_searchcontenr), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void aVideoUnderReviewIsNotFound() {
        Intent intent = new Intent(app, UserVideoSearchResultActivity.class).putExtra("keyWords", "审核中");
        Activity results = Robolectric.buildActivity(UserVideoSearchResultActivity.class, intent).setup().get();
        View shown = results.getWindow().getDecorView();
        // A keyword that only matches a video still under review gives an empty result, which the
        // list reports with its no-data text.
        Screens.waitFor("no data", () -> Screens.text(shown).contains(app.getString(R.string.hhsoft_load_no_data)));
    }

    @Test
    public void aLikeTakenBackLeavesTheLikedListOnReturn() {
        Screens.login("13800000002");
        ActivityController<UserVideoCollectActivity> controller = Robolectric.buildActivity(UserVideoCollectActivity.class).setup();
        View shown = controller.get().getWindow().getDecorView();
        Screens.waitFor("the liked videos", () -> Screens.text(shown).contains("隐形矫治入门"));

        Activity player = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent(app, VideoDetailActivity.class).putExtra("video_id", "5")).setup().get();
        TextView like = player.findViewById(R.id.iv_main_video_like);
        // Clicking before the like view reads "1" would act on a player whose video had not loaded
        // yet.
        Screens.waitFor("the player", () -> "1".contentEquals(like.getText()));
        // Pausing the list before the unlike, then resuming it, mirrors leaving it for the player;
        // the test passes only if the list reloads on resume.
        controller.pause();
        like.performClick();
        Screens.waitFor("the unlike", () -> "0".contentEquals(like.getText()));

        controller.resume();
        Screens.waitFor("the reloaded list", () -> !Screens.text(shown).contains("隐形矫治入门"));
        assertTrue(Screens.text(shown).contains("种植体植入步骤"));
    }

    // ---- helpers

    private UserSearchActivity openSearch() {
        // Every search screen here is opened with mark "1", matching the key the history is stored
        // and read under.
        Intent intent = new Intent(app, UserSearchActivity.class).putExtra("mark", "1");
        return Robolectric.buildActivity(UserSearchActivity.class, intent).setup().get();
    }
}
