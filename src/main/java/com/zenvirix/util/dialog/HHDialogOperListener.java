/*
 * Called with the dialog and the tapped row's position in the list.
 */
package com.zenvirix.util.dialog;

import android.app.Dialog;

/**
 * 列表对话框的点击事件，由监听者关闭对话框
 */
public interface HHDialogOperListener {
    void onClick(Dialog dialog, int selectPosition);
}
