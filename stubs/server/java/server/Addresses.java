/*
 * Stand-in for the backend's interfaces of shipping addresses and the region list their picker reads.
 * Part of the backend stand-in (StandInServer); replies are what the app's UserInfoManager reads.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Data.Address;
import server.Data.Region;
import server.Data.User;
import server.StandInServer.Handler;
import server.StandInServer.Reply;
import server.StandInServer.Request;

final class Addresses {

    private Addresses() {
    }

    static void register(Map<String, Handler> interfaces) {
        interfaces.put("regionalllist", Addresses::regionAllList);
        interfaces.put("useraddresslist", Addresses::userAddressList);
        interfaces.put("adduseraddressinfo", Addresses::addUserAddressInfo);
        interfaces.put("deluseraddressinfo", Addresses::delUserAddressInfo);
    }

    /** The regions of one layer under one parent. */
    static Reply regionAllList(Data data, Request request) {
        JsonArray list = new JsonArray();
        for (Region region : data.regions) {
            if (region.layer_id.equals(request.get("layer_id")) && region.parent_id.equals(request.get("parent_id"))) {
                JsonObject item = new JsonObject();
                item.addProperty("region_id", region.region_id);
                item.addProperty("region_name", region.region_name);
                item.addProperty("layer_id", region.layer_id);
                item.addProperty("is_have_child", hasChild(data, region.region_id) ? "1" : "0");
                list.add(item);
            }
        }
        if (list.size() == 0) {
            return Reply.noData("暂无数据");
        }
        return Reply.ok("获取成功", list);
    }

    /** The user's addresses, the default first. */
    static Reply userAddressList(Data data, Request request) {
        List<Address> mine = new ArrayList<>();
        for (Address address : data.addresses) {
            if (address.user_id.equals(request.get("user_id"))) {
                mine.add("1".equals(address.is_default) ? 0 : mine.size(), address);
            }
        }
        JsonArray list = new JsonArray();
        for (Address address : StartAndLogin.page(mine, request)) {
            list.add(addressItem(data, address));
        }
        if (list.size() == 0) {
            return Reply.noData("暂无收货地址");
        }
        return Reply.ok("获取成功", list);
    }

    /** user_address_id "0" adds an address; another id edits that one of the user's. */
    static Reply addUserAddressInfo(Data data, Request request) {
        User user = data.user(request.get("user_id"));
        if (user == null) {
            return Reply.refused("用户不存在");
        }
        if (request.get("consignee").isEmpty()) {
            return Reply.refused("请输入收货人姓名");
        }
        if (!request.get("tel_phone").matches("1\\d{10}")) {
            return Reply.refused("请输入正确的手机号");
        }
        if (!isDistrictOf(data, request.get("district_id"), request.get("city_id"), request.get("province_id"))) {
            return Reply.refused("请选择所在地区");
        }
        if (request.get("address_detail").length() < 5) {
            return Reply.refused("请输入详细地址，至少5个字");
        }
        Address address;
        String addressID = request.get("user_address_id");
        if (addressID.isEmpty() || "0".equals(addressID)) {
            address = new Address();
            address.user_address_id = Data.nextID(data.addresses, each -> each.user_address_id);
            address.user_id = user.user_id;
            data.addresses.add(address);
        } else {
            address = data.address(addressID);
            if (address == null || !address.user_id.equals(user.user_id)) {
                return Reply.refused("收货地址不存在");
            }
        }
        address.consignee = request.get("consignee");
        address.telphone = request.get("tel_phone");
        address.province_id = request.get("province_id");
        address.city_id = request.get("city_id");
        address.district_id = request.get("district_id");
        address.address_detail = request.get("address_detail");
        address.is_default = "1".equals(request.get("is_default")) ? "1" : "0";
        boolean hasDefault = false;
        for (Address each : data.addresses) {
            if (each.user_id.equals(user.user_id) && each != address && "1".equals(address.is_default)) {
                each.is_default = "0";
            }
            hasDefault |= each.user_id.equals(user.user_id) && "1".equals(each.is_default);
        }
        if (!hasDefault) {
            address.is_default = "1";
        }
        return Reply.ok("保存成功", addressItem(data, address));
    }

    static Reply delUserAddressInfo(Data data, Request request) {
        Address address = data.address(request.get("user_address_id"));
        if (address == null) {
            return Reply.refused("收货地址不存在");
        }
        data.addresses.remove(address);
        if ("1".equals(address.is_default)) {
            for (Address each : data.addresses) {
                if (each.user_id.equals(address.user_id)) {
                    each.is_default = "1";
                    break;
                }
            }
        }
        return Reply.ok("删除成功", new JsonObject());
    }

    static JsonObject addressItem(Data data, Address address) {
        JsonObject item = new JsonObject();
        item.addProperty("user_address_id", address.user_address_id);
        item.addProperty("consignee", address.consignee);
        item.addProperty("telphone", address.telphone);
        item.addProperty("city_name", data.regionNames(address.province_id, address.city_id, address.district_id));
        item.addProperty("address_detail", address.address_detail);
        item.addProperty("is_default", address.is_default);
        item.addProperty("province_id", address.province_id);
        item.addProperty("city_id", address.city_id);
        item.addProperty("district_id", address.district_id);
        return item;
    }

    /** The address as an order carries it: the region names and the detail. */
    static String fullAddress(Data data, Address address) {
        return data.regionNames(address.province_id, address.city_id, address.district_id) + " " + address.address_detail;
    }

    private static boolean hasChild(Data data, String regionID) {
        for (Region region : data.regions) {
            if (region.parent_id.equals(regionID)) {
                return true;
            }
        }
        return false;
    }

    /** True if the ids name a district, its city and its province, as the picker returns them. */
    private static boolean isDistrictOf(Data data, String districtID, String cityID, String provinceID) {
        Region district = data.region(districtID);
        Region city = data.region(cityID);
        return district != null && city != null && "3".equals(district.layer_id) && district.parent_id.equals(cityID)
                && city.parent_id.equals(provinceID);
    }
}
