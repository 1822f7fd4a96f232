/*
 * Shows one goods item: reads the goods ID and display flags from the fragment arguments, requests
 * the detail, then fills the banner, price, sales count, description and the bottom action bar
 * from the returned GoodsInfo. Taps are routed to shelf and delete requests, the edit screen,
 * chat, or a spec-picking window whose callback opens the order confirmation screen. Scrolling
 * fades the header in. Every method that reads goodsInfo relies on the detail request having
 * succeeded first.
 */
package com.aldalix.yayixuetang.activity.order;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvirix.customview.banner.view.BannerView;
import com.zenvirix.customview.pulltorefresh.ObservableScrollView;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.RongYunUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.activity.user.UserEditPublishGoodsActivity;
import com.aldalix.yayixuetang.datamanager.GoodsDataManager;
import com.aldalix.yayixuetang.model.AdvertInfo;
import com.aldalix.yayixuetang.model.GoodsInfo;
import com.aldalix.yayixuetang.model.GoodsSpecInfo;
import com.aldalix.yayixuetang.model.GoodsSpecValueInfo;
import com.aldalix.yayixuetang.utils.UserInfoUtils;
import com.aldalix.yayixuetang.utils.version.CommonBannerAdvertClickListener;
import com.aldalix.yayixuetang.utils.version.CommonBannerGalleryViewHolder;
import com.aldalix.yayixuetang.window.UserChooseGoodsNumWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页
 */
public class GoodsDetailsFragment extends HHSoftUIBaseLoadFragment implements View.OnClickListener, ObservableScrollView.onScrollViewListener, UserChooseGoodsNumWindow.GetGoodsInfo {

    private RelativeLayout topRelativeLayout;
    private ImageView backImageView;
    private TextView titleTextView;
    private BannerView bannerView;
    private TextView nameTextView;
    private TextView priceTextView;
    private ObservableScrollView scrollView;
    private TextView sellTextView;
    private TextView detailTextView;
    private TextView uploadTextView;
    private TextView downTextView;
    private TextView publishTextView;
    private TextView dateTextView;
    private TextView chooseTextView;
    private TextView upGoodsTextView;
    private LinearLayout upLinearLayout;
    private TextView upTextView;
    private TextView updateTextView;
    private LinearLayout deleteLinearLayout;
    private TextView deleteTextView;
    private LinearLayout buyLinearLayout;
    private TextView businessTextView;
    private TextView buyTextView;

    /**
     * Read once in onCreate; goodsID is reused for the detail request, the edit screen and every
     * operGoods call, and friendsID and nickName only feed the chat button.
     */
    private String goodsID, mark, friendsID, nickName;
    /**
     * Stays null until the detail request returns code 100, so setData, setBannerView and
     * chooseSpecification may only run after a successful load.
     */
    private GoodsInfo goodsInfo;
    /**
     * Filled by chooseSpecification: colors holds color names, specif the spec group names, cation
     * the value names of group 0 and fication those of group 1.
     */
    private List<String> colors,cation,fication,specification,specif;
    /**
     * Each ID list is index-aligned with its name list, so position i in colorsId is the ID of
     * colors.get(i).
     */
    private List<String> colorsId,cationId,ficationId;
    private String value_name,spec_name,spec_value,s_value_name,value_name1;
    /**
     * Keep the last selection reported by the spec window through getGoodsInfo.
     */
    private String choose,num1;
    private Object GoodsInfo;

