/*
 * Stand-in for the backend's interfaces of video comments: the list of a video's comments with their
 * first reply, the further replies of a comment, posting a comment or a reply, liking a comment and
 * deleting one's own. Part of the backend stand-in (StandInServer); replies are what the app's
 * UserInfoManager reads for ShowCommentPopupWindow.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.Data.Comment;
import server.Data.CommentPraise;
import server.Data.User;
import server.Data.Video;
import server.StandInServer.Handler;
import server.StandInServer.Reply;
import server.StandInServer.Request;

final class Comments {

    private Comments() {
    }

    static void register(Map<String, Handler> interfaces) {
        interfaces.put("videocommentlist", Comments::commentList);
        interfaces.put("videocommentlistsecondlevel", Comments::secondLevelList);
        interfaces.put("addvideocomment", Comments::addComment);
        interfaces.put("commentpraiseornot", Comments::praise);
        interfaces.put("deletevideocomment", Comments::deleteComment);
    }

    /** The video's first-level comments, newest first, each with its newest reply; comment_num counts replies too. */
    static Reply commentList(Data data, Request request) {
        String viewerID = request.get("user_id");
        List<Comment> firstLevel = new ArrayList<>();
        for (Comment comment : data.comments) {
            if (comment.video_id.equals(request.get("video_id")) && "0".equals(comment.p_comment_id)) {
                firstLevel.add(comment);
            }
        }
        List<Comment> page = StartAndLogin.page(newestFirst(firstLevel), request);
        if (page.isEmpty()) {
            return Reply.noData("暂无评论");
        }
        JsonArray list = new JsonArray();
        for (Comment comment : page) {
            JsonObject item = commentItem(data, comment, viewerID);
            List<Comment> replies = replies(data, comment.video_comment_id);
            item.addProperty("second_level_comment_num", replies.size());
            JsonArray second = new JsonArray();
            if (!replies.isEmpty()) {
                second.add(replyItem(data, replies.get(0), viewerID));
            }
            item.add("video_second_comment_list", second);
            list.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("comment_num", data.commentCount(request.get("video_id")));
        result.add("video_comment_list", list);
        return Reply.ok("获取成功", result);
    }

    /** The replies under the first-level comment post_id, newest first, page by page; is_praise is seen by user_id. */
    static Reply secondLevelList(Data data, Request request) {
        List<Comment> page = StartAndLogin.page(replies(data, request.get("post_id")), request);
        if (page.isEmpty()) {
            return Reply.noData("暂无更多回复");
        }
        JsonArray list = new JsonArray();
        for (Comment reply : page) {
            list.add(replyItem(data, reply, request.get("user_id")));
        }
        return Reply.ok("获取成功", list);
    }

    /** p_comment_id "0" comments on the video; otherwise it replies to that comment, under the first-level comment post_id. */
    static Reply addComment(Data data, Request request) {
        User user = data.user(request.get("user_id"));
        if (user == null || user.written_off || !"1".equals(user.is_use)) {
            return Reply.refused("请先登录");
        }
        String content = request.get("comment_content");
        if (content.isEmpty()) {
            return Reply.refused("请输入评论内容");
        }
        Video video = video(data, request.get("video_id"));
        if (video == null) {
            return Reply.refused("视频不存在");
        }
        String parentID = request.get("p_comment_id");
        String postID = request.get("post_id");
        if ("0".equals(parentID)) {
            postID = "0";
        } else {
            Comment parent = data.comment(parentID);
            Comment post = data.comment(postID);
            if (parent == null || post == null || !parent.video_id.equals(video.video_id) || !"0".equals(post.p_comment_id)
                    || !(parent == post || postID.equals(parent.post_id))) {
                return Reply.refused("评论不存在或已删除");
            }
        }
        int id = 0;
        for (Comment comment : data.comments) {
            id = Math.max(id, Integer.parseInt(comment.video_comment_id));
        }
        Comment comment = new Comment();
        comment.video_comment_id = String.valueOf(id + 1);
        comment.video_id = video.video_id;
        comment.user_id = user.user_id;
        comment.comment_content = content;
        comment.p_comment_id = parentID.isEmpty() ? "0" : parentID;
        comment.post_id = postID;
        comment.add_time = Data.now();
        data.comments.add(comment);
        JsonObject result = new JsonObject();
        result.addProperty("comment_id", comment.video_comment_id);
        result.addProperty("comment_time", comment.add_time);
        return Reply.ok("评论成功", result);
    }

    /** mark_type 1 likes, 2 takes the like back. */
    static Reply praise(Data data, Request request) {
        User user = data.user(request.get("user_id"));
        if (user == null || user.written_off) {
            return Reply.refused("请先登录");
        }
        Comment comment = data.comment(request.get("comment_id"));
        if (comment == null) {
            return Reply.refused("评论不存在或已删除");
        }
        CommentPraise praise = data.praise(user.user_id, comment.video_comment_id);
        if ("1".equals(request.get("mark_type"))) {
            if (praise != null) {
                return Reply.refused("已经点过赞了");
            }
            praise = new CommentPraise();
            praise.user_id = user.user_id;
            praise.comment_id = comment.video_comment_id;
            data.comment_praises.add(praise);
            return Reply.ok("点赞成功");
        }
        if ("2".equals(request.get("mark_type"))) {
            if (praise == null) {
                return Reply.refused("还没有点赞");
            }
            data.comment_praises.remove(praise);
            return Reply.ok("已取消点赞");
        }
        return Reply.refused("操作类型错误");
    }

    /** Only the author deletes a comment; a first-level comment goes with its replies. */
    static Reply deleteComment(Data data, Request request) {
        Comment comment = data.comment(request.get("video_comment_id"));
        if (comment == null) {
            return Reply.refused("评论不存在或已删除");
        }
        if (!comment.user_id.equals(request.get("user_id"))) {
            return Reply.refused("只能删除自己的评论");
        }
        List<Comment> gone = new ArrayList<>();
        gone.add(comment);
        if ("0".equals(comment.p_comment_id)) {
            gone.addAll(replies(data, comment.video_comment_id));
        }
        for (Comment each : gone) {
            data.comments.remove(each);
            data.comment_praises.removeIf(praise -> praise.comment_id.equals(each.video_comment_id));
        }
        return Reply.ok("删除成功");
    }

    // ---- items

    private static JsonObject commentItem(Data data, Comment comment, String viewerID) {
        User author = data.user(comment.user_id);
        JsonObject item = new JsonObject();
        item.addProperty("video_comment_id", comment.video_comment_id);
        item.addProperty("comment_content", comment.comment_content);
        item.addProperty("add_time", comment.add_time);
        item.addProperty("praise_num", data.praiseCount(comment.video_comment_id));
        item.addProperty("user_id", comment.user_id);
        item.addProperty("head_img", author == null ? "" : author.head_img);
        item.addProperty("nick_name", author == null ? "" : author.nick_name);
        item.addProperty("is_praise", data.praise(viewerID, comment.video_comment_id) != null ? "1" : "0");
        return item;
    }

    /** A reply, with the author of the comment it answers. */
    private static JsonObject replyItem(Data data, Comment reply, String viewerID) {
        JsonObject item = commentItem(data, reply, viewerID);
        Comment parent = data.comment(reply.p_comment_id);
        User parentAuthor = parent == null ? null : data.user(parent.user_id);
        item.addProperty("p_comment_id", reply.p_comment_id);
        item.addProperty("p_user_id", parentAuthor == null ? "0" : parentAuthor.user_id);
        item.addProperty("p_nick_name", parentAuthor == null ? "" : parentAuthor.nick_name);
        item.addProperty("p_head_img", parentAuthor == null ? "" : parentAuthor.head_img);
        return item;
    }

    private static List<Comment> replies(Data data, String postID) {
        List<Comment> replies = new ArrayList<>();
        for (Comment comment : data.comments) {
            if (!"0".equals(comment.p_comment_id) && comment.post_id.equals(postID)) {
                replies.add(comment);
            }
        }
        return newestFirst(replies);
    }

    private static List<Comment> newestFirst(List<Comment> comments) {
        Collections.sort(comments, (a, b) -> Integer.compare(Integer.parseInt(b.video_comment_id), Integer.parseInt(a.video_comment_id)));
        return comments;
    }

    private static Video video(Data data, String videoID) {
        for (Video video : data.videos) {
            if (video.video_id.equals(videoID)) {
                return video;
            }
        }
        return null;
    }
}
