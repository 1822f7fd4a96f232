/*
 * Plain holder for one ImageView and five TextViews of a list row; it has no methods.
 */
package com.aldalix.yayixuetang.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    ImageView coverImageView;
    TextView titleTextView;
    TextView anthTextView;
    TextView playTextView;
    TextView likeNum;
    TextView heartTextView;
}
