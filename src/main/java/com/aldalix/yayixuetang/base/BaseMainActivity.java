/*
 * Builds a bottom tab bar of RadioButtons from icons and names supplied by the subclass, and swaps
 * fragments in a container as tabs are checked. Each button gets the id position+1. Each fragment
 * is added once, with that id as its tag, and is then hidden and shown on later switches.
 * mItemPosi holds the zero-based selected tab and is saved and restored with the instance state.
 * onCreate must call addItem before initListener, because the listener reads the second button and
 * checks the first.
 */
package com.aldalix.yayixuetang.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.aldalix.yayixuetang.R;

public abstract class BaseMainActivity extends HHSoftUIBaseActivity {
    private RadioGroup mItemGroup;

    private Fragment mCurrentFragment;

    private FragmentManager mFragManager;

    /**
     * Zero-based selected tab; -1 means nothing is selected yet, which lets initListener select
     * tab 0 exactly once.
     */
    private int mItemPosi = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View main_activity = View.inflate(this, R.layout.activity_base_main,null);
        containerView().addView(main_activity);
        View toobar = View.inflate(this, R.layout.include_base_main_bottom, null);
        addViewToBottom(toobar);
        mItemGroup = (RadioGroup) findViewById(R.id.hh_rg_base_main);
        mFragManager = getSupportFragmentManager();
        addItem(getDrawableIDs(), getItemNames());
        mItemGroup.setBackgroundDrawable(getMainBottomBackgroundDrawable());
        initListener();
    }

    public void initListener() {
        // The second button (id 2) is skipped by the checked listener below; clicking it only
        // calls getFragment(1) and discards the result, without switching the shown fragment.
        RadioButton button = (RadioButton) mItemGroup.getChildAt(1);
        button.setOnClickListener(v -> {
            getFragment(1);
        });

        mItemGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(2 != checkedId) {
                    if (onItemChecked(checkedId - 1)) {//当子类需要舍弃或拦截某个点击事件时，可重写onItemChecked(int)方法，判断checkedId即可
                        FragmentTransaction trans = mFragManager.beginTransaction();
                        // Fragments are looked up by the tag string of their button id, e.g. tab 3
                        // under "3", so getFragment runs only the first time a tab is shown.
                        Fragment fragment = mFragManager.findFragmentByTag(checkedId + "");
                        if (null == fragment) {
                            fragment = getFragment(checkedId - 1);
                            trans.add(R.id.hh_fl_base_main, fragment, checkedId + "");
                        }
                        mItemPosi = checkedId - 1;
                        if (null != mCurrentFragment) {
                            // onPause is called directly on the outgoing fragment, because hiding
                            // a fragment does not change its lifecycle state.
                            mCurrentFragment.onPause();
                            trans.hide(mCurrentFragment);
                        }
                        mCurrentFragment = fragment;
                        trans.show(mCurrentFragment);
                        trans.commitAllowingStateLoss();
                    } else {
                        // When onItemChecked refuses, the previous tab is checked again. This
                        // re-enters the listener with the old id, whose fragment already exists
                        // and is shown again.
                        mItemGroup.check(mItemPosi + 1);
                    }
                }
            }
        });
        if (-1 == mItemPosi) {
            mItemPosi = 0;
            checkItem(mItemPosi);
        }
    }


    /**
     * 将视图添加到底部
     * @param addView
     */
    private void addViewToBottom(View addView) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentView().addView(addView, params);
        addView.setBackgroundColor(Color.WHITE);
    }

    protected abstract int[] getDrawableIDs();

    protected abstract String[] getItemNames();

    protected void addItem(int[] itemDrawable, String[] itemNames) {
        // Both arrays must be non-null and of equal length, or a RuntimeException is thrown; e.g.
        // four names give buttons with ids 1 to 4.
        boolean flag = null != itemDrawable && null != itemNames && itemDrawable.length == itemNames.length;
        if (flag) {
            RadioButton button;
            for (int i = 0; i < itemNames.length; i++) {
                button = getItemStyle();
                button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                button.setGravity(Gravity.CENTER);
                button.setId(i + 1);
                button.setText(itemNames[i]);
                button.setCompoundDrawablesWithIntrinsicBounds(0, itemDrawable[i], 0, 0);
                addItemToGroup(button);
            }
        } else {
            throw new RuntimeException("please check getDrawableIDs() and getItemNames() method");
        }
    }

    private void addItemToGroup(View button) {
        // Zero width with weight 1 gives every tab an equal share of the bar.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        params.weight = 1;
        mItemGroup.addView(button, params);
    }

    protected boolean onItemChecked(int checkedId) {
        return true;
    }

    protected abstract RadioButton getItemStyle();

    protected abstract Fragment getFragment(int position);

    /**
     * Returns null for a tab that has never been shown, since its fragment is added only on first
     * selection.
     */
    protected Fragment getFragmentAtPosition(int position) {
        return mFragManager.findFragmentByTag((position + 1) + "");
    }

    protected abstract Drawable getMainBottomBackgroundDrawable();

    /**
     * Position is zero-based and indexes the group's children; checking the button fires the
     * listener, which shows that tab's fragment.
     */
    protected void checkItem(int position) {
        mItemPosi = position;
        ((RadioButton) mItemGroup.getChildAt(mItemPosi)).setChecked(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("item_posi", mItemPosi);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to the first tab when no position was saved.
        mItemPosi = savedInstanceState.getInt("item_posi", 0);
        checkItem(mItemPosi);
    }
}
