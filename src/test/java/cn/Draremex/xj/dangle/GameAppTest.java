/*
 * Robolectric tests that drive MainActivity through its GameApp base and check what reaches the
 * native engine, as messages logged under the EngineStub tag. Engine calls arrive asynchronously
 * from the GL thread, so assertions about them go through awaitEngine polling. The ime, down and
 * awaitFinish helpers script the text-input and download screens the game opens, and feed their
 * results back as the framework would.
 */
package cn.Draremex.xj.dangle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import cn.Draremex.util.GL2JNIView;
import cn.Draremex.util.GameApp;
import cn.Draremex.util.InputView;
import cn.Draremex.util.ProgressAppDown;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.function.Consumer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class GameAppTest {
    /**
     * The controller is kept so tests can drive later lifecycle steps, such as stop, after setup.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity game;

    @Before
    public void startGame() {
        // setup runs create, start and resume, so the GL view exists and its start command is
        // queued before each test body runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        game = controller.get();
    }

    /** Waits for the engine stand-in to log this call, made on the GL thread. */
    static void awaitEngine(String call) throws InterruptedException {
        // 500 polls of 10 ms allow about five seconds. The first exact match anywhere in the log
        // returns, so an earlier identical message also satisfies it unless ShadowLog was cleared.
        for (int i = 0; i < 500; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EngineStub")) {
                if (item.msg.equals(call)) {
                    return;
                }
            }
            Thread.sleep(10);
        }
        // The failure message lists everything logged under the tag, to show what the engine did
        // receive.
        throw new AssertionError("the engine was not told " + call + ": " + ShadowLog.getLogsForTag("EngineStub"));
    }

    private View content(Activity activity) {
        // The first child of the content frame is the view the activity passed to setContentView.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void gameScreenKeepsScreenOnAndTellsTheEngineStartAndStop() throws Exception {
        assertTrue(content(game) instanceof GL2JNIView);
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The test expects "tell(2, 0, 0, 2)" after resume and "tell(2, 0, 0, 1)" after stop,
        // matching the start and stop commands GL2JNIView sends.
        awaitEngine("tell(2, 0, 0, 2)");
        controller.stop();
        awaitEngine("tell(2, 0, 0, 1)");

        // The log is cleared because awaitEngine would otherwise match the earlier stop message.
        // This part checks that losing window focus while the screen is off also sends stop.
        ShadowLog.clear();
        shadowOf((PowerManager) game.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
        game.onWindowFocusChanged(false);
        awaitEngine("tell(2, 0, 0, 1)");
    }

    @Test
    public void touchesAndBackKeyReachTheEngine() throws Exception {
        // An ACTION_DOWN (0) at (120, 80) is expected as tell(1, 120, 80, 0): the coordinates pass
        // through as x and y, and the action passes as state.
        content(game).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 80, 0));
        awaitEngine("tell(1, 120, 80, 0)");
        // Back up (key code 4, action 1) must be consumed and passed to the engine as tell(0, 4,
        // 0, 1), and must not finish the game.
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        awaitEngine("tell(0, 4, 0, 1)");
        assertFalse(game.isFinishing());
    }

    /** Opens InputView as ShowIme does, types into it, closes it with close, and hands its result back to the game. */
    private void ime(String text, boolean multiLine, String typed, Consumer<InputView> close) {
        GameApp.ShowIme(text, multiLine);
        // The main looper is idled so any work ShowIme posts there runs before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        // InputView is built from the game's own request intent, so it receives the text and the
        // multi-line flag.
        InputView input = Robolectric.buildActivity(InputView.class, intent).setup().get();
        // The layout is expected to hold the EditText as child 0 and the confirm button as child
        // 1.
        EditText edit = (EditText) ((ViewGroup) content(input)).getChildAt(0);
        assertEquals(text, edit.getText().toString());
        // The field must be single-line exactly when multiLine is false.
        assertEquals(!multiLine, edit.isSingleLine());
        edit.setText(typed);
        close.accept(input);
        assertTrue(input.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        // The result is delivered against the original request intent, so the game's result
        // handler matches it to the input request.
        shadowOf(game).receiveResult(intent, Activity.RESULT_OK, shadowOf(input).getResultIntent());
    }

    @Test
    public void imeTextComesBackOnOkDoneAndBack() throws Exception {
        // IME_NULL must leave the screen open; only the click on child 1 closes it and returns "by
        // ok".
        ime("old", false, "by ok", input -> {
            ((EditText) ((ViewGroup) content(input)).getChildAt(0)).onEditorAction(EditorInfo.IME_NULL);
            assertFalse(input.isFinishing());
            ((ViewGroup) content(input)).getChildAt(1).performClick();
        });
        awaitEngine("SendImeText(by ok)");
        // IME_ACTION_DONE alone closes a single-line input and returns the text.
        ime("", false, "by done",
                input -> ((EditText) ((ViewGroup) content(input)).getChildAt(0)).onEditorAction(EditorInfo.IME_ACTION_DONE));
        awaitEngine("SendImeText(by done)");
        // Back down then up closes a multi-line input with result OK. The typed text is "", so the
        // engine sees SendImeText().
        ime("line1\nline2", true, "", input -> {
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        });
        awaitEngine("SendImeText()");
    }

    @Test
    public void loginAndPaymentResultsReachTheEngine() throws Exception {
        // Each Java entry point must reach the engine with its arguments formatted plainly, longs
        // without a suffix. SendLoginState and SendLoginStateEx are expected under the names
        // CommonSendLoginState and CommonSendLoginStateEx.
        game.SendAlixPayState("pay", "ok");
        game.SendTenpayState("ten", "ok");
        game.SendLoginState("f", "a", "b", 7L);
        game.SendLoginStateEx("f", "a", "b", "c", "d");
        game.Send51LoginState("f", "a", 51L);
        game.Send91LoginState("f", "a", "b", 91);
        game.SendDWLoginState("f", "a", 2, 3);
        game.Send360LoginState("f", "a", 360L);
        game.SendXMLoginState("f", "a", "b", 4L);
        game.Send5GWanLoginState("f", "a", "b", 5L);
        game.Send49AppLoginState("f", "a", "b", 49L);
        game.SendBDDKLoginState("f", "a", "b", 6);
        game.SendCCLoginState("f", "a", 8);
        game.SendDLLoginState("f", "a", "b", 9);
        game.SendDJLoginState("f", "a", "b", 10L);
        game.SendJYLoginState("f", "a", "b", 11L);
        game.SendKSLoginState("f", "a", "b", 12L);
        game.SendSMLoginState("f", "a", 13L);
        game.SendUCLoginState("f", "a", 14);
        game.SendWXLoginState("f", "a", "b", 15);
        // Order of arrival is not enforced, because awaitEngine scans the whole log for each call.
        for (String call : new String[] {"SendAlixPayState(pay, ok)", "SendTenpayState(ten, ok)",
                "CommonSendLoginState(f, a, b, 7)", "CommonSendLoginStateEx(f, a, b, c, d)",
                "Send51LoginState(f, a, 51)", "Send91LoginState(f, a, b, 91)", "SendDWLoginState(f, a, 2, 3)",
                "Send360LoginState(f, a, 360)", "SendXMLoginState(f, a, b, 4)", "Send5GWanLoginState(f, a, b, 5)",
                "Send49AppLoginState(f, a, b, 49)", "SendBDDKLoginState(f, a, b, 6)", "SendCCLoginState(f, a, 8)",
                "SendDLLoginState(f, a, b, 9)", "SendDJLoginState(f, a, b, 10)", "SendJYLoginState(f, a, b, 11)",
                "SendKSLoginState(f, a, b, 12)", "SendSMLoginState(f, a, 13)", "SendUCLoginState(f, a, 14)",
                "SendWXLoginState(f, a, b, 15)"}) {
            awaitEngine(call);
        }
    }

    @Test
    public void createShortCutSendsTheBroadcastOnce() {
        // Two calls must yield one broadcast. assertShortcut checks its action, label, icon and
        // target.
        game.createShortCut(MainActivity.class, R.string.app_name, R.drawable.ic_launcher);
        game.createShortCut(MainActivity.class, R.string.app_name, R.drawable.ic_launcher);
        assertEquals(1, shadowOf(game.getApplication()).getBroadcastIntents().size());
        StartActivityTest.assertShortcut(shadowOf(game.getApplication()).getBroadcastIntents().get(0), MainActivity.class);
    }

    @Test
    public void engineGetsTheAppsAndDevicesFacts() {
        // The device ID is read from ANDROID_ID, so setting it here fixes the expected value.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "0123abcd");
        assertEquals("cn.Draremex.xj.dangle", GameApp.GetPackageName());
        assertEquals(game.getFilesDir().toString(), GameApp.GetFilesDir());
        assertEquals(game.getPackageResourcePath(), GameApp.GetApkPath());
        // The version code comes back as a string, "1".
        assertEquals("1", GameApp.GetVersionCode());
        assertEquals(Build.MODEL, GameApp.GetDeviceModel());
        assertEquals("0123abcd", GameApp.GetDeviceID());
        assertEquals(Build.VERSION.RELEASE, GameApp.GetOSVersion());

        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Active network types map to 1 for mobile and 3 for wifi; no active network gives 0.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
        assertEquals(1, GameApp.GetNetConnectType());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        assertEquals(3, GameApp.GetNetConnectType());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, GameApp.GetNetConnectType());
    }

    @Test
    public void openUrlAsksTheBrowserToViewIt() {
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/news"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.View";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(browse, browser);
        // With checkActivities on, startActivity fails unless something resolves the intent, so a
        // browser is registered first. A null component then shows the intent is implicit.
        shadowOf(game.getApplication()).checkActivities(true);
        GameApp.OpenUrl("http://127.0.0.1/news");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/news"), view.getData());
        assertNull(view.getComponent());
    }

    @Test
    public void downClosesOnFailureElseSavesTheServedPackageAndOpensTheInstaller() throws Exception {
        // 300 KiB of bytes from seed 1 gives repeatable content whose progress in KiB ends exactly
        // at 300, since 307200 / 1024 = 300.
        byte[] apk = new byte[300 * 1024];
        new Random(1).nextBytes(apk);
        // Port 0 lets the system choose a free port, which is read back into base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/zjs.apk");
            // Only /zjs.apk is served, with a 200 and its full length. Any other path gets a 404
            // with length -1, meaning no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? apk.length : -1);
            exchange.getResponseBody().write(found ? apk : new byte[0]);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The download is expected to land as zjs.apk at the root of external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "zjs.apk");
        try {
            // A 404 must close the screen without creating the file or starting an installer.
            ProgressAppDown missing = awaitFinish(down(base + "/missing.apk"));
            assertFalse(saved.exists());
            assertNull(shadowOf(missing).getNextStartedActivity());
            // A directory at the target path makes opening the output file fail, so the screen
            // must still close with no installer started.
            assertTrue(saved.mkdir()); // a folder where the package goes, so the write fails
            ProgressAppDown unwritable = awaitFinish(down(base + "/zjs.apk"));
            assertNull(shadowOf(unwritable).getNextStartedActivity());
            assertTrue(saved.delete());

            // A good download must match byte for byte, leave the bar full at 300 of 300, and
            // start an APK view intent on the saved file.
            ProgressAppDown progress = awaitFinish(down(base + "/zjs.apk"));
            assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
            ProgressBar bar = progress.findViewById(1000);
            assertEquals(300, bar.getMax());
            assertEquals(300, bar.getProgress());
            Intent install = shadowOf(progress).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals(Uri.fromFile(saved), install.getData());
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            server.stop(0);
        }
    }

    /** Lets the download screen's thread run until the screen closes. */
    private static ProgressAppDown awaitFinish(ProgressAppDown progress) throws InterruptedException {
        // Up to 1000 rounds of a 10 ms sleep plus a main looper idle, about ten seconds, let
        // messages from the download thread be handled.
        for (int i = 0; i < 1000 && !progress.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(progress.isFinishing());
        return progress;
    }

    private ProgressAppDown down(String url) {
        GameApp.Down(url);
        Intent intent = shadowOf(game).getNextStartedActivity();
        // Down must start ProgressAppDown explicitly. The screen is built from that intent so it
        // receives the URL.
        assertEquals(ProgressAppDown.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ProgressAppDown.class, intent).setup().get();
    }
}