    @Override
    protected void onCreate() {
        // setData later calls equals on mark, so the arguments must supply a non-null "mark".
        goodsID=getArguments().getString("goodsID");
        mark=getArguments().getString("mark");
        friendsID=getArguments().getString("friendsID");
        nickName=getArguments().getString("nickName");
        // The layout is inflated and its views bound before initListener runs, because
        // initListener attaches listeners to those fields.
        containerView().addView(initView());
        // Clears the base page's title area so only the layout's own header shows.
        topViewManager().topTitleView().removeAllViews();
        initListener();
        // Shows the loading state until the detail callback switches it to success, no data or
        // failed.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void onPageLoad() {
        // The request is registered under the key "goodsDetail". Code 100 fills the page, 101
        // shows the empty state, any other code or a network error shows the failed state.
        addRequestCallToMap("goodsDetail", GoodsDataManager.goodsDetail(goodsID, (call, response) -> {
            // Dismisses any progress dialog still shown, for example after a shelf operation
            // reloads the page.
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (response.code==100){
                goodsInfo=(GoodsInfo) response.object;
                for (GoodsSpecInfo goodsSpecInfo : goodsInfo.getGoodsStockPriceList()) {
                    List<GoodsSpecValueInfo> list = goodsSpecInfo.getSpecificationValueList();
                    for (GoodsSpecValueInfo specValueInfo : list) {
                    }

                }
                // Removes the base top view so the layout's header, drawn over the banner, is the
                // only header.
                topViewManager().topView().removeAllViews();
                setData();
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            }else if (response.code==101){
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            }else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }, (call, e) -> {
            loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
        }));
    }

    private View initView() {
        View v = View.inflate(getPageContext(), R.layout.activity_goods_details, null);

        topRelativeLayout = getViewByID(v, R.id.rl_goods_detail_top);
        backImageView = getViewByID(v, R.id.iv_goods_detail_back);
        titleTextView = getViewByID(v, R.id.tv_goods_detail_title);
        bannerView = getViewByID(v, R.id.bv_goods_detail);
        nameTextView = getViewByID(v, R.id.tv_goods_details_name);
        priceTextView = getViewByID(v, R.id.tv_goods_details_price);
        scrollView = getViewByID(v, R.id.scroll_sfmp);
        sellTextView = getViewByID(v, R.id.tv_goods_details_sell);
        uploadTextView = getViewByID(v, R.id.tv_goods_details_upload);
        downTextView = getViewByID(v, R.id.tv_goods_details_down);
        publishTextView = getViewByID(v, R.id.tv_goods_details_publish);
        dateTextView = getViewByID(v, R.id.tv_goods_details_date);
        chooseTextView = getViewByID(v, R.id.tv_goods_details_choose);
        detailTextView = getViewByID(v, R.id.tv_goods_details_detail);
        upGoodsTextView = getViewByID(v, R.id.tv_goods_detail_up_goods);
        upLinearLayout = getViewByID(v, R.id.ll_goods_detail_up);
        upTextView =  getViewByID(v, R.id.tv_goods_detail_up);
        updateTextView =  getViewByID(v, R.id.tv_goods_detail_update);
        deleteLinearLayout = getViewByID(v, R.id.ll_goods_detail_delete);
        deleteTextView = getViewByID(v, R.id.tv_goods_detail_delete);
        buyLinearLayout = getViewByID(v, R.id.ll_goods_detail_buy);
        businessTextView = getViewByID(v, R.id.tv_goods_detail_business);
        buyTextView = getViewByID(v, R.id.tv_goods_detail_buy);
        // Default bar layout: only the buy bar is visible until setData switches bars according to
        // mark and the shelf state.
        upLinearLayout.setVisibility(View.GONE);
        deleteLinearLayout.setVisibility(View.GONE);
        buyLinearLayout.setVisibility(View.VISIBLE);

        return v;
    }

