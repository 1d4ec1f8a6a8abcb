/*
 * Tests ECG records: adding them on the input screen with a heart rate and a picture from the
 * gallery or the camera, the record list order, opening a record's picture, refusing input that is
 * incomplete, camera permission handling, and previewing a chat message's picture. enter() drives
 * the input screen as it is started from the list, hands the picture step to a lambda, saves, and
 * sends the result back to the list. The list screen then reloads and gets one more row. Pictures
 * are small blank PNGs whose sizes identify which one is shown. FileProvider's static root cache
 * is cleared before each test because the storage folders change between tests.
 */
package com.talrevel.pzhdoctor.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.talrevel.pzhdoctor.AppTestBase;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.ui.message.input.InputXindianActivity;
import com.talrevel.pzhdoctor.ui.message.record.XindianRecordActivity;
import com.talrevel.pzhdoctor.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import me.kareluo.intensify.image.IntensifyImageView;
import me.yokeyword.fragmentation.SupportFragment;

public class XindianTest extends AppTestBase {
    static final String PATIENT = "p2019000000000000000001";
    /**
     * The three permissions the camera path asks for, in the order the grant results are given.
     */
    static final String[] PERMS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** FileProvider keeps its roots for the process; each test has its own storage folders. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is a private static field, so it is read through reflection. get(null) works
        // because the field is static.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A PNG of the given size: the picture a camera or gallery hands back. */
    static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank RGB image. Only its width and height matter, since tests compare the decoded
        // size to tell pictures apart.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    static File pngFile(String name, int w, int h) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(png(w, h));
        }
        return f;
    }

    /** Waits until the preview shows a picture and gives its size. */
    static List<Integer> shownSize(View root) {
        IntensifyImageView iv = root.findViewById(R.id.iv_preview);
        waitUntil(() -> iv.getDrawable() != null);
        // The cast assumes the preview sets a BitmapDrawable once its image has decoded.
        BitmapDrawable d = (BitmapDrawable) iv.getDrawable();
        return Arrays.asList(d.getBitmap().getWidth(), d.getBitmap().getHeight());
    }

    static ListView list(Activity a) {
        // The pull-to-refresh wrapper holds the real ListView. Item positions in it include its
        // header views.
        return ((PullToRefreshListView) a.findViewById(R.id.ptrlv_bloodSugarRecord)).getRefreshableView();
    }

    /** Opens the popup from the picture button and clicks one of its buttons. */
    static void popup(Activity input, int button) {
        input.findViewById(R.id.ib_addPic).performClick();
        // The picture button opens a PopupWindow, which Robolectric records on the application
        // shadow.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(button).performClick();
    }

    /** Opens the input screen from the list, lets the fill choose a picture, saves and returns to the list. */
    private void enter(Activity list, String hr, java.util.function.Consumer<InputXindianActivity> picture) {
        list.findViewById(R.id.ib_right_title).performClick();
        // The list starts the input screen for a result. The same intent is used to build the
        // input activity and later to deliver its result.
        ShadowActivity.IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
        InputXindianActivity input = Robolectric.buildActivity(InputXindianActivity.class, next.intent).setup().get();
        type(input.findViewById(R.id.et_xinlv), hr);
        picture.accept(input);
        assertEquals(View.VISIBLE, input.findViewById(R.id.ib_deletePic).getVisibility());
        input.findViewById(R.id.btn_saveMeasure).performClick();
        waitUntil(input::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        // The row count is taken before the result is delivered, so the wait below needs exactly
        // one new row.
        int before = rows(list).size();
        // A RESULT_OK result makes the list reload, which brings in the record just saved.
        shadowOf(list).receiveResult(next.intent, Activity.RESULT_OK, null);
        waitUntil(() -> rows(list).size() == before + 1);
    }

    @Test
    public void ecgFromGalleryAndCameraIsListedNewestFirstAndOpensItsPicture() {
        Intent i = new Intent().putExtra("account", PATIENT);
        Activity list = Robolectric.buildActivity(XindianRecordActivity.class, i).setup().get();
        waitUntil(() -> backend.calls.contains("GET_XINDIAN_RECORD_URL"));

        enter(list, "72", input -> {
            popup(input, R.id.btn_pick_photo);
            ShadowActivity.IntentForResult pick = shadowOf(input).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            // A content URI whose stream is registered on the resolver shadow, standing in for
            // what a gallery returns.
            Uri picked = Uri.parse("content://media/external/images/media/7");
            try {
                shadowOf(input.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(png(40, 30)));
            } catch (Exception e) {
                // Consumer.accept cannot throw checked exceptions, so any failure is rethrown as
                // an AssertionError.
                throw new AssertionError(e);
            }
            shadowOf(input).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        });
        enter(list, "110", input -> {
            // the camera asks for its permissions first; granted, the camera writes to the given file
            popup(input, R.id.btn_take_photo);
            assertEquals(Manifest.permission.CAMERA, shadowOf(input).getLastRequestedPermission().requestedPermissions[0]);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
            // All three results are 0, which is PackageManager.PERMISSION_GRANTED. Once granted,
            // the camera intent is started.
            input.onRequestPermissionsResult(202, PERMS, new int[]{0, 0, 0});
            ShadowActivity.IntentForResult camera = shadowOf(input).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            // the camera writes to the file the provider's URI names (its "images" root is the image folder)
            Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals(Arrays.asList("com.talrevel.pzhdoctor.fileprovider", "images"), Arrays.asList(out.getAuthority(), out.getPathSegments().get(0)));
            // The URI's last segment is the file name inside FileUtils.getImageDir(). Writing
            // there plays the camera saving its picture.
            try (OutputStream os = new FileOutputStream(new File(FileUtils.getImageDir(), out.getLastPathSegment()))) {
                os.write(png(60, 20));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            shadowOf(input).receiveResult(camera.intent, Activity.RESULT_OK, null);
        });

        List<List<String>> rows = rows(list);
        // The list is newest first: the 110 entry, made second, is row 0. Column 2 holds its
        // rating.
        assertEquals(Arrays.asList("110次/分", "偏高"), Arrays.asList(rows.get(0).get(0), rows.get(0).get(2)));
        assertEquals(Arrays.asList("72次/分", "正常"), Arrays.asList(rows.get(1).get(0), rows.get(1).get(2)));

        ListView lv = list(list);
        // The first data row comes after the header views, so the header count is the position of
        // the newest record.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        Intent preview = shadowOf(list).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringExtra("imgUrl").startsWith("file:///"));
        Activity shown = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        // A 60×20 image shows that the newest row opened the camera picture and not the 40×30
        // gallery one.
        assertEquals(Arrays.asList(60, 20), shownSize(shown.getWindow().getDecorView()));
        assertEquals(View.GONE, shown.findViewById(R.id.btn_send).getVisibility());
    }

    @Test
    public void inputRefusesWithoutHeartRateOrPicture() throws Exception {
        // The input screen is opened on its own, with only the account extra.
        InputXindianActivity input = Robolectric.buildActivity(InputXindianActivity.class,
                new Intent().putExtra("account", PATIENT)).setup().get();
        input.findViewById(R.id.btn_saveMeasure).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());

        type(input.findViewById(R.id.et_xinlv), "72");
        input.findViewById(R.id.btn_saveMeasure).performClick();
        assertEquals("请添加心电图图片", ShadowToast.getTextOfLatestToast());

        // a gallery item that gives no file counts as none
        popup(input, R.id.btn_pick_photo);
        ShadowActivity.IntentForResult pick = shadowOf(input).getNextStartedActivityForResult();
        // No stream is registered for this URI, so loading it fails and the delete button stays
        // hidden.
        shadowOf(input).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, input.findViewById(R.id.ib_deletePic).getVisibility());

        // a chosen picture that is removed again counts as none
        popup(input, R.id.btn_pick_photo);
        pick = shadowOf(input).getNextStartedActivityForResult();
        shadowOf(input).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(pngFile("a.png", 40, 30))));
        input.findViewById(R.id.ib_deletePic).performClick();
        // Toasts are cleared so the next assertion cannot pass on the same text left over from
        // earlier.
        ShadowToast.reset();
        input.findViewById(R.id.btn_saveMeasure).performClick();
        assertEquals("请添加心电图图片", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());
        // None of the refused saves reached the backend.
        assertTrue(backend.calls.isEmpty());
    }

    @Test
    public void pictureRemovedAfterAFailedSaveCountsAsNone() throws Exception {
        InputXindianActivity input = Robolectric.buildActivity(InputXindianActivity.class,
                new Intent().putExtra("account", PATIENT)).setup().get();
        type(input.findViewById(R.id.et_xinlv), "72");
        popup(input, R.id.btn_pick_photo);
        shadowOf(input).receiveResult(shadowOf(input).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(pngFile("a.png", 40, 30))));
        // the picture is uploaded, but the record can't be sent
        backend.stop();
        input.findViewById(R.id.btn_saveMeasure).performClick();
        waitUntil(() -> "网络不可用，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        input.findViewById(R.id.ib_deletePic).performClick();
        input.findViewById(R.id.btn_saveMeasure).performClick();
        // Removing the picture after a failed save has to clear it fully, so a new save is refused
        // as having no picture.
        assertEquals("请添加心电图图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedCameraPermissionLeadsToSettingsAndBack() {
        InputXindianActivity input = Robolectric.buildActivity(InputXindianActivity.class,
                new Intent().putExtra("account", PATIENT)).setup().get();
        popup(input, R.id.btn_take_photo);
        // Only the camera permission is denied. That is enough for the screen to show the toast
        // and its dialog.
        input.onRequestPermissionsResult(202, PERMS, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        assertEquals("获取权限失败", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's positive button opens the app's settings page for a result.
        dialog.findViewById(R.id.btn_positive).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult settings = shadowOf(input).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());

        // back from the settings with the permissions granted: the camera opens
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        // The screen checks the permissions again however the settings screen returns. With the
        // grant in place, it goes on to the camera.
        shadowOf(input).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(input).getNextStartedActivityForResult().intent.getAction());

        // still without them: the screen is left
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // The same return, now with the camera denied, shows the toast and finishes the screen.
        shadowOf(input).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("获取权限失败", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isFinishing());
    }

    @Test
    public void previewShowsAMessagesPicture() throws Exception {
        login("zhangyisheng", "123456");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("sessionId", "doctor02"))
                .setup().get();
        // The chat screen's fragment in the container starts the preview fragment, the same way it
        // is opened from a message.
        SupportFragment chatFragment = (SupportFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // without its full image the thumbnail shows
        ImageAttachment attachment = new ImageAttachment();
        // Only a thumbnail path is set. A 30×70 result shows that the preview falls back to it.
        attachment.setThumbPath(pngFile("c.png", 30, 70).getAbsolutePath());
        IMMessage msg = new IMMessage("doctor02", SessionTypeEnum.P2P, "doctor02", MsgTypeEnum.image, null, attachment);
        ImagePreviewFragment fromMsg = ImagePreviewFragment.newInstance(msg, false);
        chatFragment.start(fromMsg);
        assertEquals(Arrays.asList(30, 70), shownSize(fromMsg.getView()));
        assertEquals(View.GONE, fromMsg.getView().findViewById(R.id.btn_send).getVisibility());
    }
}
