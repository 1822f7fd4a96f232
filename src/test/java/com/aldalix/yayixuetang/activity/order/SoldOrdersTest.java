/*
 * Robolectric tests of the seller's side of orders against a freshly reset server, logged in as
 * the seller. Most tests open an order's detail screen with detail(), which waits for the buyer's
 * name, and then tap a button whose action depends on the order's state. The same view
 * R.id.tv_order_detail_apply_refund changes the price, ships, refuses, confirms a return or
 * deletes. A child screen opened by that tap is launched through Screens.openStarted. Once it
 * finishes, Screens.returnResult hands its result back to the detail screen, which reloads, and
 * the test waits for the new text. Seed order IDs carry fixed states: 1 unpaid, 2 awaiting
 * shipment, 4 completed, 5 cancelled, 6 refund requested and 7 with goods returned.
 */
package com.aldalix.yayixuetang.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The seller's sold orders (seed seller 13800000001, buyer 李明): the list by state, the detail, and
 * what the seller does to an order: change its price, ship it, answer refund and after-sales requests,
 * delete a cancelled one.
 */
@RunWith(RobolectricTestRunner.class)
public class SoldOrdersTest {

    @Before
    public void loginSeller() {
        Screens.freshServer();
        Screens.login("13800000001");
        // Cleared so that checks on the latest toast see only toasts raised by this test.
        ShadowToast.reset();
    }

    @Test
    public void soldOrdersByState() {
        OrderListMerchantActivity list = Robolectric.buildActivity(OrderListMerchantActivity.class).setup().get();
        View all = Screens.tab(list, "0");
        View toPay = Screens.tab(list, "1");
        View refunds = Screens.tab(list, "5");
        // Tab keys are order states: "0" all, "1" to pay, "5" refunds; the seed holds 7, 1 and 2
        // orders in them.
        Screens.waitFor("the sold orders", () -> rows(all) == 7 && rows(toPay) == 1 && rows(refunds) == 2);

        assertTrue(Screens.text(toPay).contains("李明"));
        assertTrue(Screens.text(toPay).contains("待付款"));
        assertTrue(Screens.text(toPay).contains("修改价格"));
    }

    @Test
    public void soldOrderDetailsNameTheBuyer() {
        OrderDetailsMerchantActivity detail = detail("2");

        String shown = Screens.show(detail, "sold-order-detail");
        assertTrue(shown.contains("李明"));
        assertTrue(shown.contains("一次性口镜"));
        assertTrue(shown.contains("订单编号：202606010002"));
        assertTrue(shown.contains("等待商家发货"));
        assertTrue(shown.contains("填写物流"));
    }

    @Test
    public void changeThePriceOfAnUnpaidOrder() {
        OrderDetailsMerchantActivity detail = detail("1");
        // On the unpaid order 1 this button opens the price change.
        OrderChangeGoodsPriceActivity change = next(detail, R.id.tv_order_detail_apply_refund, OrderChangeGoodsPriceActivity.class);
        ((EditText) change.findViewById(R.id.iv_change_goods_price_goods_price)).setText("100");
        ((EditText) change.findViewById(R.id.iv_change_goods_price_freight)).setText("5");
        change.findViewById(R.id.tv_change_goods_price_submit).performClick();
        // The screen finishes only after the server accepts the new price.
        Screens.waitFor("the new price", change::isFinishing);

        Screens.returnResult(detail, change);
        // The new total is the goods price plus freight: 100 + 5 = 105.00.
        Screens.waitFor("the order again", () -> Screens.text(detail.getWindow().getDecorView()).contains("105.00"));
    }

    @Test
    public void shipAnOrder() {
        OrderDetailsMerchantActivity detail = detail("2");
        OrderExpressSnActivity express = next(detail, R.id.tv_order_detail_apply_refund, OrderExpressSnActivity.class);
        ((EditText) express.findViewById(R.id.iv_input_express_company)).setText("中通快递");
        ((EditText) express.findViewById(R.id.iv_input_express_sn)).setText("ZT2000000001");
        express.findViewById(R.id.tv_input_express_sn_submit).performClick();
        Screens.waitFor("the shipment", express::isFinishing);

        // Handing the result back makes the detail screen reload and show the shipped state.
        Screens.returnResult(detail, express);
        Screens.waitFor("the shipped order", () -> Screens.text(detail.getWindow().getDecorView()).contains("商家已发货"));
        assertTrue(Screens.text(detail.getWindow().getDecorView()).contains("快递公司：中通快递"));
    }

