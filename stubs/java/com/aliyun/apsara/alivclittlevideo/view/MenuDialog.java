// Stand-in for the Aliyun little-video demo's MenuDialog: a dialog offering the editor and the
// recorder; a tap dismisses it and tells the listener.
package com.aliyun.apsara.alivclittlevideo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.apsara.alivclittlevideo.R;

public class MenuDialog extends Dialog {

    public interface OnMenuItemClickListener {
        void onEditroClick();

        void onRecorderClick();
    }

    private OnMenuItemClickListener listener;

    public MenuDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(item(R.string.alivc_little_menu_editor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onEditroClick();
                }
            }
        }));
        content.addView(item(R.string.alivc_little_menu_recorder, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onRecorderClick();
                }
            }
        }));
        setContentView(content);
    }

    private TextView item(int text, View.OnClickListener onClick) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextSize(16);
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(onClick);
        return item;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }
}
