/*
 * Restricts an EditText to a decimal number with at most a given number of digits after the point.
 */
package com.aldalix.yayixuetang.utils;

import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.widget.EditText;

/**
 * 输入框工具类
 */
public class EditTextUtils {
    /**
     * 只能输入数字，小数点后最多count位，如金额保留2位小数
     */
    public static void decimalNumber(EditText editText, final int count) {
        // setFilters replaces any filters the field already had, such as a length limit.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Builds the text as it would read after the edit: typing "5" at the end of "12.3"
                // gives "12.35".
                String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length());
                int point = result.indexOf('.');
                // With count 2, "12.345" is rejected for three decimals and "1.2.3" for a second
                // point. Returning "" discards the edit.
                if (point >= 0 && (result.indexOf('.', point + 1) >= 0 || result.length() - point - 1 > count)) {
                    return "";
                }
                // null accepts the edit unchanged.
                return null;
            }
        }});
    }
}
