/*
 * Lays out upload tiles as a vertical stack of horizontal rows and rebuilds every row from mList
 * after each change. mList keeps placeholder tiles, whose thumbnail is "add", at fixed tail
 * positions. In IMAGE mode the image placeholder is last while there is room. In IMAGE_AND_VIDEO
 * mode it sits second to last, and the last entry is the video slot: a video placeholder or the
 * chosen video. The add, delete and count methods all index from those tail positions. init must
 * run first, because builder and the layout params are null until then. Picking, playback,
 * browsing, image loading and edit-mode deletion are handed to the builder's listener.
 */
package com.zenvirix.upload;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftFileUtils;
import com.aldalix.yayixuetang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 图集上传图片
 */
public class BaseUploadImageVideoView extends LinearLayout {
    /**
     * Set only by init; every other method dereferences it.
     */
    private Builder builder;

    /**
     * Side length of each square tile in pixels, computed once in initVariable.
     */
    private int itemImageWidth;
    private int pxPadding = 0;

    /**
     * Shared by every row and tile; the views are rebuilt on each change, so these objects are
     * reattached rather than recreated.
     */
    private LayoutParams rowParams;
    private LayoutParams itemLayoutParams;
    private LayoutParams itemLastLayoutParams;
    private FrameLayout.LayoutParams itemImageParams;

    /**
     * Tile data in display order, with real items first and the placeholder slots at the tail.
     */
    private List<BaseUploadImageVideoModel> mList = new ArrayList<>();

    public BaseUploadImageVideoView(Context context) {
        super(context);
    }

    public BaseUploadImageVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called once before any add, delete or query method, and after the builder has its
     * width and row count set.
     */
    public void init(Builder builder) {
        this.builder = builder;
        initVariable();
        initView();
    }

    private void initVariable() {
        pxPadding = builder.mPaddingWidth;
        rowParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.setMargins(0, 0, 0, pxPadding);
        // Splits the total width into rowMax tiles with rowMax-1 gaps, using integer division,
        // e.g. width 1000, padding 10, 4 per row gives (1000-30)/4 = 242. totalWidth has no
        // default and is 0 unless set.
        itemImageWidth = (builder.mTotalWidth - pxPadding * (builder.mRowMaxCount - 1)) / builder.mRowMaxCount;
        itemLayoutParams = new LayoutParams(itemImageWidth, itemImageWidth);
        // The right margin forms the gap between neighbouring tiles in a row.
        itemLayoutParams.setMargins(0, 0, pxPadding, 0);
        itemLastLayoutParams = new LayoutParams(itemImageWidth, itemImageWidth);
        itemImageParams = new FrameLayout.LayoutParams(itemImageWidth, itemImageWidth);
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        // Seeds the image placeholder; every later insertion goes in front of it.
        BaseUploadImageVideoModel model = new BaseUploadImageVideoModel("1", "add");
        mList.add(model);
        if (MediaType.IMAGE_AND_VIDEO == builder.mMediaType) {
            // The video placeholder is appended after the image placeholder, so the video slot
            // starts and stays last.
            BaseUploadImageVideoModel model1 = new BaseUploadImageVideoModel("2", "add");
            mList.add(model1);
        }
        addItemsView(mList);
    }

    /**
     * 添加图片
     */
    public void addItemsForStringArray(List<String> pictures) {
        // Null or empty input leaves both the list and the views unchanged.
        if (pictures != null && pictures.size() != 0) {
            for (int i = 0; i < pictures.size(); i++) {
                BaseUploadImageVideoModel model = new BaseUploadImageVideoModel("1", pictures.get(i));
                // Only reachable when the list has no placeholder, which init prevents.
                if (mList.size() == 0) {
                    mList.add(model);
                } else {
                    if (MediaType.IMAGE == builder.mMediaType) {
                        mList.add(mList.size() - 1, model);
                    } else if (MediaType.IMAGE_AND_VIDEO == builder.mMediaType) {
                        // Inserting at size-2 puts new images in front of both the image
                        // placeholder and the video slot.
                        mList.add(mList.size() - 2, model);
                    }
                }
            }
            // Once the images reach mMaxCount, the image placeholder is dropped so no more can be
            // chosen, e.g. max 9 with [add] plus 9 pictures gives size 10, which equals 9+1, so
            // "add" goes. The test is for that exact size, so callers should add no more than the
            // count passed to onChooseImage.
            if (MediaType.IMAGE == builder.mMediaType) {
                if (mList.size() == builder.mMaxCount + 1) {
                    mList.remove(mList.size() - 1);
                }
            } else if (MediaType.IMAGE_AND_VIDEO == builder.mMediaType) {
                if (mList.size() == builder.mMaxCount + 2) {
                    // In mixed mode the image placeholder is second to last, so that index is
                    // removed and the video slot stays last.
                    mList.remove(mList.size() - 2);
                }
            }
            addItemsView(mList);
        }
    }

