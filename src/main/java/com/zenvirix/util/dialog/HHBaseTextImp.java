/*
 * Gives a text list dialog each item's id and its shown name.
 */
package com.zenvirix.util.dialog;

/**
 * 文本列表对话框中的一项
 */
public interface HHBaseTextImp {
    String getId();

    String getName();
}
