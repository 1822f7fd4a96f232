/*
 * Search page for a user: a typed keyword or a tapped history chip is stored in a local history
 * for the current mark. It then either opens UserVideoSearchResultActivity (marks "0" to "3") or
 * hands the keyword back to the caller as a result and closes. The mark extra read in onCreate is
 * shared state that selects both the history rows and that branch. History loads and deletes run
 * on worker threads, fill list or change the database, then post a message code through mHandler.
 * processHandlerMsg then rebuilds or empties the chip layout, so every history refresh runs
 * getSearchKeyWordsByType and then setTag.
 */
package com.aldalix.yayixuetang.activity.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.dialog.DialogUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.constant.SharedPreferencesConstant;
import com.aldalix.yayixuetang.db.DBManager;
import com.aldalix.yayixuetang.utils.UserInfoUtils;
import com.aldalix.yayixuetang.utils.getui.BaseWeakHandler;

import java.util.List;

public class UserSearchActivity extends HHSoftUIBaseActivity implements View.OnClickListener {
    private EditText keyEditText;
    private TextView backTextView;
    private TextView searchTextView;
    private FlexboxLayout flexboxLayout;
    private LinearLayout clearLinearLayout;
    /**
     * Message codes posted to mHandler and switched on in processHandlerMsg; each must stay
     * distinct from the other.
     */
    private static final int GET_SEARCH_LIST = 0;
    private static final int DELTE_SEARCH_HISTORY = 2;
    /**
     * History for the current mark, replaced as a whole by each background load; chip tags are
     * indexes into it.
     */
    private List<String> list;
    /**
     * Extra that picks which history rows are read, written and cleared, and which branch a search
     * takes.
     */
    private String mark;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default top bar is emptied and hidden because the inflated layout carries its own
        // back and search controls.
        topViewManager().topView().removeAllViews();
        topViewManager().topView().setVisibility(View.GONE);
        // mark must be set before initValues runs, since the first history load filters on it.
        mark = getIntent().getStringExtra("mark");
        containerView().addView(initView());
        initValues();
        initListeners();
    }


    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_top_search, null);
        keyEditText = (EditText) getViewByID(view, R.id.tv_search_key_word);
        backTextView = (TextView) getViewByID(view, R.id.tv_back);
        searchTextView = (TextView) getViewByID(view, R.id.tv_index_search);
        flexboxLayout = (FlexboxLayout) getViewByID(view, R.id.fl_search_history);
        clearLinearLayout = (LinearLayout) getViewByID(view, R.id.ll_clear_record);
        return view;
    }

    public void initValues() {
        getSearchKeyWordsByType();
    }

    private void searchWord() {
        final String keyWords = keyEditText.getText().toString().trim();
        // The trimmed text is saved to user info before the empty check, and the branches below
        // pass on the SEARCH_KEYWORDS entry rather than keyWords itself.
        UserInfoUtils.saveSearchKeyWords(getPageContext(), keyWords);
        // Input of only spaces trims to empty, so it shows a toast and nothing is added to
        // history.
        if (TextUtils.isEmpty(keyWords)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(),
                    R.string.please_input_searchcontenr);
            return;
        }
        // The insert runs off the main thread, and the final keyWords lets the lambda capture it.
        new Thread(() -> DBManager.getInstance(getPageContext()).addSearchHistory(keyWords, mark)).start();
        getSearchKeyWordsByType();
        // The box is cleared so the page shows no text when the user comes back from the result
        // page.
        keyEditText.setText("");

        // Marks "0" to "3" all reach the result page ("0" has no body and falls into the next
        // cases), passing mark on as goodsType while this page stays open; any other mark returns
        // the keyword under key_words with RESULT_OK and closes.
        switch (mark) {
            case "0":

            case "1":
            case "2":
            case "3":
                Intent intent = new Intent(getPageContext(), UserVideoSearchResultActivity.class);
                intent.putExtra("keyWords", UserInfoUtils.getUserOneInfo(getPageContext(), SharedPreferencesConstant.SEARCH_KEYWORDS));
                intent.putExtra("goodsType", mark);
                startActivity(intent);
                break;
            default:
                Intent data = new Intent();
                data.putExtra("key_words", UserInfoUtils.getUserOneInfo(getPageContext(), SharedPreferencesConstant.SEARCH_KEYWORDS));
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
        }
    }

    public void initListeners() {
        backTextView.setOnClickListener(this);
        searchTextView.setOnClickListener(this);
        keyEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action fires on its own; IME_NULL fires only when a KeyEvent comes
                // with it. Returning false leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (actionId == EditorInfo.IME_NULL && event != null)) {
                    searchWord();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_index_search:
                searchWord();
                break;
        }
    }

    /**
     * Deletes this mark's history on a worker thread, then posts DELTE_SEARCH_HISTORY so the views
     * are emptied in processHandlerMsg.
     */
    private void clean() {
        new Thread(() -> {
            DBManager.getInstance(getPageContext()).deleteSearchHistoryByType(mark);
            Message msg = getNewHandlerMessage();
            msg.what = DELTE_SEARCH_HISTORY;
            sendHandlerMessage(msg);
        }).start();
    }

    /**
     * Loads this mark's history on a worker thread into list, then posts GET_SEARCH_LIST so setTag
     * runs from processHandlerMsg.
     */
    private void getSearchKeyWordsByType() {
        new Thread(() -> {
            list = DBManager.getInstance(getPageContext()).getSearchHistoryList(mark);
            sendHandlerMessage(GET_SEARCH_LIST);
        }).start();
    }

    /**
     * Rebuilds one chip per history entry; old chips are removed first, so repeated loads never
     * stack duplicates. The clear row's listener is set again on every call and only deletes after
     * the dialog's positive action.
     */
    private void setTag() {
        flexboxLayout.removeAllViews();
        // Holds 8dp in pixels; chips use it as right and bottom margin and three times it as side
        // padding, so where it comes to 16px that gives 16px margins and 48px by 16px padding.
        int five = (int) HHSoftDensityUtils.dip2px(getPageContext(), 8);
        clearLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.clean_history_hint), (dialog, action) -> {
                    dialog.dismiss();
                    if (HHSoftDialogActionEnum.POSITIVE == action) {
                        clean();
                    }
                });
            }
        });
        // A null or empty list hides the chip area.
        if (list == null || list.size() <= 0) {
            flexboxLayout.setVisibility(View.GONE);
        } else {
            flexboxLayout.setVisibility(View.VISIBLE);
            clearLinearLayout.setVisibility(View.VISIBLE);
            // One LayoutParams object is shared by all chips, so each gets the same margins.
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, five, five);
            for (int i = 0; i < list.size(); i++) {
                OnSingleClickListener onSingleClickListener = new OnSingleClickListener();
                TextView tv = new TextView(getPageContext());
                tv.setTextSize(16);
                tv.setTextColor(ContextCompat.getColor(getPageContext(), R.color.search_black));
                tv.setPadding(five * 3, five, five * 3, five);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundResource(R.drawable.shape_bg_shallow_90);
                tv.setOnClickListener(onSingleClickListener);
                // Text is trimmed only for display; a tap uses the entry as stored.
                tv.setText(list.get(i).trim());
                // The tag is the entry's index in list, read back by OnSingleClickListener.
                tv.setTag(i);
                flexboxLayout.addView(tv, layoutParams);
            }
        }
    }

    /**
     * Repeats a search with the tapped entry: stores it again for this mark, puts it in the box
     * with the cursor at the end, reloads the chips, then routes by mark as searchWord does, but
     * passes key itself.
     */
    private class OnSingleClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            String key = list.get(index);
            // This insert runs on the calling thread, unlike the one in searchWord.
            DBManager.getInstance(getPageContext()).addSearchHistory(key, mark);
            keyEditText.setText(key);
            keyEditText.setSelection(key.length());
            getSearchKeyWordsByType();
            switch (mark) {
                case "0":
                case "1":
                case "2":
                case "3":
                    Intent intent = new Intent(getPageContext(), UserVideoSearchResultActivity.class);
                    intent.putExtra("keyWords", key);
                    intent.putExtra("goodsType", mark);
                    startActivity(intent);
                    break;
                default:
                    Intent data = new Intent();
                    data.putExtra("key_words", key);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }

    /**
     * Receives the codes posted from worker threads and forwards each message to
     * processHandlerMsg.
     */
    @SuppressLint("HandlerLeak")
    private BaseWeakHandler<Activity> mHandler =
            new BaseWeakHandler<Activity>(this) {
                @Override
                public void processHandlerMessage(Message msg) {
                    processHandlerMsg(msg);
                }
            };

    /**
     * 处理handlermessage信息
     *
     * @param msg
     */
    public void processHandlerMsg(Message msg) {
        // The progress dialog is dismissed for every message, whether its code is known or not.
        HHSoftTipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case GET_SEARCH_LIST:

                setTag();
                break;
            case DELTE_SEARCH_HISTORY:
                // list is emptied along with the chips, and both the chip area and the clear row
                // are hidden.
                list.clear();
                flexboxLayout.removeAllViews();
                clearLinearLayout.setVisibility(View.GONE);
                flexboxLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Messages are taken from mHandler, so they are already bound to that handler.
     */
    private Message getNewHandlerMessage() {
        return mHandler.obtainMessage();
    }

    private void sendHandlerMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    /**
     * Sends a message that carries only the code.
     */
    private void sendHandlerMessage(int messageCode) {
        Message msg = getNewHandlerMessage();
        msg.what = messageCode;
        sendHandlerMessage(msg);
    }
}
