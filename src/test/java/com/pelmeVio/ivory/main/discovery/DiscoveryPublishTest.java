/*
 * Drives the moment publish screen under Robolectric against the test server. Each test opens the
 * activity with a type extra (1 for images, 2 for video). It then feeds in picker results and
 * linked goods through hand-delivered activity results and page module calls, and presses the
 * publish button. Finally it checks the toasts, whether the screen finished, and what the server's
 * newest moment holds, reading uploaded media back over HTTP to compare bytes. VideoStore answers
 * the media and downloads queries the video path makes, and its static clip has to be set before
 * any query reaches it.
 */
package com.pelmeVio.ivory.main.discovery;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelmeVio.ivory.AppTestBase;
import com.pelmeVio.ivory.R;
import com.pelmeVio.ivory.StartApp;
import com.pelmeVio.ivory.constants.Constants;
import com.pelmeVio.ivory.WXPageActivity;
import com.pelmeVio.ivory.frame.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static com.pelmeVio.ivory.main.discovery.DiscoveryFeedTest.ids;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DiscoveryPublishTest extends AppTestBase {

    /** The media store as the video picker answers: row id n is an n-second clip; a downloads row has no duration. */
    public static class VideoStore extends ContentProvider {
        /**
         * Shared by every row the provider returns; the video test assigns it before registering
         * the provider, since query() reads its path.
         */
        static File clip;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A downloads-authority row carries only title and path, so a pick resolved this way
            // has no duration column at all.
            if ("downloads".equals(uri.getAuthority())) {
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA});
                c.addRow(new Object[]{"clip", clip.getPath()});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Video.Media.DURATION, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA});
            // Duration in milliseconds from the row id: media/11 gives 11000, which the activity
            // refuses, and media/10 gives 10000, which it accepts, so exactly ten seconds passes.
            c.addRow(new Object[]{ContentUris.parseId(uri) * 1000, "clip", clip.getPath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the same type; nothing is stored, so the write methods below
            // answer null or zero.
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * setup() runs create, start and resume, so views and click listeners exist before the test
     * touches them; type 1 gives the image grid and 2 the video tip and system picker.
     */
    private static DiscoveryPubulishActivity open(int type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoveryPubulishActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(DiscoveryPubulishActivity.class, intent).setup().get();
    }

    /**
     * Overwrites any earlier cache file of that name, so each picked file holds a known string
     * that media() can compare after upload.
     */
    private static File file(String name, String content) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), content.getBytes());
        return f;
    }

    private static JSONObject newestOnServer() throws Exception {
        // Takes the first entry of a one-item first page, relying on the list being ordered newest
        // first.
        return JSON.parseObject(call("GET", "momentWithOutAuth?page=1&pageLimit=1", null)).getJSONObject("data").getJSONArray("data").getJSONObject(0);
    }

    private static String media(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes());
        }
    }

    @Test
    public void pickedImagesAndGoodsAreUploadedPostedAndRefreshTheFeed() throws Exception {
        login("13800000001");
        // The home feed is built before publishing so the final await can check that this already
        // open list gets the new moment on top.
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RecyclerView feedList = DiscoveryFeedTest.hostFeed(home).getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler);
        DiscoveryPubulishActivity a = open(1);
        GridLayout grid = a.findViewById(R.id.grid_img);
        // Cell 0 opens the multi-image selector; its result is delivered by hand because the
        // started activity is never run.
        grid.getChildAt(0).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>(List.of(file("pick1.png", "first image").getPath(), file("pick2.png", "second image").getPath()));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        // The grid is checked only after pending work runs: two picks populate cells 1 and 2 and
        // leave cell 3 hidden.
        runLooper(1000);
        assertNotNull(((ImageView) grid.getChildAt(1)).getDrawable());
        assertEquals(View.VISIBLE, grid.getChildAt(2).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(3).getVisibility());

        // Three goods reach the limit; each arrives the way the search page sends it, through the
        // channel module's setMomentData call, which also has to finish that page.
        String[] goods = {"{id:'101',name:'手工猪肉水饺'}", "{id:'102',name:'现磨咖啡豆'}", "{id:'103',name:'纯棉浴巾'}"};
        for (String g : goods) {
            runLooper(100);
            a.findViewById(R.id.ly_select).performClick();
            Intent search = shadowOf(a).getNextStartedActivity();
            assertTrue(search.getDataString().endsWith("#classify/search?action=1"));
            Activity page = Robolectric.buildActivity(WXPageActivity.class, search).setup().get();
            StartApp.callModule(page, "channel", "setMomentData", "[" + g + "]");
            assertTrue(page.isFinishing());
        }
        LinearLayout shops = a.findViewById(R.id.ly_shop);
        assertEquals(3, shops.getChildCount());
        assertEquals("(3/3)", ((TextView) a.findViewById(R.id.tv_shop_count)).getText().toString());
        runLooper(100);
        a.findViewById(R.id.ly_select).performClick();
        // A fourth select is refused with the limit toast and starts no search page.
        assertEquals("最多关联3个商品哦~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // Removing the third good (id 103) drops the counter to 2, which is why only 101 and 102
        // appear on the posted moment.
        shops.getChildAt(2).findViewById(R.id.iv_shop_del).performClick();
        assertEquals("(2/3)", ((TextView) a.findViewById(R.id.tv_shop_count)).getText().toString());

        ((EditText) a.findViewById(R.id.edt_content)).setText("两张新图");
        runLooper(100);
        a.findViewById(R.id.tv_bar_right).performClick();
        await(10000, a::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JSONObject posted = newestOnServer();
        assertEquals("两张新图", posted.getString("content"));
        JSONArray images = posted.getJSONArray("momentImage");
        assertEquals(2, images.size());
        List<String> bodies = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Both images sit under the photos prefix; bodies are compared with containsAll
            // because upload order is not fixed.
            assertTrue(images.getString(i).startsWith("http://media-test.example/1/photos/"));
            bodies.add(media(images.getString(i)));
        }
        assertTrue(bodies.containsAll(List.of("first image", "second image")));
        JSONArray items = posted.getJSONArray("momentItem");
        assertEquals(List.of(101, 102), List.of(items.getJSONObject(0).getIntValue("itemId"), items.getJSONObject(1).getIntValue("itemId")));
        await(10000, () -> ids(feedList).get(0) == posted.getIntValue("id"));
    }

    @Test
    public void aRefusedOrFailedImageUploadIsReportedAndNothingIsPosted() throws Exception {
        login("13800000001");
        DiscoveryPubulishActivity a = open(1);
        ((GridLayout) a.findViewById(R.id.grid_img)).getChildAt(0).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", new ArrayList<>(List.of(file("pick1.png", "first image").getPath()))));
        runLooper(1000);
        // The credential endpoint is answered with keys the upload refuses, so the first publish
        // fails and the screen stays open.
        answer("/aliYun/credential", "{\"code\":0,\"message\":\"\",\"data\":{\"accessKeyId\":\"nobody\",\"accessKeySecret\":\"s\",\"securityToken\":\"t\"}}");
        a.findViewById(R.id.tv_bar_right).performClick();
        await(10000, () -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        runLooper(1000);
        assertFalse(a.isFinishing());

        dropAnswers();
        // With normal answers restored, the app-folder images named digits followed by _0.png are
        // deleted, so the second publish fails on a missing file instead.
        for (File f : new File(Constants.FilePath.FILEPATH_APP_IMG).listFiles((d, n) -> n.matches("\\d+_0\\.png"))) f.delete();
        // Clears the first failure toast; otherwise the next await would pass at once.
        ShadowToast.reset();
        runLooper(100);
        a.findViewById(R.id.tv_bar_right).performClick();
        await(10000, () -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        runLooper(500);
        assertFalse(a.isFinishing());
        // The same four moments the no-image test sees, so neither failed attempt posted anything.
        assertEquals(4, JSON.parseObject(call("GET", "momentWithOutAuth?page=1", null)).getJSONObject("data").getJSONArray("data").size());
    }

    @Test
    public void publishingWithNoImagePickedAsksForOne() throws Exception {
        login("13800000001");
        DiscoveryPubulishActivity a = open(1);
        a.findViewById(R.id.tv_bar_right).performClick();
        runLooper(1500);
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals(4, JSON.parseObject(call("GET", "momentWithOutAuth?page=1", null)).getJSONObject("data").getJSONArray("data").size());
    }

    @Test
    public void aVideoOfTenSecondsIsPostedAndALongerOneRefused() throws Exception {
        login("13800000001");
        VideoStore.clip = file("clip.mp4", "video bytes");
        Robolectric.setupContentProvider(VideoStore.class, "media");
        // Registers a 64x48 frame for the clip so the activity can make the cover image checked in
        // videoImage.
        ShadowMediaMetadataRetriever.addFrame(VideoStore.clip.getPath(), -1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        DiscoveryPubulishActivity a = open(2);
        assertEquals("* 请上传播放时长10秒内的视频", ((TextView) a.findViewById(R.id.tv_tip)).getText().toString());
        ((GridLayout) a.findViewById(R.id.grid_img)).getChildAt(0).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Results are handled inside receiveResult, so the duration toast can be checked without
        // running the looper.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/11")));
        assertEquals("视频时长超过10秒，请重新选择", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.iv_play).getVisibility());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/10")));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_play).getVisibility());
        Robolectric.setupContentProvider(VideoStore.class, "downloads");
        // This document pick is read through the downloads authority with no duration; the play
        // icon staying visible shows it is accepted, not reset.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.providers.downloads.documents/document/10")));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_play).getVisibility());

        a.findViewById(R.id.tv_bar_right).performClick();
        await(10000, a::isFinishing);
        JSONObject posted = newestOnServer();
        assertEquals(2, posted.getIntValue("type"));
        // The video keeps its file name under videos, while its cover goes under photos with the
        // imgv prefix.
        assertEquals("http://media-test.example/1/videos/clip.mp4", posted.getString("videoUrl"));
        assertEquals("video bytes", media(posted.getString("videoUrl")));
        assertTrue(posted.getString("videoImage").startsWith("http://media-test.example/1/photos/imgv"));
    }
}
