/*
 * Shows a full-screen share sheet with three share buttons on a translucent dimmed background, and
 * builds it in one of two ways. The one-argument constructor only builds the view and keeps the
 * buttons in fields, so liveOrVideoShare must be called afterwards to wire them; each button then
 * closes the window and reports a number to the caller's callback. The three-argument constructor
 * wires the buttons itself. It fills in a default thumbnail, writes the share type onto the given
 * share info, and runs the library's share call on a new thread. In both forms a tap on the
 * background closes the window.
 */
package com.aldalix.yayixuetang.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.third.HHSoftShareInfo;
import com.zenvirix.hhsoftlibrarykit.third.HHSoftThirdTools;
import com.aldalix.yayixuetang.R;

/**
 * @Description:分享的popupwindow
 */
public class ShowSharePopupWindow extends PopupWindow {

    /**
     * Only the one-argument constructor sets these fields, and liveOrVideoShare reads them. The
     * three-argument constructor uses local views and leaves the fields null, so liveOrVideoShare
     * must not be used on an instance built that way.
     */
    private TextView weChatTextView, weChatFriendsTextView, sinaTextView, closeTextView;

    @SuppressLint("InflateParams")
    public ShowSharePopupWindow(Context context) {
        super();
        View shareView = View.inflate(context, R.layout.popup_share, null);
        weChatTextView = (TextView) shareView.findViewById(R.id.tv_share_we_chat);
        weChatFriendsTextView = (TextView) shareView.findViewById(R.id.tv_share_we_chat_friends);
        sinaTextView = (TextView) shareView.findViewById(R.id.tv_share_sina);
        //close.
        shareView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Full-screen size with a dimmed background, made focusable so the back key and outside
        // touches can dismiss it. The keyboard mode resizes the window when the keyboard opens.
        setContentView(shareView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context,
                R.color.defaultBlackTranslucent)));
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 直播、点播分享
     */
    public void liveOrVideoShare(final HHSoftCallBack callBack) {
        // Calling this again replaces the earlier listeners, so only the latest callback is used.
        // Each button dismisses the window first and then calls back. With a null callback a tap
        // only closes the window.
        weChatTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (null != callBack) {
                    callBack.callBack(0);
                }
            }
        });

        weChatFriendsTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                // Its own code, 2, so the caller can tell it from WeChat (0) and Weibo (1).
                if (null != callBack) {
                    callBack.callBack(2);
                }
            }
        });

        // This button reports 1 even though it comes third in the layout, so callers must map by
        // value, not by button order.
        sinaTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (null != callBack) {
                    callBack.callBack(1);
                }
            }
        });
    }


    /**
     * This constructor needs no later call. The shareInfo passed in is changed in place (thumbnail
     * and share type), so the caller's object carries those changes afterwards.
     */
    @SuppressLint("InflateParams")
    public ShowSharePopupWindow(final Context context, final HHSoftShareInfo shareInfo,
                                final int shareType) {
        super();
        View shareView = View.inflate(context, R.layout.popup_share, null);
        TextView weChatTextView = (TextView) shareView.findViewById(R.id.tv_share_we_chat);
        TextView weChatFriendsTextView = (TextView) shareView
                .findViewById(R.id.tv_share_we_chat_friends);
        TextView sinaTextView = (TextView) shareView.findViewById(R.id.tv_share_sina);
        TextView closeTextView = (TextView) shareView.findViewById(R.id.tv_share_close);
        // When the caller supplied no thumbnail, the app logo resource is decoded once here on the
        // UI thread and used instead.
        if (shareInfo.getThumpBitmap() == null) {
            shareInfo.setThumpBitmap(BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.logo));
        }
        weChatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Log.i("yys", "shareUrlwechat==" + shareInfo.getLinkUrl());
                // The share type is written at tap time. The two WeChat buttons set the WeChat
                // field, and the sina button sets the Weibo field.
                shareInfo.setWechatShareType(shareType);
                // The library share call runs on a new thread so the UI thread is not held up.
                // Each tap starts its own thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The first argument picks the share target inside the library call. The
                        // three buttons pass 0, 1 and 4, which are not the 0, 2, 1 codes that
                        // liveOrVideoShare reports.
                        HHSoftThirdTools.getInstance().thirdShare(0, shareInfo);
                    }
                }).start();
            }
        });
        weChatFriendsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Log.i("yys", "shareUrlfriend==" + shareInfo.getLinkUrl());
                shareInfo.setWechatShareType(shareType);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HHSoftThirdTools.getInstance().thirdShare(1, shareInfo);
                    }
                }).start();

            }
        });
        sinaTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Log.i("yys", "shareUrlsina==" + shareInfo.getLinkUrl());
                shareInfo.setWeiboShareType(shareType);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HHSoftThirdTools.getInstance().thirdShare(4, shareInfo);
                    }
                }).start();

            }
        });
        // The close button and a background tap only dismiss the window; neither starts a share.
        closeTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The same window setup as the one-argument constructor.
        setContentView(shareView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context,
                R.color.defaultBlackTranslucent)));
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
