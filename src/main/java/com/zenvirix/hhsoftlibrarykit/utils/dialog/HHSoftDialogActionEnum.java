/*
 * Names which of a dialog's two buttons the user tapped: positive or negative.
 */
package com.zenvirix.hhsoftlibrarykit.utils.dialog;

/**
 * The button of an HHSoftDialog that was tapped.
 */
public enum HHSoftDialogActionEnum {
    POSITIVE,
    NEGATIVE
}