    /**
     * Same slotting as addItemsForStringArray, but takes ready-made tiles, so videos and gallery
     * ids can be restored.
     */
    public void addItemsForModelArray(List<BaseUploadImageVideoModel> list) {
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                BaseUploadImageVideoModel model = list.get(i);
                if (mList.size() == 0) {
                    mList.add(model);
                } else {
                    if (MediaType.IMAGE == builder.mMediaType) {
                        mList.add(mList.size() - 1, model);
                    } else if (MediaType.IMAGE_AND_VIDEO == builder.mMediaType) {
                        if ("1".equals(model.getType())) {
                            mList.add(mList.size() - 2, model);
                        } else {
                            // A video tile replaces whatever occupies the last slot, whether the
                            // video placeholder or an earlier video, so at most one video is kept.
                            mList.remove(mList.size() - 1);
                            mList.add(model);
                        }
                    }
                }
            }
            if (MediaType.IMAGE == builder.mMediaType) {
                if (mList.size() == builder.mMaxCount + 1) {
                    mList.remove(mList.size() - 1);
                }
            } else if (MediaType.IMAGE_AND_VIDEO == builder.mMediaType) {
                if (mList.size() == builder.mMaxCount + 2) {
                    mList.remove(mList.size() - 2);
                }
            }
            addItemsView(mList);
        }
    }

    /**
     * The number of chosen images equals the placeholder's index. For example, IMAGE [a, b, add]
     * gives 2, and mixed [a, add, video] gives 1. With the placeholder gone the list is full, so
     * mMaxCount is returned.
     */
    public int getChooseImageSize() {
        if (mList == null || mList.size() == 0) {
            return 0;
        }
        if (MediaType.IMAGE == builder.mMediaType) {
            if ("add".equals(mList.get(mList.size() - 1).getThumbImage())) {
                return mList.size() - 1;
            }
        } else if (MediaType.IMAGE_AND_VIDEO == builder.mMediaType) {
            if ("add".equals(mList.get(mList.size() - 2).getThumbImage())) {
                return mList.size() - 2;
            }
        }
        return builder.mMaxCount;
    }

    /**
     * 获取选择图片的List
     */
    public List<BaseUploadImageVideoModel> getChooseImageList() {
        List<BaseUploadImageVideoModel> chooseList = new ArrayList<>();
        // In edit mode only images added in this session are returned: placeholders, videos and
        // tiles whose galleryId is not "0" are skipped.
        if (builder.mIsEdit) {
            for (BaseUploadImageVideoModel model : mList) {
                if ("add".equals(model.getThumbImage()) || !"0".equals(model.getGalleryId()) || !"1".equals(model.getType())) {
                    continue;
                }
                chooseList.add(model);
            }
        } else {
            // Otherwise the list is copied and its tail slots stripped; the indices are taken from
            // mList, which still matches chooseList for the first removal.
            chooseList.addAll(mList);
            if (MediaType.IMAGE == builder.mMediaType) {
                if ("add".equals(chooseList.get(mList.size() - 1).getThumbImage())) {
                    chooseList.remove(mList.size() - 1);
                }
            } else if (MediaType.IMAGE_AND_VIDEO == builder.mMediaType) {
                // The video slot is removed unconditionally; after that, mList.size()-2 is the
                // last index of chooseList, where the image placeholder would be.
                chooseList.remove(mList.size() - 1);
                if ("add".equals(chooseList.get(mList.size() - 2).getThumbImage())) {
                    chooseList.remove(mList.size() - 2);
                }
            }
        }
        return chooseList;
    }

    public String getChooseVideoPath() {
        if (MediaType.IMAGE_AND_VIDEO == builder.mMediaType) {
            // Reads the video slot; an unchosen slot is a placeholder from the two-argument
            // constructor, so this yields "".
            return mList.get(mList.size() - 1).getVideoPath();
        } else {
            return "";
        }
    }

    public String getChooseVideoImagePath() {
        if (MediaType.IMAGE_AND_VIDEO == builder.mMediaType) {
            // Returns "add" when no video has been chosen, so callers must test for it.
            return mList.get(mList.size() - 1).getThumbImage();
        } else {
            return "";
        }
    }

    /**
     * 删除选择的图片
     */
    public void deleteImage(int position) {
        // After removal the image placeholder is restored if the list had been full, keeping the
        // tail layout intact.
        mList.remove(position);
        if (MediaType.IMAGE == builder.mMediaType) {
            if (mList.isEmpty() || !"add".equals(mList.get(mList.size() - 1).getThumbImage())) {
                BaseUploadImageVideoModel model = new BaseUploadImageVideoModel("1", "add");
                mList.add(model);
            }
        } else if (MediaType.IMAGE_AND_VIDEO == builder.mMediaType) {
            // In mixed mode, for example [9 images, video] minus one image is size 9 with an image
            // at index 7, so "add" is inserted at index 8, just before the video slot.
            if (mList.size() < 2 || !"add".equals(mList.get(mList.size() - 2).getThumbImage())) {
                BaseUploadImageVideoModel model = new BaseUploadImageVideoModel("1", "add");
                mList.add(mList.size() - 1, model);
            }
        }
        addItemsView(mList);
    }

    public void deleteVedio(int position) {
        mList.remove(position);
        // A video placeholder is appended because the video slot must stay at the end of the list.
        BaseUploadImageVideoModel model = new BaseUploadImageVideoModel("2", "add");
        mList.add(model);
        addItemsView(mList);
    }

    /**
     * Discards all rows and rebuilds them, so each tile's captured position always matches the
     * current mList.
     */
    private void addItemsView(List<BaseUploadImageVideoModel> list) {
        removeAllViews();
        int itemRow;
        int fullRowCount;
        int extraRowCount;
        int count = list.size();

        fullRowCount = count / builder.mRowMaxCount;
        extraRowCount = count % builder.mRowMaxCount;

        // Rounds the row count up. For example, 10 tiles at 4 per row gives 2 full rows plus a
        // remainder of 2, so 3 rows.
        fullRowCount += extraRowCount > 0 ? 1 : 0;

        for (int row = 0; row < fullRowCount; row++) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setLayoutParams(rowParams);
            addView(layout);

            if (extraRowCount == 0) {
                itemRow = builder.mRowMaxCount;
            } else {
                itemRow = extraRowCount;
            }

            // Every row but the last is full; the last row holds the remainder, or a full row when
            // the count divides evenly.
            if (row != fullRowCount - 1) {
                itemRow = builder.mRowMaxCount;
            }
            int tempRow = 0;
            tempRow = row * builder.mRowMaxCount;
            for (int i = 0; i < itemRow; i++) {
                BaseUploadImageVideoModel model = list.get(i + tempRow);
                // Passes the tile's absolute index in mList and its column within the row.
                layout.addView(initItemView(i + tempRow, i));
            }
        }
    }

    /**
     * 初始化布局
     */
    private View initItemView(final int position, final int item) {
        // position is fixed when the view is built; this is valid because every list change calls
        // addItemsView again.
        final BaseUploadImageVideoModel model = mList.get(position);
        View view = View.inflate(getContext(), R.layout.view_item_upload_image_list, null);
        FrameLayout flContainer = (FrameLayout) view.findViewById(R.id.fl_gallery_upload_item);
        ImageView ivImage = (ImageView) view.findViewById(R.id.iv_gallery_upload_image);
        ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_gallery_upload_delete);
        ImageView ivVideo = (ImageView) view.findViewById(R.id.iv_gallery_upload_video);
        TextView tvGif = (TextView) view.findViewById(R.id.tv_gallery_upload_gif);
        if (item == builder.mRowMaxCount) {
            flContainer.setLayoutParams(itemLastLayoutParams);
        } else {
            flContainer.setLayoutParams(itemLayoutParams);
        }
        ivImage.setLayoutParams(itemImageParams);
        ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ivImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != builder.mListener) {
                    // Video tiles either open the picker (placeholder) or play the chosen file.
                    if ("2".equals(model.getType())) {
                        if ("add".equals(model.getThumbImage())) {
                            builder.mListener.onChooseVideo();
                        } else {
                            builder.mListener.onVideoPlay(model.getVideoPath());
                        }
                    } else {
                        if ("add".equals(model.getThumbImage())) {
                            // Passes how many more images may be picked, e.g. max 9 with 3 chosen
                            // gives 6.
                            builder.mListener.onChooseImage(builder.mMaxCount - getChooseImageSize());
                        } else {
                            // Outside edit mode the image list is mList minus its tail slots, and
                            // images lead mList, so position indexes it directly.
                            List<BaseUploadImageVideoModel> browseList = getChooseImageList();
                            if (builder.mIsEdit) {
                                // Images lead mList, so position indexes this list of all images.
                                browseList = new ArrayList<>();
                                for (BaseUploadImageVideoModel m : mList) {
                                    if (!"add".equals(m.getThumbImage()) && "1".equals(m.getType())) {
                                        browseList.add(m);
                                    }
                                }
                            }
                            builder.mListener.onBrowerImage(position, browseList);
                        }
                    }
                }
            }
        });

        if ("add".equals(model.getThumbImage())) {
            if ("2".equals(model.getType())) {
                ivImage.setImageResource(R.drawable.default_video_add);
            } else {
                ivImage.setImageResource(R.drawable.album_upload);
            }
            ivDelete.setVisibility(View.GONE);
            ivVideo.setVisibility(View.GONE);
        } else {
            // Placeholders use built-in drawables; real tiles need the listener to load the
            // thumbnail, so a listener must be set before any real item is shown.
            builder.mListener.onLoadImage(model.getThumbImage(), ivImage);
            if ("1".equals(model.getType())) {
                ivVideo.setVisibility(View.GONE);
                // The GIF badge depends only on the thumbnail's content.
                if (HHSoftFileUtils.FileType.IMAGE_GIF == HHSoftFileUtils.fileTypeForImageData(model.getThumbImage())) {
                    tvGif.setVisibility(View.VISIBLE);
                } else {
                    tvGif.setVisibility(View.GONE);
                }
            } else {
                ivVideo.setVisibility(View.VISIBLE);
            }
            ivDelete.setVisibility(View.VISIBLE);
            ivDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In edit mode the view does not remove the tile; the listener gets the index
                    // and galleryId and must update the view itself.
                    if (builder.mIsEdit) {
                        if (null != builder.mListener) {
                            builder.mListener.onDeleteImage(position, mList.get(position).getGalleryId());
                        }
                    } else {
                        // Outside edit mode, deletion is local and routed by type, so the matching
                        // placeholder is restored.
                        if ("2".equals(model.getType())) {
                            deleteVedio(position);
                        } else {
                            deleteImage(position);
                        }
                    }

                }
            });
        }
        return view;
    }

    /**
     * description: 当前View的builder
     */
    public static class Builder {
        private Context mContext;
        private int mTotalWidth;
        private boolean mIsLoadGif = false;
        private int mMaxCount = 9;
        private int mRowMaxCount = 4;
        private int mPaddingWidth = 10;
        private int mDefaultImageRes = -1;
        private int mDefaultAddRes = -1;
        private boolean mIsEdit = false;
        private MediaType mMediaType = MediaType.IMAGE;
        private Class mBrowerClazz;
        private IGalleryUploadImageListener mListener;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder mediaType(MediaType mediaType) {
            this.mMediaType = mediaType;
            return this;
        }

        public Builder isLoadGif(boolean isLoadGif) {
            this.mIsLoadGif = isLoadGif;
            return this;
        }

        public Builder maxCount(int maxCount) {
            this.mMaxCount = maxCount;
            return this;
        }

        public Builder totalWidth(int totalWidth) {
            this.mTotalWidth = totalWidth;
            return this;
        }

        public Builder rowMaxCount(int rowMaxCount) {
            this.mRowMaxCount = rowMaxCount;
            return this;
        }

        public Builder paddingWidth(int paddingWidth) {
            this.mPaddingWidth = paddingWidth;
            return this;
        }

        public Builder defaultImage(int image) {
            this.mDefaultImageRes = image;
            return this;
        }

        public Builder browerClazz(Class browerClazz) {
            this.mBrowerClazz = browerClazz;
            return this;
        }

        public Builder uploadImageListener(IGalleryUploadImageListener listener) {
            this.mListener = listener;
            return this;
        }

        /**
         * Edit mode changes deletion to a listener callback and limits getChooseImageList to newly
         * added images.
         */
        public Builder isEdit(boolean isEdit) {
            this.mIsEdit = isEdit;
            return this;
        }
    }

    private int getDefaultImage() {
        if (-1 == builder.mDefaultImageRes) {
            return R.drawable.album_upload;
        }
        return builder.mDefaultImageRes;
    }

    /**
     * 图片上传事件监听
     */
    public interface IGalleryUploadImageListener {
        /**
         * 选择图片
         *
         * @param count 还能够添加图片数量
         */
        void onChooseImage(int count);

        /**
         * 选择视频
         */
        void onChooseVideo();


        /**
         * 视频播放
         *
         * @param videoPath 视频地址
         */
        void onVideoPlay(String videoPath);

        /**
         * 查看图片
         *
         * @param selectPosition 浏览图片
         * @param list           浏览图片集合
         */
        void onBrowerImage(int selectPosition, List<BaseUploadImageVideoModel> list);

        /**
         * 删除图片
         *
         * @param position
         * @param gallerId
         */
        void onDeleteImage(int position, String gallerId);

        /**
         * 填充图片
         *
         * @param thumbImg
         * @param ivImage
         */
        void onLoadImage(String thumbImg, ImageView ivImage);
    }

    /**
     * IMAGE keeps one image placeholder at the end; IMAGE_AND_VIDEO keeps an image placeholder
     * second to last and a video slot last.
     */
    public enum MediaType {
        IMAGE,
        IMAGE_AND_VIDEO
    }
}
