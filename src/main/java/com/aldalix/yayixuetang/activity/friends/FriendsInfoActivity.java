/*
 * Shows another user's profile: a header with avatar, name, ID, counts and follow and chat
 * buttons, above a two-page ViewPager of works and goods that stays in step with a RadioGroup.
 * onCreate reads the friend's ID and nickname from the intent, then builds the views, the pages
 * and the listeners. The shared userInfo field splits the flow. While it is null, onResume sets
 * the loading state and a response fills the whole page. Once it is set, each resume calls
 * onPageLoad again, and only the follow flag and button are refreshed. A follow tap sends relation
 * type "1" or "2" through userRelation, restyles the button, stores the new flag and posts a
 * RefreshFollowStateEvent.
 */
package com.aldalix.yayixuetang.activity.friends;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvirix.adapter.CommonPSTAdapter;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.RongYunUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.event.RefreshFollowStateEvent;
import com.aldalix.yayixuetang.fragment.FriendsInfoFragment;
import com.aldalix.yayixuetang.fragment.FriendsInfoGoodsFragment;
import com.aldalix.yayixuetang.model.UserInfo;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FriendsInfoActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {
    /**
     * Stays null until the first successful response; after that, responses only overwrite its
     * follow flag, and the null check decides between a full bind and a follow-only refresh.
     */
    private UserInfo userInfo;
    private String friendsID,nickName;
    private ImageView headImageView;
    private TextView  teacherLogoTextView, nameTextView, idTextView, followTextView, fansTextView, playTextView, collectionTextView, toFollowTextView, toChatTextView;
    private RadioGroup radioGroup;
    private RadioButton videoRadioButton, goodsRadioButton;
    private ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is missing, friendsID is null, and the own-profile check in initView
        // evaluates false, so the follow and chat buttons stay visible.
        friendsID = getIntent().getStringExtra("friendsID");
        nickName = getIntent().getStringExtra("nickName");
        topViewManager().lineViewVisibility(View.GONE);
        // initView must run before initValues and initListener, because they use the view fields
        // it assigns.
        containerView().addView(initView());
        initValues();
        initListener();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume nothing has been loaded, so only the loading state is set; on later
        // resumes, such as returning from another screen, the info is requested again to pick up
        // follow changes.
        if (userInfo == null) {
            loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
        } else {
            onPageLoad();
        }
    }

    /**
     * 初始化界面
     */
    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_friends_info, null);
        headImageView = getViewByID(view, R.id.friends_head);
        teacherLogoTextView = getViewByID(view, R.id.tv_friends_info_teacher_logo);
        nameTextView = getViewByID(view, R.id.friends_name);
        idTextView = getViewByID(view, R.id.friends_id);
        followTextView = getViewByID(view, R.id.friends_follow);
        fansTextView = getViewByID(view, R.id.friends_fans);
        playTextView = getViewByID(view, R.id.friends_play);
        collectionTextView = getViewByID(view, R.id.friends_collection);
        videoRadioButton = getViewByID(view, R.id.rb_friend_play_count);
        goodsRadioButton = getViewByID(view, R.id.rb_friend_goods_count);
        radioGroup = getViewByID(view, R.id.rg_friends);
        viewPager = getViewByID(view, R.id.vp_friends);
        toFollowTextView = getViewByID(view, R.id.tv_friend_follow);
        toChatTextView = getViewByID(view, R.id.tv_friends_info_to_chat);
        // When the current user's ID equals friendsID, the user is viewing their own profile, so
        // following and chatting are hidden.
        if(UserInfoUtils.getUserID(getPageContext()).equals(friendsID)){
            toFollowTextView.setVisibility(View.GONE);
            toChatTextView.setVisibility(View.GONE);
        }else {
            toFollowTextView.setVisibility(View.VISIBLE);
            toChatTextView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * 初始化RadioButton
     */
    private void initValues() {
        // The list order must match the RadioGroup children, because both listeners below map
        // between them by index: 0 is works and 1 is goods.
        List<Fragment> fragmentList=new ArrayList<>();
        fragmentList.add(FriendsInfoFragment.newInstance(friendsID));
        fragmentList.add(FriendsInfoGoodsFragment.newInstance(friendsID,nickName));
        viewPager.setAdapter(new CommonPSTAdapter(getSupportFragmentManager(),getPageContext(),fragmentList));
        // A limit equal to the list size (2) keeps both fragments alive instead of recreating them
        // on swipes.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        radioGroup.check(radioGroup.getChildAt(0).getId());
        viewPager.setCurrentItem(0);
        // A checked button is turned into its child index, which becomes the pager page;
        // onPageSelected below does the reverse, so taps and swipes move both views.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            int childAt = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
            viewPager.setCurrentItem(childAt);
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                radioGroup.check(radioGroup.getChildAt(position).getId());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initListener() {
        toFollowTextView.setOnClickListener(this);
        toChatTextView.setOnClickListener(this);
    }

    /**
     * 获取好友信息
     */
    @Override
    protected void onPageLoad() {
        // The call is stored under the key "getFriendInfo" in the request map, and the current
        // user's ID is sent along with friendsID so the reply carries the follow flag between
        // them.
        addRequestCallToMap("getFriendInfo", UserInfoManager.getFriendInfo(UserInfoUtils.getUserID(getPageContext()), friendsID, (call, response) -> {
            // Code 100 is success, and 101 means no data. After the first load, only the follow
            // flag is copied over and other counts are not refreshed, while no-data and failure
            // results leave the shown content as it is.
            if (response.code == 100) {
                if(userInfo!=null){
                    userInfo.setIs_follow(((UserInfo)response.object).getIs_follow());
                    setFollowState();
                }else{
                    userInfo = (UserInfo) response.object;
                    bindData();
                    loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                }
            } else if (response.code == 101) {
                if (userInfo == null) {
                    loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                }
            } else {
                if (userInfo == null) {
                    loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                }
            }
        }, (call, error) -> {
            if (userInfo == null) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }));
    }

    /**
     * 绑定数据
     */
    private void bindData() {
        //user_head_image
        HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.main_def_head, userInfo.getHead_img(), headImageView);
        // The badge is hidden only when is_teacher is exactly "0"; any other value, null included,
        // shows it.
        teacherLogoTextView.setVisibility("0".equals(userInfo.getIs_teacher())?View.GONE:View.VISIBLE);
        nameTextView.setText(userInfo.getNick_name());
        idTextView.setText(String.format(getString(R.string.friends_info_id), userInfo.getAccount_num_id()));
        SpannableStringBuilder videoBuilder=new SpannableStringBuilder();
        SpannableStringBuilder goodsBuilder=new SpannableStringBuilder();
        // Each tab label is the localized word followed by the count in parentheses; for example,
        // a video count of "3" gives the works label plus "(3)".
        if (userInfo.getVideo_count().equals("0")) {
            videoBuilder.append(getString(R.string.friends_works)).append("(").append("0").append(")");
        } else {
            videoBuilder.append(getString(R.string.friends_works)).append("(").append(userInfo.getVideo_count()).append(")");
        }
        if ("0".equals(userInfo.getGoods_count())) {
            goodsBuilder.append(getString(R.string.friends_goods)).append("(").append("0").append(")");
        } else {
            goodsBuilder.append(getString(R.string.friends_goods)).append("(").append(userInfo.getGoods_count()).append(")");
        }
        videoRadioButton.setText(videoBuilder);
        goodsRadioButton.setText(goodsBuilder);
        // If any one of the four stats is empty or null, all four show "0". For example, fans "12"
        // with an empty play count displays 0 for fans too.
        if (TextUtils.isEmpty(userInfo.getVideo_collect_num())||TextUtils.isEmpty(userInfo.getFans_count())||TextUtils.isEmpty(userInfo.getFollow_count())||TextUtils.isEmpty(userInfo.getVideo_play_num())){
            fansTextView.setText("0");
            playTextView.setText("0");
            collectionTextView.setText("0");
            followTextView.setText("0");
        }else {
            fansTextView.setText(userInfo.getFans_count());
            playTextView.setText(userInfo.getVideo_play_num());
            collectionTextView.setText(userInfo.getVideo_collect_num());
            followTextView.setText(userInfo.getFollow_count());
        }
        setFollowState();
    }

    private void setFollowState(){
        // Only the exact string "1" counts as followed; any other value, null included, gets the
        // blue "follow" style.
        if ("1".equals(userInfo.getIs_follow())) {
            toFollowTextView.setTextColor(ContextCompat.getColor(getPageContext(),R.color.text_white_low));
            toFollowTextView.setText(R.string.user_followed);
            toFollowTextView.setBackgroundResource(R.drawable.shape_gray_tra_5);
            toFollowTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.friend_have_follow,0,0,0);
        } else {
            toFollowTextView.setText(R.string.user_follow);
            toFollowTextView.setTextColor(ContextCompat.getColor(getPageContext(),R.color.white));
            toFollowTextView.setBackgroundResource(R.drawable.shape_blue_5);
            toFollowTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.friend_to_follow,0,0,0);
        }
    }
    /**
     * A relationType of "1" follows; onClick sends "2" to unfollow. The progress dialog is
     * dismissed in both the response and the error callback, so it never stays up after the
     * request ends.
     */
    private void userRelation(final String relationType) {
        String userID = UserInfoUtils.getUserID(getPageContext());
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        addRequestCallToMap("addUserwareHouseInfo", UserInfoManager.editMsgUserRelation(relationType, friendsID, userID, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (response.code == 100) {
                // This repeats the styling of setFollowState and also writes the flag into
                // userInfo, so the next tap in onClick picks the opposite relation type.
                if (relationType.equals("1")) {
                    toFollowTextView.setTextColor(ContextCompat.getColor(getPageContext(),R.color.text_white_low));
                    toFollowTextView.setText(R.string.user_followed);
                    userInfo.setIs_follow("1");
                    toFollowTextView.setBackgroundResource(R.drawable.shape_gray_tra_5);
                    toFollowTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.friend_have_follow,0,0,0);
                } else {
                    toFollowTextView.setText(R.string.user_follow);
                    userInfo.setIs_follow("0");
                    toFollowTextView.setTextColor(ContextCompat.getColor(getPageContext(),R.color.white));
                    toFollowTextView.setBackgroundResource(R.drawable.shape_blue_5);
                    toFollowTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.friend_to_follow,0,0,0);
                }
                // Posted after either branch, with the new flag and friend ID, so other screens
                // listening on the default bus can update their follow state.
                EventBus.getDefault().post(new RefreshFollowStateEvent(userInfo.getIs_follow(),friendsID));
            } else {
                // On a non-100 code the server message is shown, and both the button and userInfo
                // keep their previous state.
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, error) -> HHSoftTipUtils.getInstance().dismissProgressDialog()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_friend_follow:
                // Only "0" leads to a follow request; any other value, "1" included, sends an
                // unfollow.
                if ("0".equals(userInfo.getIs_follow())) {
                    userRelation("1");
                } else {
                    userRelation("2");
                }
                break;
            case R.id.tv_friends_info_to_chat:
                // The chat is opened with the user ID from the loaded profile, not the friendsID
                // extra.
                RongYunUtils.startChat(getPageContext(),userInfo.getUser_id(),userInfo.getNick_name());
                break;
                default:
        }
    }
}
