/*
 * Pages through a list of image entries in a ViewPager, building one page view per position and
 * removing it when the pager discards it. Before loading starts, each page chooses between a
 * zoomable PhotoView and, for tall non-GIF images, a SubsamplingScaleImageView. GIFs go through
 * Glide's GIF pipeline; everything else loads as a bitmap and goes to whichever view is visible. A
 * progress bar appears only for http URLs and is hidden when the load ends either way. Tapping an
 * image closes the host Activity, and entries of type "2" get a play button.
 */
package com.zenvirix.picture.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.zenvirix.hhsoftlibrarykit.picture.photoview.PhotoView;
import com.zenvirix.hhsoftlibrarykit.picture.widget.longimage.ImageSource;
import com.zenvirix.hhsoftlibrarykit.picture.widget.longimage.ImageViewState;
import com.zenvirix.hhsoftlibrarykit.picture.widget.longimage.SubsamplingScaleImageView;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftFileUtils;
import com.zenvirix.picture.ImageBrowerInterface;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.utils.ImageUtils;

import java.util.List;

/**
 * 类描述：图片浏览器适配器
 */
class PictureBrowserAdapter extends PagerAdapter {
    private List<? extends ImageBrowerInterface> images;
    private Context context;

    public PictureBrowserAdapter(Context context, List<? extends ImageBrowerInterface> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // The list must be non-null: its size is the page count, and instantiateItem indexes it by
        // position.
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the inflated page itself as the key object, so an identity
        // comparison is enough here and destroyItem can cast that key back to a View.
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View inflate = View.inflate(context, R.layout.picture_item_browser, null);
        PhotoView imageView = (PhotoView) inflate.findViewById(R.id.photoview);
        SubsamplingScaleImageView longImgView = (SubsamplingScaleImageView) inflate.findViewById(R.id.longImg);
        ImageView videoPlayImageView = (ImageView) inflate.findViewById(R.id.iv_video_play);
        ProgressBar progressBar = (ProgressBar) inflate.findViewById(R.id.progress_browser);
        final ImageBrowerInterface image = images.get(position);
        String picUrl = image.bigImage();
        // Only remote images show the spinner, and loadImage or loadGif hides it again on success
        // or failure.
        if (HHSoftFileUtils.isHttpUrl(picUrl)) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if("2".equals(image.imageType())){
            videoPlayImageView.setVisibility(View.VISIBLE);
        }
        // GIF detection overrides the long-image check, so a tall GIF still goes to the PhotoView,
        // which is the only view loadGif targets.
        boolean isGif = isGif(picUrl);
        boolean isLongImg = isLongImg(image);
        // Exactly one of the two views is visible: the long view only when the image is tall and
        // not a GIF, and the PhotoView in every other case.
        imageView.setVisibility(isLongImg && !isGif ? View.GONE : View.VISIBLE);//若非长图或gif,显示普通ImageView组件
        longImgView.setVisibility(!isLongImg || isGif ? View.GONE : View.VISIBLE);//显示长图组件
        if (isGif) {
            loadGif(picUrl, progressBar, imageView);
        } else {
            loadImage(picUrl, progressBar, imageView, longImgView, isLongImg);
        }
        // Assumes the adapter was built with an Activity context; any other Context would fail
        // this cast when the image is tapped.
        imageView.setOnClickListener(v -> ((Activity) context).finish());
        longImgView.setOnClickListener(v -> ((Activity) context).finish());
        // Returning true consumes the long press, so it does not also trigger the finishing click.
        imageView.setOnLongClickListener(v -> {
            // 长按事件
            return true;
        });
        videoPlayImageView.setOnClickListener(v -> {
            ImageUtils.pictureVideoPlay(context, image.videoPath());
        });
        container.addView(inflate);
        return inflate;
    }

    private boolean isGif(String picUrl) {
        // The suffix test is case-sensitive, so a name ending in "GIF" depends on the second check
        // by HHSoftFileUtils.
        return picUrl.endsWith("gif") || HHSoftFileUtils.FileType.IMAGE_GIF == HHSoftFileUtils.fileTypeForImageData(picUrl);
    }

    private void loadImage(final String picUrl, final ProgressBar progressBar, final PhotoView imageView,
                           final SubsamplingScaleImageView longImgView, final boolean isLongImg) {
        // Decodes into a bitmap bounded by 480×800 and hands it to the long view or the PhotoView,
        // depending on the flag fixed in instantiateItem. A failure only hides the spinner and
        // leaves the view empty.
        Glide.with(context)
                .asBitmap()
                .load(picUrl)
                .into(new SimpleTarget<Bitmap>(480, 800) {

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        progressBar.setVisibility(View.INVISIBLE);
                        if (isLongImg) {
                            displayLongPic(resource, longImgView);
                        } else {
                            imageView.setImageBitmap(resource);
                        }
                    }
                });
    }

    private void loadGif(final String picUrl, final ProgressBar progressBar, final PhotoView imageView) {
        int width = 480;
        int height = 800;
        RequestOptions options = new RequestOptions()
                .override(width, height)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        Glide.with(context)
                .asGif()
                .apply(options)
                .load(picUrl)
                .listener(new RequestListener<GifDrawable>() {
                    // Returning false from both callbacks lets Glide still apply the result or
                    // error to the PhotoView target; the listener only hides the spinner.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<GifDrawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.INVISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.INVISIBLE);
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * 显示长图
     */
    private void displayLongPic(Bitmap bitmap, SubsamplingScaleImageView longImgView) {
        longImgView.setQuickScaleEnabled(true);
        longImgView.setZoomEnabled(true);
        longImgView.setPanEnabled(true);
        longImgView.setDoubleTapZoomDuration(100);
        longImgView.setMinimumScaleType(2);
        longImgView.setDoubleTapZoomDpi(2);
        // The starting state is centred on point (0,0), so the tall image opens at its top-left
        // rather than its middle.
        longImgView.setImage(ImageSource.cachedBitmap(bitmap), new ImageViewState(0, new PointF(0, 0), 0));
    }

    /**
     * 是否显示成长图格式,高超过宽的3倍为长图
     */
    public static boolean isLongImg(ImageBrowerInterface image) {
        // The map must hold both keys, because unboxing a missing "width" or "height" throws. For
        // example, width 300 with height 1000 gives 1000 > 900, a long image, while a height of
        // exactly 900 does not qualify. A null entry or a null map returns false.
        if (image != null && image.widthAndHeight() != null) {
            int mImageWidth = image.widthAndHeight().get("width");
            int mImageHeight = image.widthAndHeight().get("height");
            if (mImageHeight > mImageWidth * 3) {
                return true;
            }
        }
        return false;
    }

    private void showQRCodeDialog(String content) {}
}
