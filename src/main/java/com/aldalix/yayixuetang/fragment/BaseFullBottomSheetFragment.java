/*
 * Shows one goods item in a full-screen bottom sheet, built from a GoodsInfo passed through
 * fragment arguments. The sheet shows an image banner, the price, sales and date texts, and the
 * description. Only the buy row is visible, and its chat button opens a conversation with the
 * seller given as arguments. Both the choose and buy buttons collect the item's colors and first
 * two specifications into parallel name/id lists and open UserChooseGoodsNumWindow. That window
 * reports back through getGoodsInfo, which starts OrderSureActivity. Views are bound in
 * onCreateView, before the click listeners are attached, and data is bound in onStart once those
 * views exist.
 */
package com.aldalix.yayixuetang.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.customview.banner.view.BannerView;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.util.RongYunUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.activity.order.OrderSureActivity;
import com.aldalix.yayixuetang.model.AdvertInfo;
import com.aldalix.yayixuetang.model.GoodsInfo;
import com.aldalix.yayixuetang.utils.version.CommonBannerAdvertClickListener;
import com.aldalix.yayixuetang.utils.version.CommonBannerGalleryViewHolder;
import com.aldalix.yayixuetang.window.UserChooseGoodsNumWindow;
import com.aldalix.yayixuetang.window.ShowGoodsDetailsPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements UserChooseGoodsNumWindow.GetGoodsInfo so that the selection window can hand the
 * chosen specification and quantity back to this sheet.
 */
public class BaseFullBottomSheetFragment extends BottomSheetDialogFragment implements UserChooseGoodsNumWindow.GetGoodsInfo, View.OnClickListener {
    private LinearLayout upLinearLayout;
    private TextView upTextView;
    private TextView updateTextView;
    private LinearLayout deleteLinearLayout;
    private TextView deleteTextView;
    private LinearLayout buyLinearLayout;
    private TextView businessTextView;
    private TextView buyTextView;
    private ImageView dismissImageView;
    /**
     * Pixels subtracted from the display height in getHeight. The default of 0 uses the full
     * display height.
     */
    private int topOffset = 0;
    private View dialogView;
    private BannerView bannerView;
    private TextView nameTextView;
    private TextView priceTextView;
    private TextView sellTextView;
    private TextView uploadTextView;
    private TextView downTextView;
    private TextView dateTextView;
    private TextView publishTextView;
    private TextView chooseTextView;
    private TextView detailTextView;
    /**
     * colors and colorsId are filled together, so the name and id of one color share the same
     * index.
     */
    private List<String> colors;
    private List<String> specif;
    /**
     * cation holds the value names of the first specification and fication those of the second,
     * each with a matching id list at the same index.
     */
    private List<String> cation;
    private List<String> fication;
    private String choose;
    private String num1;
    private List<String> colorsId;
    private List<String> cationId;
    private List<String> ficationId;
    private ShowGoodsDetailsPopupWindow goodsDetailsPopupWindow;
    private BottomSheetBehavior<FrameLayout> behavior;
    private String value_name;
    private String spec_name;
    private String spec_value;
    private String s_value_name;
    private String value_name1;
    private Object GoodsInfo;
    private GoodsInfo goodsInfo;
    private String toJson;
    private String friendsID;
    private String nickName;

    /**
     * Arguments go into the fragment's Bundle so that they are present again when the framework
     * re-creates the fragment. The sheet must be created through this method, because onCreateView
     * reads getArguments() without a null check.
     */
    public static BaseFullBottomSheetFragment newInstance(GoodsInfo goodsModel, String friendsID, String nickName) {
        BaseFullBottomSheetFragment bottomSheetFragment = new BaseFullBottomSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("goodsModel", goodsModel);
        bundle.putString("friendsID", friendsID);
        bundle.putString("nickName", nickName);
        bottomSheetFragment.setArguments(bundle);
        return bottomSheetFragment;
    }

    /**
     * Without a context the default dialog is returned. Otherwise a BottomSheetDialog with the
     * transparent bottom sheet theme is built.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (null == getContext()) {
            return super.onCreateDialog(savedInstanceState);
        }
        return new BottomSheetDialog(getContext(), R.style.TransparentBottomSheetStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Reads the goods item and the chat partner's id and nickname stored by newInstance.
        goodsInfo = (GoodsInfo) getArguments().getSerializable("goodsModel");
        friendsID = getArguments().getString("friendsID");
        nickName = getArguments().getString("nickName");
        dialogView = inflater.inflate(R.layout.bottom_goods_details, container, false);
        //初始化view
        initView();
        // This sheet only offers buying, so the up and delete rows are hidden and the buy row is
        // shown.
        upLinearLayout.setVisibility(View.GONE);
        deleteLinearLayout.setVisibility(View.GONE);
        buyLinearLayout.setVisibility(View.VISIBLE);
        //加入点击事件
        setOnClick();
        return dialogView;
    }

    /**
     * 点击事件
     */
    private void setOnClick() {
        businessTextView.setOnClickListener(this);
        chooseTextView.setOnClickListener(this);
        buyTextView.setOnClickListener(this);
        // The back image closes the whole bottom sheet.
        dismissImageView.setOnClickListener(v -> dismiss());
    }

