/*
 * Shows banner image URLs in a RecyclerView, each row with an image and a delete icon, alongside a
 * list of selection flags. Clicking either view clears all flags, marks that position and redraws
 * every row. It then calls the listener: onItemClick for the delete icon or onAllItemClick for the
 * image. Click handlers are attached only when a listener was set before the row was bound.
 */
package com.aldalix.yayixuetang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.aldalix.yayixuetang.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsBannerPictureAdapter extends RecyclerView.Adapter<GoodsBannerPictureAdapter.ViewHolder> {
    private List<String> mBannerList = null;
    private OnItemListener mOnItemListener = null;
    private Context mcontext;
    /**
     * The selection flags are built once from the list given to the constructor.
     */
    private List<Boolean> isClicks; // 监听按钮选择记录

    public GoodsBannerPictureAdapter(List<String> BannerList, Context context) {

        mBannerList = BannerList;
        mcontext = context;

        isClicks = new ArrayList<Boolean>();

        // For index 0 the loop adds true and then false, and for every other index it adds false.
        // For example, 3 URLs give [true, false, false, false].
        for (int i = 0; i < mBannerList.size(); i++) {
            if (i == 0) {
                isClicks.add(true); // 初始为选中状态
            }
            isClicks.add(false);
        }


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_goods_banner, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        // The bounds check skips binding for a position that has no URL.
        if (position < mBannerList.size()) {
            HHSoftImageUtils.loadRoundImage(mcontext, R.drawable.business_banner_load, mBannerList.get(position), viewHolder.img);
            // The delete icon carries its row's URL as a tag, so a listener can read which banner
            // the clicked view belongs to.
            viewHolder.delete.setTag(mBannerList.get(position));

            if (mOnItemListener != null) {
                //为删除按钮设置监听器
                viewHolder.delete.setOnClickListener(v -> {
                    for (int i = 0; i < isClicks.size(); i++) {
                        isClicks.set(i, false);
                    }
                    isClicks.set(position, true); // 修改当前选中position状态为选中
                    notifyDataSetChanged(); // 更新适配器
                    mOnItemListener.onItemClick(v, position); // 调用接口回调方法
                });

                //为图片设置监听器
                viewHolder.img.setOnClickListener(v -> {
                    for (int i = 0; i < isClicks.size(); i++) {
                        isClicks.set(i, false);
                    }
                    isClicks.set(position, true); // 修改当前选中position状态为选中
                    notifyDataSetChanged(); // 更新适配器
                    mOnItemListener.onAllItemClick(position); // 调用接口回调方法
                });
            }
        }
    }


    @Override
    public int getItemCount() {
        return mBannerList.size();
    }

    /**
     * This must be called before rows are bound, because onBindViewHolder attaches click handlers
     * only when a listener is present.
     */
    public void setOnItemListener(OnItemListener onItemListener) {
        mOnItemListener = onItemListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img, delete;

        /**
         * Both child views are looked up once when the row is created.
         */
        public ViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.iv_bannner_img);
            delete = view.findViewById(R.id.iv_bannner_delete);
        }
    }

    public interface OnItemListener {
        void onItemClick(View view, int position);

        void onAllItemClick(int position);
    }
}
