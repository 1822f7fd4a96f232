/*
 * Exercises the address screens under Robolectric as buyer 13800000002 against a freshly reset
 * stub server that holds one seed address. Where exact fields matter, the list is read through its
 * ListView adapter rather than its text. A screen started for a result is either built from the
 * intent the caller started, as for editing, or answered with a hand-made intent, as for the
 * region picker, whose extras picked reproduces. Each change is checked by reopening the list or
 * by querying the server.
 */
package com.aldalix.yayixuetang.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.Screens;
import com.aldalix.yayixuetang.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shipping addresses: list them, pick one at checkout, add one through the region picker, edit and
 * delete one.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Before
    public void logIn() {
        Screens.freshServer();
        Screens.login("13800000002");
    }

    private static UserChooseAddressActivity openList(boolean pick) {
        // isSelectAddress decides whether tapping a row hands the address back to the caller.
        Intent intent = new Intent().putExtra("isSelectAddress", pick);
        UserChooseAddressActivity list = Robolectric.buildActivity(UserChooseAddressActivity.class, intent).setup().get();
        // Polls until the adapter holds at least one address.
        Screens.waitFor("the addresses", () -> !addresses(list).isEmpty());
        return list;
    }

    /** The addresses the list shows. */
    private static List<UserInfo> addresses(Activity list) {
        // While the ListView or its adapter is missing, the method returns an empty list, which
        // lets waitFor poll it before the screen has loaded.
        ListView listView = Screens.find(list.getWindow().getDecorView(), ListView.class);
        List<UserInfo> addresses = new ArrayList<>();
        if (listView != null && listView.getAdapter() != null) {
            // Adapter positions include header and footer views, so only the range between them
            // holds addresses; with one header, one address and no footer, the count is 2 and only
            // position 1 is read.
            for (int i = listView.getHeaderViewsCount(); i < listView.getAdapter().getCount() - listView.getFooterViewsCount(); i++) {
                addresses.add((UserInfo) listView.getAdapter().getItem(i));
            }
        }
        return addresses;
    }

    private static View row(Activity list, int index) {
        return Screens.rows(list.getWindow().getDecorView()).get(index);
    }

    /** The region picker's answer, as UserChooseCityActivity returns it at the district. */
    private static Intent picked(String province, String provinceID, String city, String cityID, String district, String districtID) {
        // The key spelling must match what the add screen reads: Province and ProvinceID are
        // capitalised, the rest are not.
        return new Intent().putExtra("Province", province).putExtra("ProvinceID", provinceID).putExtra("city", city)
                .putExtra("cityID", cityID).putExtra("district", district).putExtra("districtID", districtID);
    }

    @Test
    public void listsMyAddresses() {
        UserChooseAddressActivity list = openList(false);
        String shown = Screens.show(list, "address-list");
        assertTrue(shown, shown.contains("李明"));
        assertTrue(shown, shown.contains("13800000002"));
        assertTrue(shown, shown.contains("天河路100号"));
    }

    @Test
    public void pickingAnAddressAtCheckoutReturnsIt() {
        UserChooseAddressActivity list = openList(true);
        // With picking on, a tap finishes the list at once and returns the address id, the name
        // and the region joined with spaces.
        list.itemClickListener(0);
        assertTrue(list.isFinishing());
        Intent result = shadowOf(list).getResultIntent();
        assertEquals("1", result.getStringExtra("address_id"));
        assertEquals("李明", result.getStringExtra("receiveName"));
        assertEquals("广东省 广州市 天河区", result.getStringExtra("city_name"));
    }

    @Test
    public void addsAnAddressPickedFromTheRegions() {
        // Opening the top layer (pid 0, layer 1) only checks that provinces load; the add screen
        // gets its region from picked below.
        UserChooseCityActivity provinces = Robolectric.buildActivity(UserChooseCityActivity.class,
                new Intent().putExtra("pid", "0").putExtra("layerId", "1")).setup().get();
        Screens.waitFor("the provinces", () -> Screens.text(provinces.getWindow().getDecorView()).contains("北京市"));
        assertTrue(Screens.text(provinces.getWindow().getDecorView()).contains("广东省"));

        UserAddAddressActivity add = Robolectric.buildActivity(UserAddAddressActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_address_name)).setText("王芳");
        ((EditText) add.findViewById(R.id.et_address_phone)).setText("13900000009");
        add.findViewById(R.id.ll_address_click).performClick();
        Intent toPicker = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(UserChooseCityActivity.class.getName(), toPicker.getComponent().getClassName());
        shadowOf(add).receiveResult(toPicker, Activity.RESULT_OK, picked("北京市", "2", "北京市", "8", "海淀区", "9"));
        ((EditText) add.findViewById(R.id.et_address_address)).setText("中关村大街1号");
        ((CheckBox) add.findViewById(R.id.cb_address_check)).setChecked(true);
        add.findViewById(R.id.tv_address_submit).performClick();
        Screens.waitFor("the address saved", add::isFinishing);

        UserChooseAddressActivity list = openList(false);
        // The new default address comes first, and the seed address now reads is_default 0, so
        // there is one default.
        assertEquals(2, addresses(list).size());
        assertEquals("王芳", addresses(list).get(0).getConsignee());
        assertEquals("1", addresses(list).get(0).getIs_default());
        assertEquals("北京市 北京市 海淀区", addresses(list).get(0).getCity_name());
        assertEquals("0", addresses(list).get(1).getIs_default());
    }

    @Test
    public void editsAnAddressFromItsEditButton() {
        UserChooseAddressActivity list = openList(false);
        // The edit button inside the row starts the edit screen, which is built from that intent
        // so it carries the row's address.
        row(list, 0).findViewById(R.id.iv_choose_edit).performClick();
        Intent toEdit = shadowOf(list).getNextStartedActivityForResult().intent;
        UserEditAddressActivity edit = Robolectric.buildActivity(UserEditAddressActivity.class, toEdit).setup().get();
        assertEquals("天河路100号", ((EditText) edit.findViewById(R.id.et_address_address)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_address_name)).setText("李明明");
        ((EditText) edit.findViewById(R.id.et_address_address)).setText("天河路200号");
        edit.findViewById(R.id.tv_address_save).performClick();
        Screens.waitFor("the address saved", edit::isFinishing);

        UserChooseAddressActivity again = openList(false);
        // Saving replaces the address rather than adding one: there is still one address, with the
        // new name and street.
        assertEquals(1, addresses(again).size());
        assertEquals("李明明", addresses(again).get(0).getConsignee());
        assertEquals("天河路200号", addresses(again).get(0).getAddress_detail());
    }

    @Test
    public void deletesAnAddress() {
        UserChooseAddressActivity list = openList(false);
        row(list, 0).findViewById(R.id.iv_choose_edit).performClick();
        Intent toEdit = shadowOf(list).getNextStartedActivityForResult().intent;
        UserEditAddressActivity edit = Robolectric.buildActivity(UserEditAddressActivity.class, toEdit).setup().get();
        edit.findViewById(R.id.tv_address_delete).performClick();
        Screens.waitFor("the address deleted", edit::isFinishing);

        // With the only address gone, the list query answers code 101 instead of an empty page.
        assertEquals(101, Screens.ask("useraddresslist", "user_id", "2", "page", "1", "page_size", "10").get("code").getAsInt());
    }

    @Test
    public void anUnpickedRegionAndADistrictOutsideTheCityAreRefused() {
        UserAddAddressActivity add = Robolectric.buildActivity(UserAddAddressActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_address_name)).setText("王芳");
        ((EditText) add.findViewById(R.id.et_address_phone)).setText("13900000009");
        ((EditText) add.findViewById(R.id.et_address_address)).setText("中关村大街1号");
        ShadowToast.reset();
        // No region picked: the screen itself refuses, before any request.
        add.findViewById(R.id.tv_address_submit).performClick();
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // A district that is not in the picked city.
        add.findViewById(R.id.ll_address_click).performClick();
        Intent toPicker = shadowOf(add).getNextStartedActivityForResult().intent;
        // The province and city match, but the district belongs to another city; this refusal
        // comes back later, hence the wait, with the same message as the first.
        shadowOf(add).receiveResult(toPicker, Activity.RESULT_OK, picked("广东省", "1", "深圳市", "4", "天河区", "5"));
        ShadowToast.reset();
        add.findViewById(R.id.tv_address_submit).performClick();
        Screens.waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }
}