    /**
     * 初始化View
     */
    private void initView() {
        bannerView = dialogView.findViewById(R.id.bv_goods_detail);
        nameTextView = dialogView.findViewById(R.id.tv_goods_details_name);
        priceTextView = dialogView.findViewById(R.id.tv_goods_details_price);
        sellTextView = dialogView.findViewById(R.id.tv_goods_details_sell);
        uploadTextView = dialogView.findViewById(R.id.tv_goods_details_upload);
        downTextView = dialogView.findViewById(R.id.tv_goods_details_down);
        publishTextView = dialogView.findViewById(R.id.tv_goods_details_publish);
        dateTextView = dialogView.findViewById(R.id.tv_goods_details_date);
        chooseTextView = dialogView.findViewById(R.id.tv_goods_details_choose);
        detailTextView = dialogView.findViewById(R.id.tv_goods_details_detail);
        upLinearLayout = dialogView.findViewById(R.id.ll_goods_detail_up);
        upTextView = dialogView.findViewById(R.id.tv_goods_detail_up);
        updateTextView = dialogView.findViewById(R.id.tv_goods_detail_update);
        deleteLinearLayout = dialogView.findViewById(R.id.ll_goods_detail_delete);
        deleteTextView = dialogView.findViewById(R.id.tv_goods_detail_delete);
        buyLinearLayout = dialogView.findViewById(R.id.ll_goods_detail_buy);
        businessTextView = dialogView.findViewById(R.id.tv_goods_detail_business);
        buyTextView = dialogView.findViewById(R.id.tv_goods_detail_buy);
        dismissImageView = dialogView.findViewById(R.id.iv_goods_detail_back);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Keeps the soft keyboard hidden when the dialog window appears.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        FrameLayout frameLayout = ((BottomSheetDialog) getDialog())
                .getDelegate().findViewById(R.id.design_bottom_sheet);
        // bindData runs on every onStart, so the views are filled again each time the sheet comes
        // back to the foreground.
        bindData();
    }

