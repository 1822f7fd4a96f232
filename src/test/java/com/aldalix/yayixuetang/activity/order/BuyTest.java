package com.aldalix.yayixuetang.activity.order;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.Screens;
import com.aldalix.yayixuetang.activity.goods.GoodsForDetailsActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.zenvirix.hhsoftlibrarykit.third.Event;
import com.zenvirix.hhsoftlibrarykit.third.HHSoftThirdTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
        Screens.freshServer();
        Screens.login("13800000002");
    }

    // ---- helpers shared by the buyer's tests

    /** Asks the stand-in server directly what it now holds: the reply with result decoded. */
    public static JsonObject ask(String name, String... keysAndValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL("http://api.dentalschool.example/" + name).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            JsonObject reply = new JsonParser().parse(body.toString("UTF-8")).getAsJsonObject();
            reply.add("result", decode(reply.get("result")));
            return reply;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonElement decode(JsonElement element) {
        if (element.isJsonArray()) {
            for (int i = 0; i < element.getAsJsonArray().size(); i++) {
                element.getAsJsonArray().set(i, decode(element.getAsJsonArray().get(i)));
            }
            return element;
        }
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                entry.setValue(decode(entry.getValue()));
            }
            return element;
        }
        return new JsonPrimitive(new String(Base64.getDecoder().decode(element.getAsString()), StandardCharsets.UTF_8));
    }

    /** An order as the server holds it. */
    public static JsonObject order(String orderID) {
        return ask("orderdetail", "order_id", orderID).getAsJsonObject("result");
    }

    /** User 2's balance as the server holds it. */
    static String balance() {
        return ask("withdrawalsapply", "user_id", "2").getAsJsonObject("result").get("user_fees").getAsString();
    }

    /** Taps the confirm button of the latest option dialog. */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        List<TextView> buttons = new ArrayList<>();
        collectClickable(dialog.getWindow().getDecorView(), buttons);
        buttons.get(buttons.size() - 1).performClick();
    }

    private static void collectClickable(View view, List<TextView> found) {
        if (view instanceof TextView && view.hasOnClickListeners()) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectClickable(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** The first list view of the screen. */
    public static ListView listView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row views of a list as its adapter draws them, past its header views. */
    public static List<View> rows(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        List<View> rows = new ArrayList<>();
        if (adapter == null) {
            return rows;
        }
        for (int i = listView.getHeaderViewsCount(); i < adapter.getCount() - listView.getFooterViewsCount(); i++) {
            rows.add(adapter.getView(i, null, listView));
        }
        return rows;
    }

    /** The next screen started from this one, skipping any other start still queued (such as login's home page). */
    static Intent started(android.app.Activity from, Class<?> screen) {
        Intent[] found = new Intent[1];
        Screens.waitFor(screen.getSimpleName(), () -> {
            for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    // ---- the jobs

    private static GoodsForDetailsActivity openGoods(String goodsID) {
        Intent intent = new Intent().putExtra("goodsID", goodsID).putExtra("mark", "0").putExtra("friendsID", "1")
                .putExtra("nickName", "陈老师");
        GoodsForDetailsActivity goods = Robolectric.buildActivity(GoodsForDetailsActivity.class, intent).setup().get();
        Screens.waitFor("the goods", () -> Screens.text(goods.getWindow().getDecorView()).contains("镍钛根管锉")
                || Screens.text(goods.getWindow().getDecorView()).contains("一次性使用"));
        return goods;
    }

    /** The order confirmation screen for user 2 buying goods 1 (blue, 25mm) twice, as the spec window opens it. */
    private static OrderSureActivity openConfirm() {
        return openConfirm("2", "2", "2");
    }

    private static OrderSureActivity openConfirm(String goodsNum, String colorID, String valueID) {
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
        return started(sure, OrderPayActivity.class);
    }

    private static OrderPayActivity openPay(Intent intent) {
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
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
        ShadowToast.reset();
        window.findViewById(R.id.tv_popup_sure).performClick();
        assertEquals("请选择颜色", ShadowToast.getTextOfLatestToast());

        ((ViewGroup) window.findViewById(R.id.fbl_fbl)).getChildAt(1).performClick();
        ((ViewGroup) window.findViewById(R.id.fbl_fbl1)).getChildAt(1).performClick();
        assertTrue(Screens.text(window), Screens.text(window).contains("150.00"));
        window.findViewById(R.id.iv_popup_increase).performClick();
        window.findViewById(R.id.tv_popup_sure).performClick();

        Intent next = started(goods, OrderSureActivity.class);
        assertEquals("1", next.getStringExtra("goodsId"));
        assertEquals("2", next.getStringExtra("goodsNum"));
        assertEquals("2", next.getStringExtra("colorID"));
        assertEquals("[{\"SpecificationValueID\":\"2\"}]", next.getStringExtra("speci"));
    }

    @Test
    public void confirmingTheOrderPlacesItUnpaid() {
        OrderSureActivity sure = openConfirm();
        String shown = Screens.show(sure, "order-confirm");
        assertTrue(shown, shown.contains("李明"));
        assertTrue(shown, shown.contains("规格:25mm/蓝色"));
        assertTrue(shown, shown.contains("310.00"));
        ((EditText) sure.findViewById(R.id.iv_sure_order_input_ps)).setText("请周末送");
        sure.findViewById(R.id.tv_sure_order_pay).performClick();

        Intent next = started(sure, OrderPayActivity.class);
        assertEquals("310.00", next.getStringExtra("TotalPrice"));
        JsonObject order = order("8");
        assertEquals("1", order.get("order_state").getAsString());
        assertEquals("请周末送", order.get("memo").getAsString());
        assertEquals("广东省 广州市 天河区 天河路100号", order.get("order_address").getAsString());
    }

    @Test
    public void payingFromTheBalanceOpensTheResult() {
        OrderPayActivity pay = openPay(placeOrder());
        pay.findViewById(R.id.tv_down_order_pay).performClick();
        confirm();

        Intent next = started(pay, OrderPaySuccessActivity.class);
        assertEquals("310.00", next.getStringExtra("TotalPrice"));
        assertEquals("2", order("8").get("order_state").getAsString());
        assertEquals("1", order("8").get("payment_type").getAsString());
        assertEquals("190.00", balance());
    }

    @Test
    public void aWeChatPaymentIsMadeOnlyWhenWeChatReportsIt() {
        // Five of the 21mm size cost 610.00, more than the balance: the balance pays 500.00, WeChat the rest.
        OrderPayActivity pay = openPay(placeOrder(openConfirm("5", "1", "1")));
        pay.findViewById(R.id.tv_down_order_wx_pay).performClick();
        ShadowToast.reset();
        pay.findViewById(R.id.tv_down_order_pay).performClick();
        Screens.waitFor("the SDK's answer", () -> ShadowToast.getLatestToast() != null);

        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertEquals("1", order("8").get("order_state").getAsString());
        assertEquals("500.00", balance());

        StandInServer.thirdPartyPaymentMade();
        HHSoftThirdTools.postPayResultForTest(Event.RESULT_SUCCESS);
        started(pay, OrderPaySuccessActivity.class);
        assertEquals("2", order("8").get("order_state").getAsString());
        assertEquals("5", order("8").get("payment_type").getAsString());
        assertEquals("0.00", balance());
    }

    @Test
    public void theResultShowsTheAmountAndTheSellersGoods() {
        Intent intent = new Intent().putExtra("TotalPrice", "310.00").putExtra("merchantID", "1");
        OrderPaySuccessActivity result = Robolectric.buildActivity(OrderPaySuccessActivity.class, intent).setup().get();
        Screens.waitFor("the recommended goods", () -> Screens.text(result.getWindow().getDecorView()).contains("一次性口镜"));
        String shown = Screens.show(result, "pay-result");
        assertTrue(shown, shown.contains("310.00"));
        assertTrue(shown, shown.contains("根管锉套装"));
        assertFalse(shown, shown.contains("光固化灯"));
        result.findViewById(R.id.tv_pay_success_see_order).performClick();
        Intent next = started(result, OrderListUserActivity.class);
        assertEquals(2, next.getIntExtra("pageIndex", 0));
    }

    // ---- the rules the jobs rest on

    @Test
    public void theServerRefusesOffShelfGoodsOwnGoodsAndMoreThanTheStock() {
        assertEquals(102, ask("orderconfirm", "goods_id", "3", "user_id", "2", "color_id", "0", "goods_spec_value_json", "", "buy_num", "1").get("code").getAsInt());
        assertEquals(102, ask("orderconfirm", "goods_id", "2", "user_id", "1", "color_id", "0", "goods_spec_value_json", "", "buy_num", "1").get("code").getAsInt());
        // Only 2 of the 25mm size are in stock.
        JsonObject tooMany = ask("addorder", "goods_id", "1", "user_id", "2", "color_id", "2", "json", "[{\"SpecificationValueID\":\"2\"}]",
                "buy_num", "3", "specification_json", "", "user_address_id", "1", "memo", "");
        assertEquals("库存不足", tooMany.get("msg").getAsString());
    }

    @Test
    public void placedOrdersHoldTheStockUntilCancelled() {
        placeOrder();
        JsonObject more = ask("addorder", "goods_id", "1", "user_id", "2", "color_id", "1", "json", "[{\"SpecificationValueID\":\"2\"}]",
                "buy_num", "1", "specification_json", "", "user_address_id", "1", "memo", "");
        assertEquals("库存不足", more.get("msg").getAsString());
        assertEquals(100, ask("orderoper", "order_id", "8", "mark_type", "1", "user_id", "2").get("code").getAsInt());
        more = ask("addorder", "goods_id", "1", "user_id", "2", "color_id", "1", "json", "[{\"SpecificationValueID\":\"2\"}]",
                "buy_num", "1", "specification_json", "", "user_address_id", "1", "memo", "");
        assertEquals(100, more.get("code").getAsInt());
    }

    @Test
    public void aBalancePaymentNeedsEnoughBalanceAndIsMadeOnce() {
        JsonObject placed = ask("addorder", "goods_id", "1", "user_id", "2", "color_id", "1", "json", "[{\"SpecificationValueID\":\"1\"}]",
                "buy_num", "5", "specification_json", "", "user_address_id", "1", "memo", "");
        String orderNo = placed.getAsJsonObject("result").get("order_no").getAsString();
        assertEquals("610.00", placed.getAsJsonObject("result").get("need_pay_fees").getAsString());
        assertEquals("余额不足", ask("hybridpaycashier", "pay_mark", "1", "pay_type", "1", "order_no", orderNo).get("msg").getAsString());
        assertEquals("500.00", balance());

        String paidOnce = order("1").get("order_no").getAsString();
        assertEquals(100, ask("hybridpaycashier", "pay_mark", "1", "pay_type", "1", "order_no", paidOnce).get("code").getAsInt());
        assertEquals(102, ask("hybridpaycashier", "pay_mark", "1", "pay_type", "1", "order_no", paidOnce).get("code").getAsInt());
        assertEquals("370.00", balance());
    }

    @Test
    public void aBalancePaymentNeedsAPayPassword() {
        // User 3 has set no pay password.
        ask("adduseraddressinfo", "user_id", "3", "user_address_id", "0", "consignee", "王五", "tel_phone", "13800000003",
                "province_id", "2", "city_id", "8", "district_id", "9", "address_detail", "中关村大街1号", "is_default", "1");
        JsonObject placed = ask("addorder", "goods_id", "2", "user_id", "3", "color_id", "0", "json", "",
                "buy_num", "1", "specification_json", "", "user_address_id", "2", "memo", "");
        String orderNo = placed.getAsJsonObject("result").get("order_no").getAsString();
        assertEquals("请先设置支付密码", ask("hybridpaycashier", "pay_mark", "1", "pay_type", "1", "order_no", orderNo).get("msg").getAsString());
        assertEquals("1", order("8").get("order_state").getAsString());
    }
}