    @Test
    public void agreeToARefund() {
        OrderDetailsMerchantActivity detail = detail("6");
        // On a refund request the yellow button agrees, after the confirmation dialog.
        detail.findViewById(R.id.tv_order_detail_buttom_opear_yellow).performClick();
        Screens.confirm();

        Screens.waitFor("the refund", () -> Screens.text(detail.getWindow().getDecorView()).contains("商家已同意退款"));
        assertTrue(Screens.text(detail.getWindow().getDecorView()).contains("退款金额：130.00"));
        assertNotNull(ShadowToast.getLatestToast());
        // The refund goes back to the buyer's balance, out of the seller's frozen takings.
        assertEquals("630.00", balance("2", "user_fees"));
        assertEquals("230.00", balance("1", "freeze_fees"));
    }

    @Test
    public void agreeToAReturnWithTheReturnAddress() {
        // The return request is made on the server before the detail screen loads, so the screen
        // offers to agree to it.
        buyerAsksForAReturn("4");
        OrderDetailsMerchantActivity detail = detail("4");
        MerchantRefundAddressActivity address = returnAddress(detail);
        address.findViewById(R.id.tv_refund_address_submit).performClick();
        // Both the screen finishing and a toast are required, since the agreement is a server
        // call.
        Screens.waitFor("the agreement", () -> address.isFinishing() && ShadowToast.getLatestToast() != null);

        Screens.returnResult(detail, address);
        Screens.waitFor("the agreed return", () -> Screens.text(detail.getWindow().getDecorView()).contains("商家已同意"));
        assertTrue(Screens.text(detail.getWindow().getDecorView()).contains("退货地址：广东省 广州市 越秀区 中山路1号"));
    }

    @Test
    public void aReturnAnsweredMeanwhileKeepsTheAddressPageOpen() {
        buyerAsksForAReturn("4");
        OrderDetailsMerchantActivity detail = detail("4");
        MerchantRefundAddressActivity address = returnAddress(detail);
        // The request is refused on another phone before the address is submitted.
        assertEquals(100, Screens.ask("editorderapplyrefunddealstate", "deal_str", "商品已打包", "mark", "2",
                "refund_type", "3", "apply_id", "4").get("code").getAsInt());

        // The server now rejects the agreement because the request was already answered; the page
        // stays open.
        ShadowToast.reset();
        address.findViewById(R.id.tv_refund_address_submit).performClick();
        Screens.waitFor("the refused agreement", () -> "订单状态已改变".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(address.isFinishing());
    }

    @Test
    public void refuseARefund() {
        OrderDetailsMerchantActivity detail = detail("6");
        OrderRefuseRefundActivity refuse = next(detail, R.id.tv_order_detail_apply_refund, OrderRefuseRefundActivity.class);
        ((EditText) refuse.findViewById(R.id.iv_refuse_refund_reason)).setText("商品已打包");
        refuse.findViewById(R.id.tv_refuse_refund_submit).performClick();
        Screens.waitFor("the refusal", refuse::isFinishing);

        // The order goes back to waiting for shipment.
        Screens.returnResult(detail, refuse);
        // After a refusal the order waits for shipment again, so the fill-in-logistics button
        // comes back.
        Screens.waitFor("the order again", () -> Screens.text(detail.getWindow().getDecorView()).contains("填写物流"));
    }

    @Test
    public void confirmTheReturnedGoodsAndRefund() {
        OrderDetailsMerchantActivity detail = detail("7");
        detail.findViewById(R.id.tv_order_detail_apply_refund).performClick();
        Screens.confirm();

        Screens.waitFor("the refund", () -> Screens.text(detail.getWindow().getDecorView()).contains("商家已同意售后"));
        assertTrue(Screens.text(detail.getWindow().getDecorView()).contains("退款金额：70.00"));
        // The buyer's 500.00 rises by the 70.00 refund to 570.00.
        assertEquals("570.00", balance("2", "user_fees"));
    }

    @Test
    public void deleteACancelledOrder() {
        OrderDetailsMerchantActivity detail = detail("5");
        assertTrue(detail.findViewById(R.id.tv_order_detail_apply_refund).isShown());
        // From the detail screen, deleting needs no confirmation dialog; afterwards the bottom bar
        // is hidden.
        detail.findViewById(R.id.tv_order_detail_apply_refund).performClick();
        Screens.waitFor("the deletion", () -> ShadowToast.getLatestToast() != null);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.findViewById(R.id.ll_order_bottom_operation).isShown());

        OrderListMerchantActivity list = Robolectric.buildActivity(OrderListMerchantActivity.class).setup().get();
        View all = Screens.tab(list, "0");
        // The deleted order also leaves the server's list: 7 rows become 6.
        Screens.waitFor("the sold orders", () -> rows(all) == 6);
        assertFalse(Screens.text(all).contains("已取消"));
    }

