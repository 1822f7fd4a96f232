/*
 * Robolectric tests that walk the buyer through the shop: the goods page and its spec popup, the
 * order confirmation, payment from the balance or partly through a third-party SDK, and the result
 * page. Each test resets the server, logs in as the buyer, and checks both what the screens show
 * and what the server then holds, queried through Screens.result. The helpers chain so one step
 * feeds the next: openConfirm builds the confirmation screen with the extras the spec popup sends,
 * placeOrder taps pay and captures the pay screen's intent, and openPay launches that intent. The
 * tests read the new order as ID 8 and the starting balance as 500.00, so they depend on the fresh
 * server's seed.
 */
package com.aldalix.yayixuetang.activity.order;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.Screens;
import com.aldalix.yayixuetang.activity.goods.GoodsForDetailsActivity;
import com.google.gson.JsonObject;
import com.zenvirix.hhsoftlibrarykit.third.Event;
import com.zenvirix.hhsoftlibrarykit.third.HHSoftThirdTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying goods as user 2 from user 1's shop: the goods page, choosing colour, specification and
 * quantity, confirming the order, paying it and the payment result with its recommended goods.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {

    @Before
    public void logIn() {
        // The server is reset before logging in, so every test starts from the same seed and its
        // fixed IDs and amounts hold.
        Screens.freshServer();
        Screens.login("13800000002");
    }

    // ---- helpers shared by the buyer's tests

    /** An order as the server holds it. */
    public static JsonObject order(String orderID) {
        // Reads the order straight from the server, independent of any screen.
        return Screens.result("orderdetail", "order_id", orderID);
    }

    /** User 2's balance as the server holds it. */
    static String balance() {
        // user_fees comes back as a two-decimal string, for example "500.00" in the seed.
        return Screens.result("withdrawalsapply", "user_id", "2").get("user_fees").getAsString();
    }

    static PopupWindow latestPopup() {
        // Taken from Robolectric's shadow application; tests call it right after the tap that
        // opens the spec popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    // ---- the jobs

    private static GoodsForDetailsActivity openGoods(String goodsID) {
        Intent intent = new Intent().putExtra("goodsID", goodsID).putExtra("mark", "0").putExtra("friendsID", "1")
                .putExtra("nickName", "陈老师");
        GoodsForDetailsActivity goods = Robolectric.buildActivity(GoodsForDetailsActivity.class, intent).setup().get();
        // Goods load asynchronously; the test waits until the name field is filled so its
        // assertions don't run against an empty page.
        Screens.waitFor("the goods", () -> !Screens.textOf(goods, R.id.tv_goods_details_name).isEmpty());
        return goods;
    }

    /** The order confirmation screen for user 2 buying goods 1 (blue, 25mm) twice, as the spec window opens it. */
    private static OrderSureActivity openConfirm() {
        return openConfirm("2", "2", "2");
    }

    private static OrderSureActivity openConfirm(String goodsNum, String colorID, String valueID) {
        // speci is a JSON array with one SpecificationValueID. openConfirm("2","2","2") matches
        // what the popup test asserts: quantity 2, colour 2, value 2.
        Intent intent = new Intent().putExtra("goodsId", "1").putExtra("goodsNum", goodsNum).putExtra("colorID", colorID)
                .putExtra("speci", "[{\"SpecificationValueID\":\"" + valueID + "\"}]");
        OrderSureActivity sure = Robolectric.buildActivity(OrderSureActivity.class, intent).setup().get();
        Screens.waitFor("the order to confirm", () -> Screens.text(sure.getWindow().getDecorView()).contains("根管锉套装"));
        return sure;
    }

    /** Places that order and returns the pay screen's intent. */
    private static Intent placeOrder() {
        return placeOrder(openConfirm());
    }

    private static Intent placeOrder(OrderSureActivity sure) {
        sure.findViewById(R.id.tv_sure_order_pay).performClick();
        // Screens.started only captures the intent; the pay screen is built later by openPay.
        return Screens.started(OrderPayActivity.class);
    }

    private static OrderPayActivity openPay(Intent intent) {
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
        // The buyer's seeded balance appearing shows the pay screen has loaded.
        Screens.waitFor("the balance", () -> Screens.text(pay.getWindow().getDecorView()).contains("500.00"));
        return pay;
    }

    @Test
    public void theGoodsPageShowsTheGoods() {
        GoodsForDetailsActivity goods = openGoods("1");
        String shown = Screens.show(goods, "goods-detail");
        assertTrue(shown, shown.contains("根管锉套装"));
        assertTrue(shown, shown.contains("120.00"));
        assertTrue(shown, shown.contains("12"));
        assertTrue(goods.findViewById(R.id.ll_goods_detail_buy).getVisibility() == View.VISIBLE);
    }

    @Test
    public void choosingColourSpecificationAndQuantityOpensTheOrder() {
        GoodsForDetailsActivity goods = openGoods("1");
        goods.findViewById(R.id.tv_goods_detail_buy).performClick();
        View window = latestPopup().getContentView();
        // Cleared right before the tap, so the assertion below sees only the toast from confirming
        // with no colour chosen.
        ShadowToast.reset();
        window.findViewById(R.id.tv_popup_sure).performClick();
        assertEquals("请选择颜色", ShadowToast.getTextOfLatestToast());

        ((ViewGroup) window.findViewById(R.id.fbl_fbl)).getChildAt(1).performClick();
        ((ViewGroup) window.findViewById(R.id.fbl_fbl1)).getChildAt(1).performClick();
        // Child 1 in each flex box is the second colour and the second specification, which the
        // intent checks below expect as colorID 2 and value 2; that specification is priced at
        // 150.00.
        assertTrue(Screens.text(window), Screens.text(window).contains("150.00"));
        // One tap raises the quantity from 1 to 2, which becomes goodsNum "2".
        window.findViewById(R.id.iv_popup_increase).performClick();
        window.findViewById(R.id.tv_popup_sure).performClick();

        Intent next = Screens.started(OrderSureActivity.class);
        assertEquals("1", next.getStringExtra("goodsId"));
        assertEquals("2", next.getStringExtra("goodsNum"));
        assertEquals("2", next.getStringExtra("colorID"));
        assertEquals("[{\"SpecificationValueID\":\"2\"}]", next.getStringExtra("speci"));
        assertEquals("蓝色25mm", ((TextView) goods.findViewById(R.id.tv_goods_details_choose)).getText().toString());
    }

    @Test
    public void confirmingTheOrderPlacesItUnpaid() {
        OrderSureActivity sure = openConfirm();
        String shown = Screens.show(sure, "order-confirm");
        assertTrue(shown, shown.contains("李明"));
        assertTrue(shown, shown.contains("规格:25mm/蓝色"));
        // 310.00 is also the total the pay intent must carry.
        assertTrue(shown, shown.contains("310.00"));
        ((EditText) sure.findViewById(R.id.iv_sure_order_input_ps)).setText("请周末送");
        // The note typed above must reach the server as the order's memo.
        sure.findViewById(R.id.tv_sure_order_pay).performClick();

        Intent next = Screens.started(OrderPayActivity.class);
        assertEquals("310.00", next.getStringExtra("TotalPrice"));
        JsonObject order = order("8");
        // State "1" is unpaid; the payment tests expect "2" once paid.
        assertEquals("1", order.get("order_state").getAsString());
        assertEquals("请周末送", order.get("memo").getAsString());
        assertEquals("广东省 广州市 天河区 天河路100号", order.get("order_address").getAsString());
    }

    @Test
    public void payingFromTheBalanceOpensTheResult() {
        OrderPayActivity pay = openPay(placeOrder());
        pay.findViewById(R.id.tv_down_order_pay).performClick();
        // Answers the confirmation dialog that paying from the balance opens.
        Screens.confirm();

        Intent next = Screens.started(OrderPaySuccessActivity.class);
        assertEquals("310.00", next.getStringExtra("TotalPrice"));
        assertEquals("2", order("8").get("order_state").getAsString());
        assertEquals("1", order("8").get("payment_type").getAsString());
        // The balance drops by the order total: 500.00 − 310.00 = 190.00.
        assertEquals("190.00", balance());
    }

    @Test
    public void aWeChatPaymentIsMadeOnlyWhenWeChatReportsIt() {
        // Five of the 21mm size cost 610.00, more than the balance: the balance pays 500.00, WeChat the rest.
        OrderPayActivity pay = openPay(placeOrder(openConfirm("5", "1", "1")));
        // Paying with the balance alone is refused with the shortage toast, since 610.00 exceeds
        // 500.00.
        pay.findViewById(R.id.tv_down_order_pay).performClick();
        assertEquals(pay.getString(R.string.fees_shortage), ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.tv_down_order_wx_pay).performClick();
        ShadowToast.reset();
        pay.findViewById(R.id.tv_down_order_pay).performClick();
        // The SDK call is asynchronous; its failure toast is what the test waits for.
        Screens.waitFor("the SDK's answer", () -> ShadowToast.getLatestToast() != null);

        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        // A failed SDK call changes nothing: the order stays unpaid and the balance stays at
        // 500.00.
        assertEquals("1", order("8").get("order_state").getAsString());
        assertEquals("500.00", balance());

        // The server first records the third-party part, then a success event is posted as the SDK
        // would; only then does the pay screen move on.
        StandInServer.thirdPartyPaymentMade();
        HHSoftThirdTools.postPayResultForTest(Event.RESULT_SUCCESS);
        Screens.started(OrderPaySuccessActivity.class);
        assertEquals("2", order("8").get("order_state").getAsString());
        assertEquals("5", order("8").get("payment_type").getAsString());
        // The whole 500.00 balance went into the order, leaving 0.00, and payment_type "5" marks
        // the mixed payment.
        assertEquals("0.00", balance());
    }

    @Test
    public void theResultShowsTheAmountAndTheSellersGoods() {
        Intent intent = new Intent().putExtra("TotalPrice", "310.00").putExtra("merchantID", "1");
        // The result page is built directly from its two extras, without paying first.
        OrderPaySuccessActivity result = Robolectric.buildActivity(OrderPaySuccessActivity.class, intent).setup().get();
        Screens.waitFor("the recommended goods", () -> Screens.text(result.getWindow().getDecorView()).contains("一次性口镜"));
        String shown = Screens.show(result, "pay-result");
        assertTrue(shown, shown.contains("310.00"));
        assertTrue(shown, shown.contains("根管锉套装"));
        // Goods 3, which is off the shelf, must not be among the seller's recommended goods.
        assertFalse(shown, shown.contains("光固化灯"));
        result.findViewById(R.id.tv_pay_success_see_order).performClick();
        Intent next = Screens.started(OrderListUserActivity.class);
        // The default 0 tells a missing extra apart from the expected page 2.
        assertEquals(2, next.getIntExtra("pageIndex", 0));
    }

    // ---- the rules the jobs rest on

    @Test
    public void theChoiceStopsAtGoodsOffTheShelfAndAtOnesOwnGoods() {
        // 光固化灯 is off the shelf.
        GoodsForDetailsActivity offShelf = openGoods("3");
        offShelf.findViewById(R.id.tv_goods_detail_buy).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_popup_sure).performClick();
        // Goods off the shelf can't be confirmed in the popup.
        assertEquals(offShelf.getString(R.string.please_choose_no), ShadowToast.getTextOfLatestToast());

        // Switches to the seller, whose own goods can't be bought; the popup stays showing after
        // the refusal.
        Screens.login("13800000001");
        GoodsForDetailsActivity own = openGoods("1");
        own.findViewById(R.id.tv_goods_detail_buy).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_popup_sure).performClick();
        assertEquals(own.getString(R.string.dont_buy_myself), ShadowToast.getTextOfLatestToast());
        assertTrue(latestPopup().isShowing());
    }
}
