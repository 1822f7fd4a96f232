/*
 * Single-method callback that takes no arguments and returns nothing.
 */
package com.aldalix.yayixuetang.imp;

public interface IndexCommentNumListener {

    void IndexCommentNumListener();
}
