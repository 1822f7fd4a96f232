/*
 * Plain HHBaseTextImp for text list dialogs: getId and getName return what the setters stored, or
 * null before they are called.
 */
package com.zenvirix.util.dialog;

/**
 * 文本列表对话框中的一项：编号和显示的名称
 */
public class HHBaseSelectInfo implements HHBaseTextImp {
    private String selectID;
    private String selectName;

    public void setSelectID(String selectID) {
        this.selectID = selectID;
    }

    public void setSelectName(String selectName) {
        this.selectName = selectName;
    }

    @Override
    public String getId() {
        return selectID;
    }

    @Override
    public String getName() {
        return selectName;
    }
}
