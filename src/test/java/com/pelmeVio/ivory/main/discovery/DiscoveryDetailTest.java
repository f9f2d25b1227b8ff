/*
 * Opens DiscoveryDetailActivity on a single moment and checks its screen and actions. The moment
 * comes either from a JSON "data" extra or from a numeric "id" extra loaded from the test server.
 * The checks cover the text, the product rows and delete button, the image banner or video player,
 * and the like, share, delete, save and back actions. Server state is set up with login and call
 * from AppTestBase and read back with serverMoment from DiscoveryFeedTest, and share entries are
 * clicked by label through clickText.
 */
package com.pelmeVio.ivory.main.discovery;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelmeVio.ivory.AppTestBase;
import com.pelmeVio.ivory.R;
import com.pelmeVio.ivory.constants.Constants;
import com.previewlibrary.GPreviewActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.jzvd.JZVideoPlayerStandard;

import static com.pelmeVio.ivory.main.discovery.DiscoveryFeedTest.clickText;
import static com.pelmeVio.ivory.main.discovery.DiscoveryFeedTest.drawableOf;
import static com.pelmeVio.ivory.main.discovery.DiscoveryFeedTest.serverMoment;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DiscoveryDetailTest extends AppTestBase {

    private static DiscoveryDetailActivity open(String extra, Object value) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoveryDetailActivity.class);
        // The value's runtime type picks the overload: a String is put as is, and anything else is
        // cast to Integer, so another type throws ClassCastException.
        if (value instanceof String) intent.putExtra(extra, (String) value);
        else intent.putExtra(extra, (Integer) value);
        DiscoveryDetailActivity a = Robolectric.buildActivity(DiscoveryDetailActivity.class, intent).setup().get();
        // The looper runs for up to a second so the parse or server load has shown its result
        // before the activity is returned.
        runLooper(1000);
        return a;
    }

    private static String text(DiscoveryDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void dataExtraShowsTheMomentAndTheBannerOpensThePreview() throws Exception {
        // Moment 2 is passed as JSON. It shows its author and text, two product rows and no delete
        // button, plus a banner of three images whose click opens the preview with all three
        // paths.
        DiscoveryDetailActivity a = open("data", serverMoment(2).toJSONString());
        assertEquals("阿青", text(a, R.id.tv_tit));
        assertEquals("早上一杯手冲，配三张随手拍。", text(a, R.id.tv_con));
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.ly_shop)).getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.tv_del).getVisibility());
        Banner banner = a.findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager's first page view stands in for the user's tap on the banner.
        pager.getChildAt(0).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(GPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(3, preview.getParcelableArrayListExtra("imagePaths").size());
    }

    @Test
    public void idExtraLoadsTheMomentAndAnUnknownIdShowsTheError() throws Exception {
        // For this user moment 3 shows its delete button. Id 99 is unknown to the server, so that
        // screen shows the error layout.
        login("13800000001");
        DiscoveryDetailActivity a = open("id", 3);
        assertEquals("新到的杯子和毛巾，颜色都很好看。", text(a, R.id.tv_con));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_del).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ly_error).getVisibility());
        assertEquals(View.VISIBLE, open("id", 99).findViewById(R.id.ly_error).getVisibility());
    }

    @Test
    public void likeShareAndDeleteReachTheServer() throws Exception {
        // Moment 3 starts at 2 likes including this user's, so the first click unlikes to 1 and
        // resets the icon, and the second likes back to 2. Each change is checked against the
        // server count.
        login("13800000001");
        DiscoveryDetailActivity a = open("id", 3);
        assertEquals("2", text(a, R.id.tv_like_count));
        a.findViewById(R.id.iv_like).performClick();
        runLooper(1000);
        assertEquals("1", text(a, R.id.tv_like_count));
        assertEquals(R.drawable.ico_like, drawableOf(a.findViewById(R.id.iv_like)));
        assertEquals(1, serverMoment(3).getIntValue("likeNum"));
        a.findViewById(R.id.iv_like).performClick();
        runLooper(1000);
        assertEquals("2", text(a, R.id.tv_like_count));
        assertEquals(2, serverMoment(3).getIntValue("likeNum"));

        int shares = serverMoment(3).getIntValue("shareNum");
        // Share opens a dialog and adds one to both the server's shareNum and the shown count.
        a.findViewById(R.id.iv_share).performClick();
        runLooper(1000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(shares + 1, serverMoment(3).getIntValue("shareNum"));
        assertEquals(String.valueOf(shares + 1), text(a, R.id.tv_share_count));
        ShadowDialog.getLatestDialog().dismiss();

        a.findViewById(R.id.tv_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runLooper(1000);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertNull(serverMoment(3));
    }

    @Test
    public void videoMomentSavesTheVideoAndBackLeavesFullscreenFirst() throws Exception {
        // A type 2 moment created through the API shows the player instead of the banner. Its
        // share entry saves the video under the last path segment of videoUrl (m4-1.png), copies
        // the content "clip" to the clipboard and shows a summary dialog.
        String token = login("13800000002");
        int id = JSONObject.parseObject(call(token, "POST", "moment", "type=2&content=clip&videoUrl=seed/m4-1.png&videoImage=seed/m4-2.png"))
                .getJSONObject("data").getIntValue("id");
        DiscoveryDetailActivity a = open("id", id);
        JZVideoPlayerStandard player = a.findViewById(R.id.videoplayer);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.banner).getVisibility());

        File saved = new File(Constants.FilePath.FILEPATH_APP_VIDEO + "//m4-1.png");
        // Deleted first, so a non-empty file proves this run saved it.
        saved.delete();
        a.findViewById(R.id.iv_share).performClick();
        runLooper(500);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "图文分享");
        // The save runs off the main thread, so the test waits up to 10 s for the file to have
        // bytes and the summary dialog to be up.
        await(10000, () -> saved.length() > 0 && ShadowDialog.getLatestDialog().findViewById(R.id.tv_con) != null);
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("clip", cm.getPrimaryClip().getItemAt(0).getText().toString());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("• 视频已保存\n• 分享文案和链接已复制", ((TextView) done.findViewById(R.id.tv_con)).getText().toString());
        done.dismiss();

        player.startWindowFullscreen();
        runLooper(400); // the player ignores a back press in the 300 ms after a fullscreen change
        // While the player is fullscreen the first back only leaves fullscreen; the second
        // finishes the activity.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aVideoWithoutUrlIsNotSavedAndAClosedScreenGetsNoSavedDialog() throws Exception {
        String token = login("13800000002");
        int id = JSONObject.parseObject(call(token, "POST", "moment", "type=2&content=clip&videoUrl=seed/m4-1.png&videoImage=seed/m4-2.png"))
                .getJSONObject("data").getIntValue("id");
        JSONObject noUrl = serverMoment(id);
        noUrl.remove("videoUrl");
        DiscoveryDetailActivity a = open("data", noUrl.toJSONString());
        a.findViewById(R.id.iv_share).performClick();
        runLooper(500);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "图文分享");
        assertEquals("保存失败,请重试", ShadowToast.getTextOfLatestToast());

        DiscoveryDetailActivity b = open("id", id);
        File saved = new File(Constants.FilePath.FILEPATH_APP_VIDEO + "//m4-1.png");
        saved.delete();
        b.findViewById(R.id.iv_share).performClick();
        runLooper(500);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "图文分享");
        // The share panel is the latest dialog here and must still be the latest once the save has
        // finished.
        Dialog last = ShadowDialog.getLatestDialog();
        b.finish();
        await(10000, () -> saved.length() > 0);
        runLooper(500);
        assertSame(last, ShadowDialog.getLatestDialog());
    }
}
