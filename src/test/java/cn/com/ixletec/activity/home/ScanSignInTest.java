/*
 * Tests sign-in by QR code in two ways. The first test builds an NV21 camera frame from the
 * server's QR picture, hands it to the capture screen's preview callback and expects the decoded
 * text to start ScanResultActivity, which then reports success. The second test skips the camera
 * and feeds ScanResultActivity each payload, matching the message and icon resource of every
 * outcome.
 */
package cn.com.ixletec.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.ixletec.AppTestCase;
import cn.com.ixletec.R;
import cn.com.ixletec.activity.main.MainActivity;
import cn.com.ixletec.activity.personal.WorkShopActivity;
import cn.com.ixletec.constant.RemoteInterfaceURL;
import cn.com.ixletec.view.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Job 69: signing in to a session by scanning its QR code from the home tab. */
public class ScanSignInTest extends AppTestCase {

    /**
     * Waits until the workshop adapter holds more than its headers plus one item, then picks the
     * first workshop and returns the MainActivity that starts.
     */
    private static MainActivity home(String user, String password) throws Exception {
        WorkShopActivity choice = signIn(user, password);
        ListView list = (ListView) choice.findViewById(R.id.x_listview);
        waitFor("workshops", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + 1);
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        return next(choice, MainActivity.class);
    }

    @Test
    public void scansASessionCodeWithTheCameraAndSignsIn() throws Exception {
        MainActivity main = home("teacher3", "654321");
        // Runs what is queued on the main looper so the screen is settled before its menu item is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clickMenuItem(R.id.search_btn);
        CaptureActivity capture = next(main, CaptureActivity.class);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
        // Robolectric's fake holder creates no surface on its own, so surfaceCreated is fired on
        // every registered callback before the camera field is read.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }

        // the camera sees the server's QR picture of session 11, as an NV21 preview frame
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BufferedImage code = ImageIO.read(new URL(RemoteInterfaceURL.getRemoteUrl() + "/scan/qrcode/11.png"));
        // NV21 holds width×height luma bytes followed by half as many interleaved chroma bytes; a
        // 640×480 preview, for example, needs 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so only the luma plane carries the picture.
        Arrays.fill(frame, (byte) 128);
        for (int i = 0; i < size.width * size.height; i++) {
            int x = i % size.width;
            int y = i / size.width;
            // getRGB packs ARGB into an int and the byte cast keeps its lowest, blue byte, which
            // for a black or white pixel is 0 or 255; luma outside the picture is -1, that is
            // 0xFF, white.
            frame[i] = (byte) (x < code.getWidth() && y < code.getHeight() ? code.getRGB(x, y) : -1);
        }
        shadowOf(camera).invokePreviewCallback(frame);
        Intent[] started = {null};
        waitFor("result screen", () -> (started[0] = shadowOf(capture).getNextStartedActivity()) != null);
        assertEquals(ScanResultActivity.class.getName(), started[0].getComponent().getClassName());
        // The decoded payload is the session id taken from the picture's URL.
        assertEquals("11", started[0].getStringExtra("qr_scan_result"));
        waitForText(Robolectric.buildActivity(ScanResultActivity.class, started[0]).setup().get(), R.id.scan_result_tv,
                "扫码成功，您已签到成功!");
    }

    @Test
    public void eachScanOutcomeHasItsMessageAndIcon() throws Exception {
        home("teacher1", "123456");
        // Each payload pairs with a message and, at the same index, an icon: already signed in,
        // ended, failed, not a member, not started, and a non-numeric payload that fails the scan.
        String[][] cases = {{"11", "您已签到，无需重复签到!"}, {"4", "签到已经结束!"}, {"999", "签到失败，请联系管理员!"},
                {"15", "您不是本坊成员，不能签到!"}, {"12", "签到尚未开始!"}, {"abc", "扫码失败，请联系管理员!"}};
        int[] icons = {R.drawable.icon_scan_result_repet, R.drawable.icon_scan_result_end, R.drawable.icon_scan_result_fail,
                R.drawable.icon_scan_no_member, R.drawable.icon_scan_no_start, R.drawable.icon_scan_fail};
        for (int i = 0; i < cases.length; i++) {
            Intent scanned = new Intent().putExtra("qr_scan_result", cases[i][0]);
            ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, scanned).setup().get();
            waitForText(result, R.id.scan_result_tv, cases[i][1]);
            ImageView icon = (ImageView) result.findViewById(R.id.scan_result_img);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }
}
