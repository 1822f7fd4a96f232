/*
 * Builds a list-style operation dialog. BuilderOper copies every setter value into one
 * HHDialogOperParams, and createOperDialog turns those settings into a Dialog whose list has one
 * row per item, drawn by HHBaseTextAdapter, with clicks forwarded to the configured listener along
 * with the dialog and row position. The params object is held by reference in the adapter and the
 * click handler, so setter calls made after createOperDialog still change how rows are drawn and
 * which listener is notified.
 */
package com.zenvirix.util.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.view.LimitMaxHeightListView;
import com.aldalix.yayixuetang.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 自定义的Dialog
 */
public class HHDialogUtils {
    public static class BuilderOper {
        private final Context mContext;
        private final HHDialogOperParams param;

        public BuilderOper(Context context) {
            mContext = context;
            param = new HHDialogOperParams();
        }

        /**
         * Chooses the item source: 0 a string-array resource from setResID, 1 setResArray, 2
         * setResList, 3 setResListBaseTextImp; any other value gives an empty list.
         */
        public BuilderOper setSourcesType(int sourcesType) {
            param.setSourcesType(sourcesType);
            return this;
        }

        public BuilderOper setResID(int resId) {
            param.setResId(resId);
            return this;
        }

        public BuilderOper setResArray(String[] resArray) {
            param.setResArray(resArray);
            return this;
        }

        public BuilderOper setResList(List<String> resList) {
            param.setResList(resList);
            return this;
        }

        public BuilderOper setResListBaseTextImp(List<? extends HHBaseTextImp> resListBaseTextImp) {
            param.setResListBaseTextImp(resListBaseTextImp);
            return this;
        }

        /**
         * Takes a color resource id, not a color value; 0 keeps the default text_black.
         */
        public BuilderOper setTextColor(int textColor) {
            param.setTextColor(textColor);
            return this;
        }

        public BuilderOper setTextPosition(int textPosition) {
            param.setTextPosition(textPosition);
            return this;
        }

        public BuilderOper setTextSize(int textSize) {
            param.setTextSize(textSize);
            return this;
        }

        public BuilderOper setDpPadding(int dpPadding) {
            param.setDpPadding(dpPadding);
            return this;
        }

        public BuilderOper setDpMargin(int dpMargin) {
            param.setDpMargin(dpMargin);
            return this;
        }

        public BuilderOper setDividerColor(int dividerColor) {
            param.setDividerColor(dividerColor);
            return this;
        }

        public BuilderOper setItemClickListener(HHDialogOperListener itemClickListener) {
            param.setItemClickListener(itemClickListener);
            return this;
        }

        /**
         * 获取一个Builder对象
         *
         * @param context 上下文对象
         * @return Builder对象
         */
        public static BuilderOper getNewInstance(Context context) {
            return new BuilderOper(context);
        }

        /**
         * 创建一个提示操作的Dialog
         * 使用该Dialog 就不用调用show方法了
         *
         * @return 创建好的的Dialog
         */
        public Dialog createOperDialog() {
            final Dialog dialog = new Dialog(mContext, R.style.ZenviRix_Dialog_Base);
            @SuppressLint("InflateParams") View dialogView = View.inflate(mContext, R.layout.hh_dialog_base_oper, null);
            LimitMaxHeightListView listView = (LimitMaxHeightListView) dialogView.findViewById(R.id.listview);
            // Caps the list height at three fifths of the screen so long lists scroll; for a 1920
            // px screen the cap is 1920 * 3 / 5 = 1152 px, and multiplying first keeps the integer
            // 3 / 5 from becoming 0.
            listView.setmMaxHeight(HHSoftScreenUtils.screenHeight(mContext) * 3 / 5);
            // As with text color, 0 means unset, and the divider then uses the background color
            // resource.
            if (param.getDividerColor() != 0) {
                listView.setDivider(new ColorDrawable(ContextCompat.getColor(mContext, param.getDividerColor())));
            } else {
                listView.setDivider(new ColorDrawable(ContextCompat.getColor(mContext, R.color.background)));
            }
            listView.setDividerHeight(HHSoftDensityUtils.dip2px(mContext, 1));

            List<HHBaseSelectInfo> selectList = new ArrayList<>();
            List<String> list = new ArrayList<>();
            int sourcesType = param.getSourcesType();
            // Only type 3 keeps the items' own ids; the other types number rows by position.
            if (sourcesType == 3) {
                for (int i = 0; i < param.getResListBaseTextImp().size(); i++) {
                    HHBaseSelectInfo info = new HHBaseSelectInfo();
                    info.setSelectID(param.getResListBaseTextImp().get(i).getId());
                    info.setSelectName(param.getResListBaseTextImp().get(i).getName());
                    selectList.add(info);
                }
            } else {
                switch (sourcesType) {
                    case 0:
                        // Arrays.asList gives a fixed-size view of the array, unlike case 2, which
                        // copies the list into the new ArrayList.
                        list = Arrays.asList(mContext.getResources().getStringArray(param.getResId()));
                        break;
                    case 1:
                        list = Arrays.asList(param.getResArray());
                        break;
                    case 2:
                        list.addAll(param.getResList());
                        break;
                    default:
                        break;
                }
                // Ids are position strings: resArray {"A", "B"} yields ids "0" and "1" with names
                // "A" and "B".
                for (int i = 0; i < list.size(); i++) {
                    HHBaseSelectInfo info = new HHBaseSelectInfo();
                    info.setSelectID(i + "");
                    info.setSelectName(list.get(i));
                    selectList.add(info);
                }
            }
            HHBaseTextAdapter adapter = new HHBaseTextAdapter(mContext, selectList, param);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The dialog is handed to the listener and not dismissed here, so closing it
                    // after a choice is up to the listener; with no listener set, clicks do
                    // nothing.
                    if (param.getItemClickListener() != null) {
                        param.getItemClickListener().onClick(dialog, position);
                    }
                }
            });
            dialog.setContentView(dialogView);
            // Width leaves the configured margin on each side: with a 1080 px screen and a 15 dp
            // margin at density 3, dip2px of 30 dp gives 90 px, so the dialog is 990 px wide.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = HHSoftScreenUtils.screenWidth(mContext) - HHSoftDensityUtils.dip2px(mContext, param.getDpMargin() * 2);
            dialog.getWindow().setAttributes(params);
            return dialog;
        }
    }
}
