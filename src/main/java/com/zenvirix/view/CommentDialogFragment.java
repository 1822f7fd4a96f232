/*
 * Shows a bottom comment input as a dialog backed by one shared static instance. Callers chain
 * newInstance, setArgument with a "hint" string, setOnCommentDialogListener and show. onCreateView
 * then styles the window, reads the hint and focuses the CommentView text field. A non-empty send
 * is forwarded as a Bundle under "content" while the dialog stays open. dismiss clears the field
 * and hides the keyboard, so the reused instance opens empty next time.
 */
package com.zenvirix.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.utils.SystemUtils;

public class CommentDialogFragment extends DialogFragment {
    public interface ICommentDialogListener {
        void onSendComment(Bundle bundle);
    }

    /**
     * Shared across all callers, so a listener and arguments set by one caller stay in place until
     * another caller overwrites them.
     */
    private static CommentDialogFragment fragment = null;
    private View bgView;
    private CommentView commentView;
    private ICommentDialogListener commentDialogListener;

    public static CommentDialogFragment newInstance() {
        if (fragment == null) {
            synchronized (CommentDialogFragment.class) {
                if (fragment == null) {
                    fragment = new CommentDialogFragment();
                }
            }
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.dialog_fragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //去除Dialog头部默认的标题栏
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Adjust-resize lets the window shrink when the keyboard opens, which keeps the input bar
        // above it.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //去除Dialog默认的背景色
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = View.inflate(getActivity(), R.layout.view_comment_dialog, null);
        bgView = view.findViewById(R.id.view_comment_bottom_top);
        commentView = view.findViewById(R.id.mcv_comment_dialog);
        initValue();
        initListener();
        return view;
    }

    private void initValue() {
        // getArguments() must be non-null here, so setArgument has to run before the first show; a
        // missing or empty hint falls back to CommentView's default hint.
        setContentHint(getArguments().getString("hint"));
        commentView.getContentEditView().setFocusable(true);
        commentView.getContentEditView().setFocusableInTouchMode(true);
        commentView.getContentEditView().requestFocus();
    }

    private void initListener() {
        // Tapping the area outside the input bar acts as cancel.
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemUtils.hideSystemKeyBoard(getContext(), commentView.getContentEditView());
                dismiss();
            }
        });
        commentView.setMomentsCommentViewListener(new CommentView.IMomentsCommentViewListener() {
            @Override
            public void onSendClickListener(String content) {
                // The text is checked as typed, without trimming, so a whitespace-only comment
                // passes this check.
                if (TextUtils.isEmpty(content)) {
                    HHSoftTipUtils.getInstance().showToast(getContext(), R.string.comment_empty);
                    return;
                }
                if (commentDialogListener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("content", content);
                    // The dialog is not dismissed here; the listener decides when to close it.
                    commentDialogListener.onSendComment(bundle);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // commentView is null if dismiss runs before the view was created, and clearing is skipped
        // in that case.
        if (commentView != null) {
            SystemUtils.hideSystemKeyBoard(getContext(), commentView.getContentEditView());
            commentView.clearContent();
        }
        // super.dismiss runs only once the shared instance exists, that is, after newInstance was
        // called.
        if (fragment != null) {
            super.dismiss();
        }
    }

    public CommentDialogFragment setArgument(Bundle bundle) {
        // Arguments go onto the shared instance, which is this same object when it was obtained
        // from newInstance.
        if (fragment != null) {
            fragment.setArguments(bundle);
        }
        return this;
    }

    public CommentDialogFragment setOnCommentDialogListener(ICommentDialogListener commentDialogListener) {
        this.commentDialogListener = commentDialogListener;
        return this;
    }

    private void setContentHint(String content) {
        if (commentView != null) {
            commentView.setContentHint(content);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        show(manager.beginTransaction(), tag);
    }
}
