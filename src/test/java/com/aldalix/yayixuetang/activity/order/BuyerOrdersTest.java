/*
 * Drives the buyer's order screens under Robolectric against a freshly reset stub server, logged
 * in as buyer 13800000002, and checks both what each screen shows and what the server then holds
 * for the order. The screens fill themselves from asynchronous requests, so the list and detail
 * helpers build an activity and then poll until loaded rows or an expected string appear. A screen
 * that is normally started for a result is built from the intent its caller really started, and
 * its answer is fed back with receiveResult, so each step runs its real code. Order state is read
 * back through BuyTest.order and the Screens server queries.
 */
package com.aldalix.yayixuetang.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.Screens;
import com.aldalix.yayixuetang.model.GalleryInfo;
import com.google.gson.JsonObject;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureConfig;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.aldalix.yayixuetang.activity.order.BuyTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * User 2's orders from user 1's shop: the list by state and the details, cancelling, confirming
 * receipt, deleting, asking for a refund or after-sales service, and sending the return's number.
 * Seed orders: 1 to pay, 2 to ship, 3 to receive, 4 done, 5 cancelled, 6 refund asked, 7 return agreed.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyerOrdersTest {

    /**
     * Reset and log-in run before every test, so each test counts the seed orders listed in the
     * class comment and none sees another test's cancellations or deletions.
     */
    @Before
    public void logIn() {
        Screens.freshServer();
        Screens.login("13800000002");
    }

    /**
     * Builds the list on the tab named by pageIndex, but always waits on the all-orders tab "0",
     * so it returns as soon as any order has loaded; callers that need another tab wait for that
     * tab themselves.
     */
    private static OrderListUserActivity openList(int pageIndex) {
        Intent intent = new Intent().putExtra("pageIndex", pageIndex);
        OrderListUserActivity list = Robolectric.buildActivity(OrderListUserActivity.class, intent).setup().get();
        Screens.waitFor("the orders", () -> !rows(list, "0").isEmpty());
        return list;
    }

    /** The rows of one tab (its mark), as its adapter draws them. */
    private static List<View> rows(OrderListUserActivity list, String mark) {
        return Screens.rows(Screens.tab(list, mark));
    }

    /**
     * Opens one order's detail and polls the whole window's text until shows appears, for example
     * order 3's tracking number SF1000000001, which proves the detail request has been answered.
     */
    private static OrderDetailsUserActivity openDetail(String orderID, String shows) {
        OrderDetailsUserActivity detail = Robolectric.buildActivity(OrderDetailsUserActivity.class,
                new Intent().putExtra("order_id", orderID)).setup().get();
        Screens.waitFor("the order", () -> Screens.text(detail.getWindow().getDecorView()).contains(shows));
        return detail;
    }

    /** What SelectRefundReasonActivity of this type returns for its row. */
    private static Intent chosen(String type, int row) {
        // Runs the real chooser instead of hand-building its answer, so the extras the apply
        // screen reads back are the ones the chooser really sets; type "2" row 0 is the reason
        // that later lands on the order as 拍错了.
        SelectRefundReasonActivity select = Robolectric.buildActivity(SelectRefundReasonActivity.class,
                new Intent().putExtra("type", type)).setup().get();
        Screens.waitFor("the choices", () -> !Screens.rows(select.getWindow().getDecorView()).isEmpty());
        // The item listener is called directly rather than clicking a row view, and the result
        // intent set before the chooser finishes is then read from its shadow.
        select.itemClickListener(row);
        return shadowOf(select).getResultIntent();
    }

    @Test
    public void theListShowsMyOrdersByState() {
        OrderListUserActivity list = openList(0);
        // Waiting for the refund tab's two rows, orders 6 and 7, covers the tabs that load on
        // their own; the all tab then holds all seven seed orders, and the to-pay and to-receive
        // tabs one each.
        Screens.waitFor("every tab", () -> rows(list, "5").size() == 2);
        assertEquals(7, rows(list, "0").size());
        assertEquals(1, rows(list, "1").size());
        assertEquals(1, rows(list, "3").size());
        String toReceive = Screens.text(rows(list, "3").get(0));
        assertTrue(toReceive, toReceive.contains("根管锉套装") && toReceive.contains("确认收货"));
        String refunds = Screens.text(rows(list, "5").get(0)) + Screens.text(rows(list, "5").get(1));
        assertTrue(refunds, refunds.contains("一次性口镜") && refunds.contains("根管锉套装"));
        Screens.show(list, "buyer-orders");
    }

    @Test
    public void theDetailShowsTheShipmentAddressAndSeller() {
        OrderDetailsUserActivity detail = openDetail("3", "SF1000000001");
        String shown = Screens.show(detail, "buyer-order-detail");
        assertTrue(shown, shown.contains("顺丰速运"));
        assertTrue(shown, shown.contains("广东省 广州市 天河区 天河路100号"));
        assertTrue(shown, shown.contains("陈老师"));
        assertTrue(shown, shown.contains("160.00"));
    }

    @Test
    public void cancellingAnUnpaidOrder() {
        OrderListUserActivity list = openList(1);
        Screens.waitFor("the unpaid order", () -> rows(list, "1").size() == 1);
        // On an unpaid row the grey button is the cancel action and opens a confirmation dialog.
        rows(list, "1").get(0).findViewById(R.id.tv_order_list_buttom_opear_gary).performClick();
        // The toast is cleared between the click and the confirmation, so the wait below only ends
        // on the answer to the confirmed request.
        ShadowToast.reset();
        Screens.confirm();
        Screens.waitFor("the answer", () -> ShadowToast.getLatestToast() != null);

        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        // The server records a cancelled order as state 6, and the to-pay tab empties once the
        // list refreshes.
        assertEquals("6", order("1").get("order_state").getAsString());
        Screens.waitFor("the list refreshed", () -> rows(list, "1").isEmpty());
    }

    @Test
    public void confirmingReceipt() {
        OrderDetailsUserActivity detail = openDetail("3", "SF1000000001");
        // On an order waiting for receipt, the detail's apply-refund button id carries the
        // confirm-receipt action, so a confirmation dialog follows.
        detail.findViewById(R.id.tv_order_detail_apply_refund).performClick();
        ShadowToast.reset();
        Screens.confirm();
        Screens.waitFor("the answer", () -> ShadowToast.getLatestToast() != null);

        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        // State 5 is done; the seller's balance below rises by the order's 160.00, from 105.00 to
        // 265.00.
        assertEquals("5", order("3").get("order_state").getAsString());
        // The seller's frozen 160.00 becomes balance.
        assertEquals("265.00", Screens.result("withdrawalsapply", "user_id", "1").get("user_fees").getAsString());
    }

    @Test
    public void deletingADoneOrder() {
        OrderListUserActivity list = openList(4);
        Screens.waitFor("the done order", () -> rows(list, "4").size() == 1);
        // On a done order the grey button is the delete action.
        rows(list, "4").get(0).findViewById(R.id.tv_order_list_buttom_opear_gary).performClick();
        ShadowToast.reset();
        Screens.confirm();
        Screens.waitFor("the answer", () -> ShadowToast.getLatestToast() != null);

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // With the only done order gone, the server answers the done tab's query with code 101
        // rather than an empty page; AddressTest expects the same code for an emptied address
        // list.
        assertEquals(101, Screens.ask("userorderlist", "user_id", "2", "mark_type", "4", "page", "1", "page_size", "15").get("code").getAsInt());
    }

    @Test
    public void askingForARefundBeforeShipment() {
        // isBackMoney asks for a money-only refund of order 2, which is paid but not yet shipped,
        // so the test skips the type chooser and only picks a reason.
        OrderApplyRefundActivity apply = Robolectric.buildActivity(OrderApplyRefundActivity.class,
                new Intent().putExtra("orderID", "2").putExtra("isBackMoney", true)).setup().get();
        apply.findViewById(R.id.tv_apply_refund_select_reason).performClick();
        // The reason chooser is told its type through the start intent, and the same type "2" is
        // used to run the chooser and get its answer.
        Intent toReasons = shadowOf(apply).getNextStartedActivityForResult().intent;
        assertEquals("2", toReasons.getStringExtra("type"));
        shadowOf(apply).receiveResult(toReasons, Activity.RESULT_OK, chosen("2", 0));
        ((EditText) apply.findViewById(R.id.iv_apply_refund_phone)).setText("13800000002");
        apply.findViewById(R.id.tv_apply_refund_submit).performClick();
        Screens.waitFor("the request sent", apply::isFinishing);

        JsonObject order = order("2");
        // The request moves the order to state 7 with refund type 1 and refund_fees 70.00.
        assertEquals("7", order.get("order_state").getAsString());
        assertEquals("1", order.get("refund_type").getAsString());
        assertEquals("拍错了", order.get("apply_reason").getAsString());
        assertEquals("70.00", order.get("refund_fees").getAsString());
    }

    @Test
    public void askingForAReturnWithAPhoto() throws Exception {
        // Order 4 is done, so this asks for a return: type chooser "1" row 0 gives refund type 3,
        // and reason chooser "2" row 1 gives 质量问题.
        OrderApplyRefundActivity apply = Robolectric.buildActivity(OrderApplyRefundActivity.class,
                new Intent().putExtra("orderID", "4")).setup().get();
        apply.findViewById(R.id.tv_apply_refund_select_type).performClick();
        Intent toTypes = shadowOf(apply).getNextStartedActivityForResult().intent;
        shadowOf(apply).receiveResult(toTypes, Activity.RESULT_OK, chosen("1", 0));
        apply.findViewById(R.id.tv_apply_refund_select_reason).performClick();
        Intent toReasons = shadowOf(apply).getNextStartedActivityForResult().intent;
        shadowOf(apply).receiveResult(toReasons, Activity.RESULT_OK, chosen("2", 1));
        ArrayList<LocalMedia> photos = new ArrayList<>();
        // The relative path is resolved against the working directory, so the test must run from
        // the folder that holds stubs/.
        photos.add(new LocalMedia(new File("stubs/server/media/goods/2.png").getAbsolutePath(), "image/png"));
        // What the picture picker returns (request code SELECT_PIC).
        ReflectionHelpers.callInstanceMethod(apply, "onActivityResult", ClassParameter.from(int.class, 13),
                ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, photos)));
        ((EditText) apply.findViewById(R.id.iv_apply_refund_input_reason)).setText("镜面有划痕");
        ((EditText) apply.findViewById(R.id.iv_apply_refund_phone)).setText("13800000002");
        apply.findViewById(R.id.tv_apply_refund_submit).performClick();
        Screens.waitFor("the request sent", apply::isFinishing);

        JsonObject order = order("4");
        assertEquals("7", order.get("order_state").getAsString());
        assertEquals("3", order.get("refund_type").getAsString());
        assertEquals("质量问题", order.get("apply_reason").getAsString());
        // On a fresh server the first upload is expected as 1.png at the stub media address, and
        // fetching it must return bytes.
        assertTrue(Screens.fetch("http://media.example/upload/1.png").length > 0);
    }

    @Test
    public void theSecondPhotoOfAReturnOpensInTheBrowser() {
        OrderApplyRefundActivity apply = Robolectric.buildActivity(OrderApplyRefundActivity.class,
                new Intent().putExtra("orderID", "4")).setup().get();
        ArrayList<LocalMedia> photos = new ArrayList<>();
        // Two generated pictures with distinct names and colours, so the opened image can be told
        // apart by its file name.
        photos.add(new LocalMedia(Screens.picture("scratch", Color.RED).getAbsolutePath(), "image/png"));
        photos.add(new LocalMedia(Screens.picture("crack", Color.BLUE).getAbsolutePath(), "image/png"));
        ReflectionHelpers.callInstanceMethod(apply, "onActivityResult", ClassParameter.from(int.class, 13),
                ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, photos)));
        List<View> shown = new ArrayList<>();
        // Tiles are collected depth-first in layout order, so index 1 is the second picture,
        // crack.
        images(apply.findViewById(R.id.bv_apply_refund_upload_pic), shown);
        shown.get(1).performClick();

        Intent browser = shadowOf(apply).getNextStartedActivity();
        // The browser gets every selected picture plus the tapped one's position; the entry at
        // that position must be the crack picture, so a wrong index or a reordered list both fail.
        List<?> list = (List<?>) browser.getSerializableExtra("flag_image_list");
        assertEquals(2, list.size());
        assertTrue(((GalleryInfo) list.get(browser.getIntExtra("flag_image_position", -1))).getBigImg().endsWith("crack.png"));
    }

    /** The upload view's picture tiles, in order. */
    private static void images(View view, List<View> found) {
        // A view with the tile id is taken without searching inside it; any other view group is
        // walked child by child in order, and plain views without that id are skipped.
        if (view.getId() == R.id.iv_gallery_upload_image) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                images(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void sendingTheReturnsTrackingNumber() {
        OrderDetailsUserActivity detail = openDetail("7", "一次性口镜");
        // Order 7's return has been agreed, so its detail offers the button for the return's
        // tracking number; the number screen is built from the started intent so it carries the
        // order's extras.
        detail.findViewById(R.id.tv_merchant_agree_input_sn).performClick();
        Intent toNumber = shadowOf(detail).getNextStartedActivityForResult().intent;
        OrderExpressSnActivity number = Robolectric.buildActivity(OrderExpressSnActivity.class, toNumber).setup().get();
        ShadowToast.reset();
        // Submitting with both fields empty is refused at once, with no wait, and the company is
        // the field checked first.
        number.findViewById(R.id.tv_input_express_sn_submit).performClick();
        assertEquals("请输入快递公司", ShadowToast.getTextOfLatestToast());
        ((EditText) number.findViewById(R.id.iv_input_express_company)).setText("圆通速递");
        ((EditText) number.findViewById(R.id.iv_input_express_sn)).setText("YT2000000001");
        number.findViewById(R.id.tv_input_express_sn_submit).performClick();
        Screens.waitFor("the number sent", number::isFinishing);

        JsonObject order = order("7");
        // State 9 follows once the return's company and number are stored on the order.
        assertEquals("9", order.get("order_state").getAsString());
        assertEquals("圆通速递", order.get("return_logistics_company").getAsString());
        assertEquals("YT2000000001", order.get("return_logistics_number").getAsString());
    }
}
