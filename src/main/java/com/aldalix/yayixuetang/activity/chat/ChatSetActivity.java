/*
 * Shows chat settings for one conversation, named by the targetId and conversationType extras: the
 * peer's avatar and nickname, plus toggles that pin the conversation and mute its notifications.
 * onCreate builds the views, wires the click listeners and enters the loading state. onPageLoad
 * then fetches the peer's profile, and only on success does initValue fill the views, get the
 * RongIM instance and query the current mute and pin states. The flags isDontDisturb and isTop
 * mirror those states and change only when a query or a change call succeeds, so the icons follow
 * what RongIM reports.
 */
package com.aldalix.yayixuetang.activity.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.model.UserInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class ChatSetActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {
    private ImageView headImageView;
    private TextView nameTextView;
    private TextView topTextView;
    private TextView notMessageTextView;
    /**
     * True when the conversation is set to DO_NOT_DISTURB; it decides whether a tap on the mute
     * row unmutes or mutes.
     */
    private boolean isDontDisturb = false;
    /**
     * Pinned state; a tap on the pin row sends its negation.
     */
    private boolean isTop;
    /**
     * Assigned only in initValue, so the click handlers rely on the profile request having
     * succeeded first.
     */
    private RongIM rong;
    private String targetId;
    private io.rong.imlib.model.Conversation.ConversationType conversationType;
    private UserInfo userInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.chat_set);
        // initValue reads both extras again with the same keys, which yields the same values.
        conversationType = (io.rong.imlib.model.Conversation.ConversationType) getIntent().getSerializableExtra("conversationType");
        targetId = getIntent().getStringExtra("targetId");
        containerView().addView(initView());
        initListener();
        /**切换到加载中页面**/
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void onPageLoad() {
        //获取用户的个人信息
        addRequestCallToMap("getUserCenter", UserInfoManager.getUserCenter(targetId,(call, response) ->{
            // Code 100 carries a UserInfo and shows the content, and 101 shows the empty state.
            // Any other code, or a failed request in the second callback, shows the failed state.
            if(response.code==100){
                userInfo = (UserInfo) response.object;
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                // initValue reads userInfo, so it is called only on this branch, after the page is
                // switched to SUCCESS.
                initValue();
            }else  if (response.code==101){
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            }else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }

        },(call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    /**
     * 加载view
     *
     * @return 页面view
     */
    private View initView() {
        View convertView = View.inflate(getPageContext(), R.layout.activity_chat_set, null);
        headImageView = (ImageView) getViewByID(convertView, R.id.iv_chat_set_head);
        nameTextView = (TextView) getViewByID(convertView, R.id.tv_chat_set_name);
        topTextView = (TextView) getViewByID(convertView, R.id.tv_chat_set_top);
        notMessageTextView = (TextView) getViewByID(convertView, R.id.tv_chat_set_no_message);
        return convertView;
    }



    /**
     * 加载赋值
     */
    private void initValue() {
        // The avatar is drawn as a circle, with main_def_head passed as the default image.
        HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.main_def_head, userInfo.getHeadImg(), headImageView);
        Log.i("yys","userInfo.getHeadImg()=="+userInfo.getHeadImg());
        nameTextView.setText(userInfo.getNickName());
        rong=RongIM.getInstance();
        targetId = getIntent().getStringExtra("targetId");
        conversationType = (io.rong.imlib.model.Conversation.ConversationType) getIntent().getSerializableExtra("conversationType");
        //获取免打扰信息
        rong.getConversationNotificationStatus(conversationType, targetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {

            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus status) {
                HHSoftLogUtils.i("cyz","免打扰状态=="+status);
                // Any status other than DO_NOT_DISTURB, NOTIFY included, counts as not muted and
                // gets the unchecked icon.
                if (status != Conversation.ConversationNotificationStatus.DO_NOT_DISTURB){
                    isDontDisturb = false;
                    notMessageTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.chat_set_unchecked,0);
                }else {
                    isDontDisturb = true;
                    notMessageTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.chat_set_checked,0);
                }
            }

            // With this empty body, a failed query leaves the flag and the icon at their previous
            // values.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
        //获取置顶信息
        rong.getConversation(conversationType, targetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                // A null conversation is treated as not pinned.
                if (conversation==null){
                    isTop = false;
                }else {
                    isTop = conversation.isTop();
                }
                if (isTop){
                    topTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.chat_set_checked,0);
                }else {
                    topTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.chat_set_unchecked,0);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }


    private void initListener() {
        topTextView.setOnClickListener(this);
        notMessageTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_chat_set_top:
                // Sends the opposite of isTop; the flag and icon flip only in onSuccess, so a
                // failed call leaves both unchanged. Example: isTop false sends true, and on
                // success isTop becomes true and the row shows the checked icon.
                rong.setConversationToTop(conversationType, targetId, !isTop, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (isTop){
                            isTop = false;
                            topTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.chat_set_unchecked,0);
                        }else {
                            isTop = true;
                            topTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.chat_set_checked,0);
                        }
                    }
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
                break;

            case R.id.tv_chat_set_no_message:
                // The choice follows the local flag, which the notification-status query or the last
                // successful toggle set.
                if (isDontDisturb){
                    setDisturb();
                }else {
                    setDontDisturb();
                }
                break;
        }
    }
    //设置免打扰
    private void setDontDisturb(){
        // Mutes notifications for this conversation only.
        rong.setConversationNotificationStatus(conversationType, targetId, Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {

            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus status) {
                // The flag and icon change only after the SDK confirms the new status.
                isDontDisturb = true;
                notMessageTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.chat_set_checked,0);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }


    //取消免打扰
    private void setDisturb(){
        // Like the setting above, this applies to this conversation only.
        rong.setConversationNotificationStatus(conversationType, targetId, Conversation.ConversationNotificationStatus.NOTIFY, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus status) {
                // Clearing the flag here makes the next tap on the row mute again.
                isDontDisturb = false;
                notMessageTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.chat_set_unchecked,0);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }
}
