/*
 * A carousel view: a ViewPager fills the frame and a row of indicator images sits over its bottom
 * edge. setPages installs an adapter that builds each page from a fresh BannerViewHolder and
 * rebuilds one indicator per page. A page-change listener then marks the selected page's
 * indicator. start and pause drive auto-play by posting loopRunnable on a main-thread handler,
 * with isPlaying as the flag that lets the runnable reschedule itself.
 */
package com.zenvirix.customview.banner.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager显示每一页，底部指示器标出当前页，start之后每隔一段时间自动翻到下一页
 */
public class BannerView extends FrameLayout {
    /**
     * 指示器的位置
     */
    public enum IndicatorAlign {
        LEFT, CENTER, RIGHT
    }

    /**
     * 页面点击事件
     */
    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    /**
     * 每一页的视图
     */
    public interface BannerViewHolder<T> {
        View createView(Context context);

        void onBind(Context context, int position, T data);
    }

    /**
     * 创建每一页的BannerViewHolder
     */
    public interface BannerHolderCreator<VH extends BannerViewHolder> {
        VH createViewHolder();
    }

    /**
     * Auto-play interval in milliseconds, used for the first delay after start and between later
     * steps.
     */
    private static final int DELAYED_TIME = 3000;
    private final ViewPager viewPager;
    private final LinearLayout indicatorContainer;
    /**
     * Bound to the main looper, so loopRunnable moves the ViewPager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ImageView> indicators = new ArrayList<>();
    /**
     * Platform drawables used until setIndicatorRes replaces them.
     */
    private int indicatorNormalRes = android.R.drawable.presence_invisible;
    private int indicatorSelectedRes = android.R.drawable.presence_online;
    private BannerPageClickListener bannerPageClickListener;
    private boolean isPlaying;
    private final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            // Stops without rescheduling when paused, when there is no adapter, or when there is
            // one page or none.
            if (isPlaying && adapter != null && adapter.getCount() > 1) {
                // Wraps to the first page after the last. With 3 pages, item 2 becomes (2 + 1) % 3
                // = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
                handler.postDelayed(this, DELAYED_TIME);
            }
        }
    };

    public BannerView(@NonNull Context context) {
        this(context, null);
    }

    public BannerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorContainer = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 10 dp, converted to pixels by the screen density.
        params.bottomMargin = (int) (10 * getResources().getDisplayMetrics().density);
        addView(indicatorContainer, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the indicators in step with both manual swipes and auto-play steps.
                updateIndicators(position);
            }
        });
    }

    /**
     * Replaces the adapter and the indicators together. A null list counts as empty, which leaves
     * no pages and no indicators. isPlaying is not touched.
     */
    public <T> void setPages(final List<T> pages, final BannerHolderCreator<? extends BannerViewHolder> creator) {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages == null ? 0 : pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                // A new holder is made per page, so no holder view is shared between pages.
                BannerViewHolder<T> holder = creator.createViewHolder();
                View view = holder.createView(container.getContext());
                holder.onBind(container.getContext(), position, pages.get(position));
                // The listener field is read at tap time, so a listener set after setPages still
                // takes effect. The position is the one this page was built for.
                view.setOnClickListener(v -> {
                    if (bannerPageClickListener != null) {
                        bannerPageClickListener.onPageClick(v, position);
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The object is the view returned by instantiateItem, which matches
                // isViewFromObject.
                container.removeView((View) object);
            }
        });
        // Old indicators are cleared so that repeated setPages calls leave exactly one indicator
        // per page.
        indicatorContainer.removeAllViews();
        indicators.clear();
        int count = pages == null ? 0 : pages.size();
        int padding = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView indicator = new ImageView(getContext());
            indicator.setPadding(padding, 0, padding, 0);
            indicators.add(indicator);
            indicatorContainer.addView(indicator);
        }
        // Marks the first page as selected; with no pages this changes nothing.
        updateIndicators(0);
    }

    private void updateIndicators(int position) {
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setImageResource(i == position ? indicatorSelectedRes : indicatorNormalRes);
        }
    }

    public void setBannerPageClickListener(BannerPageClickListener bannerPageClickListener) {
        this.bannerPageClickListener = bannerPageClickListener;
    }

    public void setIndicatorVisible(boolean visible) {
        indicatorContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setIndicatorAlign(IndicatorAlign indicatorAlign) {
        // Only the horizontal gravity changes, and the row stays at the bottom. The cast holds
        // because the constructor added the row with FrameLayout parameters.
        LayoutParams params = (LayoutParams) indicatorContainer.getLayoutParams();
        int horizontal = indicatorAlign == IndicatorAlign.LEFT ? Gravity.LEFT
                : indicatorAlign == IndicatorAlign.RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        params.gravity = Gravity.BOTTOM | horizontal;
        indicatorContainer.setLayoutParams(params);
    }

    /**
     * @param unSelectRes 未选中的指示器图片
     * @param selectRes   选中的指示器图片
     */
    public void setIndicatorRes(@DrawableRes int unSelectRes, @DrawableRes int selectRes) {
        indicatorNormalRes = unSelectRes;
        indicatorSelectedRes = selectRes;
        // Repaints at once with the new images, keeping the current page selected.
        updateIndicators(viewPager.getCurrentItem());
    }

    /**
     * 开始自动轮播
     */
    public void start() {
        // Cancels any pending step first, so repeated start calls never queue two runnables and
        // double the speed.
        pause();
        isPlaying = true;
        handler.postDelayed(loopRunnable, DELAYED_TIME);
    }

    /**
     * 停止自动轮播
     */
    public void pause() {
        isPlaying = false;
        handler.removeCallbacks(loopRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes pending steps so the handler stops driving a view that has left the window.
        pause();
        super.onDetachedFromWindow();
    }
}
