/*
 * Edits an existing goods listing: onPageLoad fetches the detail for the goods id from the intent,
 * and setGoodsDetails copies it into the form and into parallel lists of banners, colors,
 * specification names, values and per-combination prices. Popup windows hand user input back
 * through the implemented callbacks. Each callback changes the lists and redraws the chips and the
 * price table through initSpecification, initSpecificationFirst, initSpecificationSecond and
 * tablePrice. Combination data lives in three aligned lists ordered row by row, first-dimension
 * value by second-dimension value. On submit, goodsEditNext validates the form, uploads local
 * banner and cover images, builds the JSON parts and calls editGoods, then either closes with
 * RESULT_OK or queues a newly recorded video as a resumable upload task in the local database.
 */
package com.aldalix.yayixuetang.activity.user;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.svideo.common.utils.PermissionUtils;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDateUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.TurnsUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.activity.VideoDetailActivity;
import com.aldalix.yayixuetang.adapter.GoodsBannerPictureAdapter;
import com.aldalix.yayixuetang.adapter.SpecificatinAllPriceAdapter;
import com.aldalix.yayixuetang.adapter.SpecificationFirstAdapter;
import com.aldalix.yayixuetang.adapter.SpecificationPriceSecondAdapter;
import com.aldalix.yayixuetang.constant.ConstantParam;
import com.aldalix.yayixuetang.constant.PermissionsConstant;
import com.aldalix.yayixuetang.datamanager.GoodsDataManager;
import com.aldalix.yayixuetang.datamanager.OrderDataManager;
import com.aldalix.yayixuetang.db.DBManager;
import com.aldalix.yayixuetang.model.GalleryInfo;
import com.aldalix.yayixuetang.model.GoodsInfo;
import com.aldalix.yayixuetang.model.GoodsSpecInfo;
import com.aldalix.yayixuetang.model.GoodsSpecValueInfo;
import com.aldalix.yayixuetang.model.SpecificationInfo;
import com.aldalix.yayixuetang.model.SpecificationValueInfo;
import com.aldalix.yayixuetang.model.UserResuambleUploadFileModel;
import com.aldalix.yayixuetang.model.UserResuambleUploadModel;
import com.aldalix.yayixuetang.utils.CommonUtils;
import com.aldalix.yayixuetang.utils.ImageUtils;
import com.aldalix.yayixuetang.utils.UserInfoUtils;
import com.aldalix.yayixuetang.video.activity.AliyunVideoRecorder;
import com.aldalix.yayixuetang.window.UserAddGoodsPriceWindow;
import com.aldalix.yayixuetang.window.UserAddSpecificationFirstWindow;
import com.aldalix.yayixuetang.window.UserAddSpecificationNameWindow;
import com.aldalix.yayixuetang.window.UserAddSpecificationSecondWindow;
import com.aldalix.yayixuetang.window.UserAddSpecificationWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for every popup it opens: each popup is built with this activity and
 * reports a color, a specification name, a value of either dimension or a combination price back
 * through one of the five implemented callbacks.
 */
