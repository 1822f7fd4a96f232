/*
 * Stand-in for the backend's interfaces of watching and discovering videos: a video's detail and play
 * record, likes, following the author, the follow feed, the classes and the search list, reports,
 * deleting one's own video and the liked list. Part of the backend stand-in (StandInServer); replies
 * are what the app's IndexDataManager, UserInfoManager and VideoDataManager read.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Data.Collect;
import server.Data.Follow;
import server.Data.ReportClass;
import server.Data.User;
import server.Data.Video;
import server.Data.VideoClass;
import server.Data.VideoReport;
import server.StandInServer.Handler;
import server.StandInServer.Reply;
import server.StandInServer.Request;

final class Videos {

    private Videos() {
    }

    static void register(Map<String, Handler> interfaces) {
        interfaces.put("videodetail", Videos::videoDetail);
        interfaces.put("addvideoplayrecord", Videos::addVideoPlayRecord);
        interfaces.put("collectvideoornot", Videos::collectVideoOrNot);
        // The social area serves the same interface (its follows and fans lists): its handler wins.
        interfaces.put("videofollowlist", Videos::videoFollowList);
        interfaces.put("videoclasslist", Videos::videoClassList);
        interfaces.put("videolist", Videos::videoList);
        interfaces.put("reportclasslist", Videos::reportClassList);
        interfaces.put("reportvideo", Videos::reportVideo);
        interfaces.put("deletevideo", Videos::deleteVideo);
        interfaces.put("uservideocollectlist", Videos::userVideoCollectList);
    }

    /** A passed video for anyone; a video under review or refused only for its author. */
    static Reply videoDetail(Data data, Request request) {
        Video video = video(data, request.get("video_id"));
        String viewerID = viewer(data, request.get("user_id"));
        if (video == null || !(StartAndLogin.passedVideos(data).contains(video) || video.user_id.equals(viewerID))) {
            return Reply.noData("视频不存在或已删除");
        }
        return Reply.ok("获取成功", StartAndLogin.videoItem(data, video, viewerID));
    }

    static Reply addVideoPlayRecord(Data data, Request request) {
        Video video = video(data, request.get("video_id"));
        if (video == null) {
            return Reply.noData("视频不存在或已删除");
        }
        video.video_play_num++;
        return Reply.ok("记录成功");
    }

    /** mark_type 1 likes, 2 takes the like back. */
    static Reply collectVideoOrNot(Data data, Request request) {
        User user = liveUser(data, request.get("user_id"));
        if (user == null) {
            return Reply.refused("请先登录");
        }
        Video video = video(data, request.get("video_id"));
        if (video == null) {
            return Reply.refused("视频不存在或已删除");
        }
        boolean collected = data.collected(user.user_id, video.video_id);
        if ("1".equals(request.get("mark_type"))) {
            if (collected) {
                return Reply.refused("已经喜欢过了");
            }
            Collect collect = new Collect();
            collect.user_id = user.user_id;
            collect.video_id = video.video_id;
            data.collects.add(collect);
            return Reply.ok("喜欢成功");
        }
        if ("2".equals(request.get("mark_type"))) {
            if (!collected) {
                return Reply.refused("尚未喜欢该视频");
            }
            data.collects.removeIf(each -> each.user_id.equals(user.user_id) && each.video_id.equals(video.video_id));
            return Reply.ok("已取消喜欢");
        }
        return Reply.refused("操作类型错误");
    }

    /** The passed videos of the users the user follows, newest first. */
    static Reply videoFollowList(Data data, Request request) {
        User user = liveUser(data, request.get("user_id"));
        if (user == null) {
            return Reply.refused("请先登录");
        }
        List<Video> videos = new ArrayList<>();
        for (Video video : StartAndLogin.passedVideos(data)) {
            if (data.follows(user.user_id, video.user_id)) {
                videos.add(video);
            }
        }
        return itemPage(data, videos, request, user.user_id);
    }

    static Reply videoClassList(Data data, Request request) {
        if (data.video_classes.isEmpty()) {
            return Reply.noData("暂无分类");
        }
        JsonArray list = new JsonArray();
        for (VideoClass videoClass : data.video_classes) {
            JsonObject item = new JsonObject();
            item.addProperty("video_class_id", videoClass.video_class_id);
            item.addProperty("video_class_name", videoClass.video_class_name);
            list.add(item);
        }
        return Reply.ok("获取成功", list);
    }

    /** Passed videos whose title holds key_words, of the class class_id ("0" or empty: every class). */
    static Reply videoList(Data data, Request request) {
        String keyWords = request.get("key_words");
        String classID = request.get("class_id");
        List<Video> videos = new ArrayList<>();
        for (Video video : StartAndLogin.passedVideos(data)) {
            boolean inClass = classID.isEmpty() || "0".equals(classID) || classID.equals(video.video_class_id);
            if (inClass && video.video_title.contains(keyWords)) {
                videos.add(video);
            }
        }
        return itemPage(data, videos, request, viewer(data, request.get("user_id")));
    }

    static Reply reportClassList(Data data, Request request) {
        if (data.report_classes.isEmpty()) {
            return Reply.noData("暂无举报类型");
        }
        JsonArray list = new JsonArray();
        for (ReportClass reportClass : data.report_classes) {
            JsonObject item = new JsonObject();
            item.addProperty("report_class_id", reportClass.report_class_id);
            item.addProperty("report_class_name", reportClass.report_class_name);
            list.add(item);
        }
        return Reply.ok("获取成功", list);
    }

    /** A report names a known class, or class "0" with its own words. */
    static Reply reportVideo(Data data, Request request) {
        User user = liveUser(data, request.get("user_id"));
        if (user == null) {
            return Reply.refused("请先登录");
        }
        Video video = video(data, request.get("video_id"));
        if (video == null) {
            return Reply.refused("视频不存在或已删除");
        }
        String classID = request.get("report_class_id");
        boolean knownClass = false;
        for (ReportClass reportClass : data.report_classes) {
            knownClass |= reportClass.report_class_id.equals(classID);
        }
        if (!knownClass && !("0".equals(classID) && !request.get("report_content").isEmpty())) {
            return Reply.refused("请选择举报类型或填写举报原因");
        }
        VideoReport report = new VideoReport();
        report.user_id = user.user_id;
        report.video_id = video.video_id;
        report.report_class_id = classID;
        report.report_content = request.get("report_content");
        report.add_time = Data.now();
        data.video_reports.add(report);
        return Reply.ok("举报成功，我们会尽快处理");
    }

    /** Only the author deletes a video; its likes and comments go with it. */
    static Reply deleteVideo(Data data, Request request) {
        User user = liveUser(data, request.get("user_id"));
        if (user == null) {
            return Reply.refused("请先登录");
        }
        Video video = video(data, request.get("video_id"));
        if (video == null) {
            return Reply.refused("视频不存在或已删除");
        }
        if (!video.user_id.equals(user.user_id)) {
            return Reply.refused("只能删除自己的视频");
        }
        data.videos.remove(video);
        data.collects.removeIf(each -> each.video_id.equals(video.video_id));
        data.comments.removeIf(each -> each.video_id.equals(video.video_id));
        return Reply.ok("删除成功");
    }

    /** The user's liked videos, the latest like first. */
    static Reply userVideoCollectList(Data data, Request request) {
        User user = liveUser(data, request.get("user_id"));
        if (user == null) {
            return Reply.refused("请先登录");
        }
        List<Integer> indexes = new ArrayList<>();
        for (int i = data.collects.size() - 1; i >= 0; i--) {
            Collect collect = data.collects.get(i);
            if (collect.user_id.equals(user.user_id) && video(data, collect.video_id) != null) {
                indexes.add(i);
            }
        }
        List<Integer> page = StartAndLogin.page(indexes, request);
        if (page.isEmpty()) {
            return Reply.noData("暂无喜欢的视频");
        }
        JsonArray list = new JsonArray();
        for (int index : page) {
            Video video = video(data, data.collects.get(index).video_id);
            JsonObject item = new JsonObject();
            item.addProperty("video_id", video.video_id);
            item.addProperty("video_cover", video.video_cover);
            item.addProperty("video_collect_num", data.videoCollectCount(video.video_id));
            item.addProperty("video_title", video.video_title);
            item.addProperty("video_play_num", video.video_play_num);
            item.addProperty("video_collect_id", index + 1);
            item.addProperty("is_exist", "1");
            list.add(item);
        }
        return Reply.ok("获取成功", list);
    }

    // ----

    private static Reply itemPage(Data data, List<Video> videos, Request request, String viewerID) {
        List<Video> page = StartAndLogin.page(videos, request);
        if (page.isEmpty()) {
            return Reply.noData("暂无视频");
        }
        JsonArray list = new JsonArray();
        for (Video video : page) {
            JsonObject item = StartAndLogin.videoItem(data, video, viewerID);
            item.addProperty("video_collect_id", "0");
            item.addProperty("is_exist", "1");
            list.add(item);
        }
        return Reply.ok("获取成功", list);
    }

    private static Video video(Data data, String videoID) {
        for (Video video : data.videos) {
            if (video.video_id.equals(videoID)) {
                return video;
            }
        }
        return null;
    }

    /** A usable account (not disabled, not written off), or null. */
    private static User liveUser(Data data, String userID) {
        User user = data.user(userID);
        return user == null || user.written_off || !"1".equals(user.is_use) ? null : user;
    }

    /** The viewer's user_id, "0" for a guest or an unknown id. */
    private static String viewer(Data data, String userID) {
        User user = data.user(userID);
        return user == null || user.written_off ? "0" : user.user_id;
    }
}
