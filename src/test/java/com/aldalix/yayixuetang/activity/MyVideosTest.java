/*
 * Walks the video-making path through real activities under Robolectric. The main screen's plus
 * button starts AliyunVideoRecorder, which starts the SDK's record screen for a result and hands
 * the recording on to UploadVideoActivity. openUpload writes a small file and registers a frame
 * and a duration with ShadowMediaMetadataRetriever, so the upload screen can read a thumbnail and
 * a length; chooseClass runs the class picker and feeds its result back. Queued uploads live in
 * DBManager's task table, listed with first argument 0 before publishing and 1 after, and
 * UserResuambleUploadTaskActivity moves them across. The last tests read UserVideoActivity's
 * totals and the video task that turns passed videos into membership days.
 */
package com.aldalix.yayixuetang.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.InetAddresses;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.Screens;
import com.aldalix.yayixuetang.activity.user.UserBankNameActivity;
import com.aldalix.yayixuetang.activity.user.UserResuambleUploadTaskActivity;
import com.aldalix.yayixuetang.activity.user.UserVideoActivity;
import com.aldalix.yayixuetang.constant.ConstantParam;
import com.aldalix.yayixuetang.db.DBManager;
import com.aldalix.yayixuetang.model.UserResuambleUploadModel;
import com.aldalix.yayixuetang.video.activity.AliyunVideoRecorder;
import com.aliyun.svideo.recorder.activity.AlivcSvideoRecordActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Making videos: record with "+", give the recording a title and a class and queue it, upload the
 * queue to OSS and publish it from the task centre, then see my videos and submit the video task for
 * its membership days. 陈老师 (13800000001) is verified and has 10 videos, 9 of them passed review.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyVideosTest.NumericAddresses.class)
public class MyVideosTest {
    /**
     * The device's check whether a host is an IP literal, which the OSS SDK asks before it names the
     * bucket's host; under Robolectric the framework's own answers yes for a host name.
     */
    @Implements(InetAddresses.class)
    public static class NumericAddresses {
        @Implementation
        protected static boolean isNumericAddress(String address) {
            return address.matches("[0-9.]+") || address.contains(":");
        }
    }

    private Application app;

    @Before
    public void fresh() {
        // The server is reset before each test, so the counts asserted below, such as ten videos
        // with nine passed, are the seeded ones.
        Screens.freshServer();
        app = RuntimeEnvironment.getApplication();
        // Media permissions are granted up front so the recorder and upload screens do not stop at
        // a permission request.
        Screens.grantMediaPermissions();
        // What the splash screen makes at start.
        HHSoftFileUtils.createDirectory(ConstantParam.IMAGE_SAVE_CACHE);
    }

    @Test
    public void recordsAVideoFromThePlusButton() {
        // The plus button opens the recorder only for a verified user, so the verified teacher
        // account logs in.
        Screens.login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_main_add).performClick();
        Intent recorderIntent = Screens.started(AliyunVideoRecorder.class);

        AliyunVideoRecorder recorder = Robolectric.buildActivity(AliyunVideoRecorder.class, recorderIntent).setup().get();
        // The recorder starts the SDK's record screen for a result. Robolectric does not launch
        // started activities, so that screen is built by hand from the captured intent.
        Intent recordIntent = shadowOf(recorder).getNextStartedActivityForResult().intent;
        AlivcSvideoRecordActivity record = Robolectric.buildActivity(AlivcSvideoRecordActivity.class, recordIntent).setup().get();
        // Clicking the record control makes the record screen finish with RESULT_OK.
        record.findViewById(com.aliyun.svideo.R.id.alivc_svideo_record).performClick();
        ShadowActivity recorded = shadowOf(record);
        assertEquals(Activity.RESULT_OK, recorded.getResultCode());
        // receiveResult delivers that result to the recorder, doing the step the framework would
        // do when the record screen closes.
        shadowOf(recorder).receiveResult(recordIntent, Activity.RESULT_OK, recorded.getResultIntent());

