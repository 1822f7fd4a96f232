/*
 * Shows a full-screen popup where a shopper picks a color, up to two specification values and a
 * quantity for one goods item, then hands the choice back through the GetGoodsInfo callback. The
 * constructor inflates the layout, fills the image, name and price from the GoodsInfo, and builds
 * one tappable chip per color and per specification value in three flex rows. Chip taps write the
 * chosen ids and labels into shared fields, repaint the highlight and rewrite the summary line.
 * Specification chips also look up a matching price in the goods' stock price list. The confirm
 * button reads those fields and checks them in order; when all checks pass, it builds the
 * specification JSON, calls the callback and dismisses.
 */
package com.aldalix.yayixuetang.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.TurnsUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.model.GoodsInfo;
import com.aldalix.yayixuetang.model.GoodsSpecInfo;
import com.aldalix.yayixuetang.model.GoodsSpecValueInfo;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择所需商品数量的window
 */
public class UserChooseGoodsNumWindow extends PopupWindow {
    /**
     * Price label, first filled with the base price and later rewritten by setGetGoodsInfo1 or
     * setGetGoodsInfo when a chosen specification matches a stock price entry.
     */
    private TextView priceTextView;//商品价格
    /**
     * Quantity shared by the stepper listeners and the confirm button; it starts at 1 and the
     * stepper keeps it within 1 to 999.
     */
    private int num1;//商品数量
    /**
     * Receiver of the final selection; it is called once per successful confirm, just before
     * dismiss.
     */
    private GetGoodsInfo getGoodsInfo;
    private String goodsImg;
    private String goodsPrice;
    private String choose;
    private String spec_name;
    /**
     * Label of the chosen color, empty until a color chip is tapped; it leads both the summary
     * text and the callback's first argument.
     */
    private String specification_name1;
    /**
     * Label chosen when there is only one specification group; only selectCation writes it.
     */
    private String specification_name2;
    /**
     * Label chosen in the first row when there are two specification groups; selectCationAndSpec3
     * writes it.
     */
    private String specification_name3;
    /**
     * Label chosen in the second row when there are two specification groups; selectFication
     * writes it.
     */
    private String specification_name4;
    private ArrayList<String> specification;
    private ArrayList<String> specif;
    private ArrayList<String> cationList;
    private ArrayList<String> ficationList;
    /**
     * Title of the first specification group; it also fills the toast that asks for a missing
     * first-group choice.
     */
    private String content0;
    private String content5;
    /**
     * Title of the second group, used in the toast for a missing second-group choice; it is only
     * assigned when specif has two entries.
     */
    private String content2;
    private String content3;
    private String content6;
    private String content4;
    /**
     * Id of the chosen first-group value; an empty string means nothing is chosen, and on confirm
     * it decides the validation toast and the JSON variant.
     */
    private String cation_id;
    /**
     * Id of the chosen second-group value, with the same empty-means-unchosen rule as cation_id.
     */
    private String fication_id;
    private ArrayList<String> cationId;
    private ArrayList<String> ficationId;
    private String goodsID;
    private String goodsName;
    /**
     * JSON array of the chosen specification value ids, set on confirm by one of the getJson
     * methods; it stays empty when no id was chosen.
     */
    private String speciName;
    private Context context;
    /**
     * Id of the chosen color taken from colorIdList; it is empty until a chip is tapped and
     * becomes "0" on confirm if still empty.
     */
    private String color_Id;
    /**
     * Source of the image, name, base price, owner id, shelf flag and stock price list.
     */
    private GoodsInfo goodsInfo;
    private ArrayList<String> goodsColorList;