    private void setData() {
        setBannerView();
        // Builds the price so that only the number is enlarged, e.g. price "99.00" gives "¥99.00",
        // start 1 and end 6. The 20sp span covers "99.00" while "¥" keeps the TextView's own size.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("¥");
        int start = builder.length();
        builder.append(goodsInfo.getGoods_price());
        int end = builder.length();
        builder.setSpan(new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(getPageContext(), 20)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceTextView.setText(builder);
        sellTextView.setText(String.format(getPageContext().getString(R.string.goods_buyed_num), goodsInfo.getSale_num()));
        nameTextView.setText(goodsInfo.getGoods_name());
        publishTextView.setText(String.format(getPageContext().getString(R.string.goods_published1), goodsInfo.getAdd_time()));
        detailTextView.setText(goodsInfo.getGoods_desc());

        // Only mark "2" switches bars by shelf state. is_shelves "1" shows the up/update bar and
        // the upload label, and "0" shows the delete bar, the down label and the date. Any other
        // value keeps the defaults.
        if (getArguments().getString("mark").equals("2")) {
            if (goodsInfo.getIs_shelves().equals("1")){//上架
                upLinearLayout.setVisibility(View.VISIBLE);
                deleteLinearLayout.setVisibility(View.GONE);
                buyLinearLayout.setVisibility(View.GONE);

                uploadTextView.setVisibility(View.VISIBLE);
                downTextView.setVisibility(View.GONE);
                publishTextView.setVisibility(View.VISIBLE);
            } else if (goodsInfo.getIs_shelves().equals("0")){//下架
                upLinearLayout.setVisibility(View.GONE);
                deleteLinearLayout.setVisibility(View.VISIBLE);
                buyLinearLayout.setVisibility(View.GONE);

                uploadTextView.setVisibility(View.GONE);
                downTextView.setVisibility(View.VISIBLE);
                publishTextView.setVisibility(View.VISIBLE);
                dateTextView.setVisibility(View.VISIBLE);
            }
        }

        if (goodsInfo.getOff_shelf_time().contains("1900")){
            dateTextView.setVisibility(View.GONE);
        }else {
            dateTextView.setText(String.format(getPageContext().getString(R.string.goods_downed1), goodsInfo.getOff_shelf_time()));
        }

        // mark "0" forces the buyer layout. Marks other than "0" and "2" also end up with the buy
        // bar, from the defaults set in initView.
        if (mark.equals("0")){
            upLinearLayout.setVisibility(View.GONE);
            deleteLinearLayout.setVisibility(View.GONE);
            buyLinearLayout.setVisibility(View.VISIBLE);
        }

    }

    private void setBannerView() {

        // Makes the banner a square as wide as the screen.
        int width = HHSoftScreenUtils.screenWidth(getPageContext());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, width);
        bannerView.setLayoutParams(param);

        // With a null or empty photo list, one AdvertInfo with an empty big image is added to
        // goodsInfo's own list, so the banner always has at least one page.
        if (goodsInfo.getPhoto_list() == null || goodsInfo.getPhoto_list().size() == 0) {
            AdvertInfo info = new AdvertInfo();
            info.setBigImg("");
            if (goodsInfo.getPhoto_list() == null) {
                goodsInfo.setPhoto_list(new ArrayList<>());
            }
            goodsInfo.getPhoto_list().add(info);
        }

        bannerView.setIndicatorVisible(false);

        // The click listener gets the same list as the pages, so page indexes match the advert
        // entries.
        bannerView.setBannerPageClickListener(new CommonBannerAdvertClickListener(getPageContext(), goodsInfo.getPhoto_list()));
        bannerView.setPages(goodsInfo.getPhoto_list(), () -> new CommonBannerGalleryViewHolder("1"));

        if (goodsInfo.getPhoto_list().size() > 1) {
            bannerView.start();
        } else {
            bannerView.pause();
        }
    }

