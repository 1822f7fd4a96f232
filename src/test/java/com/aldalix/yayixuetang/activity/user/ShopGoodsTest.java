/*
 * Drives the seller's goods screens against a reset server: the shop list, with tabs keyed "0"
 * (all), "1" (on the shelf) and "2" (off the shelf); the publish and edit screens; and the goods
 * detail opened for the seller. loginSeller resets the server, logs in the seed seller and clears
 * toasts before every test. Tests then click real views, answer popups with fillPopup, confirm
 * dialogs with Screens.confirm, and answer screens started for a result with receiveResult.
 * Results are checked in a freshly built list or through server results such as goodsdetail. Each
 * helper reads the latest popup or the next started intent, so it must run right after the click
 * that opened it.
 */
package com.aldalix.yayixuetang.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.Screens;
import com.aldalix.yayixuetang.activity.goods.GoodsForDetailsActivity;
import com.aldalix.yayixuetang.video.activity.AliyunVideoRecorder;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The seller's shop goods (seed seller 13800000001: 根管锉套装 and 一次性口镜 on the shelf, 光固化灯 off):
 * the list by shelf state, publishing, editing, off and on the shelf, deleting, the seller's view of
 * a goods.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopGoodsTest {

    @Before
    public void loginSeller() {
        Screens.freshServer();
        Screens.login("13800000001");
        // Drops the toasts the login produced, so later latest-toast checks see only toasts caused
        // by the test.
        ShadowToast.reset();
        // Lets the banner and cover pickers and the video recorder open without a permission step.
        Screens.grantMediaPermissions();
    }

    @Test
    public void myGoodsByShelfState() {
        UserGoodsActivity shop = Robolectric.buildActivity(UserGoodsActivity.class).setup().get();
        // Screens.tab returns the tab's view by its key; the three tabs load their lists
        // separately.
        View all = Screens.tab(shop, "0");
        View onShelf = Screens.tab(shop, "1");
        View offShelf = Screens.tab(shop, "2");
        // One wait covers all three counts, because each tab loads on its own; all holds 3, which
        // is 2 on the shelf plus 1 off.
        Screens.waitFor("the goods", () -> rows(all) == 3 && rows(onShelf) == 2 && rows(offShelf) == 1);

        // A seed price shows with two decimals, as ¥120.00.
        assertTrue(Screens.text(Screens.row(onShelf, "根管锉套装")).contains("¥120.00"));
        // Rows on the shelf offer the take-off button and rows off the shelf the put-on button;
        // the lines below use these buttons.
        assertTrue(Screens.row(onShelf, "一次性口镜").findViewById(R.id.tv_goods_down_goods).getVisibility() == View.VISIBLE);
        assertTrue(Screens.row(offShelf, "光固化灯").findViewById(R.id.tv_goods_up_goods).getVisibility() == View.VISIBLE);
    }

    @Test
    public void publishGoodsWithASpecificationAndAVideo() throws IOException {
        UserGoodsActivity shop = Robolectric.buildActivity(UserGoodsActivity.class).setup().get();
        // The top bar's more text opens the publish screen.
        Screens.topBar(shop).moreTextView().performClick();
        UserPublishGoodsActivity publish = Screens.openStarted(UserPublishGoodsActivity.class);

        fillGoods(publish);
        // The add icon opens the popup that names a new specification.
        publish.findViewById(R.id.iv_goods_add).performClick();
        fillPopup(R.id.et_popup_name, "刻度");
        ViewGroup values = publish.findViewById(R.id.fbl_specification_fbl1);
        // The last child of the value layout is the tile that adds a value, after any existing
        // values.
        values.getChildAt(values.getChildCount() - 1).performClick();
        fillPopup(R.id.et_popup_style, "威廉氏");
        GridView prices = publish.findViewById(R.id.gv_publish_goods_specification3);
        // Tapping the first price cell opens the price popup for that value.
        prices.performItemClick(null, 0, 0);
        fillPopup(R.id.et_popup_price, "48");
        // Renaming redraws the values and keeps their one price.
        publish.findViewById(R.id.iv_goods_edit1).performClick();
        fillPopup(R.id.et_popup_name, "刻度尺");

        ((EditText) publish.findViewById(R.id.et_goods_freight)).setText("6");
        ((EditText) publish.findViewById(R.id.et_goods_describe)).setText("不锈钢牙周探针");
        // Attaches a recorded video; the video title and category are required after it.
        record(publish);
        ((EditText) publish.findViewById(R.id.et_uv_title)).setText("探针的使用");
        // The category picker is UserBankNameActivity started for a result and answered here with
        // category 4.
        publish.findViewById(R.id.fl_video_click).performClick();
        ShadowActivity.IntentForResult category = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(UserBankNameActivity.class.getName(), category.intent.getComponent().getClassName());
        shadowOf(publish).receiveResult(category.intent, Activity.RESULT_OK,
                new Intent().putExtra("videoClassID", "4").putExtra("videoClassName", "器械耗材"));

        // Clears earlier dialogs so the wait below can match only a dialog shown by this submit.
        ShadowDialog.reset();
        publish.findViewById(R.id.tv_goods_next).performClick();
        // A successful submit shows the upload task hint dialog, which is the signal that
        // publishing went through.
        Screens.waitFor("the upload task hint", () -> ShadowDialog.getLatestDialog() != null
                && Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(publish.getString(R.string.upload_video_task_hint)));

        // A newly built list reloads from the server; three goods on the shelf means the new goods
        // joined the two seed ones.
        UserGoodsActivity again = Robolectric.buildActivity(UserGoodsActivity.class).setup().get();
        View onShelf = Screens.tab(again, "1");
        Screens.waitFor("the new goods", () -> rows(onShelf) == 3);
        assertTrue(Screens.text(Screens.row(onShelf, "牙周探针")).contains("¥45"));
        // The new goods get id 4, after seed goods 1 to 3.
        JsonObject goods = Screens.result("goodsdetail", "goods_id", "4");
        // The server kept the renamed specification, not the first name typed.
        assertEquals("刻度尺", goods.getAsJsonArray("specification_list").get(0).getAsJsonObject().get("specification_name").getAsString());
        // The price 48 set before the rename survived it.
        assertTrue(goods.get("goods_stock_price_json").getAsString().contains("48"));
    }

    @Test
    public void editGoods() {
        // The edit screen loads goods 2 by the goodsID extra and fills the fields once the load
        // completes.
        UserEditPublishGoodsActivity edit = Robolectric.buildActivity(UserEditPublishGoodsActivity.class,
                new Intent().putExtra("goodsID", "2")).setup().get();
        EditText name = edit.findViewById(R.id.et_goods_name);
        // Waits for the loaded name, so the typing below is not overwritten by the load.
        Screens.waitFor("the goods", () -> "一次性口镜".equals(name.getText().toString()));
        name.setText("一次性口镜（加厚）");
        ((EditText) edit.findViewById(R.id.et_goods_price)).setText("38.00");
        ((EditText) edit.findViewById(R.id.et_uv_title)).setText("口镜的使用");
        edit.findViewById(R.id.fl_video_click).performClick();
        ShadowActivity.IntentForResult category = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(category.intent, Activity.RESULT_OK,
                new Intent().putExtra("videoClassID", "4").putExtra("videoClassName", "器械耗材"));
        edit.findViewById(R.id.tv_goods_next).performClick();
        // A successful edit finishes the screen, so finishing is the wait condition.
        Screens.waitFor("the edit", edit::isFinishing);

        // The detail, loaded fresh from the server, shows the saved name and price.
        GoodsForDetailsActivity detail = detail("2");
        String shown = Screens.text(detail.getWindow().getDecorView());
        assertTrue(shown.contains("一次性口镜（加厚）"));
        assertTrue(shown.contains("38.00"));
    }

    @Test
    public void takeGoodsOffTheShelf() {
        UserGoodsActivity shop = Robolectric.buildActivity(UserGoodsActivity.class).setup().get();
        View onShelf = Screens.tab(shop, "1");
        Screens.waitFor("the goods", () -> rows(onShelf) == 2);
        Screens.row(onShelf, "根管锉套装").findViewById(R.id.tv_goods_down_goods).performClick();
        // Taking goods off the shelf asks first; Screens.confirm answers that dialog.
        Screens.confirm();

        // The on-shelf tab reloads without the row, going from 2 to 1.
        Screens.waitFor("the list without it", () -> rows(onShelf) == 1);
        assertFalse(Screens.text(onShelf).contains("根管锉套装"));
    }

    @Test
    public void putGoodsBackOnTheShelfFromTheirDetail() {
        GoodsForDetailsActivity detail = detail("3");
        // Goods 3 start off the shelf; putting them on from the detail finishes the detail once
        // the server agrees.
        detail.findViewById(R.id.tv_goods_detail_up_goods).performClick();
        Screens.confirm();
        Screens.waitFor("the goods on the shelf", detail::isFinishing);

        UserGoodsActivity shop = Robolectric.buildActivity(UserGoodsActivity.class).setup().get();
        View onShelf = Screens.tab(shop, "1");
        // The goods taken off in the seed data now count among the three on the shelf.
        Screens.waitFor("the goods", () -> rows(onShelf) == 3);
    }

    @Test
    public void deleteGoodsOffTheShelf() {
        UserGoodsActivity shop = Robolectric.buildActivity(UserGoodsActivity.class).setup().get();
        View offShelf = Screens.tab(shop, "2");
        Screens.waitFor("the goods", () -> rows(offShelf) == 1);
        Screens.row(offShelf, "光固化灯").findViewById(R.id.tv_goods_delete_goods).performClick();
        Screens.confirm();

        // The off-shelf tab empties once its only goods are deleted.
        Screens.waitFor("the empty list", () -> rows(offShelf) == 0);
    }

    @Test
    public void sellersViewOfGoodsOffTheShelf() {
        GoodsForDetailsActivity detail = detail("3");

        // Screens.show returns the screen's shown text, which here includes the off-shelf time
        // label.
        String shown = Screens.show(detail, "seller-goods-detail");
        assertTrue(shown.contains("下架时间：2026-05-30 09:00:00"));
        // The seller's detail of goods off the shelf offers deletion.
        assertTrue(detail.findViewById(R.id.ll_goods_detail_delete).isShown());
        assertFalse(detail.findViewById(R.id.ll_goods_detail_up).isShown());
        // The seller gets no buy bar on their own goods.
        assertFalse(detail.findViewById(R.id.ll_goods_detail_buy).isShown());
    }

    // ---- the rules and error paths

    @Test
    public void publishingStopsAtTheFirstMissingField() throws IOException {
        UserPublishGoodsActivity publish = Robolectric.buildActivity(UserPublishGoodsActivity.class).setup().get();
        // With nothing filled in, the first missing field reported is the banner.
        publish.findViewById(R.id.tv_goods_next).performClick();
        assertEquals(publish.getString(R.string.please_tv_goods_banner), ShadowToast.getTextOfLatestToast());

        // With pictures, name, price and one specification filled in, the next missing field is
        // the video title.
        fillGoods(publish);
        publish.findViewById(R.id.iv_goods_add).performClick();
        fillPopup(R.id.et_popup_name, "刻度");
        // Reset so that a null latest dialog afterwards proves no upload dialog was shown.
        ShadowDialog.reset();
        publish.findViewById(R.id.tv_goods_next).performClick();
        assertEquals(publish.getString(R.string.please_add_video_title1), ShadowToast.getTextOfLatestToast());
        // No upload started.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aDealersShopPublishesThreeGoodsAtMost() {
        for (int i = 1; i <= 3; i++) {
            // Adds three goods for user 3 straight through the server, each call required to
            // return code 100.
            assertEquals(100, Screens.ask("addgoods", "user_id", "3", "goods_name", "器械" + i, "goods_price", "10",
                    "logistics_fees", "0", "goods_desc", "器械", "goods_img", "http://media.example/goods/1.png",
                    "img_json", "[{\"PhotoID\":\"0\",\"ThumbImg\":\"http://media.example/goods/1.png\",\"BigImg\":\"http://media.example/goods/1.png\",\"SourceImg\":\"http://media.example/goods/1.png\"}]",
                    "price_json", "", "spec_json", "", "color_json", "").get("code").getAsInt());
        }
        Screens.login("13800000003");
        // Drops the login's toasts, so the wait below matches only the quota toast.
        ShadowToast.reset();
        UserGoodsActivity shop = Robolectric.buildActivity(UserGoodsActivity.class).setup().get();
        // Empties the started queue, so the null check below can only mean the publish screen was
        // never opened.
        shadowOf(shop).clearNextStartedActivities();
        Screens.topBar(shop).moreTextView().performClick();
        // The quota is checked with the server after the tap, so the toast is awaited.
        Screens.waitFor("the publish quota", () -> ShadowToast.getLatestToast() != null);

        assertEquals(shop.getString(R.string.goods_publish_three), ShadowToast.getTextOfLatestToast());
        // Refused by the quota, the tap starts no screen for a result.
        assertNull(shadowOf(shop).peekNextStartedActivityForResult());
    }

    @Test
    public void goodsOnTheShelfCantBeDeleted() {
        UserGoodsActivity shop = Robolectric.buildActivity(UserGoodsActivity.class).setup().get();
        View all = Screens.tab(shop, "0");
        Screens.waitFor("the goods", () -> rows(all) == 3);
        // The row still shows the goods off the shelf when another screen has put them back on.
        View stale = Screens.row(all, "光固化灯");
        // Puts the same goods back on the shelf through their detail while the list row stays as
        // it was.
        GoodsForDetailsActivity detail = detail("3");
        detail.findViewById(R.id.tv_goods_detail_up_goods).performClick();
        Screens.confirm();
        Screens.waitFor("the goods on the shelf", detail::isFinishing);

        // The stale row still shows the delete button, but the server refuses because the goods
        // are on the shelf now.
        stale.findViewById(R.id.tv_goods_delete_goods).performClick();
        Screens.confirm();
        Screens.waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("请先下架商品", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers

    private static GoodsForDetailsActivity detail(String goodsID) {
        // Opens the detail by goodsID with mark "2", as every seller-side test here does.
        Intent intent = new Intent().putExtra("goodsID", goodsID).putExtra("mark", "2");
        GoodsForDetailsActivity detail = Robolectric.buildActivity(GoodsForDetailsActivity.class, intent).setup().get();
        // The publish-time label appears only once the detail has loaded, so its presence marks
        // the load done.
        Screens.waitFor("the goods " + goodsID, () -> Screens.text(detail.getWindow().getDecorView()).contains("发布时间"));
        return detail;
    }

    /** The banner and the cover picked, the name and the price typed. */
    private static void fillGoods(Activity publish) {
        // Each image tap opens a picker, answered at once with a solid-colour picture: blue for
        // the banner, green for the cover.
        publish.findViewById(R.id.iv_publish_goods_img).performClick();
        Screens.pickPicture(publish, Screens.picture("banner", Color.BLUE));
        publish.findViewById(R.id.iv_goods_img).performClick();
        Screens.pickPicture(publish, Screens.picture("cover", Color.GREEN));
        ((EditText) publish.findViewById(R.id.et_goods_name)).setText("牙周探针");
        ((EditText) publish.findViewById(R.id.et_goods_price)).setText("45");
    }

    /** The recorder the screen opened hands back a recorded video. */
    private static void record(Activity activity) throws IOException {
        // A tiny file in the app cache folder; the shadow retriever supplies its frame and
        // duration, so its content is never played.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "promo.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // A 72 by 128 frame returned at time 1, with a duration of 12500 ms, so the screen can
        // show a thumbnail and a length.
        Bitmap frame = Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1, frame);
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "12500");
        activity.findViewById(R.id.tv_goods_video).performClick();
        ShadowActivity.IntentForResult recorder = shadowOf(activity).getNextStartedActivityForResult();
        // The video button must open the recorder screen for a result; the result hands back the
        // file's path as videoPath.
        assertEquals(AliyunVideoRecorder.class.getName(), recorder.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(recorder.intent, Activity.RESULT_OK,
                new Intent().putExtra("videoPath", video.getAbsolutePath()));
    }

    /** Types into the popup the screen opened and taps its sure button. */
    private static void fillPopup(int fieldID, String text) {
        // The application's latest popup is the one the last click opened; an older popup would
        // fail the isShowing check.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((EditText) popup.getContentView().findViewById(fieldID)).setText(text);
        // The sure button applies the typed text to the screen.
        popup.getContentView().findViewById(R.id.tv_popup_sure).performClick();
    }

    /** The goods the tab's list holds. */
    private static int rows(View tab) {
        // Counts the rows Screens.rows finds in the tab's view.
        return Screens.rows(tab).size();
    }
}
