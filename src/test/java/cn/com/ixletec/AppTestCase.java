package cn.com.ixletec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixletec.activity.login.LoginActivity;
import cn.com.ixletec.activity.personal.WorkShopActivity;
import cn.com.ixletec.util.ButtonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.alibaba.fastjson.JSONArray;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import server.ResearchServer;
import server.Store;

/**
 * Runs each test against a fresh server replacement on this machine (the port of res/values/config.xml).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected ResearchServer server;

    @Before
    public void startServer() throws Exception {
        server = ResearchServer.start(8090);
        openClickGuard();
        // each test is a fresh process: no screen of an earlier test stays subscribed
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** The two-second double-tap guard is static: each test, and each tap a test repeats, starts with it open. */
    protected static void openClickGuard() throws Exception {
        Field last = ButtonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        if (calls().executorService() instanceof SlowNetwork) {
            ReflectionHelpers.setField(calls(), "executorService", null);
        }
    }

    /** The dispatcher of the app's HTTP calls. */
    private static Dispatcher calls() throws Exception {
        return ReflectionHelpers.<OkHttpClient>getStaticField(RequestCall.class, "CLIENT").dispatcher();
    }

    /** The app's calls held back, as on a slow network, until {@link #send} lets them go. */
    protected static final class SlowNetwork extends ThreadPoolExecutor {
        private final List<Runnable> held = new ArrayList<>();

        private SlowNetwork() {
            super(0, 1, 0, TimeUnit.SECONDS, new SynchronousQueue<>());
        }

        @Override
        public void execute(Runnable call) {
            held.add(call);
        }

        /** Sends the calls held so far, in turn, and runs their answers; calls made then wait for the next send. */
        public void send() {
            List<Runnable> calls = new ArrayList<>(held);
            held.clear();
            calls.forEach(Runnable::run);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** From here to the end of the test the app's calls wait for {@link SlowNetwork#send}. */
    protected static SlowNetwork slowNetwork() throws Exception {
        SlowNetwork network = new SlowNetwork();
        ReflectionHelpers.setField(calls(), "executorService", network);
        return network;
    }

    /** The data of the server replacement (its thread may be changing it). */
    protected Store store() throws Exception {
        Field store = ResearchServer.class.getDeclaredField("store");
        store.setAccessible(true);
        return (Store) store.get(server);
    }

    /** A copy of a table of the server replacement. */
    protected JSONArray table(String name) throws Exception {
        return new JSONArray(new ArrayList<>(store().table(name)));
    }

    /** Runs the main looper until the condition holds (server answers arrive on it). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until every request the app sent is answered and the answer handled. */
    protected static void waitForAnswers() throws Exception {
        Dispatcher calls = calls();
        waitFor("answers", () -> calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits for the server to issue a validation code, as the user waits for the SMS, and returns it. */
    protected String codeSentTo(final String phone) throws Exception {
        waitFor("code for " + phone, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.validateCode(phone) != null;
            }
        });
        return server.validateCode(phone);
    }

    /** Taps a view as a user does, past the double-tap guard. */
    protected static void tap(Activity activity, int id) throws Exception {
        openClickGuard();
        ShadowToast.reset();
        activity.findViewById(id).performClick();
    }

    /** The activity the given one started last, created and shown. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
    }

    /** The intent of the screen the activity started last, checked to be the expected one. */
    protected static Intent started(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The text of a TextView of the screen. */
    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of a TextView under the view. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Pulls a list or page down past its refresh distance and lets go, as a user refreshes it. */
    protected static void pull(View view) {
        for (int[] move : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 300},
                {MotionEvent.ACTION_UP, 300}}) {
            view.onTouchEvent(MotionEvent.obtain(0, 0, move[0], 0, move[1], 0));
        }
    }

    protected static void waitForText(Activity activity, int id, String text) throws Exception {
        waitFor(text, () -> text.equals(text(activity, id)));
    }

    /** The list's rows, headers and footers aside. */
    protected static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    protected static void waitForRows(final ListView list, final int rows) throws Exception {
        waitFor(rows + " rows", () -> list.getAdapter() != null && rows(list) == rows);
    }

    /** Checks the message of the app's confirm dialog and taps its positive button. */
    protected static void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.dialog_positive_btn).performClick();
    }

    /** Signs in on the login screen, as a user does, and returns the workshop choice it opens. */
    protected static WorkShopActivity signIn(String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_username_et, user);
        type(login, R.id.login_password_et, password);
        tap(login, R.id.signin_btn);
        waitForToast("登录成功");
        return next(login, WorkShopActivity.class);
    }
}
