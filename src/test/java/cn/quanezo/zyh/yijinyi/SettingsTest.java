/*
 * Robolectric tests of the settings screens against the test server: changing the avatar by album
 * pick and crop, sending feedback, loading the about picture, clearing the image caches, refusing
 * a downloaded update and logging out. Each test drives real activities with AppTestBase helpers
 * and waits for asynchronous work with waitUntil rather than fixed sleeps. Results are checked
 * through the intents an activity starts, files on emulated storage and the server's recorded
 * state. open reaches a sub-screen through a fresh SetUpActivity, and popup finds views in popup
 * windows, which an activity's findViewById cannot reach.
 */
package cn.quanezo.zyh.yijinyi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;

import cn.quanezo.zyh.yijinyi.activity.AboutActivity;
import cn.quanezo.zyh.yijinyi.activity.FeedbackActivity;
import cn.quanezo.zyh.yijinyi.activity.LoginActivity;
import cn.quanezo.zyh.yijinyi.activity.MainActivity;
import cn.quanezo.zyh.yijinyi.activity.SetUpActivity;

import com.cxb.library.widget.EaseTitleBar;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.startsmake.mainnavigatetabbar.widget.MainNavigateTabBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    @Test
    public void avatarFromTheAlbumIsCroppedAndUploaded() throws Exception {
        loginAs("10001");
        MainActivity main = start(MainActivity.class);
        ((MainNavigateTabBar) main.findViewById(R.id.mainTabBar)).setCurrentSelectedTab(3);
        waitUntil(() -> main.findViewById(R.id.headpic) != null);
        click(main, R.id.headpic);
        // The album item must start a pick from the external images provider, checked on the next
        // two lines.
        popup(R.id.item_popupwindows_Photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // A 300 x 300 solid red PNG is written as the picked picture, so the crop request points
        // at a real file and the red can be checked after the round trip to the server.
        File picture = new File(app.getCacheDir(), "album.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Answers the pick as the gallery would; the app must then ask to crop that same URI.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picture), crop.intent.getData());
        // The crop result carries the bitmap in the data extra, which the app must save as
        // UserAvatar/UserAvatar.png and upload.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
        File saved = new File(Environment.getExternalStorageDirectory(), "UserAvatar/UserAvatar.png");
        assertTrue(saved.isFile());
        URL avatar = new URL(server.baseUrl() + "imgurl.html?userid=10001&size=middle&type=pc");
        byte[] uploaded = Files.readAllBytes(saved.toPath());
        File served = new File(app.getCacheDir(), "served.png");
        // Polls until the picture served for user 10001 matches the saved file byte for byte,
        // which marks the upload as finished; REPLACE_EXISTING is needed because every poll after
        // the first copies onto the file the previous poll wrote, which Files.copy otherwise
        // refuses.
        waitUntil(() -> {
            try (InputStream in = avatar.openStream()) {
                Files.copy(in, served.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return Arrays.equals(uploaded, Files.readAllBytes(served.toPath()));
        });
        ImageView headpic = (ImageView) main.findViewById(R.id.headpic);
        // The wait below passes only once a different drawable has replaced this one and its
        // top-left pixel is the uploaded red, so a stale image fails.
        Drawable shown = headpic.getDrawable();
        click(main, R.id.headpic);
        waitUntil(() -> headpic.getDrawable() != shown
                && ((BitmapDrawable) headpic.getDrawable()).getBitmap().getPixel(0, 0) == Color.RED);
    }

    @Test
    public void feedbackIsStoredOnTheServer() throws Exception {
        loginAs("10002");
        FeedbackActivity feedback = start(FeedbackActivity.class, open(R.id.yjfk, FeedbackActivity.class));
        View submit = ((EaseTitleBar) feedback.findViewById(R.id.title_bar)).getRightText();
        // Submitting with both fields empty must be refused with a toast, leaving the screen open
        // for the fields typed below.
        submit.performClick();
        assertEquals("反馈意见不能为空", toast());
        type(feedback, R.id.content_feedback, "希望增加指纹登录");
        type(feedback, R.id.connect_feedback, "13900139000");
        submit.performClick();
        // Waits for the screen to close after the second submit, then expects the success toast.
        waitUntil(feedback::isFinishing);
        assertEquals("提交成功", toast());
        // Index 0 holds this submission only if the feedback array had no rows before this test.
        JsonObject row = server.state().getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("10002", row.get("user_id").getAsString());
        assertEquals("希望增加指纹登录", row.get("content").getAsString());
        assertEquals("13900139000", row.get("phone").getAsString());
    }

    @Test
    public void aboutShowsTheServersPicture() throws Exception {
        AboutActivity about = start(AboutActivity.class, open(R.id.about, AboutActivity.class));
        // Passes as soon as the aboutUs image has any drawable.
        waitUntil(() -> ((ImageView) about.findViewById(R.id.aboutUs)).getDrawable() != null);
    }

    @Test
    public void clearCacheEmptiesTheImageCaches() throws Exception {
        ImageLoader loader = ImageLoader.getInstance();
        loader.getMemoryCache().put("cached_300x300", Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888));
        // mkdirs gives save a directory to write into; the assert proves the seed exists, so the
        // final assertFalse can only pass through clearing.
        loader.getDiskCache().getDirectory().mkdirs();
        loader.getDiskCache().save("http://cached/a.png", new ByteArrayInputStream(new byte[]{1, 2, 3}), null);
        assertTrue(loader.getDiskCache().get("http://cached/a.png").exists());
        SetUpActivity setUp = start(SetUpActivity.class);
        click(setUp, R.id.clear_memory);
        // The clear_memory entry asks for confirmation in a popup; its sure button does the
        // clearing.
        popup(R.id.sure).performClick();
        assertEquals("清除缓存成功！", toast());
        assertTrue(loader.getMemoryCache().keys().isEmpty());
        assertFalse(loader.getDiskCache().get("http://cached/a.png").exists());
    }

    @Test
    public void updateDownloadsTheFileAndRefusesItsPackage() throws Exception {
        // Reports external storage as mounted before the download into it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SetUpActivity setUp = start(SetUpActivity.class);
        click(setUp, R.id.updateVersion);
        // The version check answers asynchronously, so the test waits for its dialog.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有新版发布，需要更新\n修复若干问题，优化投资体验", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "安装包校验失败".equals(toast()));
        // A package that failed the check must not be left on storage, and no activity may be
        // started for it.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "DownLoadAPKS/yijinyi_1.1.apk").exists());
        assertNull(shadowOf(setUp).getNextStartedActivity());
    }

    @Test
    public void logoutClearsTheLoginAndOpensLogin() throws Exception {
        loginAs("10001");
        SetUpActivity setUp = start(SetUpActivity.class);
        click(setUp, R.id.login_out);
        // The positive button of the logout AlertDialog confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        is(next(setUp), LoginActivity.class);
        assertTrue(setUp.isFinishing());
        assertFalse(MyApplication.isLogin);
        // getBoolean defaults to true here, so only an explicitly written false passes; a missing
        // key fails just as a true one does.
        assertFalse(app.getSharedPreferences("SP_AUTO_LOGIN", 0).getBoolean("autoLogin", true));
    }

    /**
     * Starts a fresh SetUpActivity, clicks the given entry and returns the launched intent after
     * checking that it targets type; callers start their activity from it.
     */
    private static Intent open(int entry, Class<?> type) throws Exception {
        SetUpActivity setUp = start(SetUpActivity.class);
        click(setUp, entry);
        return is(next(setUp), type);
    }

    /** The view with this id in the latest shown popup window. */
    private static View popup(int id) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        // Walks the window roots from last to first, so the most recently added window wins when
        // several contain the id.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = roots.get(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no popup view " + id);
    }
}
