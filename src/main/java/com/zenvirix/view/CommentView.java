/*
 * A comment bar made of a text field and a send image, inflated into this LinearLayout. Touching
 * the field shows the keyboard. Tapping send hides the keyboard and passes the raw text to the
 * registered listener. The owner drives the bar through setContentHint, clearContent and
 * getContentEditView, as CommentDialogFragment does.
 */
package com.zenvirix.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.utils.SystemUtils;

/**
 * 优化的动态评论自定义
 */
public class CommentView extends LinearLayout implements View.OnClickListener {
    public interface IMomentsCommentViewListener {
        void onSendClickListener(String content);//点击发送按钮
    }

    private EditText contentEditText;
    private ImageView sendImageView;
    /**
     * Optional; while it is null, send taps only hide the keyboard.
     */
    private IMomentsCommentViewListener mListener;

    public CommentView(Context context) {
        super(context);
        initView();
        initListener();
    }

    public CommentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
        initListener();
    }

    private void initView() {
        // Attaches the inflated layout to this view so the two lookups below find its children;
        // both ids must exist in that layout, or listener setup hits a null reference.
        LayoutInflater.from(getContext()).inflate(R.layout.view_comment, this, true);
        contentEditText = findViewById(R.id.et_comment_bottem_content);
        sendImageView = findViewById(R.id.tv_comment_bottem_send);
    }

    private void initListener() {
        sendImageView.setOnClickListener(this);
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        contentEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    SystemUtils.showSystemKeyBoard(getContext(), contentEditText);
                }
                // Returning false leaves the event to the EditText, so focus and cursor placement
                // still happen.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment_bottem_send:
                SystemUtils.hideSystemKeyBoard(getContext(), contentEditText);
                if (mListener != null) {
                    // Text is passed exactly as typed, whitespace included; emptiness checks are
                    // left to the listener.
                    mListener.onSendClickListener(contentEditText.getText().toString());
                }
                break;

            default:
                break;
        }
    }

    /**
     * 设置提示信息
     *
     * @param replayName 提示内容
     */
    public void setContentHint(String replayName) {
        // A null or empty hint falls back to the default prompt.
        if (TextUtils.isEmpty(replayName)) {
            contentEditText.setHint(R.string.to_say_something);
        } else {
            contentEditText.setHint(replayName);
        }
    }

    public void clearContent() {
        // The hint is reset too, so a reply hint from the previous use does not carry over.
        contentEditText.setText("");
        contentEditText.setHint(R.string.to_say_something);
    }

    public EditText getContentEditView() {
        return contentEditText;
    }

    public void setMomentsCommentViewListener(IMomentsCommentViewListener listener) {
        this.mListener = listener;
    }

}