    private void initListener() {
        // Both chooseTextView and buyTextView route to chooseSpecification in onClick, and the
        // scroll listener drives the header fade.
        backImageView.setOnClickListener(this);
        chooseTextView.setOnClickListener(this);
        upTextView.setOnClickListener(this);
        updateTextView.setOnClickListener(this);
        deleteTextView.setOnClickListener(this);
        businessTextView.setOnClickListener(this);
        buyTextView.setOnClickListener(this);
        scrollView.setScrollViewListener(this);
        upGoodsTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_goods_detail_back:
                getActivity().finish();
                break;
            case R.id.tv_goods_detail_up:
                // The tv_goods_detail_up button sends operGoods with "1" through downGoods, while
                // tv_goods_detail_up_goods asks for confirmation in upGoods.
                downGoods();
                break;
            case R.id.tv_goods_detail_up_goods:
                upGoods();
                break;
            case R.id.tv_goods_detail_update:
                // Opens the edit screen for the same goods ID. This page is not reloaded here when
                // that screen returns.
                Intent update = new Intent(getPageContext(), UserEditPublishGoodsActivity.class);
                update.putExtra("goodsID", goodsID);
                startActivity(update);
                break;
            case R.id.tv_goods_detail_delete:
                deleteGoods();
                break;
            case R.id.tv_goods_detail_business:
                // Starts a chat using the friendsID and nickName taken from the arguments.
                RongYunUtils.startChat(getPageContext(),friendsID,nickName);
                break;
            case R.id.tv_goods_details_choose:
            case R.id.tv_goods_detail_buy:
                chooseSpecification();
                break;
        }
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        float alpha = 0;
        // Splits the white color into red, green and blue so that only the alpha changes with
        // scroll. Blue is the low byte and needs no shift.
        int color = ContextCompat.getColor(getPageContext(), R.color.white);
        int redRgb = 0xff0000 & color;
        int r = redRgb >> 16;
        int greenRgb = 0xff00 & color;
        int g = greenRgb >> 8;
        int blueRgb = 0xff & color;
        // Alpha grows linearly from 0 at the top to 255 at 96dp. For example, if 96dp is 288px, y
        // = 144 gives 0.5 × 255 = 127.5, cast to 127. Past 96dp the header is fully opaque.
        if (y <= 0) {
            topRelativeLayout.setBackgroundColor(Color.argb((int) alpha, r, g, blueRgb));
        } else if (y <= HHSoftDensityUtils.dip2px(getPageContext(), 96)) {
            alpha = ((float) y / HHSoftDensityUtils.dip2px(getPageContext(), 96)) * 255;
            topRelativeLayout.setBackgroundColor(Color.argb((int) alpha, r, g, blueRgb));
        } else {
            topRelativeLayout.setBackgroundColor(Color.argb(255, r, g, blueRgb));
        }
        // Below 48dp of scroll the white back icon shows over the banner with no title. Past that,
        // the dark icon and the title appear.
        if (y <= HHSoftDensityUtils.dip2px(getPageContext(), 48)) {
            backImageView.setImageResource(R.drawable.top_back_white);
            titleTextView.setVisibility(View.GONE);
        } else {
            backImageView.setImageResource(R.drawable.top_back);
            titleTextView.setVisibility(View.VISIBLE);
        }
    }

    private void downGoods() {
        String userID = UserInfoUtils.getUserID(getPageContext());
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // The server action "1" is sent with the logged-in user's ID. On code 100 the page reloads
        // and the hosting activity finishes. Otherwise the server message or the exception message
        // is shown as a toast.
        addRequestCallToMap("operGoods", GoodsDataManager.operGoods(goodsID, userID, "1", (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (response.code == 100) {
                onPageLoad();
                getActivity().finish();
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, e) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), e.getMessage());
        }));
    }

    private void deleteGoods() {
        String userID = UserInfoUtils.getUserID(getPageContext());
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // Same flow as downGoods but with action "3". It runs straight from the delete button
        // without a confirmation dialog.
        addRequestCallToMap("operGoods", GoodsDataManager.operGoods(goodsID, userID, "3", (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (response.code == 100) {
                onPageLoad();
                getActivity().finish();
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, e) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), e.getMessage());
        }));
    }

    private void upGoods() {
        // The dialog is cancelled for every action, and only the positive action sends operGoods
        // with "2", using the same success and failure handling as downGoods.
        DialogUtils.showOptionDialog(getPageContext(), getString(R.string.sure_up), (dialog, action) -> {
            dialog.cancel();
            if (HHSoftDialogActionEnum.POSITIVE == action) {
                String userID = UserInfoUtils.getUserID(getPageContext());
                HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
                addRequestCallToMap("operGoods", GoodsDataManager.operGoods(goodsID, userID, "2", (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    if (response.code == 100) {
                        onPageLoad();
                        getActivity().finish();
                    } else {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    }
                }, (call, e) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), e.getMessage());
                }));
            }
        });
    }

    @Override
    public void getGoodsInfo(String info, String colorId, String goodsNum, String goodsId,String speci) {
        choose = info;
        num1 = goodsNum;
        chooseTextView.setText(choose);
        Intent intent = new Intent(getPageContext(), OrderSureActivity.class);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("goodsNum", goodsNum);
        intent.putExtra("speci",speci);
        intent.putExtra("colorID",colorId);
        startActivity(intent);
    }

    private void chooseSpecification() {
        // The color lists are rebuilt on every call, so they always match the current goodsInfo.
        colors = new ArrayList<>();
        colorsId = new ArrayList<>();
        for (int i = 0; i < goodsInfo.getColor_list().size(); i++) {
            String color_name = goodsInfo.getColor_list().get(i).getColor_name();
            String color_id = goodsInfo.getColor_list().get(i).getColor_id();
            colors.add(color_name);
            colorsId.add(color_id);
        }

        // Every group name goes into specif, but value lists are built only for groups 0 and 1.
        // With an empty spec list, specif, cation and fication keep their values from an earlier
        // call, or null on the first call.
        if (goodsInfo.getSpecification_list().size()>0){
            specif =new ArrayList<>();
            for (int i = 0; i <goodsInfo.getSpecification_list().size() ; i++) {
                value_name = goodsInfo.getSpecification_list().get(i).getSpecification_name();
                specif.add(value_name);
                if (i==0){
                    cation = new ArrayList<>();
                    cationId = new ArrayList<>();
                    for (int j = 0; j < goodsInfo.getSpecification_list().get(0).getSpecification_value_list().size(); j++) {
                        // Values with empty names are skipped together with their IDs to keep the
                        // two lists aligned. For example, group 0 values "S", "" and "M" give
                        // cation ["S","M"] and a cationId list holding the first and third IDs.
                        if (!TextUtils.isEmpty(goodsInfo.getSpecification_list().get(0).getSpecification_value_list().get(j).getSpecification_value_name())){
                            spec_value = goodsInfo.getSpecification_list().get(0).getSpecification_value_list().get(j).getSpecification_value_name();
                            String specification_value_id = goodsInfo.getSpecification_list().get(0).getSpecification_value_list().get(j).getSpecification_value_id();
                            cation.add(spec_value);
                            cationId.add(specification_value_id);
                        }
                    }
                }else if (i==1){
                    fication = new ArrayList<>();
                    ficationId = new ArrayList<>();
                    for (int j = 0; j <goodsInfo.getSpecification_list().get(1).getSpecification_value_list().size() ; j++) {
                        if (!TextUtils.isEmpty(goodsInfo.getSpecification_list().get(1).getSpecification_value_list().get(j).getSpecification_value_name())){
                            s_value_name = goodsInfo.getSpecification_list().get(1).getSpecification_value_list().get(j).getSpecification_value_name();
                            String specification_value_id = goodsInfo.getSpecification_list().get(1).getSpecification_value_list().get(j).getSpecification_value_id();
                            fication.add(s_value_name);
                            ficationId.add(specification_value_id);
                        }
                    }
                }
            }
        }
        UserChooseGoodsNumWindow window = new UserChooseGoodsNumWindow(getPageContext(), (ArrayList<String>) colors,spec_name,(ArrayList<String>) specif,(ArrayList<String>) cation,(ArrayList<String>) fication,(ArrayList<String>) colorsId,(ArrayList<String>) cationId,(ArrayList<String>) ficationId, goodsInfo, this);
        // A new window is built on each call and shown centered over the page container.
        if (!window.isShowing()) {
            window.showAtLocation(containerView(), Gravity.CENTER, 0, 0);
        }
    }
}
