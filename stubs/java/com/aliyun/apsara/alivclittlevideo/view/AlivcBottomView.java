// Stand-in for the Aliyun little-video demo's AlivcBottomView: a bottom bar of three tabs (home,
// shoot, mine) that reports taps to its listener.
package com.aliyun.apsara.alivclittlevideo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.apsara.alivclittlevideo.R;

public class AlivcBottomView extends LinearLayout {

    public interface OnBottomItemClickListener {
        void onHomeItemClick();

        void onUserItemClick();

        void onMoreItemClick();
    }

    private OnBottomItemClickListener listener;

    public AlivcBottomView(Context context) {
        this(context, null);
    }

    public AlivcBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.rgb(0x19, 0x22, 0x2C));
        addItem(R.string.alivc_little_tab_home, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHomeItemClick();
                }
            }
        });
        addItem(R.string.alivc_little_tab_more, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreItemClick();
                }
            }
        });
        addItem(R.string.alivc_little_tab_user, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserItemClick();
                }
            }
        });
    }

    private void addItem(int text, OnClickListener onClick) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextColor(Color.WHITE);
        item.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        item.setPadding(0, padding, 0, padding);
        item.setOnClickListener(onClick);
        addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setOnBottomItemClickListener(OnBottomItemClickListener listener) {
        this.listener = listener;
    }
}
