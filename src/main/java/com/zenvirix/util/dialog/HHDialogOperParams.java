/*
 * Mutable settings filled in by a builder and read when the list dialog is made. sourcesType picks
 * which one of resId, resArray, resList or resListBaseTextImp holds the items; the remaining
 * fields describe how rows look and what a tap does. Fields left at 0 take their default.
 * textSize, dpPadding and dpMargin instead start at 16, 15 and 15, so they are 0 only when set so.
 */
package com.zenvirix.util.dialog;

import java.util.List;

/**
 * 列表对话框的参数，0表示使用默认值（颜色、文字位置）
 */
public class HHDialogOperParams {
    /**
     * 数据来源：0 数组资源id，1 String数组，2 String列表，3 HHBaseTextImp列表
     */
    private int sourcesType;
    /**
     * Items when sourcesType is 0; Android never assigns 0 as a resource id.
     */
    private int resId;
    private String[] resArray;
    private List<String> resList;
    /**
     * Items when sourcesType is 3; the wildcard lets a list of HHBaseSelectInfo or of any other
     * HHBaseTextImp type be passed as it is.
     */
    private List<? extends HHBaseTextImp> resListBaseTextImp;
    /**
     * A colour int where 0 keeps the default, so fully transparent black cannot be chosen.
     */
    private int textColor;
    /**
     * 0 居中，1 居左，2 居右
     */
    private int textPosition;
    private int textSize = 16;
    private int dpPadding = 15;
    private int dpMargin = 15;
    private int dividerColor;
    private HHDialogOperListener itemClickListener;

    public int getSourcesType() {
        return sourcesType;
    }

    public void setSourcesType(int sourcesType) {
        this.sourcesType = sourcesType;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String[] getResArray() {
        return resArray;
    }

    public void setResArray(String[] resArray) {
        this.resArray = resArray;
    }

    public List<String> getResList() {
        return resList;
    }

    public void setResList(List<String> resList) {
        this.resList = resList;
    }

    public List<? extends HHBaseTextImp> getResListBaseTextImp() {
        return resListBaseTextImp;
    }

    public void setResListBaseTextImp(List<? extends HHBaseTextImp> resListBaseTextImp) {
        this.resListBaseTextImp = resListBaseTextImp;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextPosition() {
        return textPosition;
    }

    public void setTextPosition(int textPosition) {
        this.textPosition = textPosition;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getDpPadding() {
        return dpPadding;
    }

    public void setDpPadding(int dpPadding) {
        this.dpPadding = dpPadding;
    }

    public int getDpMargin() {
        return dpMargin;
    }

    public void setDpMargin(int dpMargin) {
        this.dpMargin = dpMargin;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public HHDialogOperListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(HHDialogOperListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
