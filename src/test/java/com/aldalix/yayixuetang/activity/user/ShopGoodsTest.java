package com.aldalix.yayixuetang.activity.user;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.Screens;
import com.aldalix.yayixuetang.activity.goods.GoodsForDetailsActivity;
import com.aldalix.yayixuetang.activity.order.BuyTest;
import com.aldalix.yayixuetang.fragment.UserGoodsFragment;
import com.aldalix.yayixuetang.video.activity.AliyunVideoRecorder;
import com.google.gson.JsonObject;
import com.zenvirix.hhsoftlibrarykit.manager.HHSoftDefaultTopViewManager;
import com.zenvirix.hhsoftlibrarykit.picture.PictureSelectorActivity;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureConfig;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;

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
import java.lang.reflect.Method;
import java.util.ArrayList;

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
        ShadowToast.reset();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void myGoodsByShelfState() {
        UserGoodsActivity shop = Robolectric.buildActivity(UserGoodsActivity.class).setup().get();
        View all = tab(shop, "0");
        View onShelf = tab(shop, "1");
        View offShelf = tab(shop, "2");
        Screens.waitFor("the goods", () -> rows(all) == 3 && rows(onShelf) == 2 && rows(offShelf) == 1);

        assertTrue(Screens.text(row(onShelf, "根管锉套装")).contains("¥120.00"));
        assertTrue(row(onShelf, "一次性口镜").findViewById(R.id.tv_goods_down_goods).getVisibility() == View.VISIBLE);
        assertTrue(row(offShelf, "光固化灯").findViewById(R.id.tv_goods_up_goods).getVisibility() == View.VISIBLE);
    }

    @Test
    public void publishGoodsWithASpecificationAndAVideo() throws IOException {
        UserGoodsActivity shop = Robolectric.buildActivity(UserGoodsActivity.class).setup().get();
        topRightButton(shop).performClick();
        UserPublishGoodsActivity publish = started(shop, UserPublishGoodsActivity.class);

        publish.findViewById(R.id.iv_publish_goods_img).performClick();
        pick(publish, picture("banner", Color.BLUE));
        publish.findViewById(R.id.iv_goods_img).performClick();
        pick(publish, picture("cover", Color.GREEN));
        ((EditText) publish.findViewById(R.id.et_goods_name)).setText("牙周探针");
        ((EditText) publish.findViewById(R.id.et_goods_price)).setText("45");

        publish.findViewById(R.id.iv_goods_add).performClick();
        fillPopup(R.id.et_popup_name, "刻度");
        ViewGroup values = publish.findViewById(R.id.fbl_specification_fbl1);
        values.getChildAt(values.getChildCount() - 1).performClick();
        fillPopup(R.id.et_popup_style, "威廉氏");
        GridView prices = publish.findViewById(R.id.gv_publish_goods_specification3);
        prices.performItemClick(null, 0, 0);
        fillPopup(R.id.et_popup_price, "48");

        ((EditText) publish.findViewById(R.id.et_goods_freight)).setText("6");
        ((EditText) publish.findViewById(R.id.et_goods_describe)).setText("不锈钢牙周探针");
        record(publish);
        ((EditText) publish.findViewById(R.id.et_uv_title)).setText("探针的使用");
        publish.findViewById(R.id.fl_video_click).performClick();
        ShadowActivity.IntentForResult category = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(UserBankNameActivity.class.getName(), category.intent.getComponent().getClassName());
        shadowOf(publish).receiveResult(category.intent, Activity.RESULT_OK,
                new Intent().putExtra("videoClassID", "4").putExtra("videoClassName", "器械耗材"));

        ShadowDialog.reset();
        publish.findViewById(R.id.tv_goods_next).performClick();
        Screens.waitFor("the upload task hint", () -> ShadowDialog.getLatestDialog() != null
                && Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(publish.getString(R.string.upload_video_task_hint)));

        UserGoodsActivity again = Robolectric.buildActivity(UserGoodsActivity.class).setup().get();
        View onShelf = tab(again, "1");
        Screens.waitFor("the new goods", () -> rows(onShelf) == 3);
        assertTrue(Screens.text(row(onShelf, "牙周探针")).contains("¥45"));
        JsonObject goods = BuyTest.ask("goodsdetail", "goods_id", "4").getAsJsonObject("result");
        assertEquals("刻度", goods.getAsJsonArray("specification_list").get(0).getAsJsonObject().get("specification_name").getAsString());
        assertTrue(goods.get("goods_stock_price_json").getAsString().contains("48"));
    }

    @Test
    public void editGoods() {
        UserEditPublishGoodsActivity edit = Robolectric.buildActivity(UserEditPublishGoodsActivity.class,
                new Intent().putExtra("goodsID", "2")).setup().get();
        EditText name = edit.findViewById(R.id.et_goods_name);
        Screens.waitFor("the goods", () -> "一次性口镜".equals(name.getText().toString()));
        name.setText("一次性口镜（加厚）");
        ((EditText) edit.findViewById(R.id.et_goods_price)).setText("38.00");
        ((EditText) edit.findViewById(R.id.et_uv_title)).setText("口镜的使用");
        edit.findViewById(R.id.fl_video_click).performClick();
        ShadowActivity.IntentForResult category = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(category.intent, Activity.RESULT_OK,
                new Intent().putExtra("videoClassID", "4").putExtra("videoClassName", "器械耗材"));
        edit.findViewById(R.id.tv_goods_next).performClick();
        Screens.waitFor("the edit", edit::isFinishing);

        GoodsForDetailsActivity detail = detail("2");
        String shown = Screens.text(detail.getWindow().getDecorView());
        assertTrue(shown.contains("一次性口镜（加厚）"));
        assertTrue(shown.contains("38.00"));
    }

    @Test
    public void takeGoodsOffTheShelf() {
        UserGoodsActivity shop = Robolectric.buildActivity(UserGoodsActivity.class).setup().get();
        View onShelf = tab(shop, "1");
        Screens.waitFor("the goods", () -> rows(onShelf) == 2);
        row(onShelf, "根管锉套装").findViewById(R.id.tv_goods_down_goods).performClick();
        confirm();

        Screens.waitFor("the list without it", () -> rows(onShelf) == 1);
        assertFalse(Screens.text(onShelf).contains("根管锉套装"));
    }

    @Test
    public void putGoodsBackOnTheShelfFromTheirDetail() {
        GoodsForDetailsActivity detail = detail("3");
        detail.findViewById(R.id.tv_goods_detail_up_goods).performClick();
        confirm();
        Screens.waitFor("the goods on the shelf", detail::isFinishing);

        UserGoodsActivity shop = Robolectric.buildActivity(UserGoodsActivity.class).setup().get();
        View onShelf = tab(shop, "1");
        Screens.waitFor("the goods", () -> rows(onShelf) == 3);
    }

    @Test
    public void deleteGoodsOffTheShelf() {
        UserGoodsActivity shop = Robolectric.buildActivity(UserGoodsActivity.class).setup().get();
        View offShelf = tab(shop, "2");
        Screens.waitFor("the goods", () -> rows(offShelf) == 1);
        row(offShelf, "光固化灯").findViewById(R.id.tv_goods_delete_goods).performClick();
        confirm();

        Screens.waitFor("the empty list", () -> rows(offShelf) == 0);
    }

    @Test
    public void sellersViewOfGoodsOffTheShelf() {
        GoodsForDetailsActivity detail = detail("3");

        String shown = Screens.show(detail, "seller-goods-detail");
        assertTrue(shown.contains("下架时间：2026-05-30 09:00:00"));
        assertTrue(detail.findViewById(R.id.ll_goods_detail_delete).isShown());
        assertFalse(detail.findViewById(R.id.ll_goods_detail_up).isShown());
        assertFalse(detail.findViewById(R.id.ll_goods_detail_buy).isShown());
    }

    // ---- the rules and error paths

    @Test
    public void publishingStopsAtTheFirstMissingField() throws IOException {
        UserPublishGoodsActivity publish = Robolectric.buildActivity(UserPublishGoodsActivity.class).setup().get();
        publish.findViewById(R.id.tv_goods_next).performClick();
        assertEquals(publish.getString(R.string.please_tv_goods_banner), ShadowToast.getTextOfLatestToast());

        publish.findViewById(R.id.iv_publish_goods_img).performClick();
        pick(publish, picture("banner", Color.BLUE));
        publish.findViewById(R.id.iv_goods_img).performClick();
        pick(publish, picture("cover", Color.GREEN));
        ((EditText) publish.findViewById(R.id.et_goods_name)).setText("牙周探针");
        ((EditText) publish.findViewById(R.id.et_goods_price)).setText("45");
        publish.findViewById(R.id.iv_goods_add).performClick();
        fillPopup(R.id.et_popup_name, "刻度");
        ShadowDialog.reset();
        publish.findViewById(R.id.tv_goods_next).performClick();
        assertEquals(publish.getString(R.string.please_add_video_title1), ShadowToast.getTextOfLatestToast());
        // No upload started.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aDealersShopPublishesThreeGoodsAtMost() {
        for (int i = 1; i <= 3; i++) {
            assertEquals(100, BuyTest.ask("addgoods", "user_id", "3", "goods_name", "器械" + i, "goods_price", "10",
                    "logistics_fees", "0", "goods_desc", "器械", "goods_img", "http://media.example/goods/1.png",
                    "img_json", "[{\"PhotoID\":\"0\",\"ThumbImg\":\"http://media.example/goods/1.png\",\"BigImg\":\"http://media.example/goods/1.png\",\"SourceImg\":\"http://media.example/goods/1.png\"}]",
                    "price_json", "", "spec_json", "", "color_json", "").get("code").getAsInt());
        }
        Screens.login("13800000003");
        ShadowToast.reset();
        UserGoodsActivity shop = Robolectric.buildActivity(UserGoodsActivity.class).setup().get();
        shadowOf(shop).clearNextStartedActivities();
        topRightButton(shop).performClick();
        Screens.waitFor("the publish quota", () -> ShadowToast.getLatestToast() != null);

        assertEquals(shop.getString(R.string.goods_publish_three), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shop).peekNextStartedActivityForResult());
    }

    @Test
    public void goodsOnTheShelfCantBeDeleted() {
        UserGoodsActivity shop = Robolectric.buildActivity(UserGoodsActivity.class).setup().get();
        View all = tab(shop, "0");
        Screens.waitFor("the goods", () -> rows(all) == 3);
        // The row still shows the goods off the shelf when another screen has put them back on.
        View stale = row(all, "光固化灯");
        GoodsForDetailsActivity detail = detail("3");
        detail.findViewById(R.id.tv_goods_detail_up_goods).performClick();
        confirm();
        Screens.waitFor("the goods on the shelf", detail::isFinishing);

        stale.findViewById(R.id.tv_goods_delete_goods).performClick();
        confirm();
        Screens.waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("请先下架商品", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers

    private static GoodsForDetailsActivity detail(String goodsID) {
        Intent intent = new Intent().putExtra("goodsID", goodsID).putExtra("mark", "2");
        GoodsForDetailsActivity detail = Robolectric.buildActivity(GoodsForDetailsActivity.class, intent).setup().get();
        Screens.waitFor("the goods " + goodsID, () -> Screens.text(detail.getWindow().getDecorView()).contains("发布时间"));
        return detail;
    }

    /** The "+" at the top right of the shop's goods. */
    private static View topRightButton(Activity activity) {
        try {
            Method topViewManager = HHSoftUIBaseActivity.class.getDeclaredMethod("topViewManager");
            topViewManager.setAccessible(true);
            return ((HHSoftDefaultTopViewManager) topViewManager.invoke(activity)).moreTextView();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // Screens the login started before (the home page) are passed over.
        Intent[] found = new Intent[1];
        Screens.waitFor(type.getSimpleName(), () -> {
            for (ShadowActivity.IntentForResult next; found[0] == null
                    && (next = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
                if (type.getName().equals(next.intent.getComponent().getClassName())) {
                    found[0] = next.intent;
                }
            }
            return found[0] != null;
        });
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** A small picture the user has on the phone. */
    private static String picture(String name, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** The picture picker the screen opened hands back the picture, as it returns its result. */
    private static void pick(Activity activity, String path) {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(new LocalMedia(path, "image/png"));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, result));
    }

    /** The recorder the screen opened hands back a recorded video. */
    private static void record(Activity activity) throws IOException {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "promo.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        Bitmap frame = Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1, frame);
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "12500");
        activity.findViewById(R.id.tv_goods_video).performClick();
        ShadowActivity.IntentForResult recorder = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AliyunVideoRecorder.class.getName(), recorder.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(recorder.intent, Activity.RESULT_OK,
                new Intent().putExtra("videoPath", video.getAbsolutePath()));
    }

    /** Types into the popup the screen opened and taps its sure button. */
    private static void fillPopup(int fieldID, String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((EditText) popup.getContentView().findViewById(fieldID)).setText(text);
        popup.getContentView().findViewById(R.id.tv_popup_sure).performClick();
    }

    /** Taps the positive button of the option dialog. */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        lastTextView(dialog.getWindow().getDecorView()).performClick();
    }

    private static TextView lastTextView(View view) {
        TextView last = view instanceof TextView ? (TextView) view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = lastTextView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    last = found;
                }
            }
        }
        return last;
    }

    private static View tab(UserGoodsActivity shop, String mark) {
        for (Fragment fragment : shop.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UserGoodsFragment && mark.equals(fragment.getArguments().getString("mark"))) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + mark);
    }

    private static ListView listOf(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listOf(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The goods the tab's list holds; -1 before its first page came. */
    private static int rows(View tab) {
        ListView list = listOf(tab);
        if (list == null || list.getAdapter() == null) {
            return -1;
        }
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row of the tab's list that shows the goods. */
    private static View row(View tab, String name) {
        ListView list = listOf(tab);
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.tv_goods_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row of " + name);
    }
}