        // On that result the recorder starts UploadVideoActivity with a videoPath pointing to an
        // existing file, and finishes itself.
        Intent upload = Screens.started(UploadVideoActivity.class);
        assertTrue(new File(upload.getStringExtra("videoPath")).isFile());
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void anUnverifiedUserCannotRecord() {
        Screens.login("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Earlier toasts are cleared so the latest toast can only be the refusal.
        ShadowToast.reset();
        main.findViewById(R.id.ll_main_add).performClick();
        Screens.waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);

        assertEquals(app.getString(R.string.please_user_auth_real), ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(main).getNextStartedActivity();
        // Either nothing was started or the started screen was not the recorder.
        assertTrue(started == null || !AliyunVideoRecorder.class.getName().equals(started.getComponent().getClassName()));
    }

    @Test
    public void queuesTheRecordingWithTitleAndClass() {
        Screens.login("13800000001");
        // The queue may already hold tasks, so the count is taken first and the test checks for an
        // increase by one.
        int queued = DBManager.getInstance(app).getResuambleUploadTaskList("0", "1").size();
        UploadVideoActivity upload = openUpload();
        ((EditText) upload.findViewById(R.id.et_uv_title)).setText("拔牙后的护理");
        chooseClass(upload, "正畸");
        // The chosen class's name shows on the upload screen once the picker's result is
        // delivered.
        assertEquals("正畸", ((TextView) upload.findViewById(R.id.tv_video_class)).getText().toString());

        upload.findViewById(R.id.ll_uv_upload_video).performClick();
        // Queuing does not finish within the click, so the test waits on the table's size.
        Screens.waitFor("the queued task", () -> DBManager.getInstance(app).getResuambleUploadTaskList("0", "1").size() == queued + 1);

        List<UserResuambleUploadModel> tasks = DBManager.getInstance(app).getResuambleUploadTaskList("0", "1");
        assertEquals(queued + 1, tasks.size());
        // The newest task is taken as the last entry of the list.
        tasks = tasks.subList(tasks.size() - 1, tasks.size());
        assertEquals("拔牙后的护理", tasks.get(0).getTitle());
        // getSpare_first holds 3 for the class chosen here.
        assertEquals("3", tasks.get(0).getSpare_first());
        // openUpload registers a duration of 11500 ms, and the task stores 12, so 11.5 seconds is
        // kept as 12 whole seconds.
        assertEquals("12", tasks.get(0).getVideo_duration());
        // Two files are queued: index 0 is the thumbnail, named with the 90x160 size of the
        // registered frame, and index 1 is the mp4. Both sit under video/user_1/ with a numeric
        // name.
        assertEquals(2, tasks.get(0).getFileList().size());
        assertTrue(tasks.get(0).getFileList().get(1).getOss_save_file_path().matches("video/user_1/\\d+\\.mp4"));
        assertTrue(tasks.get(0).getFileList().get(0).getOss_save_file_path().matches("video/user_1/\\d+_90x160\\.jpg"));
    }

    @Test
    public void aRecordingWithoutClassIsNotQueued() {
        Screens.login("13800000001");
        int queued = DBManager.getInstance(app).getResuambleUploadTaskList("0", "1").size();
        UploadVideoActivity upload = openUpload();
        ((EditText) upload.findViewById(R.id.et_uv_title)).setText("拔牙后的护理");
        ShadowToast.reset();
        upload.findViewById(R.id.ll_uv_upload_video).performClick();

        // Without a class, the click only shows the choose_class_video toast and queues nothing.
        assertEquals(app.getString(R.string.choose_class_video), ShadowToast.getTextOfLatestToast());
        assertEquals(queued, DBManager.getInstance(app).getResuambleUploadTaskList("0", "1").size());
    }

    @Test
    public void uploadsTheQueueAndPublishesTheVideo() {
        Screens.login("13800000001");
        UploadVideoActivity upload = openUpload();
        ((EditText) upload.findViewById(R.id.et_uv_title)).setText("拔牙后的护理");
        chooseClass(upload, "正畸");
        int before = DBManager.getInstance(app).getResuambleUploadTaskList("0", "1").size();
        upload.findViewById(R.id.ll_uv_upload_video).performClick();
        Screens.waitFor("the queued task", () -> DBManager.getInstance(app).getResuambleUploadTaskList("0", "1").size() == before + 1);
        List<UserResuambleUploadModel> queued = DBManager.getInstance(app).getResuambleUploadTaskList("0", "1");
        UserResuambleUploadModel task = queued.get(queued.size() - 1);
        // The video's OSS key, at index 1, is kept so the uploaded object can be fetched
        // afterwards.
        String videoKey = task.getFileList().get(1).getOss_save_file_path();

        // Building the task centre is all the test does with it; it then waits for this task's id
        // to show up among the published ones.
        Robolectric.buildActivity(UserResuambleUploadTaskActivity.class).setup();
        Screens.waitFor("the published task", () -> DBManager.getInstance(app).getResuambleUploadTaskList("1", "1")
                .stream().anyMatch(done -> done.getId().equals(task.getId())));

        // The stored object must hold exactly the text openUpload wrote, with the trailing newline
        // trimmed.
        assertEquals("placeholder video", new String(Screens.fetch("http://media.example/" + videoKey), StandardCharsets.UTF_8).trim());
        // Publishing is confirmed when the server's video list for user 1 contains the title.
        String mine = Screens.ask("secondnewvideolist", "user_id", "1", "page", "1", "page_size", "10").toString();
        assertTrue(mine, mine.contains("拔牙后的护理"));
    }

    @Test
    public void showsMyVideosWithTheirTotalsAndAuditState() {
        Screens.login("13800000001");
        UserVideoActivity videos = Robolectric.buildActivity(UserVideoActivity.class).setup().get();
        // Every reply fills the header; the list follows the latest request, from onResume.
        Screens.waitFor("my videos", () -> Screens.text(videos.getWindow().getDecorView()).contains("58次播放 | 牙周探诊"));

        // The submittable count is 9, the videos that passed review, not all 10.
        assertEquals("1161", Screens.textOf(videos, R.id.user_play_num));
        assertEquals("3", Screens.textOf(videos, R.id.user_like_num));
        assertEquals("10", Screens.textOf(videos, R.id.user_like_video_num));
        assertEquals("可提交9个", Screens.textOf(videos, R.id.tv_my_video_can_submit));
        assertEquals(View.VISIBLE, videos.findViewById(R.id.tv_my_video_to_submit).getVisibility());
        String shown = Screens.text(videos.getWindow().getDecorView());
        // A video still under review shows the user_examine label, zero counts and its title,
        // joined by " | ".
        assertTrue(shown, shown.contains(app.getString(R.string.user_examine) + " | 0 | 0次播放 | 审核中的视频"));
        assertTrue(shown, shown.contains("58次播放 | 牙周探诊"));
    }

    @Test
    public void submittingTheVideoTaskGivesMembershipDays() {
        Screens.login("13800000001");
        UserVideoActivity videos = Robolectric.buildActivity(UserVideoActivity.class).setup().get();
        // The wait only needs the submit button to exist; the click then opens a confirmation that
        // Screens.confirm accepts.
        Screens.waitFor("my videos", () -> videos.findViewById(R.id.tv_my_video_to_submit) != null);
        videos.findViewById(R.id.tv_my_video_to_submit).performClick();
        Screens.confirm();
        // The task's result is awaited through the second result line becoming visible.
        Screens.waitFor("the task's result", () -> videos.findViewById(R.id.tv_friend_second).getVisibility() == View.VISIBLE);

        assertEquals("审核通过", Screens.textOf(videos, R.id.tv_friend_first));
        assertEquals("赠送会员7天", Screens.textOf(videos, R.id.tv_friend_second));
        // One submission spends three passed videos: submitted goes to 3 and submittable drops
        // from 9 to 6, and the grant is seven days.
        assertEquals("已提交3个", Screens.textOf(videos, R.id.tv_my_video_submit));
        assertEquals("可提交6个", Screens.textOf(videos, R.id.tv_my_video_can_submit));
        String end = Screens.result("usercentersecond", "user_id", "1").get("member_expiration_time").getAsString();
        // Only the date part is checked: the server's end of membership must start with today plus
        // seven days.
        assertTrue(end, end.startsWith(java.time.LocalDate.now().plusDays(7).toString()));
    }

    @Test
    public void theTaskNeedsThreeVideosThatPassedReview() {
        // This account has exactly three passed videos, so one submission uses them all and leaves
        // 0.
        Screens.login("13800000003");
        UserVideoActivity videos = Robolectric.buildActivity(UserVideoActivity.class).setup().get();
        Screens.waitFor("my videos", () -> videos.findViewById(R.id.tv_my_video_to_submit) != null);
        assertEquals("可提交3个", Screens.textOf(videos, R.id.tv_my_video_can_submit));
        videos.findViewById(R.id.tv_my_video_to_submit).performClick();
        Screens.confirm();
        Screens.waitFor("the first task", () -> "可提交0个".equals(Screens.textOf(videos, R.id.tv_my_video_can_submit)));

        ShadowToast.reset();
        // A second submission with no passed videos left is refused by the
        // user_task_submit_can_account toast, read right after confirming with no wait.
        videos.findViewById(R.id.tv_my_video_to_submit).performClick();
        Screens.confirm();
        assertEquals(app.getString(R.string.user_task_submit_can_account), ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers

    /** The recording's file, as the recorder leaves it, and what the device's decoder reads from it. */
    private UploadVideoActivity openUpload() {
        // System.nanoTime keeps the file name distinct across calls within a run.
        File video = new File(app.getExternalCacheDir(), "record_" + System.nanoTime() + ".mp4");
        // The content is a fixed text that the upload test later compares with the stored object;
        // a write failure aborts the test as IllegalStateException.
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write("placeholder video\n".getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // A single 90x160 frame at time 1 becomes the thumbnail, which is why the queued key ends
        // in _90x160.jpg.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1, Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888));
        // 11500 ms here is what the queued task stores as 12 seconds.
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "11500");
        // videoPath is the same extra the recorder passes on in recordsAVideoFromThePlusButton.
        Intent intent = new Intent(app, UploadVideoActivity.class).putExtra("videoPath", video.getAbsolutePath());
        return Robolectric.buildActivity(UploadVideoActivity.class, intent).setup().get();
    }

    /** Opens the class picker, taps the class and hands its choice back to the upload screen. */
    private void chooseClass(UploadVideoActivity upload, String name) {
        upload.findViewById(R.id.fl_video_click).performClick();
        // The class area starts UserBankNameActivity for a result; the picker is built by hand
        // from that captured intent.
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(UserBankNameActivity.class.getName(), pick.getComponent().getClassName());
        UserBankNameActivity picker = Robolectric.buildActivity(UserBankNameActivity.class, pick).setup().get();
        // The classes come from the server, so the wait ends once the wanted name is on screen.
        Screens.waitFor("the classes", () -> Screens.text(picker.getWindow().getDecorView()).contains(name));
        ListView list = Screens.find(picker.getWindow().getDecorView(), ListView.class);
        // Only laid-out children are searched, and the loop stops at the first row whose text
        // holds the name.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Screens.text(row).contains(name)) {
                // performItemClick with the row's adapter position does what a tap on the row
                // would do.
                list.performItemClick(row, list.getPositionForView(row), 0);
                break;
            }
        }
        // The pick must finish the picker; its result code and intent are then handed to the
        // upload screen the way onActivityResult would receive them.
        assertTrue(picker.isFinishing());
        shadowOf(upload).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
