/*
 * Collects a goods listing and submits it. The listing has banner images (the add tile hides at
 * nine), a cover image, a name and a default price, a list of styles, up to two specification
 * dimensions with a price for each combination, freight and a description, plus a recorded video
 * with a title and a class. Specification state lives in parallel lists: the dimension names, the
 * values of dimension one and two, and specificationAllList, a flat row-major price grid that the
 * add and delete handlers pad or trim before redrawing the chips and the three tables. Popup
 * windows get this activity as their callback and return entered text through the implemented Get*
 * interfaces. goodsNext validates the form, uploads the banners and then the cover, and posts the
 * goods with JSON built by priceListJson, specJson and colorListToJson. It then queues the video
 * and its first-frame cover in the local database from a worker thread.
 */
package com.aldalix.yayixuetang.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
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
import com.aldalix.yayixuetang.datamanager.JsonParse;
import com.aldalix.yayixuetang.datamanager.OrderDataManager;
import com.aldalix.yayixuetang.db.DBManager;
import com.aldalix.yayixuetang.model.GalleryInfo;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:发布商品
 */
public class UserPublishGoodsActivity extends HHSoftUIBaseActivity implements View.OnClickListener,
        UserAddSpecificationWindow.GetGoodsStyle, UserAddSpecificationNameWindow.GetGoodsName,
        UserAddSpecificationFirstWindow.GetGoodsStyleFirst, UserAddSpecificationSecondWindow.GetGoodsStyleSecond,
        UserAddGoodsPriceWindow.GetGoodsPrice {
	/**
	 * Request code passed with the camera, audio and storage permission group asked for before
	 * recording.
	 */
	public static final int PERMISSION_REQUEST_CODE = 100;
	/**
	 * Request codes routed in onActivityResult; picture picker results arrive under the literal
	 * 188 instead and are told apart by mark.
	 */
	private static final int REQUEST_CODE_RECORD_VIDEO = 0;
	private static final int REQUEST_CODE_FOR_CLASS = 10;

	private FlexboxLayout colorFlexboxLayout;//颜色列表
	private EditText priceEditText;//商品默认销售价格
	private ImageView bannerImageView;//点击进行添加图片
	/**
	 * Local paths of the chosen banners in display order; goodsNext uploads them in this order
	 * under keys pic_0, pic_1 and so on.
	 */
	private ArrayList<String> bannerList;
	private RecyclerView bannerRecyclerView;//banner图片
	private ImageView goodsCoverImageView;//商品封面图
	private EditText nameEditText;//商品名称
	private ImageView addImageView;//添加商品参数按钮
	private LinearLayout nameLL1, nameLL2;//商品的规格名称布局
	private LinearLayout contentLL1, contentLL2;//商品的规格内容布局
	private TextView name1TextView, name2TextView;//商品规格名称
	private FlexboxLayout fbl1FBL, fbl2FBL;//商品规格内容
	private ImageView edit1ImageView, edit2ImageView;//编辑规格
	private ImageView delete1ImageView, delete2ImageView;//删除规格
	private RecyclerView specification1;//规格价格一
	private GridView specification2;//规格价格二
	private GridView specification3;//规格单价
	private LinearLayout goodsLinearLayout;//三个相关价格列表
	private TextView table1TextView, table2TextView, lineTextView;//表格名称显示的位置
	private EditText freightEditText;//邮费
	private EditText describeEditText;//邮费说明
	private TextView nextTextView;//下一步
	private List<String> colorList;//颜色列表
	/**
	 * Holds zero, one or two names; once two exist the add button is hidden and disabled, so no
	 * third dimension can be added from the UI.
	 */
	private List<String> specificationNameList;//商品规格名称
	private List<String> specificationFirstList;//商品规格一
	private List<String> specificationSecondList;//商品规格二
	/**
	 * Flat price grid: with two dimensions, index i is row i / second.size and column i %
	 * second.size (3 first × 2 second values gives 6 cells); with one dimension there is one cell
	 * per first value. An empty string marks an unpriced cell, which goodsNext rejects.
	 */
	private List<String> specificationAllList;//商品价格列表
	/**
	 * goodsSpecificationFirst and goodsSpecificationSecond tell the name window which existing
	 * name is being edited; both empty means a new name is being added.
	 */
	private String goodsSpecificationFirst;//商品规格一
	private String goodsSpecificationSecond;//商品规格二
	private String goodsName;//商品名称
	private String pMark;
	/**
	 * Starts empty so goodsNext can detect that no cover was picked; holds the local path until
	 * the upload replaces it with the returned URL.
	 */
	private String goodsCoverImg = "";//商品封面
	/**
	 * Set to 1 for banners or 2 for the cover just before the picker opens, because both pickers
	 * report back under the same request code.
	 */
	private int mark = 1;//图片选择标记
	private String videoPath = "";//视频路径
	/**
	 * Both object keys are built in setRecordVideoInfo from the user id and one shared timestamp,
	 * so the video and its cover sit side by side in the same folder.
	 */
	private String videoObjectKey = "";//视频上传的时候在云端保存的地址
	private String imgObjectKey = "";//视频封面上传的时候在云端保存的地址
	/**
	 * Local file holding the first video frame, written by setRecordVideoInfo and later queued as
	 * the cover upload.
	 */
	private String uploadImgPath;//视频封面图片的路径
	/**
	 * Video length in whole seconds as text, rounded up; stays "0" until a video is recorded.
	 */
	private String videoDuration = "0";

	/**
	 * Filled from the class picker result; goodsNext refuses to submit while it is empty, and
	 * addTaskToDataBase stores it with the upload task.
	 */
	private String classID;//选择分类的类型id
	private String className;//选择分类类型的名字
	private FrameLayout frameLayout;
	private ImageView imageView;
	private TextView videoTextView;
	private FrameLayout clickFrameLayout;
	private EditText titleEditText;//标题
	private TextView classTextView;//添加类型

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// The lists must exist before initView and initColor run, because initColor draws chips
		// straight from colorList.
		super.onCreate(savedInstanceState);
		colorList = new ArrayList<String>();
		specificationNameList = new ArrayList<>();
		specificationFirstList = new ArrayList<>();
		specificationSecondList = new ArrayList<>();
		specificationAllList = new ArrayList<>();

		bannerList = new ArrayList<>();
		//添加界面头部信息
		topViewManager().titleTextView().setTextColor(getResources().getColor(R.color.white));
		topViewManager().topView().setBackgroundColor(getResources().getColor(R.color.main_base_color));
		// The inflated form is attached before initListener and initColor, which both use the
		// widgets cached by initView.
		containerView().addView(initView());
		initListener();
		// colorList is still empty here, so only the trailing add tile is drawn.
		initColor();

		topViewManager().titleTextView().setText(R.string.goods_publish);
	}

	private View initView() {
		// Inflates the form and caches each widget the other methods use; it must run before
		// initListener, which sets click handlers on these fields.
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
		return view;
	}

	private void setRecordVideoInfo() {
		// Makes the video preview area visible, then derives the duration, the cover file and the
		// upload keys from the file at videoPath.
		frameLayout.setVisibility(View.VISIBLE);
		//显示封面图片
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		media.setDataSource(videoPath);
		// The frame returned here becomes the cover: it is saved locally, shown in the preview and
		// sized into the cover object key.
		Bitmap firstFrame = media.getFrameAtTime();
		String timeLength = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		int timelong = TurnsUtils.getInt(timeLength, 0);
		// Rounds milliseconds up to whole seconds: 12001 ms gives 12 + 1 = 13, while 12000 ms
		// gives exactly 12.
		videoDuration = String.valueOf((timelong / 1000) + ((timelong % 1000 != 0) ? 1 : 0));
		// One timestamp names the cached cover file and both object keys, which keeps the local
		// file and the two remote names paired.
		long time = System.currentTimeMillis();
		uploadImgPath = ConstantParam.IMAGE_SAVE_CACHE + time + ".jpg";
		// saveBitmapToFile writes the frame as PNG data to this .jpg-named path and then recycles
		// the bitmap.
		saveBitmapToFile(firstFrame, uploadImgPath);
		HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_video, uploadImgPath, imageView);
		// Key layout is video/user_<id>/<time>.mp4; the cover key adds the frame size, so a 720 by
		// 1280 frame yields <time>_720x1280.jpg.
		videoObjectKey = "video/user_" + UserInfoUtils.getUserID(getPageContext()) + "/" + time + ".mp4";
		imgObjectKey = "video/user_" + UserInfoUtils.getUserID(getPageContext()) + "/" + time + "_" + firstFrame.getWidth() + "x" + firstFrame.getHeight() + ".jpg";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// Only RESULT_OK results are handled; a cancelled recording or picker leaves the current
		// state unchanged.
		super.onActivityResult(requestCode, resultCode, data);
		//获取图片
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				//录制视频
				case REQUEST_CODE_RECORD_VIDEO:
					if (data != null) {
						// The recorder returns the file under the videoPath extra;
						// setRecordVideoInfo then rebuilds the cover and the upload keys from it.
						videoPath = data.getStringExtra("videoPath");
						setRecordVideoInfo();
					}
					break;
				case REQUEST_CODE_FOR_CLASS:
					// The class picker returns a name and an id; the name is only displayed, while
					// the id is required to submit and is stored with the upload task.
					className = data.getStringExtra("videoClassName");
					classID = data.getStringExtra("videoClassID");
					classTextView.setText(className);
					break;
				//图片选择结果
				case 188:
					//选择banner图
					if (mark == 1) {
						if (data != null) {
							// New picks are appended to the banners already chosen; the compressed
							// path is preferred when the picker compressed the file.
							List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
							if (selectList != null && selectList.size() > 0) {
								for (int i = 0; i < selectList.size(); i++) {
									if (selectList.get(i).isCompressed()) {
										bannerList.add(selectList.get(i).getCompressPath());
									} else {
										bannerList.add(selectList.get(i).getPath());
									}
								}
								// The add tile hides at nine banners, matching the 9 - size limit
								// passed to the picker when it opens.
								if (bannerList.size() == 9) {
									bannerImageView.setVisibility(View.GONE);
								} else {
									bannerImageView.setVisibility(View.VISIBLE);
								}
								// The adapter is rebuilt over the whole list rather than notified,
								// so earlier and new banners all show.
								setBannerInfo();
							}
						}
					} else if (mark == 2) {
						//选择商品封面图
						if (data != null) {
							List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
							if (selectList != null && selectList.size() > 0) {
								// Only the first selection counts as the cover; the picker is
								// opened with a limit of one for this case.
								if (selectList.get(0).isCompressed()) {
									goodsCoverImg = selectList.get(0).getCompressPath();
								} else {
									goodsCoverImg = selectList.get(0).getPath();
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
	 * 设置banner
	 */
	private void setBannerInfo() {
		// Builds a new horizontal layout manager and adapter on every call; the adapter shares
		// bannerList itself, so removals in its callback change the data that goodsNext uploads.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		//设置为横向移动
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		bannerRecyclerView.setLayoutManager(linearLayoutManager);
		GoodsBannerPictureAdapter adapter = new GoodsBannerPictureAdapter(bannerList, getPageContext());
		bannerRecyclerView.setAdapter(adapter);
		adapter.setOnItemListener(new GoodsBannerPictureAdapter.OnItemListener() {
			@Override
			public void onItemClick(View position, int tag) {
				// tag is the position of the tapped banner, so remove(int) drops it by index; with
				// fewer than nine left, the add tile becomes visible again.
				bannerList.remove(tag);
				if (bannerList.size() == 9) {
					bannerImageView.setVisibility(View.GONE);
				} else {
					bannerImageView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAllItemClick(int position) {
				List<GalleryInfo> originalImageList = new ArrayList<>();
				for (int i = 0; i < bannerList.size(); i++) {
					GalleryInfo info = new GalleryInfo();
					info.setBig_img(bannerList.get(position));
					info.setSource_img(bannerList.get(position));
					info.setThumb_img(bannerList.get(position));
					originalImageList.add(info);
				}

				// The browser receives one entry per banner, with the big, thumb and source fields
				// all set to the same local path, and opens at the tapped position.
				List<GalleryInfo> thumbnailList = new ArrayList<>();
				for (int i = 0; i < bannerList.size(); i++) {
					GalleryInfo info = new GalleryInfo();
					info.setBigImg(bannerList.get(i));
					info.setThumbImg(bannerList.get(i));
					info.setSourceImg(bannerList.get(i));
					thumbnailList.add(info);
				}
				ImageUtils.pictureBrowser(getPageContext(), position, thumbnailList);
			}
		});
	}

	/**
	 * 添加颜色
	 */
	private void initColor() {
		// Clearing first keeps chips from duplicating, because getGoodsStyle calls this after each
		// new style is added.
		colorFlexboxLayout.removeAllViews();
		// i is 3dp in pixels, so each chip gets 9dp right and bottom margins; the same params
		// object is shared by every chip and by the add tile.
		int i = HHSoftDensityUtils.dip2px(getPageContext(), 3);
		FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, i * 3, i * 3);
		for (int j = 0; j < colorList.size(); j++) {
			final String content = colorList.get(j).trim();
			final View itemView = View.inflate(getPageContext(), R.layout.item_goods_color, null);
			TextView contentTextView = itemView.findViewById(R.id.tv_goods_style_name);
			ImageView deleteImageView = itemView.findViewById(R.id.tv_goods_style_delete);
			contentTextView.setTextSize(13);
			contentTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.white));
			deleteImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Deletion removes by value and drops only this chip view, without a full
					// rebuild; with duplicate styles, the first equal entry in colorList is
					// removed.
					colorList.remove(content);
					colorFlexboxLayout.removeView(itemView);
				}
			});
			contentTextView.setText(content);
			colorFlexboxLayout.addView(itemView, layoutParams);
		}
		View inflate = View.inflate(getPageContext(), R.layout.item_goods_specification_add, null);
		// The add tile opens the style window with this activity as its callback; the entered text
		// comes back through getGoodsStyle.
		inflate.setOnClickListener(v -> {
			//弹窗
			UserAddSpecificationWindow addSpecificationWindow = new UserAddSpecificationWindow(getPageContext(), UserPublishGoodsActivity.this);
			if (!addSpecificationWindow.isShowing()) {
				addSpecificationWindow.showAtLocation(containerView(), Gravity.CENTER, 0, 0);
			}
		});
		colorFlexboxLayout.addView(inflate, layoutParams);
	}

	/**
	 * 设置商品属性
	 * 刷新
	 */
	private void initSpecification() {
		// Redraws the specification area from the number of names: none hides every row and table,
		// one shows row one, and two shows both rows and blocks adding more.
		if (specificationNameList.size() == 0) {
			//当商品属性为0时隐藏所有
			nameLL1.setVisibility(View.GONE);
			nameLL2.setVisibility(View.GONE);
			contentLL1.setVisibility(View.GONE);
			contentLL2.setVisibility(View.GONE);
			// With no names the add button is shown and enabled again, so a first dimension can be
			// created.
			addImageView.setVisibility(View.VISIBLE);
			isChecked(true);
		} else {
			if (specificationNameList.size() == 1) {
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
				// initSpecificationFirst rebuilds the chips for dimension one, pads the price grid
				// and refreshes the tables on its own; the padding below covers the same cases
				// again.
				initSpecificationFirst();
				//代表只添加了属性一的内容
				if (specificationFirstList.size() == 1) {
					for (int i = 0; i < specificationFirstList.size() - specificationAllList.size(); i++) {
						// Empty strings are placeholders for cells with no price yet; the price
						// window fills them by index through getGoodsPrice.
						specificationAllList.add("");
					}
				} else if (specificationFirstList.size() > 1) {
					for (int i = 0; i < specificationFirstList.size() - specificationAllList.size(); i++) {
						specificationAllList.add("");
					}
				}
				// A named dimension with no values has nothing to price, so every table and
				// lineTextView are hidden.
				if (specificationNameList.size() == 1 && specificationFirstList.size() == 0) {
					goodsLinearLayout.setVisibility(View.GONE);
					specification1.setVisibility(View.GONE);
					specification2.setVisibility(View.GONE);
					specification3.setVisibility(View.GONE);
					lineTextView.setVisibility(View.GONE);
				}
				//下面表格刷新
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
				// Hiding and disabling the add button caps the form at two dimensions.
				addImageView.setVisibility(View.GONE);
				isChecked(false);
				initSpecificationFirst();
				initSpecificationSecond();
				//只有一个内容的时候
				if ((specificationFirstList.size() == 1) && (specificationSecondList.size() == 0)) {
					for (int i = 0; i < specificationFirstList.size() - specificationAllList.size(); i++) {
						specificationAllList.add("");
					}
				} else if ((specificationFirstList.size() > 1) && (specificationSecondList.size() == 1)) {
					for (int i = 0; i < specificationFirstList.size() - specificationAllList.size(); i++) {
						specificationAllList.add("");
					}
				} else if ((specificationFirstList.size() == 1) && (specificationSecondList.size() > 1)) {
					for (int i = 0; i < specificationSecondList.size() - specificationAllList.size(); i++) {
						specificationAllList.add("");
					}
				} else if ((specificationFirstList.size() > 1) && (specificationSecondList.size() > 1)) {
					// When both dimensions have several values, the grid needs first × second
					// cells, e.g. 3 × 2 = 6.
					for (int i = 0; i < specificationFirstList.size() * specificationSecondList.size() - specificationAllList.size(); i++) {
						specificationAllList.add("");
					}
				}
				//当商品属性为2时或没有内容时隐藏所有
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
	}

	/**
	 * 初始化规格一与商品价格一（每次获取内容时，都进行相关的刷新）
	 */
	private void initSpecificationFirst() {
		if (fbl1FBL != null) {
			// Chips are rebuilt from scratch, so the captured index finalI always matches the
			// current list order after each redraw.
			fbl1FBL.removeAllViews();
		}
		int i = HHSoftDensityUtils.dip2px(getPageContext(), 3);
		FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, i * 3, i * 3);
		for (int j = 0; j < specificationFirstList.size(); j++) {
			final int finalI = j;
			final String content = specificationFirstList.get(j).trim();
			final View itemView = View.inflate(getPageContext(), R.layout.item_goods_color, null);
			TextView contentTextView = itemView.findViewById(R.id.tv_goods_style_name);
			ImageView deleteImageView = itemView.findViewById(R.id.tv_goods_style_delete);
			FrameLayout frameLayout = itemView.findViewById(R.id.fl_goods_style);
			// The chip frame carries its index as a tag, which the single-dimension delete branch
			// reads to find the price cell to remove.
			frameLayout.setTag(j);
			contentTextView.setTextSize(13);
			contentTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.white));
			deleteImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					specificationFirstList.remove(content);
					fbl1FBL.removeView(itemView);
					// With a second dimension, row finalI occupies second.size consecutive cells
					// starting at finalI × second.size; removing that index second.size times
					// drops the whole row as the tail shifts left. In a 3 × 2 grid, deleting row 1
					// removes index 2 twice, taking cells 2 and 3.
					if (specificationSecondList.size() != 0) {
						//删除商品参数一时，也得删除商品参数二的内容
						for (int i = 0; i < specificationSecondList.size(); i++) {
							//得到总价格中要删掉的位置
							specificationAllList.remove(finalI * specificationSecondList.size());
						}
					} else {
						//这个位置为商品参数一中点击的位置
						specificationAllList.remove(Integer.parseInt(((View) view.getParent()).getTag().toString()));
						//循环规格内容并且重新设置tag值
						for (int j = Integer.parseInt(((View) view.getParent()).getTag().toString()); j < specificationAllList.size() - 1; j++) {
							//删除一个ImageView后设置tagView的值
							((LinearLayout) fbl1FBL.getChildAt(j)).getChildAt(0).setTag(Integer.parseInt(((LinearLayout) fbl1FBL.getChildAt(j)).getChildAt(0).getTag().toString()) - 1);
						}
					}
					// A full redraw follows, so chip indices, tags and tables are rebuilt from the
					// trimmed lists.
					initSpecification();
				}
			});
			contentTextView.setText(content);
			fbl1FBL.addView(itemView, layoutParams);
		}

		View inflate = View.inflate(getPageContext(), R.layout.item_goods_specification_add, null);
		inflate.setOnClickListener(v -> {
			//弹窗
			UserAddSpecificationFirstWindow addSpecificationFirstWindow = new UserAddSpecificationFirstWindow(getPageContext(), specificationNameList.get(0), UserPublishGoodsActivity.this);
			if (!addSpecificationFirstWindow.isShowing()) {
				addSpecificationFirstWindow.showAtLocation(containerView(), Gravity.CENTER, 0, 0);
			}
		});
		fbl1FBL.addView(inflate, layoutParams);

		//只有一个内容的时候
		if ((specificationFirstList.size() == 1) && (specificationSecondList.size() == 0)) {
			for (int f = 0; f < specificationFirstList.size() - specificationAllList.size(); f++) {
				specificationAllList.add("");
			}
		} else if ((specificationFirstList.size() == 1) && (specificationSecondList.size() == 1)) {
			for (int f = 0; f < specificationFirstList.size() - specificationAllList.size(); f++) {
				specificationAllList.add("");
			}
		} else if ((specificationFirstList.size() > 1) && (specificationSecondList.size() == 0)) {
			for (int f = 0; f < specificationFirstList.size() - specificationAllList.size(); f++) {
				specificationAllList.add("");
			}
		} else if ((specificationFirstList.size() > 1) && (specificationSecondList.size() == 1)) {
			for (int f = 0; f < specificationFirstList.size() - specificationAllList.size(); f++) {
				specificationAllList.add("");
			}
		} else if ((specificationFirstList.size() == 1) && (specificationSecondList.size() > 1)) {
			for (int f = 0; f < specificationSecondList.size() - specificationAllList.size(); f++) {
				specificationAllList.add("");
			}
		} else if ((specificationFirstList.size() > 1) && (specificationSecondList.size() > 1)) {
			// The gap is computed once before the loop; 2 first and 3 second values with 4 stored
			// cells add 6 − 4 = 2 empty cells at the end.
			int unitPrice = specificationFirstList.size() * specificationSecondList.size() - specificationAllList.size();
			for (int f = 0; f < unitPrice; f++) {
				specificationAllList.add("");
			}
		}
		//下面表格刷新
		getGPrice();
		getPrice();
		getAllPrice();
		tablePrice();
	}

	/**
	 * 初始化规格二与商品价格二
	 */
	private void initSpecificationSecond() {
		if (fbl2FBL != null) {
			// Rebuilds the chips for dimension two the same way as dimension one, then inserts
			// empty cells for any new column and refreshes the tables.
			fbl2FBL.removeAllViews();
		}
		int i = HHSoftDensityUtils.dip2px(getPageContext(), 3);
		FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, i * 3, i * 3);
		for (int j = 0; j < specificationSecondList.size(); j++) {
			final int finalI = j;
			final String content1 = specificationSecondList.get(j).trim();
			final View itemView = View.inflate(getPageContext(), R.layout.item_goods_color, null);
			TextView contentTextView = itemView.findViewById(R.id.tv_goods_style_name);
			ImageView deleteImageView = itemView.findViewById(R.id.tv_goods_style_delete);
			contentTextView.setTextSize(13);
			contentTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.white));
			deleteImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					specificationSecondList.remove(content1);
					fbl2FBL.removeView(itemView);
					//如果列表不为空，才执行删除
					if (specificationFirstList.size() != 0) {
						// The value is already removed, so second.size is the new width w; row i's
						// cell for column finalI now sits at finalI + w × i, because each earlier
						// row has lost one cell. A 2 × 3 grid deleting column 1 removes index 1,
						// then index 1 + 2 = 3.
						for (int i = 0; i < specificationFirstList.size(); i++) {
							//得到总价格中要删掉的位置
							specificationAllList.remove(finalI + specificationSecondList.size() * i);
						}
					} else {
						// With no first values there is no grid to trim, so every price is
						// dropped.
						specificationAllList.clear();
					}
					initSpecification();
				}
			});
			contentTextView.setText(content1);
			fbl2FBL.addView(itemView, layoutParams);
		}

		View inflate = View.inflate(getPageContext(), R.layout.item_goods_specification_add, null);
		inflate.setOnClickListener(v -> {
			//弹窗
			UserAddSpecificationSecondWindow addSpecificationSecondWindow = new UserAddSpecificationSecondWindow(getPageContext(), specificationNameList.get(1), UserPublishGoodsActivity.this);
			if (!addSpecificationSecondWindow.isShowing()) {
				addSpecificationSecondWindow.showAtLocation(containerView(), Gravity.CENTER, 0, 0);
			}
		});
		fbl2FBL.addView(inflate, layoutParams);

		//存在2*2的情况
		if ((specificationFirstList.size() == 1) && (specificationSecondList.size() == 1)) {
			// When the first dimension has one value or the second has one, the grid is a single
			// row or column, so new cells are simply appended.
			for (int f = 0; f < specificationFirstList.size() - specificationAllList.size(); f++) {
				specificationAllList.add("");
			}
		} else if ((specificationFirstList.size() == 1) && (specificationSecondList.size() > 1)) {
			for (int f = 0; f < specificationSecondList.size() - specificationAllList.size(); f++) {
				specificationAllList.add("");
			}
		} else if ((specificationFirstList.size() > 1) && (specificationSecondList.size() == 1)) {
			for (int f = 0; f < specificationFirstList.size() - specificationAllList.size(); f++) {
				specificationAllList.add("");
			}
		} else if ((specificationFirstList.size() > 1) && (specificationSecondList.size() > 1)) {
			if (specificationSecondList.size() - 1 > 0) {
				int unitPrice = specificationFirstList.size() * specificationSecondList.size() - specificationAllList.size();
				for (int r = 0; r < unitPrice; r++) {
					// Inserts at the end of each row in the new width s, since (s−1)(r+1)+r =
					// s(r+1)−1. With 2 rows going from 2 to 3 columns, [a0,a1,b0,b1] becomes
					// [a0,a1,"",b0,b1,""] after inserts at indexes 2 and 5.
					specificationAllList.add((specificationSecondList.size() - 1) * (r + 1) + r, "");
				}
			}
		}
		//下面表格刷新
		getGPrice();
		getPrice();
		getAllPrice();
		tablePrice();
	}

	/**
	 * 设置表格标题
	 */
	private void tablePrice() {
		//有两个商品规格时，展示三个表格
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
		//当为2时，其中1的内容是空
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
		//当商品属性为0时或没有内容时隐藏所有
		if (specificationNameList.size() == 0) {
			if (specificationFirstList.size() == 0 && specificationSecondList.size() == 0) {
				goodsLinearLayout.setVisibility(View.GONE);
				specification1.setVisibility(View.GONE);
				specification2.setVisibility(View.GONE);
				specification3.setVisibility(View.GONE);
				lineTextView.setVisibility(View.GONE);
			}
		}
		//当商品属性为1时或没有内容时隐藏所有
		if (specificationNameList.size() == 1) {
			if (specificationFirstList.size() == 0 && specificationSecondList.size() == 0) {
				goodsLinearLayout.setVisibility(View.GONE);
				specification1.setVisibility(View.GONE);
				specification2.setVisibility(View.GONE);
				specification3.setVisibility(View.GONE);
				lineTextView.setVisibility(View.GONE);
			}
		}
		//只有一个属性时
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
		//当商品属性为2时或没有内容时隐藏所有
		if (specificationNameList.size() == 2) {
			if (specificationFirstList.size() == 0 && specificationSecondList.size() == 0) {
				goodsLinearLayout.setVisibility(View.GONE);
				specification1.setVisibility(View.GONE);
				specification2.setVisibility(View.GONE);
				specification3.setVisibility(View.GONE);
				lineTextView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 规格一
	 */
	private void getGPrice() {
		ViewGroup.LayoutParams viewLP;
		// Fixes the row-label list at 110dp wide and 35dp per first value, so 4 values give a
		// 140dp column that lines up with the price rows.
		viewLP = specification1.getLayoutParams();
		viewLP.height = HHSoftDensityUtils.dip2px(getPageContext(), 35) * specificationFirstList.size();//默认为wrap_content
		viewLP.width = HHSoftDensityUtils.dip2px(getPageContext(), 110);//默认为wrap_content
		specification1.setLayoutParams(viewLP);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		//设置为竖向移动
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		specification1.setLayoutManager(linearLayoutManager);
		SpecificationFirstAdapter adapter = new SpecificationFirstAdapter(specificationFirstList);
		specification1.setAdapter(adapter);
	}

	/**
	 * 规格二
	 */
	private void getPrice() {
		ViewGroup.LayoutParams viewLP;
		viewLP = specification2.getLayoutParams();
		// One 35dp header row, 110dp per second value and at least one column even when the list
		// is empty; 3 values give 330dp across 3 columns.
		viewLP.height = HHSoftDensityUtils.dip2px(getPageContext(), 35);//默认为wrap_content
		viewLP.width = HHSoftDensityUtils.dip2px(getPageContext(), 110) * (specificationSecondList.size() == 0 ? 1 : specificationSecondList.size());//默认为wrap_content
		specification2.setLayoutParams(viewLP);
		specification2.setNumColumns(specificationSecondList.size() == 0 ? 1 : specificationSecondList.size());
		SpecificationPriceSecondAdapter adapter = new SpecificationPriceSecondAdapter(getPageContext(), specificationSecondList);
		specification2.setAdapter(adapter);
	}

	/**
	 * 总的规格
	 */
	private void getAllPrice() {
		if (specificationSecondList.size() != 0) {
			// The grid uses one column per second value and one 35dp row per first value, matching
			// the row-major order of specificationAllList.
			specification3.setNumColumns(specificationSecondList.size());
			ViewGroup.LayoutParams viewLP;
			viewLP = specification3.getLayoutParams();
			viewLP.height = HHSoftDensityUtils.dip2px(getPageContext(), 35) * specificationFirstList.size();//默认为wrap_content
			viewLP.width = HHSoftDensityUtils.dip2px(getPageContext(), 110) * specificationSecondList.size();//默认为wrap_content
			specification3.setLayoutParams(viewLP);
		} else {
			// Without a second dimension the grid collapses to one 110dp column with one cell per
			// first value.
			lineTextView.setVisibility(View.VISIBLE);
			specification3.setNumColumns(1);
			ViewGroup.LayoutParams viewLP;
			viewLP = specification3.getLayoutParams();
			viewLP.height = HHSoftDensityUtils.dip2px(getPageContext(), 35) * specificationFirstList.size();//默认为wrap_content
			viewLP.width = HHSoftDensityUtils.dip2px(getPageContext(), 110);//默认为wrap_content
			specification3.setLayoutParams(viewLP);
		}

		// A new adapter is set over the same list on every refresh, so edits made by getGoodsPrice
		// appear after tablePrice rebuilds the tables.
		SpecificatinAllPriceAdapter adapter = new SpecificatinAllPriceAdapter(getPageContext(), specificationAllList);
		specification3.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		specification3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The tapped grid position is the flat index into specificationAllList; the window
				// gets it with the current price and returns both through getGoodsPrice.
				String goodsPrice = specificationAllList.get(position);
				UserAddGoodsPriceWindow addGoodsPriceWindow = new UserAddGoodsPriceWindow(getPageContext(), position, goodsPrice, UserPublishGoodsActivity.this);
				if (!addGoodsPriceWindow.isShowing()) {
					addGoodsPriceWindow.showAtLocation(containerView(), Gravity.CENTER, 0, 0);
				}
			}
		});
	}

	/**
	 * 设置点击
	 */
	private void initListener() {
		// Every clickable control of the form is routed to onClick, which switches on the view id.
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
	 * 把bitmap保存到file中
	 */
	public static void saveBitmapToFile(Bitmap bitmap, String filePath) {
		// An existing file at the path is deleted first, so the new frame replaces it.
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			// Failures are only printed; the method returns nothing, so callers cannot tell
			// whether the file was written. A null bitmap throws inside the try and lands here.
			e.printStackTrace();
		} finally {
			if (bitmap != null) {
				// The bitmap is recycled whether or not the write succeeded, so the caller must
				// not draw it afterwards.
				bitmap.recycle();
			}
		}
	}

	/**
	 * 将上传任务保存到本地数据库，由后台进行上传
	 */
	private void addTaskToDataBase(String goodsID) {
		// The title is read on the UI thread before the worker thread starts, so the thread never
		// touches the views.
		final String title = titleEditText.getText().toString().trim();
		// The database insert runs off the main thread; the dialog and navigation are posted back
		// with runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				//上传的文件
				ArrayList<UserResuambleUploadFileModel> fileList = new ArrayList<>();

				//1.保存封面地址
				UserResuambleUploadFileModel imgFile = new UserResuambleUploadFileModel();
				imgFile.setLocal_file_path(uploadImgPath);//本地缓存要上传的图片
				// Type "0" marks the cover and "1" the video; each entry pairs a local path with
				// the object key made in setRecordVideoInfo.
				imgFile.setFile_type("0");
				imgFile.setOss_save_file_path(imgObjectKey);//OSS保存图片的地址
				fileList.add(imgFile);

				//2.保存视频地址
				UserResuambleUploadFileModel videoFile = new UserResuambleUploadFileModel();
				videoFile.setLocal_file_path(videoPath);
				videoFile.setFile_type("1");
				videoFile.setOss_save_file_path(videoObjectKey);
				fileList.add(videoFile);

				//3.提交任务到本地数据库中
				UserResuambleUploadModel uploadModel = new UserResuambleUploadModel();
				uploadModel.setTitle(title);
				// The class id and the goods id returned by addGoods ride along in the two spare
				// fields of the task.
				uploadModel.setSpare_first(classID);
				uploadModel.setSpare_second(goodsID);
				uploadModel.setUser_id(UserInfoUtils.getUserID(getPageContext()));
				uploadModel.setAdd_time(HHSoftDateUtils.currentDateString("yyyy-MM-dd HH:mm:ss"));
				uploadModel.setFileList(fileList);
				uploadModel.setVideo_duration(videoDuration);
				// The local cover path is stored so the task list can show a thumbnail before the
				// upload finishes.
				uploadModel.setCover(uploadImgPath);
				DBManager.getInstance(getPageContext()).addResuambleUploadTask(uploadModel);

				//提示
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Closes the progress dialog opened in goodsNext; only the positive choice
						// opens the task list and closes this screen.
						HHSoftTipUtils.getInstance().dismissProgressDialog();
						DialogUtils.showOptionDialog(getPageContext(), getString(R.string.upload_video_task_hint), (dialog, which) -> {
							if (which == HHSoftDialogActionEnum.POSITIVE) {
								//跳转到列表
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
	 * Permissions checked and requested before the recorder is started.
	 */
	String[] permission = {android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE,
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//预览视频
			case R.id.fl_upload_video:
				// Preview uses "-1" as the id together with the local path and the measured
				// duration, because the video has not been uploaded yet.
				Intent intent = new Intent(getPageContext(), VideoDetailActivity.class);
				intent.putExtra("video_id", "-1");
				intent.putExtra("video_path", videoPath);
				intent.putExtra("video_time_length", videoDuration);
				intent.putExtra("cover_path", imgObjectKey);
				startActivity(intent);
				break;
			//选择视频分类
			case R.id.fl_video_click:
				Intent intentClass = new Intent(getPageContext(), UserBankNameActivity.class);
				startActivityForResult(intentClass, REQUEST_CODE_FOR_CLASS);
				break;
			//录制视频
			case R.id.tv_goods_video:
				// Without the whole permission group, the recorder does not start; the user has to
				// tap again once the permissions are granted.
				if (!PermissionUtils.checkPermissionsGroup(this, permission)) {
					PermissionUtils.requestPermissions(this, permission, PERMISSION_REQUEST_CODE);
				} else {
					// Starts the recorder for a result under REQUEST_CODE_RECORD_VIDEO;
					// onActivityResult reads the returned videoPath.
					AliyunVideoRecorder.startRecordForResult(this, REQUEST_CODE_RECORD_VIDEO, true, new AliyunSnapVideoParam.Builder()
							.setResolutionMode(3)
							.setRatioMode(0)
							.setRecordMode(2)
							.setBeautyLevel(80).setBeautyStatus(true).setCameraType(CameraType.FRONT)
							.setNeedClip(true).setMaxDuration(3600000).setMinDuration(2000)
							.setVideoQuality(VideoQuality.SSD).setGop(5)
							.setVideoBitrate(0).setVideoCodec(VideoCodecs.H264_HARDWARE).build());
				}
				break;
			case R.id.iv_publish_goods_img:
				mark = 1;
				if (checkPermission(PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE)) {
					// The picker limit is the remaining room, e.g. 9 − 4 = 5 when four banners
					// already exist.
					CommonUtils.getImagePictureChoose(getPageContext(), 1, 9 - bannerList.size(), false);
				} else {
					requestPermission(getString(R.string.please_open_read_external_storage), PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE);
				}
				break;
			//商品封面图
			case R.id.iv_goods_img:
				mark = 2;
				if (checkPermission(PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE)) {
					CommonUtils.getImagePictureChoose(getPageContext(), 1, 1, false);
				} else {
					requestPermission(getString(R.string.please_open_read_external_storage), PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE);
				}
				break;
			//弹窗添加商品规格
			case R.id.iv_goods_add:
				// Both names are cleared so the name window treats the input as a new dimension,
				// which getGoodsName appends.
				goodsSpecificationFirst = "";
				goodsSpecificationSecond = "";
				goodsName();
				break;
			//删除原有规格
			case R.id.iv_goods_delete2:
				// Removes the second name unless the first name is blank; second values and all
				// prices are cleared, so every remaining cell must be priced again.
				if (TextUtils.isEmpty(specificationNameList.get(0))) {
					specificationNameList.remove(specificationNameList.get(0));
				} else {
					specificationNameList.remove(specificationNameList.get(1));
				}
				specificationSecondList.clear();
				specificationAllList.clear();
				initSpecification();
				initSpecificationFirst();
				initSpecificationSecond();
				break;
			//删除规格一
			case R.id.iv_goods_delete1:
				// The second dimension moves into the first slot: its values replace the first
				// values, and removing name 0 shifts name 1 down; all prices are cleared.
				specificationNameList.remove(specificationNameList.get(0));
				specificationFirstList.clear();
				specificationFirstList.addAll(specificationSecondList);
				specificationSecondList.clear();
				specificationAllList.clear();
				initSpecification();
				initSpecificationFirst();
				initSpecificationSecond();
				break;
			//修改商品规格一名称
			case R.id.iv_goods_edit1:
				// Passing the current first name puts the window into edit mode for slot 0,
				// handled by the first branch of getGoodsName.
				goodsSpecificationFirst = specificationNameList.get(0);
				goodsSpecificationSecond = "";
				goodsName();
				break;
			//修改商品规格二名称
			case R.id.iv_goods_edit2:
				goodsSpecificationFirst = "";
				goodsSpecificationSecond = specificationNameList.get(1);
				goodsName();
				break;
			//下一步
			case R.id.tv_goods_next:
				goodsNext();
				break;
		}
	}

	/**
	 * 获取规格名称标题
	 */
	private void goodsName() {
		//首先弹框获取标题
		UserAddSpecificationNameWindow goodsStyleWindow = new UserAddSpecificationNameWindow(getPageContext(), goodsSpecificationFirst, goodsSpecificationSecond, UserPublishGoodsActivity.this);
		if (!goodsStyleWindow.isShowing()) {
			goodsStyleWindow.showAtLocation(containerView(), Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * 获取商品样式
	 */
	@Override
	public void getGoodsStyle(String goodsStyle) {
		// Appends the entered style and redraws all style chips together with the add tile.
		colorList.add(goodsStyle);
		initColor();
	}

	/**
	 * 获取规格名称
	 */
	@Override
	public void getGoodsName(String goodsN, String goodsSpecificationF, String getGoodsSpecificationS) {
		// The window's three values pick the case: only the first set renames slot 0, only the
		// second set renames slot 1, and only the new name set appends a dimension. Any other mix
		// changes no names but still redraws.
		goodsName = goodsN;
		//接收规格一名称
		if (TextUtils.isEmpty(goodsN) && !TextUtils.isEmpty(goodsSpecificationF) && TextUtils.isEmpty(getGoodsSpecificationS)) {
			specificationNameList.set(0, goodsSpecificationF);
		}
		//接收规格二名称
		else if (TextUtils.isEmpty(goodsN) && TextUtils.isEmpty(goodsSpecificationF) && !TextUtils.isEmpty(getGoodsSpecificationS)) {
			specificationNameList.set(1, getGoodsSpecificationS);
		}
		//接收新的添加的规格名称
		else if (!TextUtils.isEmpty(goodsN) && TextUtils.isEmpty(goodsSpecificationF) && TextUtils.isEmpty(getGoodsSpecificationS)) {
			specificationNameList.add(goodsName);
		}
		initSpecification();
	}

	/**
	 * 获取商品样式一
	 */
	@Override
	public void getGoodsStyleFirst(String goodsStyle) {
		// Appending a value adds a grid row; initSpecificationFirst pads the price grid and
		// redraws.
		specificationFirstList.add(goodsStyle);
		initSpecificationFirst();
	}

	/**
	 * 获取商品样式二
	 */
	@Override
	public void getGoodsStyleSecond(String goodsStyle) {
		// Appending a value adds a grid column; initSpecificationSecond inserts a cell at the end
		// of each row.
		specificationSecondList.add(goodsStyle);
		initSpecificationSecond();
	}

	/**
	 * 总的规格数
	 */
	@Override
	public void getGoodsPrice(int position, String price) {
		// position is the flat grid index handed to the price window, so the price lands in the
		// same cell that was tapped.
		specificationAllList.set(position, price);
		tablePrice();
	}

	private void isChecked(boolean b) {
		// Enables or disables the add-dimension button.
		addImageView.setEnabled(b);
	}

	private String bannerListToJson(List<GalleryInfo> bannerInfoList) {
		// Hand-builds a JSON array with PhotoID "0" and the three returned image fields for each
		// uploaded banner.
		StringBuilder jsonBuffer = new StringBuilder();
		jsonBuffer.append("[");
		for (int i = 0; i < bannerInfoList.size(); i++) {
			jsonBuffer.append("{");
			jsonBuffer.append("\"");
			jsonBuffer.append("PhotoID");
			jsonBuffer.append("\":\"");
			jsonBuffer.append(0);
			jsonBuffer.append("\",");
			jsonBuffer.append("\"");
			jsonBuffer.append("ThumbImg");
			jsonBuffer.append("\":\"");
			jsonBuffer.append(bannerInfoList.get(i).getThumb_img());
			jsonBuffer.append("\",");
			jsonBuffer.append("\"");
			jsonBuffer.append("BigImg");
			jsonBuffer.append("\":\"");
			jsonBuffer.append(bannerInfoList.get(i).getBig_img());
			jsonBuffer.append("\",");
			jsonBuffer.append("\"");
			jsonBuffer.append("SourceImg");
			jsonBuffer.append("\":\"");
			jsonBuffer.append(bannerInfoList.get(i).getSource_img());
			jsonBuffer.append("\"");
			jsonBuffer.append("},");
		}
		//去掉最后一个逗号
		jsonBuffer.delete(jsonBuffer.length() - 1, jsonBuffer.length());
		jsonBuffer.append("]");
		return jsonBuffer.toString();
	}

	/**
	 * 下一步
	 */
	private void goodsNext() {
		//获取banner
		if (bannerList.size() == 0) {
			// Checks run in form order, and the first failing one shows its toast and stops
			// submission.
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_tv_goods_banner);
			return;
		}
		//获取商品封面图片
		else if (TextUtils.isEmpty(goodsCoverImg)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_tv_goods_picture);
			return;
		}
		//获取商品名称
		String goodsNameStr = nameEditText.getText().toString().trim();
		if (TextUtils.isEmpty(goodsNameStr)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_goods_name);
			return;
		}

		//商品默认售价
		String priceStr = priceEditText.getText().toString().trim();
		if (TextUtils.isEmpty(priceStr)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_tv_goods_price);
			return;
		}
		// Each named dimension must have at least one value, or there is no grid to price.
		if (specificationNameList.size() == 1) {
			if (specificationFirstList.size() == 0) {
				HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_add_video_title1);
				return;
			}
		}
		if (specificationNameList.size() == 2) {
			if (specificationFirstList.size() == 0 || specificationSecondList.size() == 0) {
				HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_add_video_title1);
				return;
			}
		}
		//获取商品价格
		if (specificationNameList.size() != 0) {
			for (int i = 0; i < specificationAllList.size(); i++) {
				if (TextUtils.isEmpty(specificationAllList.get(i))) {
					HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_goods_price);
					return;
				}
			}
		}

		//获取邮费
		String freightStr = freightEditText.getText().toString().trim();
		if (TextUtils.isEmpty(freightStr)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_freight);
			return;
		}

		//获取描述
		String describeStr = describeEditText.getText().toString().trim();
		if (TextUtils.isEmpty(describeStr)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_describe);
			return;
		}

		//获取视频地址
		if (TextUtils.isEmpty(videoPath)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_video);
			return;
		}


		//视频标题
		String videoTitle = titleEditText.getText().toString().trim();
		if (TextUtils.isEmpty(videoTitle)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_add_video_title);
			return;
		}

		if (TextUtils.isEmpty(classID)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_choose_class_video);
			return;
		}
		//1.上传banner图片
		Map<String, String> bannerMap = new LinkedHashMap<>();
		for (int i = 0; i < bannerList.size(); i++) {
			bannerMap.put("pic_" + i, bannerList.get(i));
		}
		// The non-cancelable progress dialog stays open across the three chained requests and is
		// closed on a failure code, after addGoods, or in addTaskToDataBase.
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
		// Three requests run in sequence, each started from the previous success: banners, then
		// the cover, then the goods record.
		OrderDataManager.useruploadimg("10", bannerMap, (call, response) -> {
			// 100 is the success code these callbacks check; any other code closes the dialog and
			// shows the server message.
			if (100 == response.code) {
				// The uploaded banners' returned image fields are turned into the JSON that
				// addGoods sends.
				String bannerResult = bannerListToJson((List<GalleryInfo>) response.object);
				//2.上传商品封面图
				Map<String, String> goodsCoverMap = new LinkedHashMap<>();
				goodsCoverMap.put("pic_0", goodsCoverImg);
				OrderDataManager.useruploadimg("9", goodsCoverMap, (call1, response1) -> {
					if (100 == response1.code) {
						List<GalleryInfo> list = (List<GalleryInfo>) response1.object;
						// This local variable shadows the field and holds the uploaded cover's
						// source URL instead of the local path.
						String goodsCoverImg = list.get(0).getSource_img();
						String userID = UserInfoUtils.getUserID(getPageContext());
						GoodsDataManager.addGoods(priceListJson(), freightStr, describeStr, priceStr, goodsCoverImg, goodsNameStr, specJson(), bannerResult, colorListToJson(), userID, (call2, response2) -> {
							HHSoftTipUtils.getInstance().dismissProgressDialog();
							if (response2.code == 100) {
								// The new goods_id parsed from the result links the queued video
								// upload to this listing.
								addTaskToDataBase(JsonParse.parseFieldWithEecode(response2.result, "goods_id"));
							}
						}, (call2, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call2));

					} else {
						HHSoftTipUtils.getInstance().dismissProgressDialog();
						HHSoftTipUtils.getInstance().showToast(getPageContext(), response1.msg);
					}
				}, (call1, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call1));
			} else {
				HHSoftTipUtils.getInstance().dismissProgressDialog();
				HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
			}
		}, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call));
	}

	private String colorListToJson() {
		// No styles sends an empty string rather than an empty JSON array.
		if (colorList.size() == 0) {
			return "";
		}
		StringBuilder jsonBuffer = new StringBuilder();
		jsonBuffer.append("[");
		for (int i = 0; i < colorList.size(); i++) {
			jsonBuffer.append("{");
			jsonBuffer.append("\"");
			jsonBuffer.append("ColorID");
			jsonBuffer.append("\":\"");
			// Each style is sent with ColorID "0" and its entered name.
			jsonBuffer.append(0);
			jsonBuffer.append("\"");
			jsonBuffer.append(",");
			jsonBuffer.append("\"");
			jsonBuffer.append("ColorName");
			jsonBuffer.append("\":\"");
			jsonBuffer.append(colorList.get(i));
			jsonBuffer.append("\"");
			jsonBuffer.append("},");
		}
		{
			//去掉最后一个逗号
			jsonBuffer.delete(jsonBuffer.length() - 1, jsonBuffer.length());
			jsonBuffer.append("]");
		}
		return jsonBuffer.toString();
	}

	private String priceListJson() {
		// Builds one entry per price cell, linking its price to the value IDs produced by
		// specJson.
		if (specificationNameList == null || specificationNameList.size() == 0) {
			return "";
		}
		List<GoodsSpecInfo> goodsSpecInfoList = new ArrayList<>();
		for (int i = 0; i < specificationAllList.size(); i++) {
			//规格组合
			GoodsSpecInfo goodsSpecInfo = new GoodsSpecInfo();
			goodsSpecInfo.setGoodsPrice(specificationAllList.get(i));
			//规格价格集合

			ArrayList<GoodsSpecValueInfo> goodsSpecValueInfoList = new ArrayList<>();
			if (specificationSecondList.size() == 0) {
				GoodsSpecValueInfo goodsSpecValueInfo = new GoodsSpecValueInfo();
				// With one dimension, cell i maps to first value a(i+1), so cell 0 is a1.
				goodsSpecValueInfo.setSpecificationValueID("a" + (i + 1));
				goodsSpecValueInfoList.add(goodsSpecValueInfo);
			} else {
				//计算组合关系
				int y = i / specificationSecondList.size();
				int k = i % specificationSecondList.size();
				GoodsSpecValueInfo goodsSpecValueInfo = new GoodsSpecValueInfo();
				goodsSpecValueInfo.setSpecificationValueID("a" + (y + 1));

				GoodsSpecValueInfo goodsSpecValueInfo1 = new GoodsSpecValueInfo();
				goodsSpecValueInfo1.setSpecificationValueID("a" + (k + 1 + specificationFirstList.size() * specificationSecondList.size() + 1));

				goodsSpecValueInfoList.add(goodsSpecValueInfo);
				goodsSpecValueInfoList.add(goodsSpecValueInfo1);
			}

			goodsSpecInfo.setSpecificationValueList(goodsSpecValueInfoList);
			goodsSpecInfoList.add(goodsSpecInfo);
		}
		Gson json = new Gson();
		String goodsPriceListStr = json.toJson(goodsSpecInfoList, new TypeToken<List<GoodsSpecInfo>>() {
		}.getType());
		return goodsPriceListStr;
	}

	private String specJson() {
		// Sends the dimensions as JSON; no names gives an empty string, as in priceListJson.
		if (specificationNameList == null || specificationNameList.size() == 0) {
			return "";
		}
		//规格集合
		List<SpecificationInfo> specificationInfoList = new ArrayList<>();
		SpecificationInfo specificationInfo = new SpecificationInfo();
		// The first dimension is a1, with values a1 through af for f first values.
		specificationInfo.setSpecificationID("a1");
		specificationInfo.setSpecificationName(specificationNameList.get(0));

		//规格内容集合
		ArrayList<SpecificationValueInfo> specificationValueInfoList = new ArrayList<>();
		for (int i = 0; i < specificationFirstList.size(); i++) {
			SpecificationValueInfo specificationValueInfo = new SpecificationValueInfo();
			specificationValueInfo.setSpecificationValueName(specificationFirstList.get(i));
			specificationValueInfo.setSpecificationValueID("a" + (i + 1));
			specificationValueInfoList.add(specificationValueInfo);
		}
		specificationInfo.setSpecificationValueList(specificationValueInfoList);
		specificationInfoList.add(specificationInfo);

		//如果第二个商品规格不为空，添加第二个商品规格
		if (specificationSecondList.size() != 0) {
			SpecificationInfo specificationInfo1 = new SpecificationInfo();
			specificationInfo1.setSpecificationID("a2");
			specificationInfo1.setSpecificationName(specificationNameList.get(1));

			ArrayList<SpecificationValueInfo> specificationValueInfoList1 = new ArrayList<>();
			for (int i = 0; i < specificationSecondList.size(); i++) {
				SpecificationValueInfo specificationValueInfo = new SpecificationValueInfo();
				specificationValueInfo.setSpecificationValueName(specificationSecondList.get(i));
				// Second-value IDs start at a(f×s+2) so they never collide with first-value IDs; f
				// = 2 and s = 3 give a8, a9 and a10.
				specificationValueInfo.setSpecificationValueID("a" + (specificationFirstList.size() * specificationSecondList.size() + i + 2));
				specificationValueInfoList1.add(specificationValueInfo);
			}
			specificationInfo1.setSpecificationValueList(specificationValueInfoList1);
			specificationInfoList.add(specificationInfo1);
		}
		Gson json = new Gson();
		String specificationStr = json.toJson(specificationInfoList, new TypeToken<List<SpecificationInfo>>() {
		}.getType());
		return specificationStr;
	}
}
