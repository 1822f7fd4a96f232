package com.aldalix.yayixuetang.activity.chat;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.Screens;
import com.aldalix.yayixuetang.activity.friends.FriendsInfoActivity;
import com.zenvirix.util.RongYunUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A private chat opened from a user's page, and its settings: pinning the conversation and
 * do-not-disturb. The IM stand-in shows what is typed in this run; nothing arrives from others.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void setUp() {
        // Runs before every test, so the assertions that pin and mute start unchecked always see
        // the same seed.
        Screens.freshServer();
    }

    @Test
    public void chatWithAUserFromTheirPage() {
        // LoginTest shows this phone logs in as user ID 2.
        Screens.login("13800000002");
        ConversationActivity chat = chatWithUser1();

        // The partner's name, carried as the link's title, must appear somewhere on the
        // conversation screen.
        assertTrue(Screens.text(chat.getWindow().getDecorView()).contains("陈老师"));
        ((EditText) chat.findViewById(io.rong.imkit.R.id.rc_edit_text)).setText("老师您好，请问种植体怎么选？");
        // The send goes through the IM kit's own button, and the message reaches the list only
        // once the kit has handled it, hence the wait below.
        chat.findViewById(io.rong.imkit.R.id.rc_send).performClick();
        // The check reads all text in the message list, so any row holding the sentence passes.
        Screens.waitFor("the sent message", () -> Screens.text(chat.findViewById(io.rong.imkit.R.id.rc_message_list))
                .contains("老师您好，请问种植体怎么选？"));
    }

    @Test
    public void pinAndDoNotDisturbToggle() {
        Screens.login("13800000002");
        ConversationActivity chat = chatWithUser1();

        // The settings entry is found as the clickable text view whose right-hand icon is
        // chat_setting, not by an id.
        clickable(chat.getWindow().getDecorView(), R.drawable.chat_setting).performClick();
        // getNextStartedActivity removes the intent the click recorded without starting it, so the
        // test builds ChatSetActivity itself from that intent.
        Intent settings = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatSetActivity.class.getName(), settings.getComponent().getClassName());
        ChatSetActivity set = Robolectric.buildActivity(ChatSetActivity.class, settings).setup().get();
        // The partner loads asynchronously; the icons are checked only after the name shows, so
        // they reflect loaded state.
        Screens.waitFor("the partner", () -> "陈老师".equals(((TextView) set.findViewById(R.id.tv_chat_set_name)).getText().toString()));
        TextView top = set.findViewById(R.id.tv_chat_set_top);
        TextView quiet = set.findViewById(R.id.tv_chat_set_no_message);
        assertEquals(R.drawable.chat_set_unchecked, icon(top));
        assertEquals(R.drawable.chat_set_unchecked, icon(quiet));

        top.performClick();
        quiet.performClick();
        // Each tap toggles its icon once the change is answered, so both are polled rather than
        // checked at once.
        Screens.waitFor("the toggles", () -> icon(top) == R.drawable.chat_set_checked && icon(quiet) == R.drawable.chat_set_checked);

        // The settings opened again keep both; a second tap turns each off.
        ChatSetActivity again = Robolectric.buildActivity(ChatSetActivity.class, settings).setup().get();
        // Built from the same intent as the first settings screen, so it asks again about user 1;
        // checked icons here come from the reloaded state, not from the first screen.
        TextView topAgain = again.findViewById(R.id.tv_chat_set_top);
        TextView quietAgain = again.findViewById(R.id.tv_chat_set_no_message);
        Screens.waitFor("the kept toggles", () -> icon(topAgain) == R.drawable.chat_set_checked && icon(quietAgain) == R.drawable.chat_set_checked);
        topAgain.performClick();
        quietAgain.performClick();
        // A second tap on each turns it back to unchecked.
        Screens.waitFor("the toggles off", () -> icon(topAgain) == R.drawable.chat_set_unchecked && icon(quietAgain) == R.drawable.chat_set_unchecked);
    }

    @Test
    public void doNotDisturbMutesOnlyItsOwnConversation() {
        Screens.login("13800000002");
        // Mutes only the private chat with user 1.
        TextView quiet = chatSettings("1").findViewById(R.id.tv_chat_set_no_message);
        quiet.performClick();
        Screens.waitFor("the muted chat", () -> icon(quiet) == R.drawable.chat_set_checked);

        // The chat with user 3 still shows unchecked, so the mute is kept per target.
        assertEquals(R.drawable.chat_set_unchecked, icon(chatSettings("3").findViewById(R.id.tv_chat_set_no_message)));
    }

    @Test
    public void aChatOpensInATurkishLocale() {
        Screens.login("13800000002");
        // The default locale is saved and restored in finally so later tests in the same JVM do
        // not run under Turkish.
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertTrue(Screens.text(chatWithUser1().getWindow().getDecorView()).contains("陈老师"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void settingsOfAnUnknownUserShowNoData() {
        Screens.login("13800000002");
        // A hand-built intent for target 99, a user the seed does not have; the screen must fall
        // back to the no-data text.
        ChatSetActivity set = Robolectric.buildActivity(ChatSetActivity.class, new Intent()
                .putExtra("targetId", "99")
                .putExtra("conversationType", io.rong.imlib.model.Conversation.ConversationType.PRIVATE)).setup().get();
        Screens.waitFor("the no-data page", () -> Screens.text(set.getWindow().getDecorView())
                .contains(set.getString(R.string.hhsoft_load_no_data)));
    }

    @Test
    public void noChatWithNobodyNorWithMyself() {
        Screens.login("13800000002");
        FriendsInfoActivity page = Robolectric.buildActivity(FriendsInfoActivity.class,
                new Intent().putExtra("friendsID", "1")).setup().get();
        // Each call removes one queued intent, so the empty loop drains them all and the final
        // assertNull sees only what startChat starts.
        while (shadowOf(page).getNextStartedActivity() != null) {
            // the home page the login opened
        }

        // Target 0 with an empty name is refused with a toast.
        RongYunUtils.startChat(page, "0", "");
        assertEquals(page.getString(R.string.they_do_not_exist), ShadowToast.getTextOfLatestToast());
        // Target 2 is the logged-in user, so this chat is refused as well.
        RongYunUtils.startChat(page, "2", "李明");
        assertEquals(page.getString(R.string.chat_with_myself), ShadowToast.getTextOfLatestToast());
        // Neither refusal started an activity.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** User 2 opens user 1's page and taps chat: the conversation the rong:// link opens. */
    private static ConversationActivity chatWithUser1() {
        FriendsInfoActivity page = Robolectric.buildActivity(FriendsInfoActivity.class,
                new Intent().putExtra("friendsID", "1")).setup().get();
        // The chat button is pressed only after the name has loaded, because the link carries that
        // name as its title.
        Screens.waitFor("the page", () -> ((TextView) page.findViewById(R.id.friends_name)).length() > 0);
        page.findViewById(R.id.tv_friends_info_to_chat).performClick();
        Intent link = shadowOf(page).getNextStartedActivity();
        // The query is cleared before comparing, so parameter order does not matter; targetId and
        // title are checked one by one below.
        assertEquals("rong://com.aldalix.yayixuetang/conversation/private", link.getData().buildUpon().clearQuery().toString());
        assertEquals("1", link.getData().getQueryParameter("targetId"));
        assertEquals("陈老师", link.getData().getQueryParameter("title"));
        // Resolving through the package manager checks that the manifest routes this link to
        // ConversationActivity, since the intent names no component.
        assertEquals(ConversationActivity.class.getName(),
                page.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // The conversation is built from the link itself, so it reads targetId and title from the
        // query.
        return Robolectric.buildActivity(ConversationActivity.class, link).setup().get();
    }

    /** The settings of the private chat with this user, once they show the user's name. */
    private static ChatSetActivity chatSettings(String targetId) {
        ChatSetActivity set = Robolectric.buildActivity(ChatSetActivity.class, new Intent()
                .putExtra("targetId", targetId)
                .putExtra("conversationType", io.rong.imlib.model.Conversation.ConversationType.PRIVATE)).setup().get();
        // A non-empty name view means the partner has loaded.
        Screens.waitFor("the partner", () -> ((TextView) set.findViewById(R.id.tv_chat_set_name)).length() > 0);
        return set;
    }

    /** The resource of the icon at the end of the text view. */
    private static int icon(TextView view) {
        // getCompoundDrawables returns left, top, right and bottom in that order, so index 2 is
        // the right-hand icon; with none, 0 is returned, which is never a valid resource id.
        Drawable end = view.getCompoundDrawables()[2];
        return end == null ? 0 : shadowOf(end).getCreatedFromResId();
    }

    /**
     * Depth-first search through the view tree, children in order, returning the first text view
     * that has a click listener and the given right-hand icon, or null when there is none.
     */
    private static View clickable(View view, int iconID) {
        if (view instanceof TextView && view.hasOnClickListeners() && icon((TextView) view) == iconID) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i), iconID);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
