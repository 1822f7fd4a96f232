/*
 * Shows a list of images, passed as a Serializable extra, in a full-screen ViewPager on black,
 * opening at the position extra (0 when absent).
 */
package com.zenvirix.picture.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.zenvirix.picture.ImageBrowerInterface;

import java.util.List;

/**
 * 类描述：图片浏览器，全屏左右滑动查看图片，点击图片关闭
 */
public class PictureBrowserActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<? extends ImageBrowerInterface> list =
                (List<? extends ImageBrowerInterface>) getIntent().getSerializableExtra("flag_image_list");
        ViewPager viewPager = new ViewPager(this);
        viewPager.setBackgroundColor(Color.BLACK);
        setContentView(viewPager);
        viewPager.setAdapter(new PictureBrowserAdapter(this, list));
        // Set after the adapter, because a ViewPager with no adapter ignores setCurrentItem.
        viewPager.setCurrentItem(getIntent().getIntExtra("flag_image_position", 0));
    }
}