    /**
     * The lists must line up by index: colorIdList with goodsColorList, cationId with cationList,
     * and ficationId with ficationList, because a tapped chip's index picks its id and label.
     * Whether specif is null, or its size is one or two, selects which specification rows are
     * built.
     */
    public UserChooseGoodsNumWindow(Context context1,
                                    final ArrayList<String> goodsColorList,
                                    String spec_name,
                                    final ArrayList<String> specif,
                                    final ArrayList<String> cationList,
                                    final ArrayList<String> ficationList,
                                    final ArrayList<String> colorIdList,
                                    final ArrayList<String> cationId,
                                    final ArrayList<String> ficationId,
                                    final GoodsInfo goodsInfo,
                                    final GetGoodsInfo getGoodsInfo) {
        super(context1);
        // Empty strings mark the ids as not chosen; speciName starts empty so the callback never
        // gets null when no JSON is built.
        cation_id = "";
        fication_id = "";
        color_Id = "";
        speciName = "";
        this.context = context1;
        this.goodsColorList = goodsColorList;
        this.getGoodsInfo = getGoodsInfo;
        this.spec_name = spec_name;
        this.specif = specif;
        this.cationList = cationList;
        this.ficationList = ficationList;
        this.cationId = cationId;
        this.ficationId = ficationId;
        this.goodsInfo = goodsInfo;
        View contentView = View.inflate(this.context, R.layout.popwindow_goods_details, null);
        ImageView img = (ImageView) contentView.findViewById(R.id.iv_popup_logo);
        TextView tv_popup_name = (TextView) contentView.findViewById(R.id.tv_popup_name);
        priceTextView = (TextView) contentView.findViewById(R.id.tv_popup_price);
        final TextView goods_chooee = (TextView) contentView.findViewById(R.id.tv_popup_choose);
        TextView tv_color = (TextView) contentView.findViewById(R.id.tv_color);
        TextView tv_color1 = (TextView) contentView.findViewById(R.id.tv_color1);
        TextView tv_color2 = (TextView) contentView.findViewById(R.id.tv_color2);
        ImageView iv_popup_decrease = (ImageView) contentView.findViewById(R.id.iv_popup_decrease);
        final TextView tv_popup_num = (TextView) contentView.findViewById(R.id.tv_popup_num);
        ImageView iv_popup_increase = (ImageView) contentView.findViewById(R.id.iv_popup_increase);
        ImageView iv_popup_cancel = (ImageView) contentView.findViewById(R.id.iv_popup_cancel);
        TextView tv_popup_sure = (TextView) contentView.findViewById(R.id.tv_popup_sure);
        final FlexboxLayout flexboxLayout = contentView.findViewById(R.id.fbl_fbl);
        final FlexboxLayout flexboxLayout1 = contentView.findViewById(R.id.fbl_fbl1);
        final FlexboxLayout flexboxLayout2 = contentView.findViewById(R.id.fbl_fbl2);

        View view1 = (View) contentView.findViewById(R.id.v_line1);
        View view2 = (View) contentView.findViewById(R.id.v_line2);
        View view3 = (View) contentView.findViewById(R.id.v_line3);

        // Each new window starts at quantity 1, shown in the number view.
        num1 = 1;
        tv_popup_num.setText(num1 + "");

        // The window fills the screen, and the half-transparent background darkens the page behind
        // the panel.
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, so the popup takes touches and key input ahead of the page underneath.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context1, R.color.defaultHalfTransparent)));
        // Resizes the window when the soft keyboard opens instead of letting it cover the content.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Cancel closes the window without calling the callback, so no selection is reported.
        iv_popup_cancel.setOnClickListener(view -> dismiss());
        // 商品数量增加
        iv_popup_increase.setOnClickListener(view -> {
            // Reads the shown number back through TurnsUtils.getInt, passing 1 as its second
            // argument. At 999 the value is left unchanged, so a tap at 999 stays 999 and a tap at
            // 5 gives 6.
            num1 = TurnsUtils.getInt(tv_popup_num.getText().toString(), 1);
            if (num1 < 999) {
                num1 = num1 + 1;
            }
            tv_popup_num.setText(Integer.toString(num1));
        });
        // 商品数量减少
        iv_popup_decrease.setOnClickListener(view -> {
            // Parses the shown text with Integer.parseInt and never goes below 1: a tap at 1
            // leaves 1, and a tap at 5 gives 4.
            num1 = Integer.parseInt(tv_popup_num.getText().toString());
            if (num1 > 1) {
                num1 = num1 - 1;
            }
            tv_popup_num.setText(Integer.toString(num1));
        });
        HHSoftImageUtils.loadRoundImage(this.context, R.drawable.default_round_1_1, goodsInfo.getGoods_img(), img);
        tv_popup_name.setText(goodsInfo.getGoods_name());

        // 销售价格
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Only the price digits get the 19sp size span; the yen sign keeps the view's own text
        // size.
        builder.append("¥");
        int end = builder.length();
        builder.append(goodsInfo.getGoods_price());
        int end1 = builder.length();
        // For a price of "25.00", end is 1 and end1 is 6, and the exclusive span covers indexes 1
        // through 5, which is the whole number.
        builder.setSpan(new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(context1, 19)), end, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceTextView.setText(builder);

        /********************颜色********************/
        flexboxLayout.removeAllViews();
        // 3dp converted to pixels. Chips use three times this on the left and right, once on top
        // and bottom, and four times as the right margin between chips.
        int text5Tpadding = HHSoftDensityUtils.dip2px(context1, 3);

        FlexboxLayout.LayoutParams text5Params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        text5Params.setMargins(0, 0, text5Tpadding * 4, 0);
        // With no colors, the color title and its divider view3 are hidden and no chips are made;
        // the confirm check for a color is then skipped as well.
        if (goodsColorList.size() == 0) {
            tv_color.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
        } else if (goodsColorList.size() > 0) {
            tv_color.setVisibility(View.VISIBLE);
            for (int i = 0; i < goodsColorList.size(); i++) {
                content5 = goodsColorList.get(i);
                TextView text5 = new TextView(context1);
                text5.setTextSize(13);
                // The tag is the child count before adding, so the tags run 0, 1, 2 and match the
                // list index; the click handler relies on this to map a tap to colorIdList and
                // goodsColorList.
                text5.setTag(flexboxLayout.getChildCount());
                text5.setTextColor(ContextCompat.getColor(context1, R.color.text_black));
                text5.setPadding(text5Tpadding * 3, text5Tpadding, text5Tpadding * 3, text5Tpadding);
                text5.setGravity(Gravity.CENTER);
                text5.setBackgroundResource(R.drawable.shape_bg_grey_5);
                text5.setOnClickListener(view -> {
                    // Every chip is repainted on each tap: the matching chip turns yellow and all
                    // others turn grey, so only one color ever looks selected.
                    for (int i1 = 0; i1 < flexboxLayout.getChildCount(); i1++) {
                        if (flexboxLayout.getChildAt(i1).getTag().toString().equals(((TextView) view).getTag().toString())) {
                            color_Id = colorIdList.get(i1);
                            ((TextView) flexboxLayout.getChildAt(i1)).setBackground(ContextCompat.getDrawable(context1, R.drawable.shape_bg_yellow_5));
                            // The summary joins the color with the spec labels and puts '/' only
                            // before non-empty ones. Example: color Red, specification_name3 "M"
                            // and specification_name4 "XL" give "Red/M/XL"; with no spec chosen it
                            // is just "Red". By tap time the labels are "" rather than null,
                            // because the constructor sets them that way at its end.
                            if (TextUtils.isEmpty(specification_name2) && TextUtils.isEmpty(specification_name3) && TextUtils.isEmpty(specification_name4)) {
                                goods_chooee.setText(String.format(context1.getString(R.string.goods_choose), goodsColorList.get(i1) + specification_name2 + specification_name3 + specification_name4));

                            } else if (!TextUtils.isEmpty(specification_name2) && TextUtils.isEmpty(specification_name3) && TextUtils.isEmpty(specification_name4)) {
                                goods_chooee.setText(String.format(context1.getString(R.string.goods_choose), goodsColorList.get(i1) + "/" + specification_name2 + specification_name3 + specification_name4));

                            } else if (TextUtils.isEmpty(specification_name2) && !TextUtils.isEmpty(specification_name3) && TextUtils.isEmpty(specification_name4)) {
                                goods_chooee.setText(String.format(context1.getString(R.string.goods_choose), goodsColorList.get(i1) + "/" + specification_name2 + specification_name3 + specification_name4));

                            } else if (TextUtils.isEmpty(specification_name2) && TextUtils.isEmpty(specification_name3) && !TextUtils.isEmpty(specification_name4)) {
                                goods_chooee.setText(String.format(context1.getString(R.string.goods_choose), goodsColorList.get(i1) + "/" + specification_name2 + specification_name3 + specification_name4));

                            } else if (!TextUtils.isEmpty(specification_name2) && !TextUtils.isEmpty(specification_name3) && TextUtils.isEmpty(specification_name4)) {
                                goods_chooee.setText(String.format(context1.getString(R.string.goods_choose), goodsColorList.get(i1) + "/" + specification_name2 + "/" + specification_name3 + specification_name4));

                            } else if (!TextUtils.isEmpty(specification_name2) && TextUtils.isEmpty(specification_name3) && !TextUtils.isEmpty(specification_name4)) {
                                goods_chooee.setText(String.format(context1.getString(R.string.goods_choose), goodsColorList.get(i1) + "/" + specification_name2 + specification_name3 + "/" + specification_name4));

                            } else if (TextUtils.isEmpty(specification_name2) && !TextUtils.isEmpty(specification_name3) && !TextUtils.isEmpty(specification_name4)) {
                                goods_chooee.setText(String.format(context1.getString(R.string.goods_choose), goodsColorList.get(i1) + "/" + specification_name2 + specification_name3 + "/" + specification_name4));

                            } else {
                                goods_chooee.setText(String.format(context1.getString(R.string.goods_choose), goodsColorList.get(i1) + "/" + specification_name2 + "/" + specification_name3 + "/" + specification_name4));

                            }
                            // Stored after the summary is drawn; later spec taps read it as the
                            // prefix, and confirm joins it into the callback's first argument.
                            specification_name1 = goodsColorList.get(i1);
                        } else {
                            ((TextView) flexboxLayout.getChildAt(i1)).setBackground(ContextCompat.getDrawable(context1, R.drawable.shape_bg_grey_5));
                        }
                    }
                });
                text5.setText(content5);
                flexboxLayout.addView(text5, text5Params);
            }
        }

        /********************规格********************/
        flexboxLayout1.removeAllViews();
        flexboxLayout2.removeAllViews();
        int text1Tpadding = HHSoftDensityUtils.dip2px(context1, 3);
        FlexboxLayout.LayoutParams text1Params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        text1Params.setMargins(0, 0, text1Tpadding * 4, 0);

        int text2Tpadding = HHSoftDensityUtils.dip2px(context1, 3);
        FlexboxLayout.LayoutParams text2Params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        text2Params.setMargins(0, 0, text2Tpadding * 4, 0);

        // With null specif, both spec titles and both divider lines are hidden, and the rows stay
        // empty.
        if (specif == null) {
            tv_color1.setVisibility(View.GONE);
            tv_color2.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        } else if (specif.size() == 1) {
            tv_color1.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.GONE);
            for (int j = 0; j < specif.size(); j++) {
                content0 = specif.get(j);
                tv_color1.setText(content0);
            }
            for (int i = 0; i < cationList.size(); i++) {
                content6 = cationList.get(i);
                TextView text6 = new TextView(context1);
                text6.setTextSize(13);
                text6.setTag(flexboxLayout1.getChildCount());
                text6.setTextColor(ContextCompat.getColor(context1, R.color.text_black));
                text6.setPadding(text1Tpadding * 3, text1Tpadding, text1Tpadding * 3, text1Tpadding);
                text6.setGravity(Gravity.CENTER);
                text6.setBackgroundResource(R.drawable.shape_bg_grey_5);
                // Passes the constructor's lists so the handler can map the tapped index to an id
                // and a label.
                text6.setOnClickListener(view -> selectCation(flexboxLayout1, cationId, goods_chooee, cationList, view));
                text6.setText(content6);
                flexboxLayout1.addView(text6, text1Params);
            }
        } else if (specif.size() == 2) {
            tv_color1.setVisibility(View.VISIBLE);
            tv_color2.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
            // content0 and content2 take specif entries 0 and 1 as the row titles, and the confirm
            // toasts later use them to name a missing group.
            for (int j = 0; j < specif.size(); j++) {
                content0 = specif.get(0);
                content2 = specif.get(1);
                tv_color1.setText(content0);
                tv_color2.setText(content2);
            }

            for (int i = 0; i < cationList.size(); i++) {
                content3 = cationList.get(i);
                TextView text3 = new TextView(context1);
                text3.setTextSize(13);
                text3.setTag(flexboxLayout1.getChildCount());
                text3.setTextColor(ContextCompat.getColor(context1, R.color.text_black));
                text3.setPadding(text1Tpadding * 3, text1Tpadding, text1Tpadding * 3, text1Tpadding);
                text3.setGravity(Gravity.CENTER);
                text3.setBackgroundResource(R.drawable.shape_bg_grey_5);
                text3.setOnClickListener(view -> selectCationAndSpec3(flexboxLayout1, cationId, goods_chooee, cationList, view));
                text3.setText(content3);
                flexboxLayout1.addView(text3, text1Params);
            }
            for (int j = 0; j < ficationList.size(); j++) {
                content4 = ficationList.get(j);
                TextView text4 = new TextView(context1);
                text4.setTextSize(13);
                // Tags count children of the second row on its own, so they also start at 0 and
                // match indexes in ficationId and ficationList.
                text4.setTag(flexboxLayout2.getChildCount());
                text4.setTextColor(ContextCompat.getColor(context1, R.color.text_black));
                text4.setPadding(text2Tpadding * 3, text2Tpadding, text2Tpadding * 3, text2Tpadding);
                text4.setGravity(Gravity.CENTER);
                text4.setBackgroundResource(R.drawable.shape_bg_grey_5);
                text4.setOnClickListener(view -> selectFication(flexboxLayout2, ficationId, goods_chooee, ficationList, view));
                text4.setText(content4);
                flexboxLayout2.addView(text4, text2Params);
            }
        }
        // 确定商品属性

        final List<String> tempSpecValueList = new ArrayList<>();
        tempSpecValueList.add(cation_id);
        tempSpecValueList.add(fication_id);
        // Replaces null labels with "" before any tap can happen, so neither the summaries nor the
        // joined specification ever contain the text null.
        if (TextUtils.isEmpty(specification_name1)) {
            specification_name1 = "";
        }
        if (TextUtils.isEmpty(specification_name2)) {
            specification_name2 = "";
        }
        if (TextUtils.isEmpty(specification_name3)) {
            specification_name3 = "";
        }
        if (TextUtils.isEmpty(specification_name4)) {
            specification_name4 = "";
        }


        tv_popup_sure.setOnClickListener(view -> {
            // Read at the tap, so it holds the color and specs chosen since the window opened.
            final String specification = specification_name1 + specification_name2 + specification_name3 + specification_name4;
            // The checks run in this order, and the first one that fails shows its toast and keeps
            // the window open: own goods, shelf flag "0", missing color, missing first-group
            // value, missing second-group value.
            if (goodsInfo.getUser_id().equals(UserInfoUtils.getUserID(context1))) {
                HHSoftTipUtils.getInstance().showToast(context1, R.string.dont_buy_myself);
            } else if (goodsInfo.getIs_shelves().equals("0")) {
                HHSoftTipUtils.getInstance().showToast(context1, R.string.please_choose_no);
            } else if (goodsColorList.size() != 0 && TextUtils.isEmpty(color_Id)) {
                HHSoftTipUtils.getInstance().showToast(context1, R.string.please_choose_color);
            } else if (cationList != null && TextUtils.isEmpty(cation_id)) {
                HHSoftTipUtils.getInstance().showToast(context1, String.format(context1.getString(R.string.please_choose), content0));
            } else if (ficationList != null && TextUtils.isEmpty(fication_id)) {
                HHSoftTipUtils.getInstance().showToast(context1, String.format(context1.getString(R.string.please_choose), content2));
            } else {
                // Goods without a chosen color report color id "0" instead of an empty string.
                if (TextUtils.isEmpty(color_Id)) {
                    color_Id = "0";
                }
                // The JSON variant follows which ids are set, and the return values are ignored
                // because each method stores its result in speciName. For ids "12" and "34",
                // getJson yields [{"SpecificationValueID":"12"},{"SpecificationValueID":"34"}]; if
                // neither id is set, speciName stays empty.
                if (cationList != null || ficationList != null) {
                    if (!TextUtils.isEmpty(cation_id) && !TextUtils.isEmpty(fication_id)) {
                        getJson();
                    } else if (!TextUtils.isEmpty(cation_id) && TextUtils.isEmpty(fication_id)) {
                        getJsonCation();
                    } else if (TextUtils.isEmpty(cation_id) && !TextUtils.isEmpty(fication_id)) {
                        getJsonFication();
                    }
                }
                if (TextUtils.isEmpty(speciName)) {
                    speciName = "";
                }
                // Arguments, in order: labels joined without separators, color id or "0", quantity
                // as text, goods id, and spec JSON or "". Example: Red, M and XL with three items
                // send "RedMXL", the color id, "3", the goods id and the JSON.
                getGoodsInfo.getGoodsInfo(specification, color_Id, num1 + "", goodsInfo.getGoods_id(), speciName);
                dismiss();
            }
        });
    }

    /**
     * Click handler for the single-group row. It finds the tapped chip by tag, stores its id and
     * label, repaints the row and reprices by the first specification value alone.
     */
    public void selectCation(FlexboxLayout flexboxLayout1,
                             ArrayList<String> cationId,
                             TextView goods_chooee,
                             ArrayList<String> cationList,
                             View view) {
        for (int i1 = 0; i1 < flexboxLayout1.getChildCount(); i1++) {
            if (flexboxLayout1.getChildAt(i1).getTag().toString().equals(((TextView) view).getTag().toString())) {
                cation_id = cationId.get(i1);
                // Reprices right after cation_id changes, because setGetGoodsInfo1 reads the field
                // instead of taking a parameter.
                setGetGoodsInfo1();
                ((TextView) flexboxLayout1.getChildAt(i1)).setBackground(ContextCompat.getDrawable(context, R.drawable.shape_bg_yellow_5));
                // A chosen color prefixes the value with '/': Red and L give "Red/L", and L alone
                // gives "L".
                if (TextUtils.isEmpty(specification_name1)) {
                    goods_chooee.setText(String.format(context.getString(R.string.goods_choose), specification_name1 + cationList.get(i1)));

                } else {
                    goods_chooee.setText(String.format(context.getString(R.string.goods_choose), specification_name1 + "/" + cationList.get(i1)));
                }
                // Written as the label of the single-group case, which the color handler joins
                // after the color.
                specification_name2 = cationList.get(i1);
            } else {
                ((TextView) flexboxLayout1.getChildAt(i1)).setBackground(ContextCompat.getDrawable(context, R.drawable.shape_bg_grey_5));
            }
        }
    }

    /**
     * Click handler for the first row in the two-group layout. It stores the id in cation_id and
     * the label in specification_name3, then reprices with both ids.
     */
    public void selectCationAndSpec3(FlexboxLayout flexboxLayout,
                                     ArrayList<String> cationId,
                                     TextView goods_chooee,
                                     ArrayList<String> cationList,
                                     View view) {
        for (int i1 = 0; i1 < flexboxLayout.getChildCount(); i1++) {
            if (flexboxLayout.getChildAt(i1).getTag().toString().equals(((TextView) view).getTag().toString())) {
                cation_id = cationId.get(i1);
                // The price changes only when a stock entry matches the new cation_id together
                // with the current fication_id; otherwise the shown price stays.
                setGetGoodsInfo();
                ((TextView) flexboxLayout.getChildAt(i1)).setBackground(ContextCompat.getDrawable(context, R.drawable.shape_bg_yellow_5));
                // The value sits between the color and the second-group label, with '/' before
                // each non-empty neighbour: Red, M and XL give "Red/M/XL", and M with XL gives
                // "M/XL".
                if (TextUtils.isEmpty(specification_name1) && TextUtils.isEmpty(specification_name4)) {
                    goods_chooee.setText(String.format(context.getString(R.string.goods_choose), specification_name1 + cationList.get(i1) + specification_name4));

                } else if (!TextUtils.isEmpty(specification_name1) && TextUtils.isEmpty(specification_name4)) {
                    goods_chooee.setText(String.format(context.getString(R.string.goods_choose), specification_name1 + "/" + cationList.get(i1) + specification_name4));

                } else if (TextUtils.isEmpty(specification_name1) && !TextUtils.isEmpty(specification_name4)) {
                    goods_chooee.setText(String.format(context.getString(R.string.goods_choose), specification_name1 + cationList.get(i1) + "/" + specification_name4));

                } else {
                    goods_chooee.setText(String.format(context.getString(R.string.goods_choose), specification_name1 + "/" + cationList.get(i1) + "/" + specification_name4));
                }
                specification_name3 = cationList.get(i1);
            } else {
                ((TextView) flexboxLayout.getChildAt(i1)).setBackground(ContextCompat.getDrawable(context, R.drawable.shape_bg_grey_5));
            }
        }
    }

    /**
     * Click handler for the second row in the two-group layout. It stores the id in fication_id
     * and the label in specification_name4, then reprices with both ids.
     */
    public void selectFication(FlexboxLayout flexboxLayout,
                               ArrayList<String> ficationId,
                               TextView goods_chooee,
                               ArrayList<String> ficationList,
                               View view) {
        for (int i1 = 0; i1 < flexboxLayout.getChildCount(); i1++) {
            if (flexboxLayout.getChildAt(i1).getTag().toString().equals(((TextView) view).getTag().toString())) {
                fication_id = ficationId.get(i1);
                setGetGoodsInfo();

                ((TextView) flexboxLayout.getChildAt(i1)).setBackground(ContextCompat.getDrawable(context, R.drawable.shape_bg_yellow_5));
                // The value comes last, after the color and the first-group label: Red, M and XL
                // give "Red/M/XL", M and XL give "M/XL", and XL alone gives "XL".
                if (TextUtils.isEmpty(specification_name1) && TextUtils.isEmpty(specification_name3)) {
                    goods_chooee.setText(String.format(context.getString(R.string.goods_choose), specification_name1 + specification_name3 + ficationList.get(i1)));

                } else if (!TextUtils.isEmpty(specification_name1) && TextUtils.isEmpty(specification_name3)) {
                    goods_chooee.setText(String.format(context.getString(R.string.goods_choose), specification_name1 + specification_name3 + "/" + ficationList.get(i1)));

                } else if (TextUtils.isEmpty(specification_name1) && !TextUtils.isEmpty(specification_name3)) {
                    goods_chooee.setText(String.format(context.getString(R.string.goods_choose), specification_name1 + specification_name3 + "/" + ficationList.get(i1)));

                } else {
                    goods_chooee.setText(String.format(context.getString(R.string.goods_choose), specification_name1 + "/" + specification_name3 + "/" + ficationList.get(i1)));

                }
                specification_name4 = ficationList.get(i1);
            } else {
                ((TextView) flexboxLayout.getChildAt(i1)).setBackground(ContextCompat.getDrawable(context, R.drawable.shape_bg_grey_5));
            }
        }
    }

    /**
     * Single-group price lookup. It scans every stock entry and compares its first specification
     * value id with cation_id, and each match rewrites the price label. With several matches the
     * last one shows; with none the previous price stays. Each entry needs at least one
     * specification value.
     */
    private void setGetGoodsInfo1() {
        if (goodsInfo.getGoodsStockPriceList().size() != 0) {
            for (int i2 = 0; i2 < goodsInfo.getGoodsStockPriceList().size(); i2++) {
                String cc = goodsInfo.getGoodsStockPriceList().get(i2).getSpecificationValueList().get(0).getSpecificationValueID();
                String used = goodsInfo.getGoodsStockPriceList().get(i2).getGoodsPrice();
                if (cc.equals(cation_id)) {
                    // 销售价格
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append("¥");
                    int end = builder.length();
                    builder.append(used);
                    int end1 = builder.length();
                    builder.setSpan(new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(context, 19)), end, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    priceTextView.setText(builder);

                }
            }
        }
    }

    /**
     * Two-group price lookup. It compares the first and second specification value ids of every
     * stock entry with cation_id and fication_id, and it needs at least two values per entry. As
     * with the single-group lookup, the last match wins, and with no match the price stays.
     */
    private void setGetGoodsInfo() {
        if (goodsInfo.getGoodsStockPriceList().size() != 0) {
            for (int i2 = 0; i2 < goodsInfo.getGoodsStockPriceList().size(); i2++) {
                String cc = goodsInfo.getGoodsStockPriceList().get(i2).getSpecificationValueList().get(0).getSpecificationValueID();
                String ff = goodsInfo.getGoodsStockPriceList().get(i2).getSpecificationValueList().get(1).getSpecificationValueID();
                String used = goodsInfo.getGoodsStockPriceList().get(i2).getGoodsPrice();
                if (cc.equals(cation_id) && ff.equals(fication_id)) {
                    // 销售价格
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append("¥");
                    int end = builder.length();
                    builder.append(used);
                    int end1 = builder.length();
                    builder.setSpan(new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(context, 19)), end, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    priceTextView.setText(builder);

                }
            }
        }
    }

    /**
     * Builds a two-element array holding cation_id then fication_id, in the same order the stock
     * entries list their specification values.
     */
    private String getJson() {
        StringBuffer buffer = new StringBuffer("[{");
        buffer.append("\"");
        buffer.append("SpecificationValueID");
        buffer.append("\"");
        buffer.append(":");
        buffer.append("\"");
        buffer.append(cation_id);
        buffer.append("\"");
        buffer.append("},{");
        buffer.append("\"");
        buffer.append("SpecificationValueID");
        buffer.append("\"");
        buffer.append(":");
        buffer.append("\"");
        buffer.append(fication_id);
        buffer.append("\"");
        buffer.append("}]");
        speciName = buffer.toString();
        return buffer.toString();
    }

    /**
     * Builds a one-element array from cation_id alone: id "12" gives
     * [{"SpecificationValueID":"12"}].
     */
    private String getJsonCation() {
        StringBuffer buffer = new StringBuffer("[{");
        buffer.append("\"");
        buffer.append("SpecificationValueID");
        buffer.append("\"");
        buffer.append(":");
        buffer.append("\"");
        buffer.append(cation_id);
        buffer.append("\"");
        buffer.append("}]");
        speciName = buffer.toString();
        return buffer.toString();
    }

    /**
     * Builds a one-element array from fication_id alone, used when only the second group has a
     * chosen value.
     */
    private String getJsonFication() {
        StringBuffer buffer = new StringBuffer("[{");
        buffer.append("\"");
        buffer.append("SpecificationValueID");
        buffer.append("\"");
        buffer.append(":");
        buffer.append("\"");
        buffer.append(fication_id);
        buffer.append("\"");
        buffer.append("}]");
        speciName = buffer.toString();
        return buffer.toString();
    }

    //获取所有商品属性ID的接口
    public interface GetGoodsInfo {
        /**
         * Called from the confirm button with the joined labels, the color id or "0", the quantity
         * as text, the goods id, and the specification JSON or an empty string.
         */
        void getGoodsInfo(String message,
                          String colorSpec,
                          String num,
                          String goodsId,
                          String specificationValue);
    }

}
