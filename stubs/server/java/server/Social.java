/*
 * Interfaces of the backend stand-in (StandInServer) for following, user home pages and system
 * messages: the follows and fans lists, follow and unfollow, a user's home page and works, and the
 * system message list with read, delete and clear. Replies are what the app's UserInfoManager reads.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import server.Data.Follow;
import server.Data.SystemMsg;
import server.Data.User;
import server.Data.Video;
import server.StandInServer.Handler;
import server.StandInServer.Reply;
import server.StandInServer.Request;

final class Social {

    private Social() {
    }

    static void register(Map<String, Handler> interfaces) {
        interfaces.put("msguserrelationlist", Social::relationList);
        interfaces.put("editmsguserrelation", Social::editRelation);
        interfaces.put("userhome", Social::userHome);
        interfaces.put("app.system/systemlist", Social::systemList);
        interfaces.put("app.system/editsystemusermsgstate", Social::readSystemMsg);
        interfaces.put("app.system/delsinglesystemusermsg", Social::deleteSystemMsg);
        interfaces.put("app.system/emptysystemusermsg", Social::clearSystemMsgs);
    }

    /**
     * change_type 1: whom the user follows (user_type 0, or 3 when they follow back); 2: the user's
     * fans (user_type 1, or 3 when the user follows them too). Newest relation first.
     */
    static Reply relationList(Data data, Request request) {
        String userID = request.get("user_id");
        boolean fans = "2".equals(request.get("change_type"));
        List<User> others = new ArrayList<>();
        for (Follow follow : data.follows) {
            String otherID = fans ? follow.user_id : follow.follow_user_id;
            User other = data.user(otherID);
            if ((fans ? follow.follow_user_id : follow.user_id).equals(userID) && other != null && !other.written_off) {
                others.add(other);
            }
        }
        Collections.reverse(others);
        JsonArray list = new JsonArray();
        for (User other : StartAndLogin.page(others, request)) {
            boolean mutual = fans ? data.follows(userID, other.user_id) : data.follows(other.user_id, userID);
            JsonObject item = new JsonObject();
            item.addProperty("puser_id", other.user_id);
            item.addProperty("head_img", other.head_img);
            item.addProperty("nick_name", other.nick_name);
            item.addProperty("user_type", mutual ? "3" : fans ? "1" : "0");
            item.addProperty("store_type", other.store_type);
            item.addProperty("is_teacher", other.is_teacher);
            list.add(item);
        }
        if (list.size() == 0) {
            return Reply.noData("暂无数据");
        }
        return Reply.ok("获取成功", list);
    }

    /** change_type 1: auser_id follows puser_id, who gets a new-fan message; 2: unfollows. */
    static Reply editRelation(Data data, Request request) {
        User me = data.user(request.get("auser_id"));
        User other = data.user(request.get("puser_id"));
        String changeType = request.get("change_type");
        if (me == null || me.written_off) {
            return Reply.refused("请先登录");
        }
        if (other == null || other.written_off) {
            return Reply.refused("该用户不存在");
        }
        if (me == other) {
            return Reply.refused("不能关注自己");
        }
        boolean following = data.follows(me.user_id, other.user_id);
        if ("1".equals(changeType)) {
            if (following) {
                return Reply.refused("已关注该用户");
            }
            Follow follow = new Follow();
            follow.user_id = me.user_id;
            follow.follow_user_id = other.user_id;
            data.follows.add(follow);
            data.addSystemMsg(other.user_id, "11", "新的粉丝", me.nick_name + "关注了你", me.user_id);
            return Reply.ok("关注成功");
        }
        if ("2".equals(changeType)) {
            if (!following) {
                return Reply.refused("未关注该用户");
            }
            for (Iterator<Follow> it = data.follows.iterator(); it.hasNext(); ) {
                Follow follow = it.next();
                if (follow.user_id.equals(me.user_id) && follow.follow_user_id.equals(other.user_id)) {
                    it.remove();
                }
            }
            return Reply.ok("已取消关注");
        }
        return Reply.refused("操作类型错误");
    }

    /** puser_id's home page as auser_id ("0" for a guest) sees it. */
    static Reply userHome(Data data, Request request) {
        User user = data.user(request.get("puser_id"));
        if (user == null || user.written_off) {
            return Reply.noData("用户不存在");
        }
        int collects = 0;
        int plays = 0;
        for (Video video : data.videos) {
            if (video.user_id.equals(user.user_id)) {
                collects += data.videoCollectCount(video.video_id);
                plays += video.video_play_num;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("user_id", user.user_id);
        result.addProperty("head_img", user.head_img);
        result.addProperty("nick_name", user.nick_name);
        result.addProperty("is_teacher", user.is_teacher);
        result.addProperty("account_num_id", user.account_num_id);
        result.addProperty("video_count", data.userVideoCount(user.user_id));
        result.addProperty("goods_count", Goods.goodsOf(data, user.user_id, "1").size());
        result.addProperty("video_collect_num", collects);
        result.addProperty("fans_count", data.fansCount(user.user_id));
        result.addProperty("follow_count", data.followCount(user.user_id));
        result.addProperty("video_play_num", plays);
        result.addProperty("is_follow", data.follows(request.get("auser_id"), user.user_id) ? "1" : "0");
        return Reply.ok("获取成功", result);
    }

    // ---- system messages

    /** The user's system messages, newest first. */
    static Reply systemList(Data data, Request request) {
        List<SystemMsg> msgs = new ArrayList<>();
        for (SystemMsg msg : data.system_msgs) {
            if (msg.user_id.equals(request.get("user_id"))) {
                msgs.add(msg);
            }
        }
        Collections.sort(msgs, (a, b) -> b.add_time.compareTo(a.add_time));
        JsonArray list = new JsonArray();
        for (SystemMsg msg : StartAndLogin.page(msgs, request)) {
            JsonObject item = new JsonObject();
            item.addProperty("info_id", msg.info_id);
            item.addProperty("is_read", msg.is_read);
            item.addProperty("type_img", msg.type_img);
            item.addProperty("info_url", msg.info_url);
            item.addProperty("add_time", msg.add_time);
            item.addProperty("content", msg.content);
            item.addProperty("type", msg.type);
            item.addProperty("logo_id", msg.logo_id);
            item.addProperty("title", msg.title);
            list.add(item);
        }
        if (list.size() == 0) {
            return Reply.noData("暂无消息");
        }
        return Reply.ok("获取成功", list);
    }

    static Reply readSystemMsg(Data data, Request request) {
        SystemMsg msg = systemMsg(data, request);
        if (msg == null) {
            return Reply.refused("消息不存在");
        }
        msg.is_read = "1";
        return Reply.ok("操作成功");
    }

    static Reply deleteSystemMsg(Data data, Request request) {
        SystemMsg msg = systemMsg(data, request);
        if (msg == null) {
            return Reply.refused("消息不存在");
        }
        data.system_msgs.remove(msg);
        return Reply.ok("删除成功");
    }

    static Reply clearSystemMsgs(Data data, Request request) {
        String userID = request.get("user_id");
        data.system_msgs.removeIf(msg -> msg.user_id.equals(userID));
        return Reply.ok("清空成功");
    }

    /** The message info_id names, if it is user_id's. */
    private static SystemMsg systemMsg(Data data, Request request) {
        for (SystemMsg msg : data.system_msgs) {
            if (msg.info_id.equals(request.get("info_id")) && msg.user_id.equals(request.get("user_id"))) {
                return msg;
            }
        }
        return null;
    }
}