    @Test
    public void deleteACancelledOrderFromTheListAfterConfirming() {
        OrderListMerchantActivity list = Robolectric.buildActivity(OrderListMerchantActivity.class).setup().get();
        View all = Screens.tab(list, "0");
        Screens.waitFor("the sold orders", () -> rows(all) == 7);
        View cancelled = Screens.row(all, "已取消");
        // From the list, deleting goes through a confirmation dialog, unlike on the detail screen.
        cancelled.findViewById(R.id.tv_order_list_buttom_opear_gary).performClick();
        Screens.confirm();

        Screens.waitFor("the list without it", () -> rows(all) == 6);
        assertFalse(Screens.text(all).contains("已取消"));
    }

    // ---- the rules and error paths

    @Test
    public void aPriceChangeNeedsTheFreight() {
        OrderDetailsMerchantActivity detail = detail("1");
        OrderChangeGoodsPriceActivity change = next(detail, R.id.tv_order_detail_apply_refund, OrderChangeGoodsPriceActivity.class);
        ((EditText) change.findViewById(R.id.iv_change_goods_price_goods_price)).setText("100");
        // Freight is left empty, so the submit is refused with a toast and the screen stays.
        change.findViewById(R.id.tv_change_goods_price_submit).performClick();

        assertEquals(change.getString(R.string.input_freight), ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
    }

    @Test
    public void aRefusalNeedsAReason() {
        OrderDetailsMerchantActivity detail = detail("6");
        OrderRefuseRefundActivity refuse = next(detail, R.id.tv_order_detail_apply_refund, OrderRefuseRefundActivity.class);
        // No reason typed, so the refusal is not sent.
        refuse.findViewById(R.id.tv_refuse_refund_submit).performClick();

        assertEquals(refuse.getString(R.string.input_refuse_reason), ShadowToast.getTextOfLatestToast());
        assertFalse(refuse.isFinishing());
    }

    @Test
    public void aShipmentWithNoTrackingNumberStillShips() {
        OrderDetailsMerchantActivity detail = detail("2");
        OrderExpressSnActivity express = next(detail, R.id.tv_order_detail_apply_refund, OrderExpressSnActivity.class);
        express.findViewById(R.id.tv_input_express_sn_submit).performClick();
        // The normal submit needs the express company.
        assertEquals(express.getString(R.string.input_express_company), ShadowToast.getTextOfLatestToast());
        assertFalse(express.isFinishing());

        // The separate no-tracking-number button ships without company or number.
        express.findViewById(R.id.tv_input_no_express_sn_submit).performClick();
        Screens.waitFor("the shipment", express::isFinishing);
        Screens.returnResult(detail, express);
        Screens.waitFor("the shipped order", () -> Screens.text(detail.getWindow().getDecorView()).contains("商家已发货"));
    }

    @Test
    public void aReturnAddressNeedsAFullDetail() {
        buyerAsksForAReturn("4");
        OrderDetailsMerchantActivity detail = detail("4");
        MerchantRefundAddressActivity address = returnAddress(detail);
        EditText street = address.findViewById(R.id.et_refund_address);
        // The street field is replaced with a shorter value than the saved one, and the page
        // refuses it as an incomplete address.
        street.setText("中山路");
        address.findViewById(R.id.tv_refund_address_submit).performClick();

        assertEquals(address.getString(R.string.user_add_address_address), ShadowToast.getTextOfLatestToast());
        assertFalse(address.isFinishing());
    }

    @Test
    public void aRequestAlreadyAnsweredCantBeAnsweredAgain() {
        OrderDetailsMerchantActivity first = detail("6");
        // Loaded before the first screen agrees, so this one still offers to agree to the same
        // request.
        OrderDetailsMerchantActivity stale = detail("6");
        first.findViewById(R.id.tv_order_detail_buttom_opear_yellow).performClick();
        Screens.confirm();
        Screens.waitFor("the refund", () -> Screens.text(first.getWindow().getDecorView()).contains("商家已同意退款"));

        ShadowToast.reset();
        stale.findViewById(R.id.tv_order_detail_buttom_opear_yellow).performClick();
        Screens.confirm();
        Screens.waitFor("the answer", () -> ShadowToast.getLatestToast() != null);
        // The server refuses the second answer, and the stale screen reports the changed state.
        assertEquals("订单状态已改变", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers

    /** The buyer, on another phone, asks for a return and refund of the completed order. */
    private static void buyerAsksForAReturn(String orderID) {
        // Code 100 is the success code; refund_type "3" asks for return and refund.
        assertEquals(100, Screens.ask("addorderapplyrefund", "order_id", orderID, "user_id", "2", "refund_type", "3",
                "apply_reason", "质量问题", "tel", "13800000002", "memo", "", "img_json", "").get("code").getAsInt());
    }

    /** Agrees to the return on the detail page; the return address page opens with the saved address. */
    private static MerchantRefundAddressActivity returnAddress(OrderDetailsMerchantActivity detail) {
        detail.findViewById(R.id.tv_order_detail_buttom_opear_yellow).performClick();
        Screens.confirm();
        // Launches the address page from the intent that agreeing started.
        MerchantRefundAddressActivity address = Screens.openStarted(MerchantRefundAddressActivity.class);
        EditText name = address.findViewById(R.id.et_refund_name);
        // The saved return address loads asynchronously; the test waits until its contact name is
        // filled.
        Screens.waitFor("the saved return address", () -> "陈老师".equals(name.getText().toString()));
        return address;
    }

    private static String balance(String userID, String key) {
        // user_fees is read from withdrawalsapply; any other key, such as freeze_fees, from
        // usercentersecond.
        if ("user_fees".equals(key)) {
            return Screens.result("withdrawalsapply", "user_id", userID).get(key).getAsString();
        }
        return Screens.result("usercentersecond", "user_id", userID).get(key).getAsString();
    }

    private static OrderDetailsMerchantActivity detail(String orderID) {
        Intent intent = new Intent().putExtra("order_id", orderID);
        OrderDetailsMerchantActivity detail = Robolectric.buildActivity(OrderDetailsMerchantActivity.class, intent).setup().get();
        // Every seeded sold order shows the buyer's name, so its appearance shows the order has
        // loaded.
        Screens.waitFor("the order " + orderID, () -> Screens.text(detail.getWindow().getDecorView()).contains("李明"));
        return detail;
    }

    /** Taps the button and opens the screen it starts, as the app asked for it. */
    private static <T extends Activity> T next(Activity from, int buttonID, Class<T> type) {
        from.findViewById(buttonID).performClick();
        // openStarted builds the activity from the intent the tap started, so the child screen
        // gets the extras the app passed.
        return Screens.openStarted(type);
    }

    /** The orders the tab's list holds. */
    private static int rows(View tab) {
        // Counts rows, not text, so two orders in the same state still count twice.
        return Screens.rows(tab).size();
    }
}