public class UserEditPublishGoodsActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener, UserAddSpecificationWindow.GetGoodsStyle, UserAddSpecificationNameWindow.GetGoodsName,
        UserAddSpecificationFirstWindow.GetGoodsStyleFirst, UserAddSpecificationSecondWindow.GetGoodsStyleSecond, UserAddGoodsPriceWindow.GetGoodsPrice {
    /**
     * Add-picture button for banners; it hides when exactly nine pictures are held and shows
     * otherwise.
     */
    private ImageView bannerImageView;
    private RecyclerView bannerRecyclerView;
    private ImageView goodsCoverImageView;
    private EditText nameEditText;
    private FlexboxLayout colorFlexboxLayout;
    private EditText priceEditText;
    /**
     * Add-name button for specifications; it is hidden and disabled once two names exist, and
     * enabled again when fewer remain.
     */
    private ImageView addImageView;
    private LinearLayout nameLL1;
    private LinearLayout nameLL2;
    private LinearLayout contentLL1;
    private LinearLayout contentLL2;
    private TextView name1TextView;
    private TextView name2TextView;
    /**
     * Chip rows for first-dimension and second-dimension values; each is rebuilt from its list and
     * always ends with one add chip.
     */
    private FlexboxLayout fbl1FBL;
    private FlexboxLayout fbl2FBL;
    private ImageView edit1ImageView;
    private ImageView edit2ImageView;
    private ImageView delete1ImageView;
    private ImageView delete2ImageView;
    /**
     * Price table parts: specification1 lists first values as row headers, specification2 lists
     * second values as column headers, specification3 holds one cell per combination price.
     */
    private RecyclerView specification1;
    private GridView specification2;
    private GridView specification3;
    private LinearLayout goodsLinearLayout;
    private TextView table1TextView;
    private TextView table2TextView;
    /**
     * Shown in place of the column-header grid when the table has no second dimension.
     */
    private TextView lineTextView;
    private EditText freightEditText;
    private EditText describeEditText;
    private TextView nextTextView;
    /**
     * Colors shown as chips in colorFlexboxLayout; colorIdList holds the id at the same index,
     * with "0" for colors added in this session. colorListToJson reads the two lists pairwise, so
     * every add or remove must touch both.
     */
    private List<String> colorList;
    private List<String> colorIdList;
    /**
     * Photo ids parallel to bannerList: the detail's photo_id for loaded pictures and "0" for
     * pictures picked here; goodsEditNext copies the ids of remote pictures into bannerAddIdList.
     */
    private List<String> bannerIdList;
    /**
     * Price text of each specification combination in row-major order, index = firstIndex ×
     * secondCount + secondIndex (just firstIndex with one dimension). An empty string means no
     * price yet, which goodsEditNext rejects. The price grid in specification3 is bound directly
     * to this list.
     */
    private List<String> specificationAllList;
    /**
     * Value names of the first specification dimension, shown as chips in fbl1FBL and as the row
     * headers of the price table; specificationFirstIdList holds their ids, "0" for values added
     * here.
     */
    private List<String> specificationFirstList;
    private List<String> specificationFirstIdList;
    /**
     * Value names of the second dimension, shown as chips in fbl2FBL and as the column headers;
     * specificationSecondIdList holds their ids, "0" for values added here.
     */
    private List<String> specificationSecondList;
    private List<String> specificationSecondIdList;
    /**
     * Specification names, at most two: index 0 names the first dimension and index 1 the second.
     * specificationNameIdList holds their ids, "0" for names added here, which specJson turns into
     * "a1" or "a2".
     */
    private List<String> specificationNameList;
    private List<String> specificationNameIdList;
    /**
     * For each combination, the id of its first-dimension value, aligned index by index with
     * specificationAllList; "0" makes priceListJson substitute a generated id.
     */
    private List<String> specificationAllPriceList;
    /**
     * For each combination, the id of its second-dimension value, aligned with
     * specificationAllList; "0" when the value is new or the goods has one dimension, and
     * priceListJson then generates an id in the two-dimension case.
     */
    private List<String> specificationAllPriceLineList;
    /**
     * Banner pictures in display order, each either a remote URL starting with "http" or a local
     * file path; the picker is limited to 9 minus its size.
     */
    private ArrayList<String> bannerList;
    /**
     * Rebuilt on every submit from bannerList: bannerEditList receives the local paths that must
     * be uploaded, while bannerAddList and bannerAddIdList receive the remote URLs kept from the
     * detail and their photo ids.
     */
    private ArrayList<String> bannerEditList;
    private ArrayList<String> bannerAddList;
    private ArrayList<String> bannerAddIdList;
    /**
     * Detail returned by onPageLoad; it stays null until a successful load, and the preview click,
     * submit and the banner JSON builder all read from it.
     */
    private GoodsInfo goodsInfo;
    /**
     * Cover image: starts as the detail's URL and becomes a local path once a new cover is picked;
     * the "http" prefix test in goodsEditNext decides whether it must be uploaded first.
     */
    private String goodsCoverImg = "";
    /**
     * Routes the shared picture-picker result: 1 sends picked images to the banner list, 2 makes
     * the first image the cover. It is set right before the picker is launched.
     */
    private int mark = 1;
    /**
     * Latest new specification name received from the name popup.
     */
    private String goodsName;
    //商品id
    private String goodsID;
    /**
     * Passed to the name popup to say which existing name is being edited: the first field for
     * edit1, the second for edit2, both empty when adding.
     */
    private String goodsSpecificationFirst;
    private String goodsSpecificationSecond;

    /**
     * Request code for the recorder; its result carries the local file in the "videoPath" extra.
     */
    private static final int REQUEST_CODE_RECORD_VIDEO = 0;
    /**
     * Video state for the edit and the upload task: videoPath is the local recording, the two
     * object keys are remote paths for the video and its cover frame, and videoDuration is whole
     * seconds as text. Filled from the detail on load and overwritten after a new recording.
     */
    private String videoPath = "", videoObjectKey = "", imgObjectKey = "", videoDuration = "0";
    /**
     * Permissions checked as one group before the recorder is launched.
     */
    String[] permission = {Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,};
    public static final int PERMISSION_REQUEST_CODE = 100;
    private EditText titleEditText;
    private ImageView imageView;
    /**
     * frameLayout previews the current video; clickFrameLayout opens the class picker.
     */
    private FrameLayout frameLayout;
    private FrameLayout clickFrameLayout;
    private TextView classTextView, videoTextView;
    /**
     * Video class chosen on the class screen; classID is first taken from the detail and must be
     * non-empty to submit.
     */
    private String className, classID;
    private static final int REQUEST_CODE_FOR_CLASS = 10;
    /**
     * Local file of the cover frame grabbed from a new recording; the upload task uses it as the
     * local file of its image entry and as its cover.
     */
    private String uploadImgPath;
    /**
     * Builder shared by setBannerImgSJson and bannerListToJson: the second calls the first and
     * then keeps appending to the same builder.
     */
    private StringBuilder imgJson;
    private String bannerImgEditJson;

    /**
     * Creates every list before the view is built, because setGoodsDetails, the popup callbacks
     * and the click handlers append to them without null checks. The goods id comes from the
     * "goodsID" intent extra and is used by the detail request, the edit request and the upload
     * task.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goodsID = getIntent().getStringExtra("goodsID");
        colorList = new ArrayList<>();
        specificationNameList = new ArrayList<>();
        specificationFirstList = new ArrayList<>();
        specificationSecondList = new ArrayList<>();
        specificationAllList = new ArrayList<>();
        bannerList = new ArrayList<>();
        bannerIdList = new ArrayList<>();
        colorIdList = new ArrayList<>();
        specificationFirstIdList = new ArrayList<>();
        specificationSecondIdList = new ArrayList<>();
        specificationNameIdList = new ArrayList<>();
        specificationAllPriceList = new ArrayList<>();
        specificationAllPriceLineList = new ArrayList<>();
        bannerEditList = new ArrayList<>();
        bannerAddList = new ArrayList<>();
        bannerAddIdList = new ArrayList<>();
        topViewManager().titleTextView().setTextColor(getResources().getColor(R.color.white));
        topViewManager().topView().setBackgroundColor(getResources().getColor(R.color.main_base_color));
        containerView().addView(initView());
        initListener();
        topViewManager().titleTextView().setText(R.string.update_goods_publish);
        // The title-bar back button and the hardware back key in onBackPressed share the same
        // confirmation: the dialog is always dismissed, and only the positive action finishes and
        // drops the unsaved edits.
        topViewManager().backTextView().setOnClickListener(view -> {
            DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.quit_edit_out), (dialog, action) -> {
                dialog.dismiss();
                if (HHSoftDialogActionEnum.POSITIVE == action) {
                    finish();
                }
            });
        });
        // The page opens in the loading state; onPageLoad later switches it to success, no-data or
        // failed from the detail response.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    public void onBackPressed() {
        DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.quit_edit_out), (dialog, action) -> {
            dialog.dismiss();
            if (HHSoftDialogActionEnum.POSITIVE == action) {
                finish();
            }
        });
    }

    /**
     * Inflates the layout and caches every widget in fields; the video preview frame is made
     * visible here and again in setGoodsDetails.
     */
    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_business_publish_goods, null);
        bannerImageView = getViewByID(view, R.id.iv_publish_goods_img);
        bannerRecyclerView = getViewByID(view, R.id.rv_goods_rv);
        goodsCoverImageView = getViewByID(view, R.id.iv_goods_img);
        nameEditText = getViewByID(view, R.id.et_goods_name);
        addImageView = getViewByID(view, R.id.iv_goods_add);
        colorFlexboxLayout = getViewByID(view, R.id.fbl_goods_fbl);
        priceEditText = getViewByID(view, R.id.et_goods_price);
        nameLL1 = getViewByID(view, R.id.ll_specification_name1);
        nameLL2 = getViewByID(view, R.id.ll_specification_name2);
        contentLL1 = getViewByID(view, R.id.ll_specification_content1);
        contentLL2 = getViewByID(view, R.id.ll_specification_content2);
        name1TextView = getViewByID(view, R.id.tv_specification_name1);
        name2TextView = getViewByID(view, R.id.tv_specification_name2);
        fbl1FBL = getViewByID(view, R.id.fbl_specification_fbl1);
        fbl2FBL = getViewByID(view, R.id.fbl_specification_fbl2);
        edit1ImageView = getViewByID(view, R.id.iv_goods_edit1);
        edit2ImageView = getViewByID(view, R.id.iv_goods_edit2);
        delete1ImageView = getViewByID(view, R.id.iv_goods_delete1);
        delete2ImageView = getViewByID(view, R.id.iv_goods_delete2);
        specification1 = getViewByID(view, R.id.rv_publish_goods_specification1);
        specification2 = getViewByID(view, R.id.gv_publish_goods_specification2);
        specification3 = getViewByID(view, R.id.gv_publish_goods_specification3);
        goodsLinearLayout = getViewByID(view, R.id.ll_publish_goods);
        table1TextView = getViewByID(view, R.id.tv_goods_specification_table1);
        table2TextView = getViewByID(view, R.id.tv_goods_specification_table2);
        lineTextView = getViewByID(view, R.id.tv_goods_line);
        freightEditText = getViewByID(view, R.id.et_goods_freight);
        describeEditText = getViewByID(view, R.id.et_goods_describe);
        nextTextView = getViewByID(view, R.id.tv_goods_next);
        titleEditText = (EditText) view.findViewById(R.id.et_uv_title);
        imageView = getViewByID(view, R.id.iv_upload_video);
        frameLayout = (FrameLayout) view.findViewById(R.id.fl_upload_video);
        clickFrameLayout = (FrameLayout) view.findViewById(R.id.fl_video_click);
        classTextView = (TextView) view.findViewById(R.id.tv_video_class);
        videoTextView = (TextView) view.findViewById(R.id.tv_goods_video);
        frameLayout.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * 录制完成后设置显示视频信息
     */
    private void setRecordVideoInfo() {
        // Runs after a recording returns: grabs a frame as the cover, reads the duration, saves
        // the frame to the image cache and prepares the remote object keys. The metadata retriever
        // opens videoPath, so that field must be set first.
        String imagePath = videoPath;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(imagePath);
        //获取第一帧的图片
        Bitmap bitmap = retriever.getFrameAtTime();

        //获取视频的时长ms
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        int time = TurnsUtils.getInt(duration, 0);
        // Milliseconds are rounded up to whole seconds: 2500 ms gives 2 + 1 = 3, exactly 3000 ms
        // gives 3, and a result of 0 from TurnsUtils.getInt (0 is its fallback argument) gives 0.
        int s = time / 1000 + (time % 1000 == 0 ? 0 : 1);
        videoDuration = String.valueOf(s);
        // One timestamp names the cached frame file and both object keys, so the image and video
        // keys of one recording share the same stem under the user's folder.
        long time1 = System.currentTimeMillis();
        uploadImgPath = ConstantParam.IMAGE_SAVE_CACHE + time1 + ".jpg";
        // saveBitmapToFile recycles the bitmap in its finally block, whatever the outcome of the
        // write.
        saveBitmapToFile(bitmap, uploadImgPath);
        HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_video, uploadImgPath, imageView);
        videoObjectKey = "video/user_" + UserInfoUtils.getUserID(getPageContext()) + "/" + time1 + ".mp4";
        // The image key ends with the frame size: a 720 by 1280 frame yields
        // "<timestamp>_720x1280.jpg".
        imgObjectKey = "video/user_" + UserInfoUtils.getUserID(getPageContext()) + "/" + time1 + "_" + bitmap.getWidth() + "x" + bitmap.getHeight() + ".jpg";
    }

    /**
     * Requests the goods detail for goodsID and registers the call under "goodsDetail" with the
     * base activity. Code 100 fills the form and shows the content, code 101 shows the no-data
     * state, and any other code or a transport failure shows the failed state.
     */
    @Override
    protected void onPageLoad() {
        addRequestCallToMap("goodsDetail", GoodsDataManager.goodsDetail(goodsID, (call, response) -> {
            int responseCode = response.code;
            if (responseCode == 100) {
                goodsInfo = (GoodsInfo) response.object;
                setGoodsDetails();
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else if (responseCode == 101) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }, (call, t) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    /**
     * Copies the detail into the form and into the parallel lists, then renders banners, colors
     * and the specification table. It appends without clearing, so it relies on the lists being
     * empty, as onCreate leaves them.
     */
    private void setGoodsDetails() {
        frameLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < goodsInfo.getPhoto_list().size(); i++) {
            bannerList.add(goodsInfo.getPhoto_list().get(i).getSourceImg());
            bannerIdList.add(goodsInfo.getPhoto_list().get(i).getPhoto_id());
        }
        // Nine is the banner limit: at exactly nine the add button hides, otherwise it shows; the
        // picker is later opened for 9 minus the current count.
        if (bannerList.size() == 9) {
            bannerImageView.setVisibility(View.GONE);
        } else {
            bannerImageView.setVisibility(View.VISIBLE);
        }
        setBannerInfo();
        HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_round_1_1, goodsInfo.getGoods_img(), goodsCoverImageView);
        goodsCoverImg = goodsInfo.getGoods_img();
        nameEditText.setText(goodsInfo.getGoods_name());
        priceEditText.setText(goodsInfo.getGoods_price());
        describeEditText.setText(goodsInfo.getGoods_desc());
        freightEditText.setText(goodsInfo.getLogistics_fees());
        // Cursors move to the end of each prefilled field; each getter must return non-null text,
        // since length() is called on it.
        nameEditText.setSelection(goodsInfo.getGoods_name().length());
        priceEditText.setSelection(goodsInfo.getGoods_price().length());
        describeEditText.setSelection(goodsInfo.getGoods_desc().length());
        freightEditText.setSelection(goodsInfo.getLogistics_fees().length());
        classID=goodsInfo.getVideo_class_id();
        titleEditText.setText(goodsInfo.getVideo_title());
        // videoObjectKey now holds the very String object of the detail's video URL. Submit
        // compares the two by reference to decide whether a new upload task is queued, and a new
        // recording replaces this field with a new string.
        videoObjectKey = goodsInfo.getVideo_url();
        imgObjectKey = goodsInfo.getVideo_cover();
        videoDuration = goodsInfo.getVideo_time_length();
        HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_video, goodsInfo.getVideo_cover(), imageView);
        classTextView.setText(goodsInfo.getVideo_class_name());

        // The color list may be absent; then no color chips, and no add-color chip, are built
        // here.
        if (goodsInfo.getColor_list() != null) {
            for (int i = 0; i < goodsInfo.getColor_list().size(); i++) {
                colorList.add(goodsInfo.getColor_list().get(i).getColor_name());
                colorIdList.add(goodsInfo.getColor_list().get(i).getColor_id());
            }
            initColor();
        }
        //设置单规格
        if (goodsInfo.getSpecification_list().size() == 1) {
            nameLL1.setVisibility(View.VISIBLE);
            name1TextView.setText(goodsInfo.getSpecification_list().get(0).getSpecification_name());
            specificationNameList.add(goodsInfo.getSpecification_list().get(0).getSpecification_name());
            specificationNameIdList.add(goodsInfo.getSpecification_list().get(0).getSpecification_id());
            contentLL1.setVisibility(View.VISIBLE);
            for (int j = 0; j < goodsInfo.getSpecification_list().get(0).getSpecification_value_list().size(); j++) {
                specificationFirstList.add(goodsInfo.getSpecification_list().get(0).getSpecification_value_list().get(j).getSpecification_value_name());
                specificationFirstIdList.add(goodsInfo.getSpecification_list().get(0).getSpecification_value_list().get(j).getSpecification_value_id());
            }
            for (int i = 0; i < goodsInfo.getGoodsStockPriceList().size(); i++) {
                specificationAllList.add(goodsInfo.getGoodsStockPriceList().get(i).getGoodsPrice());
                specificationAllPriceList.add(goodsInfo.getGoodsStockPriceList().get(i).getSpecificationValueList().get(0).getSpecificationValueID());
                specificationAllPriceLineList.add("0");
            }
            initSpecificationFirst();
            tablePrice();
            //设置双规格
        } else if (goodsInfo.getSpecification_list().size() == 2) {
            nameLL1.setVisibility(View.VISIBLE);
            nameLL2.setVisibility(View.VISIBLE);
            name1TextView.setText(goodsInfo.getSpecification_list().get(0).getSpecification_name());
            name2TextView.setText(goodsInfo.getSpecification_list().get(1).getSpecification_name());
            specificationNameList.add(goodsInfo.getSpecification_list().get(0).getSpecification_name());
            specificationNameList.add(goodsInfo.getSpecification_list().get(1).getSpecification_name());
            specificationNameIdList.add(goodsInfo.getSpecification_list().get(0).getSpecification_id());
            specificationNameIdList.add(goodsInfo.getSpecification_list().get(1).getSpecification_id());
            addImageView.setVisibility(View.GONE);
            contentLL1.setVisibility(View.VISIBLE);
            contentLL2.setVisibility(View.VISIBLE);
            for (int j = 0; j < goodsInfo.getSpecification_list().get(0).getSpecification_value_list().size(); j++) {
                specificationFirstList.add(goodsInfo.getSpecification_list().get(0).getSpecification_value_list().get(j).getSpecification_value_name());
                specificationFirstIdList.add(goodsInfo.getSpecification_list().get(0).getSpecification_value_list().get(j).getSpecification_value_id());
            }
            for (int j = 0; j < goodsInfo.getSpecification_list().get(1).getSpecification_value_list().size(); j++) {
                specificationSecondList.add(goodsInfo.getSpecification_list().get(1).getSpecification_value_list().get(j).getSpecification_value_name());
                specificationSecondIdList.add(goodsInfo.getSpecification_list().get(1).getSpecification_value_list().get(j).getSpecification_value_id());
            }

            for (int i = 0; i < goodsInfo.getGoodsStockPriceList().size(); i++) {
                specificationAllList.add(goodsInfo.getGoodsStockPriceList().get(i).getGoodsPrice());
                specificationAllPriceList.add(goodsInfo.getGoodsStockPriceList().get(i).getSpecificationValueList().get(0).getSpecificationValueID());
                specificationAllPriceLineList.add(goodsInfo.getGoodsStockPriceList().get(i).getSpecificationValueList().get(1).getSpecificationValueID());
            }
            initSpecificationFirst();
            initSpecificationSecond();
            tablePrice();
        }
    }


    /**
     * Only RESULT_OK results are handled; cancelled picks change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_RECORD_VIDEO: {
                    if (data != null) {
                        // Recording result: the recorder reports the local file in "videoPath",
                        // and setRecordVideoInfo builds the cover frame and object keys from it.
                        videoPath = data.getStringExtra("videoPath");
                        setRecordVideoInfo();
                    }
                }break;
                case REQUEST_CODE_FOR_CLASS: {
                    // Class result: the name is shown, and the id is sent on submit and stored in
                    // the upload task.
                    className = data.getStringExtra("videoClassName");
                    classID = data.getStringExtra("videoClassID");
                    classTextView.setText(className);
                }
                break;
                // 图片选择结果
                case 188:
                    //上传商品轮播图片
                    if (mark == 1) {
                        if (data != null) {
                            List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                            if (images != null && images.size() > 0) {
                                // Each picked image goes to the end of bannerList with id "0", the
                                // compressed file preferred when the picker produced one; the
                                // banner list is then rebound.
                                for (int i = 0; i < images.size(); i++) {
                                    if (images.get(i).isCompressed()) {
                                        bannerList.add(images.get(i).getCompressPath());
                                    } else {
                                        bannerList.add(images.get(i).getPath());
                                    }
                                    bannerIdList.add("0");
                                }
                                if (bannerList.size() == 9) {
                                    bannerImageView.setVisibility(View.GONE);
                                } else {
                                    bannerImageView.setVisibility(View.VISIBLE);
                                }
                                setBannerInfo();
                            }
                        }
                        //上传商品封面
                    } else if (mark == 2) {
                        if (data != null) {
                            List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                            if (images != null && images.size() > 0) {
                                // Only the first picked image becomes the cover, compressed copy
                                // preferred; goodsCoverImg now holds a local path, so submit
                                // uploads it before editing.
                                if (images.get(0).isCompressed()) {
                                    goodsCoverImg = images.get(0).getCompressPath();
                                } else {
                                    goodsCoverImg = images.get(0).getPath();
                                }
                                HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.business_upload_picture, goodsCoverImg, goodsCoverImageView);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Rebinds the horizontal banner list with a new adapter over bannerList, so it must be called
     * after the list changes. One item callback deletes a picture; the other opens the gallery
     * browser at the tapped index.
     */
    private void setBannerInfo() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        bannerRecyclerView.setLayoutManager(linearLayoutManager);
        GoodsBannerPictureAdapter adapter = new GoodsBannerPictureAdapter(bannerList, getPageContext());
        bannerRecyclerView.setAdapter(adapter);
        adapter.setOnItemListener(new GoodsBannerPictureAdapter.OnItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The picture is removed by position; bannerIdList.remove is given the id string,
                // so it removes the first entry equal to that id, which for new pictures is the
                // first "0".
                bannerList.remove(position);
                bannerIdList.remove(bannerIdList.get(position));
                // After a deletion the count is below nine, so the add button becomes visible
                // again.
                if (bannerList.size() == 9) {
                    bannerImageView.setVisibility(View.GONE);
                } else {
                    bannerImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAllItemClick(int position) {
                //商家中心商品轮播图预览
                ArrayList<GalleryInfo> imageUrlList = new ArrayList<GalleryInfo>();
                for (int i = 0; i < bannerList.size(); i++) {
                    GalleryInfo galleryInfo = new GalleryInfo();

                    galleryInfo.setBig_img(bannerList.get(i));
                    galleryInfo.setSource_img(bannerList.get(i));
                    galleryInfo.setThumb_img(bannerList.get(i));
                    imageUrlList.add(galleryInfo);
                }
                // 原图地址集合
                ArrayList<GalleryInfo> formList = new ArrayList<GalleryInfo>();
                // Each entry uses the same path for big, thumbnail and source sizes; the browser
                // receives this list and the tapped position.
                for (int i = 0; i < bannerList.size(); i++) {
                    GalleryInfo galleryInfo = new GalleryInfo();
                    galleryInfo.setBigImg(bannerList.get(i));
                    galleryInfo.setThumbImg(bannerList.get(i));
                    galleryInfo.setSourceImg(bannerList.get(i));
                    formList.add(galleryInfo);
                }
                //点击图片跳转相册浏览图片
                ImageUtils.pictureBrowser(getPageContext(), position, formList);
            }
        });
    }

    /**
     * Rebuilds all color chips from colorList, then appends one add chip at the end; it runs after
     * every change to the color list. Each chip wraps its content with 9 dp right and bottom
     * margins, three times 3 dp.
     */
    private void initColor() {
        colorFlexboxLayout.removeAllViews();
        int dip = HHSoftDensityUtils.dip2px(getPageContext(), 3);
        FlexboxLayout.LayoutParams param = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        param.setMargins(0, 0, dip * 3, dip * 3);

        for (int i = 0; i < colorList.size(); i++) {
            final String content = colorList.get(i).trim();
            View itemView = View.inflate(getPageContext(), R.layout.item_goods_color, null);
            TextView nameTextView = (TextView) itemView.findViewById(R.id.tv_goods_style_name);
            ImageView deleteImageView = (ImageView) itemView.findViewById(R.id.tv_goods_style_delete);
            nameTextView.setTextSize(13);
            nameTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.white));
            deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the color at its current position, together with its chip.
                    int index = colorFlexboxLayout.indexOfChild(itemView);
                    colorList.remove(index);
                    colorFlexboxLayout.removeView(itemView);
                    // colorIdList loses the same index, keeping it aligned with colorList for
                    // colorListToJson. The index is read from the layout at click time, and the
                    // add chip always sits after all color chips, so it stays right after earlier
                    // chips are removed.
                    colorIdList.remove(index);
                }
            });
            nameTextView.setText(content);
            colorFlexboxLayout.addView(itemView, param);
        }
        //最后添加一个添加按钮
        View itemView = View.inflate(getPageContext(), R.layout.item_goods_specification_add, null);
        // A new popup is made on every tap; it hands the entered color to getGoodsStyle, which
        // appends it with id "0" and rebuilds the chips.
        itemView.setOnClickListener(view -> {
            UserAddSpecificationWindow userAddSpecificationWindow = new UserAddSpecificationWindow(getPageContext(), this);
            if (!userAddSpecificationWindow.isShowing()) {
                userAddSpecificationWindow.showAtLocation(containerView(), Gravity.CENTER, 0, 0);
            }
        });
        colorFlexboxLayout.addView(itemView, param);
    }

    /**
     * 初始化规格
     */
    private void initSpecification() {
        // Brings the section in line with the number of names: zero hides everything and enables
        // adding, one shows and renders the first dimension, two shows both, disables adding and
        // renders both. Counts above two match no branch and change nothing.
        if (specificationNameList.size() == 0) {
            //添加按钮是否可点击
            nameLL1.setVisibility(View.GONE);
            nameLL2.setVisibility(View.GONE);
            contentLL1.setVisibility(View.GONE);
            contentLL2.setVisibility(View.GONE);
            addImageView.setVisibility(View.VISIBLE);
            isChecked(true);

        } else if (specificationNameList.size() == 1) {
            nameLL1.setVisibility(View.VISIBLE);
            contentLL1.setVisibility(View.VISIBLE);

            nameLL2.setVisibility(View.GONE);
            contentLL2.setVisibility(View.GONE);
            specification1.setVisibility(View.VISIBLE);
            specification2.setVisibility(View.GONE);
            name1TextView.setText(specificationNameList.get(0));
            addImageView.setVisibility(View.VISIBLE);
            lineTextView.setVisibility(View.GONE);
            isChecked(true);
            initSpecificationFirst();

            // Placeholder combinations carry an empty price, which goodsEditNext refuses until a
            // price is set, and "0" ids, which the JSON builders swap for generated ids. The loop
            // bound is re-read after each append.
            if (specificationFirstList.size() == 1) {
                for (int i = 0; i < specificationFirstList.size() - specificationAllList.size(); i++) {
                    specificationAllList.add("");
                    specificationAllPriceLineList.add("0");
                    specificationAllPriceList.add("0");
                }
            } else if (specificationFirstList.size() > 1) {

                for (int i = 0; i < specificationFirstList.size() - specificationAllList.size(); i++) {
                    specificationAllList.add("");
                    specificationAllPriceLineList.add("0");
                    specificationAllPriceList.add("0");
                }
            }

            // A name without values has nothing to price, so the table and its three grids are
            // hidden.
            if (specificationNameList.size() == 1 && specificationFirstList.size() == 0) {
                goodsLinearLayout.setVisibility(View.GONE);
                specification1.setVisibility(View.GONE);
                specification2.setVisibility(View.GONE);
                specification3.setVisibility(View.GONE);
                lineTextView.setVisibility(View.GONE);
            }
            getGPrice();
            getPrice();
            getAllPrice();
            tablePrice();
        } else if (specificationNameList.size() == 2) {
            nameLL1.setVisibility(View.VISIBLE);
            nameLL2.setVisibility(View.VISIBLE);
            contentLL1.setVisibility(View.VISIBLE);
            contentLL2.setVisibility(View.VISIBLE);
            specification1.setVisibility(View.VISIBLE);
            specification2.setVisibility(View.VISIBLE);
            name1TextView.setText(specificationNameList.get(0));
            name2TextView.setText(specificationNameList.get(1));
            addImageView.setVisibility(View.GONE);
            isChecked(false);
            initSpecificationFirst();
            initSpecificationSecond();

            // Padding follows the table shape: the first count when there is one column, the
            // second count when there is one row, and first × second when both exceed one.
            // Example: 2 first values and 3 second values form a six-cell table.
            if (specificationFirstList.size() == 1 && specificationSecondList.size() == 0) {
                for (int i = 0; i < specificationFirstList.size() - specificationAllList.size(); i++) {
                    specificationAllList.add("");
                    specificationAllPriceLineList.add("0");
                    specificationAllPriceList.add("0");
                }
            } else if (specificationFirstList.size() > 1 && specificationSecondList.size() == 1) {
                for (int i = 0; i < specificationFirstList.size() - specificationAllList.size(); i++) {
                    specificationAllList.add("");
                    specificationAllPriceLineList.add("0");
                    specificationAllPriceList.add("0");
                }
            } else if (specificationFirstList.size() == 1 && specificationSecondList.size() > 1) {
                for (int i = 0; i < specificationSecondList.size() - specificationAllList.size(); i++) {
                    specificationAllList.add("");
                    specificationAllPriceLineList.add("0");
                    specificationAllPriceList.add("0");
                }
            } else if (specificationFirstList.size() > 1 && specificationSecondList.size() > 1) {

                for (int i = 0; i < (specificationSecondList.size() * specificationFirstList.size()) - specificationAllList.size(); i++) {
                    specificationAllList.add("");
                    specificationAllPriceLineList.add("0");
                    specificationAllPriceList.add("0");
                }
            }

            // Two names without any values leave the table hidden.
            if (specificationNameList.size() == 2 && specificationFirstList.size() == 0 && specificationSecondList.size() == 0) {
                goodsLinearLayout.setVisibility(View.GONE);
                specification1.setVisibility(View.GONE);
                specification2.setVisibility(View.GONE);
                specification3.setVisibility(View.GONE);
                lineTextView.setVisibility(View.GONE);
            }
            getGPrice();
            getPrice();
            getAllPrice();
            tablePrice();
        }
    }

    /**
     * 初始化规格一
     */
    private void initSpecificationFirst() {
        // Rebuilds the first-dimension chips, appends an add chip, pads the combination lists for
        // the current shape, then re-renders the header column, header row and price grid. The add
        // chip opens a popup titled with the first name, so specificationNameList must hold at
        // least one entry before it is tapped.
        if (fbl1FBL != null) {
            fbl1FBL.removeAllViews();
        }
        int dip = HHSoftDensityUtils.dip2px(getPageContext(), 3);

        FlexboxLayout.LayoutParams param = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.setMargins(0, 0, dip * 3, dip * 3);
        for (int i = 0; i < specificationFirstList.size(); i++) {
            final String content1 = specificationFirstList.get(i).trim();
            View itemView = View.inflate(getPageContext(), R.layout.item_goods_color, null);
            TextView nameTextView = (TextView) itemView.findViewById(R.id.tv_goods_style_name);
            ImageView deleteImageView = (ImageView) itemView.findViewById(R.id.tv_goods_style_delete);
            FrameLayout contentLL1 = (FrameLayout) itemView.findViewById(R.id.fl_goods_style);
            // The chip frame keeps its build-time index as a tag; the delete path without a second
            // dimension reads this tag through the delete icon's parent.
            contentLL1.setTag(i);
            nameTextView.setTextSize(13);
            nameTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.white));
            final int finalI = i;
            deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    specificationFirstList.remove(finalI);
                    specificationFirstIdList.remove(finalI);
                    fbl1FBL.removeView(itemView);
                    // With a second dimension, the deleted value's row spans secondCount cells
                    // starting at finalI × secondCount; removing at the row start secondCount
                    // times empties it. Example: 3 second values and finalI 1 remove index 3 three
                    // times, dropping cells 3, 4 and 5.
                    if (specificationSecondList.size() != 0) {
                        for (int j = 0; j < specificationSecondList.size(); j++) {
                            specificationAllList.remove(finalI * specificationSecondList.size());
                            specificationAllPriceList.remove(finalI * specificationSecondList.size());
                            specificationAllPriceLineList.remove(finalI * specificationSecondList.size());
                        }
                    } else {
                        // Without a second dimension each value owns exactly one combination,
                        // found at the chip's tagged index; the icon's direct parent must be the
                        // tagged chip frame.
                        int index = Integer.parseInt(((View) ((View) v.getParent())).getTag().toString());
                        specificationAllList.remove(index);
                        specificationAllPriceList.remove(index);
                        specificationAllPriceLineList.remove(index);

                        // Chips after the removed one get their tag lowered by one so tags keep
                        // matching positions; each child is cast to LinearLayout and the tag of
                        // its first child is rewritten.
                        for (int p = Integer.parseInt(((View) ((View) v.getParent())).getTag().toString()); p < specificationAllList.size() - 1; p++) {
                            ((LinearLayout) fbl1FBL.getChildAt(p)).getChildAt(0).setTag(Integer.parseInt(((LinearLayout) fbl1FBL.getChildAt(p)).getChildAt(0).getTag().toString()) - 1);
                        }
                    }
                    // initSpecification rebuilds every chip, which replaces the captured finalI
                    // values and tags with fresh indexes for the next delete.
                    initSpecification();
                }
            });
            nameTextView.setText(content1);
            fbl1FBL.addView(itemView, param);
        }

        View itemView = View.inflate(getPageContext(), R.layout.item_goods_specification_add, null);
        itemView.setOnClickListener(view -> {
            UserAddSpecificationFirstWindow userAddSpecificationFirstWindow = new UserAddSpecificationFirstWindow(getPageContext(), specificationNameList.get(0), this);
            if (!userAddSpecificationFirstWindow.isShowing()) {
                userAddSpecificationFirstWindow.showAtLocation(containerView(), Gravity.CENTER, 0, 0);
            }
        });
        fbl1FBL.addView(itemView, param);
        // Padding for new first values; when a second dimension exists, each placeholder takes a
        // second-dimension id from specificationSecondIdList at the loop index.
        if (specificationFirstList.size() == 1 && specificationSecondList.size() == 0 && specificationAllList.size() == 0) {
            specificationAllList.add("");
            specificationAllPriceLineList.add("0");
            specificationAllPriceList.add("0");
        } else if (specificationFirstList.size() == 1 && specificationSecondList.size() == 1) {
            for (int i = 0; i < specificationFirstList.size() - specificationAllList.size(); i++) {
                specificationAllList.add("");
                specificationAllPriceLineList.add(specificationSecondIdList.get(i));
                specificationAllPriceList.add("0");
            }
        } else if (specificationFirstList.size() > 1 && specificationSecondList.size() == 0) {
            for (int i = 0; i < specificationFirstList.size() - specificationAllList.size(); i++) {
                specificationAllList.add("");
                specificationAllPriceLineList.add("0");
                specificationAllPriceList.add("0");
            }
        } else if (specificationFirstList.size() > 1 && specificationSecondList.size() == 1) {
            for (int i = 0; i < specificationFirstList.size() - specificationAllList.size(); i++) {
                specificationAllList.add("");
                specificationAllPriceLineList.add(specificationSecondIdList.get(i));
                specificationAllPriceList.add("0");
            }
        } else if (specificationFirstList.size() == 1 && specificationSecondList.size() > 1) {
            for (int i = 0; i < specificationSecondList.size() - specificationAllList.size(); i++) {
                specificationAllList.add("");
                specificationAllPriceLineList.add(specificationSecondIdList.get(i));
                specificationAllPriceList.add("0");
            }
        } else if (specificationFirstList.size() > 1 && specificationSecondList.size() > 1) {
            // The gap is computed once before the loop: a 2 × 3 table holding 3 prices gets 3
            // placeholders appended at the end.
            int count = (specificationFirstList.size() * specificationSecondList.size()) - specificationAllList.size();
            for (int i = 0; i < count; i++) {
                specificationAllList.add("");
                specificationAllPriceList.add("0");
                specificationAllPriceLineList.add(specificationSecondIdList.get(i));
            }
        }
        getGPrice();
        getPrice();
        getAllPrice();
        tablePrice();
    }

    /**
     * 初始化规格二
     */
    private void initSpecificationSecond() {
        // Rebuilds the second-dimension chips plus an add chip, pads the combination lists and
        // re-renders the table. The add chip's popup is titled with the second name, so two names
        // must exist before it is tapped.
        if (fbl2FBL != null) {
            fbl2FBL.removeAllViews();
        }
        int dip = HHSoftDensityUtils.dip2px(getPageContext(), 3);

        FlexboxLayout.LayoutParams param = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.setMargins(0, 0, dip * 3, dip * 3);
        for (int i = 0; i < specificationSecondList.size(); i++) {
            final String content1 = specificationSecondList.get(i).trim();
            View itemView = View.inflate(getPageContext(), R.layout.item_goods_color, null);
            TextView nameTextView = (TextView) itemView.findViewById(R.id.tv_goods_style_name);
            ImageView deleteImageView = (ImageView) itemView.findViewById(R.id.tv_goods_style_delete);
            nameTextView.setTextSize(13);
            nameTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.white));
            final int finalI = i;
            deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The value name is removed by its text, the first equal entry, and its id by
                    // the captured index.
                    specificationSecondList.remove(content1);
                    fbl2FBL.removeView(itemView);
                    specificationSecondIdList.remove(finalI);

                    // Removes the deleted value's column from every row, using the already reduced
                    // second count as stride because earlier rows have already shrunk. Example: 2
                    // rows × 3 columns, deleting column 1: the stride becomes 2, j = 0 removes
                    // index 1 and j = 1 removes index 3, which by then is row 1's column 1.
                    if (specificationFirstList.size() != 0) {
                        for (int j = 0; j < specificationFirstList.size(); j++) {
                            specificationAllList.remove(finalI + specificationSecondList.size() * j);
                            specificationAllPriceLineList.remove(finalI + specificationSecondList.size() * j);
                            specificationAllPriceList.remove(finalI + specificationSecondList.size() * j);
                        }
                    } else {
                        // With no first-dimension values there are no combinations to keep.
                        specificationAllList.clear();
                        specificationAllPriceLineList.clear();
                        specificationAllPriceList.clear();
                    }
                    initSpecification();
                }
            });
            nameTextView.setText(content1);
            fbl2FBL.addView(itemView, param);
        }
        View itemView = View.inflate(getPageContext(), R.layout.item_goods_specification_add, null);
        itemView.setOnClickListener(view -> {
            UserAddSpecificationSecondWindow userAddSpecificationSecondWindow = new UserAddSpecificationSecondWindow(getPageContext(), specificationNameList.get(1), this);
            if (!userAddSpecificationSecondWindow.isShowing()) {
                userAddSpecificationSecondWindow.showAtLocation(containerView(), Gravity.CENTER, 0, 0);
            }
        });
        fbl2FBL.addView(itemView, param);
        // Padding for a new second value; placeholders record the first-dimension id of their row
        // from specificationFirstIdList.
        if (specificationFirstList.size() == 1 && specificationSecondList.size() == 1) {
            for (int i = 0; i < specificationFirstList.size() - specificationAllList.size(); i++) {
                specificationAllList.add("");
                specificationAllPriceLineList.add("0");
                specificationAllPriceList.add(specificationFirstIdList.get(i));
            }
        } else if (specificationFirstList.size() == 1 && specificationSecondList.size() > 1) {
            for (int i = 0; i < specificationSecondList.size() - specificationAllList.size(); i++) {
                specificationAllList.add("");
                specificationAllPriceLineList.add("0");
                specificationAllPriceList.add(specificationFirstIdList.get(i));
            }
        } else if (specificationFirstList.size() > 1 && specificationSecondList.size() == 1) {
            for (int i = 0; i < specificationFirstList.size() - specificationAllList.size(); i++) {
                specificationAllList.add("");
                specificationAllPriceLineList.add(specificationSecondIdList.get(0));
                specificationAllPriceList.add(specificationFirstIdList.get(i));
            }
        } else if (specificationFirstList.size() > 1 && specificationSecondList.size() > 1) {
            // Inserts one new cell at the end of each row instead of appending to the list. With
            // second count s, the i-th insert lands at (s − 1)(i + 1) + i, which counts the cells
            // inserted into earlier rows. Example: 2 × 2 growing to 2 × 3 has a gap of 2; the
            // first insert goes to index 2 and the second to index 5, giving rows [0,1,2] and
            // [3,4,5].
            if ((specificationSecondList.size() - 1) > 0) {
                int count = (specificationFirstList.size() * specificationSecondList.size()) - specificationAllList.size();
                for (int i = 0; i < count; i++) {
                    Log.i("spec", "spec:" + ((specificationSecondList.size() - 1) * (i + 1) + i));
                    specificationAllList.add((specificationSecondList.size() - 1) * (i + 1) + i, "");
                    specificationAllPriceLineList.add((specificationSecondList.size() - 1) * (i + 1) + i, "0");
                    specificationAllPriceList.add((specificationSecondList.size() - 1) * (i + 1) + i, specificationFirstIdList.get(i));
                }
            }
        }
        getGPrice();
        getPrice();
        getAllPrice();
        tablePrice();

    }

    /**
     * 表格价格
     */
    private void tablePrice() {
        // Sets table visibility and headers from the three counts, then redraws the grids. Each
        // condition below matches a distinct state, and states not listed leave visibility as it
        // is.
        if (specificationNameList.size() == 2 && specificationFirstList.size() != 0 && specificationSecondList.size() != 0) {
            goodsLinearLayout.setVisibility(View.VISIBLE);
            table1TextView.setText(specificationNameList.get(0));
            table2TextView.setText(specificationNameList.get(1));
            specification1.setVisibility(View.VISIBLE);
            specification2.setVisibility(View.VISIBLE);
            specification3.setVisibility(View.VISIBLE);
            lineTextView.setVisibility(View.GONE);
            getGPrice();
            getPrice();
            getAllPrice();
        }
        // Two names but no second values: the column-header grid hides, lineTextView takes its
        // place, and there is a single price column with one cell per first value.
        if (specificationNameList.size() == 2 && specificationFirstList.size() != 0 && specificationSecondList.size() == 0) {
            goodsLinearLayout.setVisibility(View.VISIBLE);
            table1TextView.setText(specificationNameList.get(0));
            table2TextView.setText(specificationNameList.get(1));
            specification1.setVisibility(View.VISIBLE);
            specification2.setVisibility(View.GONE);
            specification3.setVisibility(View.VISIBLE);
            lineTextView.setVisibility(View.VISIBLE);
            getGPrice();
            getPrice();
            getAllPrice();
        }

        if (specificationNameList.size() == 0 && specificationFirstList.size() == 0 && specificationSecondList.size() == 0) {
            goodsLinearLayout.setVisibility(View.GONE);
            specification1.setVisibility(View.GONE);
            specification2.setVisibility(View.GONE);
            specification3.setVisibility(View.GONE);
            lineTextView.setVisibility(View.GONE);
        }
        if (specificationNameList.size() == 1 && specificationFirstList.size() == 0 && specificationSecondList.size() == 0) {
            goodsLinearLayout.setVisibility(View.GONE);
            specification1.setVisibility(View.GONE);
            specification2.setVisibility(View.GONE);
            specification3.setVisibility(View.GONE);
            lineTextView.setVisibility(View.GONE);
        }
        // One dimension: the second header text is cleared and the line replaces the column
        // header.
        if (specificationNameList.size() == 1 && specificationFirstList.size() != 0 && specificationSecondList.size() == 0) {
            goodsLinearLayout.setVisibility(View.VISIBLE);
            table1TextView.setText(specificationNameList.get(0));
            table2TextView.setText("");
            specification1.setVisibility(View.VISIBLE);
            specification2.setVisibility(View.GONE);
            lineTextView.setVisibility(View.VISIBLE);
            specification3.setVisibility(View.VISIBLE);
            getGPrice();
            getPrice();
            getAllPrice();
        }
        if (specificationNameList.size() == 2 && specificationFirstList.size() == 0 && specificationSecondList.size() == 0) {
            goodsLinearLayout.setVisibility(View.GONE);
            specification1.setVisibility(View.GONE);
            specification2.setVisibility(View.GONE);
            specification3.setVisibility(View.GONE);
            lineTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取规格一
     */
    private void getGPrice() {

        // Header column of first-dimension values: a fixed 110 dp wide and 35 dp per value, so 4
        // values give 140 dp, matching the 35 dp rows of the price grid.
        ViewGroup.LayoutParams lp = specification1.getLayoutParams();
        lp.height = HHSoftDensityUtils.dip2px(getPageContext(), 35) * specificationFirstList.size();
        lp.width = HHSoftDensityUtils.dip2px(getPageContext(), 110);
        specification1.setLayoutParams(lp);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        specification1.setLayoutManager(manager);
        SpecificationFirstAdapter specificationFirstAdapter = new SpecificationFirstAdapter(specificationFirstList);
        specification1.setAdapter(specificationFirstAdapter);
    }

    /**
     * 获取规格二
     */
    private void getPrice() {
        // Header row of second-dimension values: one 35 dp row and 110 dp per value, with at least
        // one column, so an empty list still gets 110 dp and one column.
        ViewGroup.LayoutParams lp = specification2.getLayoutParams();
        lp.height = HHSoftDensityUtils.dip2px(getPageContext(), 35);
        lp.width = HHSoftDensityUtils.dip2px(getPageContext(), 110) * (specificationSecondList.size() == 0 ? 1 : specificationSecondList.size());
        specification2.setLayoutParams(lp);
        specification2.setNumColumns(specificationSecondList.size() != 0 ? specificationSecondList.size() : 1);
        SpecificationPriceSecondAdapter specificationPriceAdapter = new SpecificationPriceSecondAdapter(getPageContext(), specificationSecondList);
        specification2.setAdapter(specificationPriceAdapter);
    }

    /**
     * 获取全部价格
     */
    private void getAllPrice() {
        // Price grid bound to specificationAllList: one column per second value, or one column
        // with no second dimension, 35 dp per row and 110 dp per column. Example: 3 first × 2
        // second values give 2 columns sized 105 dp high by 220 dp wide.
        if (specificationSecondList.size() != 0) {
            specification3.setNumColumns(specificationSecondList.size());
            ViewGroup.LayoutParams lp = specification3.getLayoutParams();
            lp.height = HHSoftDensityUtils.dip2px(getPageContext(), 35) * specificationFirstList.size();
            lp.width = HHSoftDensityUtils.dip2px(getPageContext(), 110) * specificationSecondList.size();
            specification3.setLayoutParams(lp);
        } else {
            lineTextView.setVisibility(View.VISIBLE);
            specification3.setNumColumns(1);
            ViewGroup.LayoutParams lp = specification3.getLayoutParams();
            lp.height = HHSoftDensityUtils.dip2px(getPageContext(), 35) * specificationFirstList.size();
            lp.width = HHSoftDensityUtils.dip2px(getPageContext(), 110);
            specification3.setLayoutParams(lp);
        }
        SpecificatinAllPriceAdapter adapter = new SpecificatinAllPriceAdapter(getPageContext(), specificationAllList);
        specification3.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Tapping a cell opens the price popup with its index and current text; the popup returns
        // through getGoodsPrice, which writes the list and redraws. getPageContext() is cast to
        // the callback type, so it must be this activity.
        specification3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String price = specificationAllList.get(position);
                UserAddGoodsPriceWindow userAddGoodsPriceWindow = new UserAddGoodsPriceWindow(getPageContext(), position, price, (UserAddGoodsPriceWindow.GetGoodsPrice) getPageContext());
                if (!userAddGoodsPriceWindow.isShowing()) {
                    userAddGoodsPriceWindow.showAtLocation(containerView(), Gravity.CENTER, 0, 0);
                }
            }
        });
    }


    /**
     * One handler, onClick, serves all of these views and dispatches by id.
     */
    private void initListener() {
        goodsCoverImageView.setOnClickListener(this);
        addImageView.setOnClickListener(this);
        delete1ImageView.setOnClickListener(this);
        delete2ImageView.setOnClickListener(this);
        edit1ImageView.setOnClickListener(this);
        edit2ImageView.setOnClickListener(this);
        bannerImageView.setOnClickListener(this);
        nextTextView.setOnClickListener(this);
        videoTextView.setOnClickListener(this);
        frameLayout.setOnClickListener(this);
        clickFrameLayout.setOnClickListener(this);
    }

    /**
     * Replaces any existing file at imagepath with a PNG of the bitmap; for PNG the quality
     * argument has no effect. Errors are only printed, so the caller cannot tell whether the file
     * was written, and the bitmap is recycled in every case.
     */
    public static void saveBitmapToFile(Bitmap bitmap, String imagepath) {
        File file = new File(imagepath);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Queues the new video for resumable upload: the title is read on the UI thread, then a worker
     * thread builds the task with two files and stores it through DBManager. The cover entry uses
     * file type "0" and the video "1", each paired with its object key from setRecordVideoInfo.
     */
    private void addTaskToDataBase() {
        final String titl = titleEditText.getText().toString().trim();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<UserResuambleUploadFileModel> file = new ArrayList<UserResuambleUploadFileModel>();
                UserResuambleUploadFileModel imgFile = new UserResuambleUploadFileModel();
                imgFile.setLocal_file_path(uploadImgPath);
                imgFile.setFile_type(0 + "");
                imgFile.setOss_save_file_path(imgObjectKey);
                file.add(imgFile);
                //添加视频文件
                UserResuambleUploadFileModel videoFile = new UserResuambleUploadFileModel();
                videoFile.setLocal_file_path(videoPath);
                videoFile.setFile_type(1 + "");
                videoFile.setOss_save_file_path(videoObjectKey);
                file.add(videoFile);
                UserResuambleUploadModel model = new UserResuambleUploadModel();
                model.setTitle(titl);
                // The task also carries the class id and the goods id in its two spare fields.
                model.setSpare_first(classID);
                model.setSpare_second(goodsID);
                model.setUser_id(UserInfoUtils.getUserID(getPageContext()));
                model.setAdd_time(HHSoftDateUtils.currentDateString("yyyy-MM-dd HH:mm:ss"));
                model.setFileList(file);
                model.setVideo_duration(videoDuration);
                model.setCover(uploadImgPath);
                DBManager.getInstance(getPageContext()).addResuambleUploadTask(model);

                // Dialogs must be shown on the UI thread, so the worker posts back; the progress
                // dialog opened by goodsEditNext closes here, and the positive choice opens the
                // upload task list and finishes this screen.
                UserEditPublishGoodsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HHSoftTipUtils.getInstance().dismissProgressDialog();
                        DialogUtils.showOptionDialog(getPageContext(), getString(R.string.upload_video_task_hint), (dialog, action) -> {
                            if (action == HHSoftDialogActionEnum.POSITIVE) {
                                Intent intent = new Intent(getPageContext(), UserResuambleUploadTaskActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Dispatches every click registered in initListener by view id.
     */
    @Override
   public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_goods_video:
                // Without the full permission group it only requests permissions; nothing here
                // starts recording after the grant, so recording starts on a later tap.
                if (!PermissionUtils.checkPermissionsGroup(this, permission)) {
                    PermissionUtils.requestPermissions(this, permission, PERMISSION_REQUEST_CODE);
                } else {
                    // The recording returns to onActivityResult under REQUEST_CODE_RECORD_VIDEO.
                    // Duration limits are in milliseconds: the maximum 1 × 60 × 60 × 1000 =
                    // 3,600,000 ms is one hour and the minimum 2000 ms is two seconds.
                    AliyunVideoRecorder.startRecordForResult(this, REQUEST_CODE_RECORD_VIDEO,true, new AliyunSnapVideoParam.Builder()
                            .setResolutionMode(3)
                            .setRatioMode(0)
                            .setRecordMode(2)
                            .setBeautyLevel(80)
                            .setBeautyStatus(true)
                            .setCameraType(CameraType.FRONT)
                            .setNeedClip(true)
                            .setMaxDuration(1 * 60 * 60 * 1000)
                            .setMinDuration(2000)
                            .setVideoQuality(VideoQuality.SSD)
                            .setGop(5)
                            .setVideoBitrate(0)
                            .setVideoCodec(VideoCodecs.H264_HARDWARE)
                            .build());
                }
                break;
            case R.id.iv_goods_img:
                // mark is set before the picker opens so the shared result code is routed to the
                // cover.
                mark = 2;
                if (checkPermission(PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE)) {
                    CommonUtils.getImagePictureChoose(getPageContext(), 1, 1, false);
                } else {
                    requestPermission(getString(R.string.please_open_read_external_storage), PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE);
                }
                break;
            case R.id.fl_video_click://跳转班级
                // The class screen reports back under REQUEST_CODE_FOR_CLASS with the class name
                // and id.
                Intent intent = new Intent(getPageContext(), UserBankNameActivity.class);
                startActivityForResult(intent, REQUEST_CODE_FOR_CLASS);
                break;
            case R.id.iv_goods_add:
                // Both edit fields are empty, so the name popup opens for adding; getGoodsName
                // appends when it gets back only a new name.
                goodsSpecificationFirst = "";
                goodsSpecificationSecond = "";
                goodsName();
                break;
            case R.id.iv_goods_edit1:
                // Passes the current first name so the popup edits it; getGoodsName then replaces
                // index 0.
                goodsSpecificationFirst = specificationNameList.get(0);
                goodsSpecificationSecond = "";
                goodsName();
                break;
            case R.id.iv_goods_edit2:
                // Passes the current second name so the popup edits it; getGoodsName then replaces
                // index 1.
                goodsSpecificationFirst = "";
                goodsSpecificationSecond = specificationNameList.get(1);
                goodsName();
                break;
            case R.id.iv_goods_delete1:
                // Deleting the first name promotes the second dimension: its values and ids become
                // the first dimension, and every combination price and id is discarded because
                // cell indexes no longer match. The three init calls then rebuild both chip rows
                // and the table.
                specificationNameList.remove(specificationNameList.get(0));
                specificationNameIdList.remove(0);
                specificationFirstList.clear();
                specificationFirstIdList.clear();
                specificationFirstList.addAll(specificationSecondList);
                specificationFirstIdList.addAll(specificationSecondIdList);
                specificationSecondList.clear();
                specificationSecondIdList.clear();
                specificationAllList.clear();
                specificationAllPriceList.clear();
                specificationAllPriceLineList.clear();
                initSpecification();
                initSpecificationFirst();
                initSpecificationSecond();
                break;
            // Deleting the second name clears the second dimension and all combinations. When name
            // 0 is empty text, index 0 is removed instead of index 1, so a non-empty name stays
            // first.
            case R.id.iv_goods_delete2:
                //删除双规格
                if (TextUtils.isEmpty(specificationNameList.get(0))) {
                    specificationNameList.remove(specificationNameList.get(0));
                    specificationNameIdList.remove(0);
                } else {
                    specificationNameList.remove(specificationNameList.get(1));
                    specificationNameIdList.remove(1);
                }
                specificationSecondList.clear();
                specificationSecondIdList.clear();
                specificationAllList.clear();
                specificationAllPriceLineList.clear();
                specificationAllPriceList.clear();
                initSpecification();
                initSpecificationFirst();
                initSpecificationSecond();
                break;
            case R.id.fl_upload_video:
                //详情界面
                Intent videoDetail = new Intent(getPageContext(), VideoDetailActivity.class);
                // The preview passes the loaded detail's video URL and cover, the current duration
                // and "-1" as the video id, so goodsInfo must already be loaded.
                videoDetail.putExtra("video_id", "-1");
                videoDetail.putExtra("video_path", goodsInfo.getVideo_url());
                videoDetail.putExtra("video_time_length", videoDuration);
                videoDetail.putExtra("cover_path", goodsInfo.getVideo_cover());
                startActivity(videoDetail);
                break;
            case R.id.iv_publish_goods_img:
                //轮播图
                mark = 1;
                // The picker may return at most 9 minus the current banner count, for example 3
                // more when 6 are shown; mark 1 routes the result to the banner list.
                if (checkPermission(PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE)) {
                    CommonUtils.getImagePictureChoose(getPageContext(), 1, 9 - bannerList.size(), false);
                } else {
                    requestPermission(getString(R.string.please_open_read_external_storage), PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE);
                }
                break;

            case R.id.tv_goods_next:
                goodsEditNext();
                break;
        }
    }

    /**
     * 规格名称
     */
    private void goodsName() {
        // Opens the name popup pre-filled from goodsSpecificationFirst and
        // goodsSpecificationSecond; the result comes back through getGoodsName.
        UserAddSpecificationNameWindow userAddSpecificationNameWindow = new UserAddSpecificationNameWindow(getPageContext(), goodsSpecificationFirst, goodsSpecificationSecond, this);
        if (!userAddSpecificationNameWindow.isShowing()) {
            userAddSpecificationNameWindow.showAtLocation(containerView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 颜色接口
     *
     * @param style
     */
    @Override
    public void getGoodsStyle(String style) {
        // Color popup result: appended with id "0" to mark it new, then all chips are rebuilt.
        colorList.add(style);
        colorIdList.add("0");
        initColor();
    }

    /**
     * 规格名称接口
     *
     * @param firstName
     */
    @Override
    public void getGoodsName(String goodsName, String firstName, String secondName) {
        // Three cases: only firstName set renames index 0, only secondName set renames index 1,
        // only goodsName set appends a new name with id "0"; any other mix only re-renders.
        // Renaming keeps the stored id, so an existing specification keeps its server id.
        this.goodsName = goodsName;
        if (TextUtils.isEmpty(goodsName) && !TextUtils.isEmpty(firstName) && TextUtils.isEmpty(secondName)) {
            specificationNameList.set(0, firstName);
        } else if (TextUtils.isEmpty(goodsName) && TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(secondName)) {
            specificationNameList.set(1, secondName);
        } else if (!TextUtils.isEmpty(goodsName) && TextUtils.isEmpty(firstName) && TextUtils.isEmpty(secondName)) {
            specificationNameList.add(this.goodsName);
            specificationNameIdList.add("0");
        }
        initSpecification();
    }


    /**
     * 规格一接口
     *
     * @param fName
     */
    @Override
    public void getGoodsStyleFirst(String fName) {
        // New first-dimension value with id "0"; initSpecificationFirst rebuilds its chips and
        // pads the combination lists for it.
        specificationFirstList.add(fName);
        specificationFirstIdList.add("0");
        initSpecificationFirst();
    }

    /**
     * 规格二接口
     *
     * @param fName
     */
    @Override
    public void getGoodsStyleSecond(String fName) {
        // New second-dimension value with id "0"; initSpecificationSecond inserts one placeholder
        // cell per row for it.
        specificationSecondList.add(fName);
        specificationSecondIdList.add("0");
        initSpecificationSecond();
    }

    /**
     * 价格
     *
     * @param position
     * @param price
     */
    @Override
    public void getGoodsPrice(int position, String price) {
        // position is the grid index that getAllPrice gave the popup, so it addresses the same
        // row-major cell; tablePrice then redraws the grid with the new text.
        specificationAllList.set(position, price);
        tablePrice();
    }

    /**
     * 判断规格可点击   false不可点击
     */
    private void isChecked(boolean isBool) {
        // Enables or disables the add-name button; its visibility is set separately by the
        // callers.
        addImageView.setEnabled(isBool);
    }

    /**
     * 判断商品是否填写完整
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void goodsEditNext() {

        // Validates in a fixed order and stops at the first failure with a toast: banners, name,
        // price, specification values and every combination price, freight, description, video
        // title and video class. It then splits banners into kept remote and new local ones and
        // starts a request chain: upload new banners if any, upload the cover if it is local, then
        // editGoods with all JSON parts.
        if (bannerList.size() == 0) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_tv_goods_banner);
            return;
        }
        String name = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_goods_name);
            return;
        }
        String price = priceEditText.getText().toString().trim();
        if (TextUtils.isEmpty(price)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_tv_goods_price);
            return;
        }
        // A declared name needs at least one value, and with two names both dimensions need
        // values; once values exist, every combination must carry a price.
        if (specificationNameList.size() == 1 && specificationFirstList.size() == 0) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_add_video_title1);
            return;
        } else if (specificationNameList.size() == 2 && (specificationFirstList.size() == 0 || specificationSecondList.size() == 0)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_add_video_title1);
            return;
        } else if (specificationNameList.size() != 0) {
            for (int i = 0; i < specificationAllList.size(); i++) {
                if (TextUtils.isEmpty(specificationAllList.get(i))) {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_goods_price);
                    return;
                }
            }
        }
        String freight = freightEditText.getText().toString().trim();
        if (TextUtils.isEmpty(freight)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_freight);
            return;
        }
        String describe = describeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(describe)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_describe);
            return;
        }
        if (TextUtils.isEmpty(titleEditText.getText().toString().trim())) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_add_video_title);
            return;
        }
        if (TextUtils.isEmpty(classID)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_choose_class_video);
            return;
        }
        //1.获得已有轮播图和图片。2.判断是否是网络图片和本地图片
        bannerAddList.clear();
        bannerAddIdList.clear();
        bannerEditList.clear();
        // An "http" prefix marks a picture already on the server, and it also matches "https";
        // anything else is a local path to upload.
        for (int i = 0; i <bannerList.size(); i++) {
            if(bannerList.get(i).startsWith("http")){
                bannerAddList.add(bannerList.get(i));
                bannerAddIdList.add(bannerIdList.get(i));
            }else{
                bannerEditList.add(bannerList.get(i));
            }
        }
        setBannerImgSJson();
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        // Four paths follow: no local banners with a remote cover edits at once; no local banners
        // with a local cover uploads the cover first; local banners are uploaded first and then
        // either edit directly or upload the cover before editing.
        if (bannerEditList.size() == 0) {
                if (goodsCoverImg.startsWith("http")) {
                    String userID = UserInfoUtils.getUserID(getPageContext());
                    //编辑商品
                    GoodsDataManager.editGoods(goodsID, priceListJson(), freight, describe, price, goodsCoverImg, name, specJson(), setBannerImgSJson(), colorListToJson(), userID, (call, response) -> {
                        //刷新页面
                        HHSoftTipUtils.getInstance().dismissProgressDialog();
                        // The server message is shown whatever the code; only code 100 continues,
                        // and otherwise the form stays open.
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                        if (response.code == 100) {
                            // Reference comparison: true only while videoObjectKey is still the
                            // String object taken from the detail, that is, with no new recording,
                            // and then the caller gets RESULT_OK and the screen closes. Otherwise
                            // the recording is queued by addTaskToDataBase, which shows its own
                            // dialog.
                            if(videoObjectKey==goodsInfo.getVideo_url()){
                                setResult(RESULT_OK);
                                finish();
                                onPageLoad();
                            }else{
                                addTaskToDataBase();
                            }
                        }
                    }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call));
                }
                //上传图片，再编辑商品
                else {
                    Map<String, String> params = new HashMap<>();
                    params.put("pic_0", goodsCoverImg);
                    // The cover is uploaded alone under the key pic_0, with "9" as the first
                    // argument of useruploadimg.
                    OrderDataManager.useruploadimg("9", params, (call, response) -> {
                        if (100 == response.code) {
                            // The uploaded cover's source URL replaces the local path in the edit
                            // call; only the first returned entry is used.
                            String source_img = ((List<GalleryInfo>) response.object).get(0).getSource_img();
                            String userID = UserInfoUtils.getUserID(getPageContext());
                            //编辑商品
                            GoodsDataManager.editGoods(goodsID, priceListJson(), freight, describe, price, source_img, name, specJson(), setBannerImgSJson(), colorListToJson(), userID, (editCall, editResponse) -> {
                                //刷新页面
                                HHSoftTipUtils.getInstance().dismissProgressDialog();
                                HHSoftTipUtils.getInstance().showToast(getPageContext(), editResponse.msg);
                                if (editResponse.code == 100) {
                                    if(videoObjectKey==goodsInfo.getVideo_url()){
                                        setResult(RESULT_OK);
                                        finish();
                                        onPageLoad();
                                    }else{
                                        addTaskToDataBase();
                                    }
                                }
                            }, (editCall, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), editCall));
                        } else {
                            // A non-100 upload response only closes the progress dialog; the form
                            // stays as it was so the user can submit again.
                            HHSoftTipUtils.getInstance().dismissProgressDialog();
                        }
                    }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call));
                }
            } else {
                Map<String, String> params = new HashMap<>();
                // Each local banner becomes a numbered part: two pictures produce pic_0 and pic_1.
                for (int k = 0; k < bannerEditList.size(); k++) {
                    params.put("pic_" + k, bannerEditList.get(k));//传递文件到服务器
                }
                HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
                OrderDataManager.useruploadimg("10", params, (call, response) -> {
                    if (100 == response.code) {
                        // Combines the kept remote pictures with the uploaded ones into one banner
                        // JSON array, remote ones first.
                        String bannerImgJson = bannerListToJson((List<GalleryInfo>) response.object);
                        if (goodsCoverImg.startsWith("http")) {
                            String userID = UserInfoUtils.getUserID(getPageContext());
                            //编辑商品
                            GoodsDataManager.editGoods(goodsID, priceListJson(), freight, describe, price, goodsCoverImg, name, specJson(), bannerImgJson, colorListToJson(), userID, (editCall, editResponse) -> {
                                //刷新页面
                                HHSoftTipUtils.getInstance().dismissProgressDialog();
                                HHSoftTipUtils.getInstance().showToast(getPageContext(), editResponse.msg);
                                if (editResponse.code == 100) {
                                    if(videoObjectKey==goodsInfo.getVideo_url()){
                                        setResult(RESULT_OK);
                                        finish();
                                        onPageLoad();
                                    }else{
                                        addTaskToDataBase();
                                    }
                                }
                            }, (editCall, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), editCall));
                        } else {
                            Map<String, String> coverParams = new HashMap<>();
                            coverParams.put("pic_0", goodsCoverImg);
                            // A local cover is uploaded after the banners, and the edit then uses
                            // both upload results.
                            OrderDataManager.useruploadimg("9", coverParams, (coverCall, coverResponse) -> {
                                if (100 == coverResponse.code) {
                                    String source_img = ((List<GalleryInfo>) coverResponse.object).get(0).getSource_img();
                                    String userID = UserInfoUtils.getUserID(getPageContext());
                                    //编辑商品
                                    GoodsDataManager.editGoods(goodsID, priceListJson(), freight, describe, price, source_img, name, specJson(), bannerImgJson, colorListToJson(), userID, (editCall, editResponse) -> {
                                        //刷新页面
                                        HHSoftTipUtils.getInstance().dismissProgressDialog();
                                        HHSoftTipUtils.getInstance().showToast(getPageContext(), editResponse.msg);
                                        if (editResponse.code == 100) {
                                            if(videoObjectKey==goodsInfo.getVideo_url()){
                                                setResult(RESULT_OK);
                                                finish();
                                                onPageLoad();
                                            }else{
                                                addTaskToDataBase();
                                            }
                                        }
                                    }, (editCall, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), editCall));
                                } else {
                                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                                }
                            }, (coverCall, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), coverCall));
                        }
                    } else {
                        HHSoftTipUtils.getInstance().dismissProgressDialog();
                    }
                }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call));
            }
    }


    @SuppressWarnings({"rawtypes", "unchecked"})
    private String setBannerImgSJson() {
        // Builds a JSON array of the kept remote pictures: each object has PhotoID from
        // bannerAddIdList and the three image sizes copied from the detail photo with that id, all
        // written as quoted text. The result also stays in imgJson for bannerListToJson.
        imgJson = new StringBuilder();
        imgJson.append("[");

        for (int i = 0; i < bannerAddList.size(); i++) {
            if(bannerAddList.get(i).startsWith("http")){
                imgJson.append("{");
                imgJson.append("\"").append("PhotoID").append("\":\"");
                imgJson.append(bannerAddIdList.get(i)).append("\",");
                imgJson.append("\"").append("ThumbImg").append("\":\"");
                imgJson.append(goodsInfo.getPhoto_list().get(photoIndex(i)).getThumbImg()).append("\",");
                imgJson.append("\"").append("BigImg").append("\":\"");
                imgJson.append(goodsInfo.getPhoto_list().get(photoIndex(i)).getBigImg()).append("\",");
                imgJson.append("\"").append("SourceImg").append("\":\"");
                imgJson.append(goodsInfo.getPhoto_list().get(photoIndex(i)).getSourceImg()).append("\"");
                imgJson.append("},");
            }

        }
        // Drops the trailing comma, or with no entries the lone "[", in which case no "]" is added
        // and the result is an empty string. Example: one picture gives "[{...}," then "[{...}"
        // then "[{...}]".
        imgJson.delete(imgJson.length() - 1, imgJson.length());
        if (!TextUtils.isEmpty(imgJson)) {
            imgJson.append("]");
        }
        return imgJson.toString();
    }

    private int photoIndex(int i) {
        // Finds the detail photo whose id matches the i-th kept id; if none matches, i itself is
        // returned as the index.
        for (int k = 0; k < goodsInfo.getPhoto_list().size(); k++) {
            if (bannerAddIdList.get(i).equals(goodsInfo.getPhoto_list().get(k).getPhoto_id())) {
                return k;
            }
        }
        return i;
    }

    private String bannerListToJson(List<GalleryInfo> list) {

        // Starts from the kept pictures' JSON in imgJson: when it is empty a new array is opened,
        // otherwise the closing bracket is dropped and a comma added so uploaded entries continue
        // the same array. Example: "[{A}]" becomes "[{A}," and then "[{A},{B}]" after one upload.
        setBannerImgSJson();
        if (TextUtils.isEmpty(imgJson)) {
            imgJson.append("[");
        } else {
            imgJson = imgJson.delete(imgJson.length() - 1, imgJson.length());
            imgJson.append(",");
        }

        for (int i = 0; i < list.size(); i++) {
            // Uploaded pictures are new, so each gets PhotoID 0 and the three image sizes from the
            // upload response.
            imgJson.append("{");
            imgJson.append("\"").append("PhotoID").append("\":\"");
            imgJson.append(0).append("\",");
            imgJson.append("\"").append("ThumbImg").append("\":\"");
            imgJson.append(list.get(i).getThumb_img()).append("\",");
            imgJson.append("\"").append("BigImg").append("\":\"");
            imgJson.append(list.get(i).getBig_img()).append("\",");
            imgJson.append("\"").append("SourceImg").append("\":\"");
            imgJson.append(list.get(i).getSource_img()).append("\"");
            imgJson.append("},");
        }

        // Removes the last comma before closing the array.
        imgJson.delete(imgJson.length() - 1, imgJson.length());
        imgJson.append("]");
        return imgJson.toString();
    }


    private String colorListToJson() {
        // Empty string when there are no colors; otherwise one object per color with ColorID and
        // ColorName, so a new color "Red" gives [{"ColorID":"0","ColorName":"Red"}]. Both lists
        // are read by the same index, so they must be the same length.
        if (colorList.size() == 0) {
            return "";
        }
        StringBuilder jsonStr = new StringBuilder("[");
        for (int i = 0; i < colorList.size(); i++) {
            jsonStr.append("{");
            jsonStr.append("\"");
            jsonStr.append("ColorID");
            jsonStr.append("\":\"");
            jsonStr.append(colorIdList.get(i));
            jsonStr.append("\"");
            jsonStr.append(",");
            jsonStr.append("\"");
            jsonStr.append("ColorName");
            jsonStr.append("\":\"");
            jsonStr.append(colorList.get(i));
            jsonStr.append("\"");
            jsonStr.append("},");
        }
        jsonStr.delete(jsonStr.length() - 1, jsonStr.length());
        jsonStr.append("]");
        return jsonStr.toString();
    }


    /**
     * 获取规格Json
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private String priceListJson() {
        // Serializes one entry per combination: its price plus one value id for one dimension, or
        // two ids, first then second. Placeholder "0" ids become generated ids that equal the ones
        // specJson gives new values; the result is an empty string when no name exists.
        if (specificationNameList == null || specificationNameList.size() == 0) {
            return "";
        }
        List<GoodsSpecInfo> goodsSpecList = new ArrayList<>();
        for (int i = 0; i < specificationAllList.size(); i++) {

            // 子对象
            GoodsSpecInfo goodsSpecInfo = new GoodsSpecInfo();
            // 规格价格
            goodsSpecInfo.setGoodsPrice(specificationAllList.get(i));

            // 规格id列表
            ArrayList<GoodsSpecValueInfo> goodsSpecValueList = new ArrayList<GoodsSpecValueInfo>();

            if (specificationSecondList.size() == 0) {

                // 子对象
                GoodsSpecValueInfo goodsSpecValueInfo = new GoodsSpecValueInfo();
                // 组合规格id
                if (specificationAllPriceList.get(i).equals("0")) {
                    // One dimension: combination i is value i, so "a" + (i + 1) equals the id
                    // specJson gives value i; the third value becomes "a3".
                    goodsSpecValueInfo.setSpecificationValueID("a" + (i + 1));
                } else {
                    goodsSpecValueInfo.setSpecificationValueID(specificationAllPriceList.get(i));
                }
                goodsSpecValueList.add(goodsSpecValueInfo);

            } else {

                // Row-major decoding: with 3 second values, i = 4 gives row 1 and column 1.
                int position = i / specificationSecondList.size();
                int positionLine = i % specificationSecondList.size();

                // 子对象
                GoodsSpecValueInfo specValueJson = new GoodsSpecValueInfo();
                // 组合规格id
                if (specificationAllPriceList.get(i).equals("0")) {
                    // Row r maps to "a" + (r + 1), the id specJson gives first value r.
                    specValueJson.setSpecificationValueID("a" + (position + 1));
                } else {
                    specValueJson.setSpecificationValueID(specificationAllPriceList.get(i));
                }

                // 子对象
                GoodsSpecValueInfo specValueJson1 = new GoodsSpecValueInfo();

                // 组合规格id
                if (specificationAllPriceLineList.get(i).equals("0")) {
                    // Column c maps to "a" + (F × S + 2 + c), matching specJson; a 2 × 3 table and
                    // column 1 give "a9". Since F × S + 2 exceeds F, these never collide with the
                    // first-value ids a1 to aF.
                    specValueJson1.setSpecificationValueID("a" + (specificationFirstList.size() * specificationSecondList.size() + 2 + positionLine));
                } else {
                    specValueJson1.setSpecificationValueID(specificationAllPriceLineList.get(i));
                }
                goodsSpecValueList.add(specValueJson);
                goodsSpecValueList.add(specValueJson1);

            }
            goodsSpecInfo.setSpecificationValueList(goodsSpecValueList);
            goodsSpecList.add(goodsSpecInfo);
        }
        // Serialized with Gson using an explicit list type token.
        return new Gson().toJson(goodsSpecList, new TypeToken<List<GoodsSpecInfo>>() {
        }.getType());
    }

    /**
     * 获取规格名称
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private String specJson() {
        // Serializes the specification names with their values: the first dimension always, the
        // second only when it has values. New names become "a1" and "a2", new first values "a" +
        // (i + 1) and new second values "a" + (F × S + 2 + i), the same ids priceListJson writes
        // into combinations.
        if (specificationNameList == null || specificationNameList.size() == 0) {
            return "";
        }
        // 定义一个列表
        List<SpecificationInfo> list = new ArrayList<>();
        // 一级规格
        SpecificationInfo specification = new SpecificationInfo();
        if (specificationNameIdList.get(0).equals("0")) {
            specification.setSpecificationID("a1");
        } else {
            specification.setSpecificationID(specificationNameIdList.get(0));
        }

        // 规格名称

        specification.setSpecificationName(specificationNameList.get(0));




        /* 一级规格的规格值 */
        // 规格值列表
        ArrayList<SpecificationValueInfo> valueList = new ArrayList<SpecificationValueInfo>();

        // 拼接规格值列表json字符串
        for (int i = 0; i < specificationFirstList.size(); i++) {

            // 子对象
            SpecificationValueInfo valueJson = new SpecificationValueInfo();
            // 规格值名称
            valueJson.setSpecificationValueName(specificationFirstList.get(i));

            // 规格值ID
            if (specificationFirstIdList.get(i).equals("0")) {
                // Example: the first of two new values becomes "a1" and the second "a2".
                valueJson.setSpecificationValueID("a" + (i + 1));
            } else {
                valueJson.setSpecificationValueID(specificationFirstIdList.get(i));
            }
            valueList.add(valueJson);
        }

        specification.setSpecificationValueList(valueList);

        list.add(specification);

        // A second name without any values is left out of the JSON.
        if (specificationSecondList.size() != 0) {
            // 二级规格
            SpecificationInfo specJsonSecond = new SpecificationInfo();
            if (specificationNameIdList.get(1).equals("0")) {
                specJsonSecond.setSpecificationID("a2");
            } else {
                specJsonSecond.setSpecificationID(specificationNameIdList.get(1));
            }
            // 规格名称
            specJsonSecond.setSpecificationName(specificationNameList.get(1));




            /* 二级规格的规格值 */
            // 规格值列表
            ArrayList<SpecificationValueInfo> valueSecondList = new ArrayList<SpecificationValueInfo>();

            // 拼接规格值列表json字符串
            for (int i = 0; i < specificationSecondList.size(); i++) {

                // 子对象
                SpecificationValueInfo valueSecondJson = new SpecificationValueInfo();

                // 规格值名称
                valueSecondJson.setSpecificationValueName(specificationSecondList.get(i));

                // 规格值ID
                if (specificationSecondIdList.get(i).equals("0")) {
                    // Example with 2 first and 3 second values: new second values get "a8", "a9"
                    // and "a10".
                    valueSecondJson.setSpecificationValueID("a" + (specificationFirstList.size() * specificationSecondList.size() + 2 + i));
                } else {
                    valueSecondJson.setSpecificationValueID(specificationSecondIdList.get(i));
                }
                valueSecondList.add(valueSecondJson);
            }
            specJsonSecond.setSpecificationValueList(valueSecondList);
            list.add(specJsonSecond);
        }

        return new Gson().toJson(list, new TypeToken<List<SpecificationInfo>>() {
        }.getType());
    }


}
