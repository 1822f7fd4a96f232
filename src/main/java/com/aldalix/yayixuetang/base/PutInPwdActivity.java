/*
 * Shows a full-screen popup with a ten-digit keypad and six dot slots for entering a six-digit
 * password. Each digit tap appends to psw and fills the next dot, and the delete key clears the
 * last dot and character. Reaching six digits hands the string and the popup to the subclass
 * through onPswInPutComplete. The fields length and psw always change together, and putInPsw
 * resets both before each prompt.
 */
package com.aldalix.yayixuetang.base;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.aldalix.yayixuetang.R;

public abstract class PutInPwdActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {
    private PopupWindow popupWindow;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private ImageView imageView6;
    /**
     * Number of digits entered, from 0 to 6; always equal to psw.length().
     */
    private int length = 0;
    private String psw = "";

    protected void putInPsw(String tip){
        length = 0;
        psw = "";
        // A new keypad view is inflated on every call, while the PopupWindow itself is created
        // once and reused with this view as its content.
        View view = View.inflate(getPageContext(), R.layout.pwd_window_putin, null);
        if(popupWindow == null)
            popupWindow = new PopupWindow(view);

        TextView tip_tv = getViewByID(view,R.id.tv_put_in_hint);
        tip_tv.setText(tip);
        TextView tv_cancel = getViewByID(view,R.id.tv_putin_cancel);
        TextView tv_tip1 = getViewByID(view,R.id.tv_psw_1);
        TextView tv_tip2 = getViewByID(view,R.id.tv_psw_2);
        TextView tv_tip3 = getViewByID(view,R.id.tv_psw_3);
        TextView tv_tip4 = getViewByID(view,R.id.tv_psw_4);
        TextView tv_tip5 = getViewByID(view,R.id.tv_psw_5);
        TextView tv_tip6 = getViewByID(view,R.id.tv_psw_6);
        TextView tv_tip7 = getViewByID(view,R.id.tv_psw_7);
        TextView tv_tip8 = getViewByID(view,R.id.tv_psw_8);
        TextView tv_tip9 = getViewByID(view,R.id.tv_psw_9);
        TextView tv_tip0 = getViewByID(view,R.id.tv_psw_0);
        // The six dot views are rebound to the new layout each time, so delPsw and addPsw act on
        // the popup currently shown.
        imageView1 = getViewByID(view,R.id.img_psw1);
        imageView2 = getViewByID(view,R.id.img_psw2);
        imageView3 = getViewByID(view,R.id.img_psw3);
        imageView4 = getViewByID(view,R.id.img_psw4);
        imageView5 = getViewByID(view,R.id.img_psw5);
        imageView6 = getViewByID(view,R.id.img_psw6);
        // Each dot is a square one sixth of the screen width minus 87 dp; e.g. a 1080 px screen at
        // density 3 gives (1080 - 261) / 6 = 136 px.
        int width = (HHSoftScreenUtils.screenWidth(getPageContext()) - HHSoftDensityUtils.dip2px(getPageContext(),87)) / 6;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
        imageView1.setLayoutParams(layoutParams);
        imageView2.setLayoutParams(layoutParams);
        imageView3.setLayoutParams(layoutParams);
        imageView4.setLayoutParams(layoutParams);
        imageView5.setLayoutParams(layoutParams);
        imageView6.setLayoutParams(layoutParams);
        ImageView img_del = getViewByID(view,R.id.img_psw_del);

        tv_cancel.setOnClickListener(this);
        tv_tip1.setOnClickListener(this);
        tv_tip2.setOnClickListener(this);
        tv_tip3.setOnClickListener(this);
        tv_tip4.setOnClickListener(this);
        tv_tip5.setOnClickListener(this);
        tv_tip6.setOnClickListener(this);
        tv_tip7.setOnClickListener(this);
        tv_tip8.setOnClickListener(this);
        tv_tip9.setOnClickListener(this);
        tv_tip0.setOnClickListener(this);
        img_del.setOnClickListener(this);

        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);//设置PopupWindow可获得焦点
        popupWindow.setOutsideTouchable(false);//设置PopupWindow外部不可触摸
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);//设置PopupWindow的宽度
        popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);//设置PopupWindow的高度
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//设置PopupWindow的背景
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//解决弹出键盘的时候挡住输入框的问题
        popupWindow.setAnimationStyle(R.style.ZenviRix_Window_Fade_Anim);
        // Anchored to the decor view at the bottom; with MATCH_PARENT width and height the popup
        // covers the whole window.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // The cancel key only dismisses the popup; the digits entered so far stay in psw until the
        // next putInPsw call.
        switch (v.getId()){
            case R.id.tv_putin_cancel:
                popupWindow.dismiss();
                Log.i("wn","cancel");
                break;
            case R.id.img_psw_del:
                delPsw();
                Log.i("wn","del");
                break;
            case R.id.tv_psw_1:
                addPsw("1");
                break;
            case R.id.tv_psw_2:
                addPsw("2");
                break;
            case R.id.tv_psw_3:
                addPsw("3");
                break;
            case R.id.tv_psw_4:
                addPsw("4");
                break;
            case R.id.tv_psw_5:
                addPsw("5");
                break;
            case R.id.tv_psw_6:
                addPsw("6");
                break;
            case R.id.tv_psw_7:
                addPsw("7");
                break;
            case R.id.tv_psw_8:
                addPsw("8");
                break;
            case R.id.tv_psw_9:
                addPsw("9");
                break;
            case R.id.tv_psw_0:
                addPsw("0");
                break;
        }
    }

    private void delPsw(){
        // The dot at the current length is the last filled one, so it is cleared before length
        // drops; at length 0 neither the switch nor the guard changes anything.
        switch (length){
            case 1:imageView1.setImageResource(0);break;
            case 2:imageView2.setImageResource(0);break;
            case 3:imageView3.setImageResource(0);break;
            case 4:imageView4.setImageResource(0);break;
            case 5:imageView5.setImageResource(0);break;
            case 6:imageView6.setImageResource(0);break;
        }
        if(length > 0){
            psw = psw.substring(0,psw.length() - 1);
            length--;
        }
    }


    private void addPsw(String s){
        // Digits beyond six are dropped, but the switch still runs, so each further tap with six
        // entered calls onPswInPutComplete again with the same string.
        if(length < 6){
            psw += s;
            length++;
        }
        switch (length){
            case 1:imageView1.setImageResource(R.drawable.account_pwd_round);break;
            case 2:imageView2.setImageResource(R.drawable.account_pwd_round);break;
            case 3:imageView3.setImageResource(R.drawable.account_pwd_round);break;
            case 4:imageView4.setImageResource(R.drawable.account_pwd_round);break;
            case 5:imageView5.setImageResource(R.drawable.account_pwd_round);break;
            // The sixth digit fills the last dot and passes the full six characters, e.g.
            // "123456", together with the popup to the subclass, which decides whether to dismiss
            // it.
            case 6:
                imageView6.setImageResource(R.drawable.account_pwd_round);
                onPswInPutComplete(psw,popupWindow);
                break;
        }
    }

    /**
     * Called from a key click once psw holds six digits.
     */
    protected abstract void onPswInPutComplete(String psw, PopupWindow popup);

}