    /**
     * Usable height is the display height minus topOffset. For example, a display 1920 pixels tall
     * with topOffset 200 gives 1720. If there is no context or no WindowManager, the result is
     * 1920.
     */
    private int getHeight() {
        int height = 1920;
        if (getContext() != null) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Point p = new Point();
            if (wm != null) {
                wm.getDefaultDisplay().getSize(p);
                height = p.y - getTopOffset();
            }
        }
        return height;
    }

    public int getTopOffset() {
        return topOffset;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    public BottomSheetBehavior<FrameLayout> getBehavior() {
        return behavior;
    }

    /**
     * 初始化数据
     */
    private void bindData() {
        // The banner is set up first. The price is then built so that only the number is enlarged.
        setBannerView();
        SpannableStringBuilder builder = new SpannableStringBuilder();
// SpannableStringBuilder增加一段普通文本
        builder.append("¥");
        // The span covers only the price digits. For a price of "99.00" the text is "¥99.00" and
        // the span runs from index 1 to 6, so the yen sign keeps the TextView's own size while the
        // digits are drawn at 20sp.
        int textStart = builder.length();
        builder.append(goodsInfo.getGoods_price());
        int textEnd = builder.length();
        builder.setSpan(
                new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(getContext(), 20)), //字体大小
                textStart, //起始位置
                textEnd, //结束位置
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        priceTextView.setText(builder);

        // Each line is filled into a format string resource, using the sales count, publish time
        // and off-shelf time.
        sellTextView.setText(String.format(getContext().getString(R.string.goods_buyed_num), goodsInfo.getSale_num()));
        nameTextView.setText(goodsInfo.getGoods_name());
        publishTextView.setText(String.format(getContext().getString(R.string.goods_published1), goodsInfo.getAdd_time()));
        dateTextView.setText(String.format(getContext().getString(R.string.goods_downed1), goodsInfo.getOff_shelf_time()));
        detailTextView.setText(goodsInfo.getGoods_desc());
    }


    /**
     * 设置轮播图
     */
    private void setBannerView() {
        // Makes the banner square, with both sides set to the screen width.
        int mWidth = HHSoftScreenUtils.screenWidth(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mWidth, mWidth);
        bannerView.setLayoutParams(params);
        // A null or empty photo list gets a placeholder AdvertInfo with an empty image, so the
        // banner always has one page. The placeholder is added to the goods object's own list, so
        // a later bindData finds one entry and does not add another.
        if (null == goodsInfo.getPhoto_list() || 0 == goodsInfo.getPhoto_list().size()) {
            AdvertInfo info = new AdvertInfo();
            info.setBigImg("");
            if (null == goodsInfo.getPhoto_list()) {
                goodsInfo.setPhoto_list(new ArrayList<>());
            }
            goodsInfo.getPhoto_list().add(info);
        }

        bannerView.setIndicatorVisible(true);
        bannerView.setIndicatorAlign(BannerView.IndicatorAlign.CENTER);
        bannerView.setIndicatorRes(R.drawable.shape_oral_gray, R.drawable.shape_oral_white);
        bannerView.setBannerPageClickListener(new CommonBannerAdvertClickListener(getContext(), goodsInfo.getPhoto_list()));
        bannerView.setPages(goodsInfo.getPhoto_list(), () -> new CommonBannerGalleryViewHolder("3"));
        // Auto-play runs only with two or more pages. A single page is paused.
        if (goodsInfo.getPhoto_list().size() > 1) {
            bannerView.start();
        } else {
            bannerView.pause();
        }
    }

    /**
     * 选择规格
     */
    private void chooseSpecification() {
        colors = new ArrayList<>();
        colorsId = new ArrayList<>();
        for (int j = 0; j < goodsInfo.getColor_list().size(); j++) {
            String colorName = goodsInfo.getColor_list().get(j).getColor_name();
            String colorID = goodsInfo.getColor_list().get(j).getColor_id();
            colors.add(colorName);
            colorsId.add(colorID);
        }

        // With no specifications, specif, cation and fication keep whatever they held before,
        // which is null on the first call.
        if (goodsInfo.getSpecification_list().size() > 0) {
            specif = new ArrayList<>();
            for (int i = 0; i < goodsInfo.getSpecification_list().size(); i++) {
                value_name = goodsInfo.getSpecification_list().get(i).getSpecification_name();
                specif.add(value_name);
                // Values with empty names are skipped together with their ids, so each name list
                // stays aligned with its id list. For example, a first specification with values
                // S, "" and L gives cation [S, L] and cationId holding the ids of S and L.
                if (i == 0) {
                    cation = new ArrayList<>();
                    cationId = new ArrayList<>();
                    for (int j = 0; j < goodsInfo.getSpecification_list().get(0).getSpecification_value_list().size(); j++) {
                        if (!TextUtils.isEmpty(goodsInfo.getSpecification_list().get(0).getSpecification_value_list().get(j).getSpecification_value_name())) {
                            spec_value = goodsInfo.getSpecification_list().get(0).getSpecification_value_list().get(j).getSpecification_value_name();
                            String specificationValueId = goodsInfo.getSpecification_list().get(0).getSpecification_value_list().get(j).getSpecification_value_id();
                            cation.add(spec_value);
                            cationId.add(specificationValueId);
                        }
                    }
                } else if (i == 1) {
                    fication = new ArrayList<>();
                    ficationId = new ArrayList<>();
                    for (int j = 0; j < goodsInfo.getSpecification_list().get(1).getSpecification_value_list().size(); j++) {
                        if (!TextUtils.isEmpty(goodsInfo.getSpecification_list().get(1).getSpecification_value_list().get(j).getSpecification_value_name())) {
                            s_value_name = goodsInfo.getSpecification_list().get(1).getSpecification_value_list().get(j).getSpecification_value_name();
                            String specificationValueId = goodsInfo.getSpecification_list().get(1).getSpecification_value_list().get(j).getSpecification_value_id();
                            fication.add(s_value_name);
                            ficationId.add(specificationValueId);
                        }
                    }
                }
            }
        }
        // The casts hold because these lists are only ever created as ArrayList here, and casting
        // null is allowed. A new window is created on every call.
        UserChooseGoodsNumWindow window = new UserChooseGoodsNumWindow(getContext(), (ArrayList<String>) colors, spec_name, (ArrayList<String>) specif, (ArrayList<String>)
                cation, (ArrayList<String>) fication, (ArrayList<String>) colorsId, (ArrayList<String>) cationId, (ArrayList<String>) ficationId, goodsInfo, this);
        if (!window.isShowing()) {
            window.showAtLocation(dialogView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Callback from the selection window. It records the choice and quantity and shows the choice
     * text in the choose row. It then opens OrderSureActivity with the goods id, quantity and
     * specification, and the strType value is passed as the colorID extra.
     */
    @Override
    public void getGoodsInfo(String choose, String strType, String num, String id, String speci) {
        this.choose = choose;
        this.num1 = num;
        chooseTextView.setText(choose);
        Intent intent = new Intent(getContext(), OrderSureActivity.class);
        intent.putExtra("goodsId", id);
        intent.putExtra("goodsNum", num);
        intent.putExtra("speci", speci);
        intent.putExtra("colorID", strType);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // The choose and buy buttons both open the same selection window; the purchase only
        // continues once that window calls getGoodsInfo. The business button opens a chat using
        // the friendsID and nickName from the arguments.
        switch (view.getId()) {
            case R.id.tv_goods_detail_business:
                RongYunUtils.startChat(getContext(), friendsID, nickName);
                break;
            case R.id.tv_goods_details_choose:
                chooseSpecification();
                break;
            case R.id.tv_goods_detail_buy:
                chooseSpecification();
                break;
            default:
                break;
        }
    }
}
