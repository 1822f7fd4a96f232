/*
 * Keeps one RadioButton checked across a LinearLayout's whole subtree, however deeply the buttons
 * are nested. After inflation, bindRadioButtons walks the tree, gives every RadioButton the shared
 * childListener and records the one checked in XML. When a button turns checked, check stores its
 * id, sets each RadioButton checked only if its id matches, and notifies the group's listener.
 */
package com.zenvirix.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可以嵌套布局的RadioGroup：子布局中的RadioButton同样只能选中一个
 */
public class NestRadioGroup extends LinearLayout {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(NestRadioGroup group, @IdRes int checkedId);
    }

    private int checkedId = View.NO_ID;
    private OnCheckedChangeListener onCheckedChangeListener;
    /**
     * Unchecks are ignored, so the setChecked(false) calls from uncheckOthers do not re-enter
     * check.
     */
    private final CompoundButton.OnCheckedChangeListener childListener = (button, isChecked) -> {
        if (isChecked) {
            check(button.getId());
        }
    };

    public NestRadioGroup(Context context) {
        super(context);
    }

    public NestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once, so only RadioButtons present after inflation are bound; buttons added later
        // in code get no listener.
        bindRadioButtons(this);
    }

    private void bindRadioButtons(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(childListener);
                if (((RadioButton) child).isChecked()) {
                    // If the layout checks several, the last one in depth-first order is recorded,
                    // and the others stay checked until the next check call.
                    checkedId = child.getId();
                }
            } else if (child instanceof ViewGroup) {
                bindRadioButtons((ViewGroup) child);
            }
        }
    }

    /**
     * 选中id对应的RadioButton，其余的取消选中
     */
    public void check(@IdRes int id) {
        if (id == checkedId) {
            return;
        }
        // Stored before the walk: when check is called in code for an unchecked button, its
        // setChecked(true) fires childListener, and that nested check returns early instead of
        // notifying twice.
        checkedId = id;
        uncheckOthers(this, id);
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, id);
        }
    }

    private void uncheckOthers(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setChecked(child.getId() == id);
            } else if (child instanceof ViewGroup) {
                uncheckOthers((ViewGroup) child, id);
            }
        }
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }
}
