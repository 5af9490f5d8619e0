/*
 * Robolectric tests of the game-script calls. Each test starts MainActivity through Launch and
 * sends a JSON call on runtime_asyncCall with callbackId c1. It then checks the answer, which
 * arrives last on runtime_asyncCallBack, and any callbacks and events the game received before it.
 * The calls cover system info, toasts, web pages, sharing and saving pictures, the gallery, cache
 * deletion, the 4399 SDK, quitting and Bugly user data. Before each test the FileProvider path
 * cache is emptied; after each, the SDK's test account is dropped and the SDK destroyed.
 */
package org.egret.launcher.king4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.User;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JsProxyTest {
    /** A red and a blue pixel, RGBA in Base64, as a game canvas gives them. */
    private static final String RED_BLUE = "/wAA/wAA//8=";
    /**
     * A fresh launch for each test; the exit-dialog test replaces it once the first activity is
     * finishing.
     */
    private Launch launch;
    /**
     * What the last call sent before its answer, in order; tests read the SDK callback at index 0
     * and the event that follows at index 1.
     */
    private List<String> sent;

    @Before
    public void launch() throws Exception {
        // FileProvider keeps the folders of the first app it served, and each test's app has its own.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        launch = new Launch();
    }

    @After
    public void signOut() {
        OperateCenter.getInstance().setTestAccount(null);
        OperateCenter.getInstance().destroy();
    }

    /** Makes the game's call; the answer on runtime_asyncCallBack, what else was sent in sent. */
    private JSONObject call(String type, Object data) {
        JSONObject params = new JSONObject();
        params.put("type", type);
        params.put("data", data);
        params.put("callbackId", "c1");
        // launch.call returns everything the game received during the call, so the answer has to
        // be the last entry, and removing it leaves the rest in sent.
        sent = launch.call("runtime_asyncCall", params.toJSONString());
        String answer = sent.remove(sent.size() - 1);
        assertTrue(answer, answer.startsWith("runtime_asyncCallBack\t"));
        // The answer is the interface name, a tab, then the JSON, so parsing starts after the
        // first tab.
        return JSON.parseObject(answer.substring(answer.indexOf('\t') + 1));
    }

    private static JSONObject data(Object... keysAndValues) {
        // createMap skips pairs whose value is null, so data("k", null) gives an empty object, not
        // a null field.
        return new JSONObject(Utils.createMap(keysAndValues));
    }

    private Intent started() {
        // Each call takes the next started intent off the queue, so successive calls read
        // successive launches in order.
        return shadowOf(launch.activity).getNextStartedActivity();
    }

    @Test
    public void callRunsItsMethodAndAnswersWithItsCallbackId() {
        // A call without data still answers, with an empty err and the app's package name inside
        // the info object.
        JSONObject answer = call("getSystemInfo", null);
        assertEquals("getSystemInfo", answer.getString("type"));
        assertEquals("c1", answer.getString("callbackId"));
        assertEquals("", answer.getString("err"));
        assertEquals("com.xm4399.hdczjh2.hykb", answer.getJSONObject("data").getString("apk_pkgname"));
        assertEquals("com.xm4399.hdczjh2.hykb", call("getApkPkgName", null).getString("data"));
        // An unknown type answers with an err naming jscall_ followed by the type, rather than
        // failing the call.
        assertEquals("不存在方法:jscall_nope", call("nope", null).getString("err"));
    }

    @Test
    public void toastAndOpenWeb() {
        call("toast", data("content", "hello", "duration", 0));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        call("openWeb", "https://example.org/news");
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.org/news"), intent.getData());
    }

    @Test
    public void textIsSharedThroughTheChooserOrToTheNamedApp() {
        call("yeer_shareText", data("content", "come play", "title", "game", "dialogTitle", "share with"));
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's title comes back as a CharSequence, hence the toString.
        assertEquals("share with", chooser.getStringExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("come play", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("game", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // With a package and a class named, no chooser is used and the intent targets that class
        // directly.
        call("yeer_shareText", data("content", "come play", "packageName", "com.chat", "className", "com.chat.Share"));
        assertEquals("com.chat.Share", started().getComponent().getClassName());
    }

    /**
     * Checks that the last started intent is ACTION_SEND whose stream is a FileProvider URI under
     * the app's authority ending in share/ and the name. It then returns the matching file in the
     * external share folder, which both picture shares write to.
     */
    private File sharedFile(String name) {
        Intent send = started();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.xm4399.hdczjh2.hykb.fileProvider", stream.getAuthority());
        assertTrue(stream.toString(), stream.getPath().endsWith("/share/" + name));
        return new File(launch.activity.getExternalFilesDir("share"), name);
    }

    @Test
    public void base64ImageIsSharedAsItsFile() throws Exception {
        String png = "iVBORw0KGgo=";
        // packageName is given so the ACTION_SEND intent itself is started, not a chooser wrapping
        // it, which sharedFile requires.
        call("yeer_shareIamgeBase64", data("data", png, "imgEncode", "png", "packageName", "com.chat"));
        // NO_WRAP keeps the re-encoded bytes on one line, so they must equal the sent string
        // exactly if the file holds the decoded bytes unchanged.
        assertEquals(png, android.util.Base64.encodeToString(Files.readAllBytes(sharedFile("share.png").toPath()), android.util.Base64.NO_WRAP));
    }

    /**
     * RED_BLUE holds 2 pixels of 4 bytes, 8 in all, so a saved picture of it must decode as 2 by 1
     * with red before blue.
     */
    private static void assertRedBlue(File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        assertEquals(2, bitmap.getWidth());
        assertEquals(1, bitmap.getHeight());
        assertEquals(Color.RED, bitmap.getPixel(0, 0));
        assertEquals(Color.BLUE, bitmap.getPixel(1, 0));
    }

    @Test
    public void pixelsSentInPiecesAreSharedAsOnePicture() {
        // This push comes before any reset and must not end up in the picture. reset then starts
        // the buffer over with the first four Base64 characters, and the next push adds the
        // remaining eight.
        call("yeer_shareIamgeBitmapAsync", data("state", "push", "data", "AAAA"));
        call("yeer_shareIamgeBitmapAsync", data("state", "reset", "data", RED_BLUE.substring(0, 4)));
        call("yeer_shareIamgeBitmapAsync", data("state", "push", "data", RED_BLUE.substring(4)));
        // show carries only size, format and target; its picture must match the single
        // yeer_shareIamgeBitmap call with the whole string below.
        call("yeer_shareIamgeBitmapAsync", data("state", "show", "width", 2, "height", 1, "imgEncode", "png", "packageName", "com.chat"));
        assertRedBlue(sharedFile("share.png"));
        call("yeer_shareIamgeBitmap", data("data", RED_BLUE, "width", 2, "height", 1, "imgEncode", "png", "packageName", "com.chat"));
        assertRedBlue(sharedFile("share.png"));
    }

    @Test
    public void pixelsAreSavedAsAPictureFileOrNotAtAll() {
        // A successful save answers with the file's path in the external shots folder and toasts
        // that path.
        String path = call("yeer_saveBitmpToFile", data("data", RED_BLUE, "width", 2, "height", 1, "dirName", "shots", "fileName", "a.png", "picEncode", "png")).getString("data");
        assertEquals(new File(launch.activity.getExternalFilesDir("shots"), "a.png").getPath(), path);
        assertRedBlue(new File(path));
        assertEquals("保存到 " + path, ShadowToast.getTextOfLatestToast());
        // Height 2 needs 2 times 2 times 4 = 16 bytes but RED_BLUE gives 8, so
        // saveBitmapStringToFile returns null and the answer's data is an empty string.
        assertEquals("", call("yeer_saveBitmpToFile", data("data", RED_BLUE, "width", 2, "height", 2, "dirName", "shots", "fileName", "b.png", "picEncode", "png")).getString("data"));
    }

    @Test
    public void picturesGoToTheGalleryAndTheirFileIsDeletedOnRequest() {
        // Runs once keeping and once deleting the picture file, checking the newest gallery insert
        // each time.
        for (boolean deleteSrc : new boolean[]{false, true}) {
            String path = call("yeer_saveImageFileToGallery", data("data", RED_BLUE, "width", 2, "height", 1, "dirName", "shots",
                    "fileName", "g.png", "picEncode", "png", "desc", "my castle", "deleteSrc", deleteSrc, "dontToast", true)).getString("data");
            List<?> inserts = shadowOf(launch.activity.getContentResolver()).getInsertStatements();
            // Inserts pile up over both runs, so the last one is the insert this run just made.
            ContentValues values = ((org.robolectric.shadows.ShadowContentResolver.InsertStatement) inserts.get(inserts.size() - 1)).getContentValues();
            assertEquals("g.png", values.getAsString(MediaStore.Images.Media.TITLE));
            assertEquals("my castle", values.getAsString(MediaStore.Images.Media.DESCRIPTION));
            // deleteSrc decides whether the picture file written before the gallery copy still
            // exists afterwards.
            assertEquals(!deleteSrc, new File(path).exists());
        }
        // Both runs set dontToast, so no toast at all may have been shown.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void cachesAreEmptiedButNothingOutsideTheAppsFolders() throws Exception {
        File files = launch.activity.getFilesDir();
        File cache = launch.activity.getCacheDir();
        // kept[0] lies beside the files folder and kept[1] inside it; the relative names ../keep
        // and ../files/keep below point at them, and both must survive.
        File[] kept = {new File(files.getParentFile(), "keep/k.txt"), new File(files, "keep/k.txt")};
        File[] gone = {new File(files, "games/g1/index.js"), new File(files, "sub/a/b.txt"), new File(cache, "sub/c.txt")};
        for (File file : new File[]{kept[0], kept[1], gone[0], gone[1], gone[2]}) {
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        // Game cache deletion must empty files/games yet leave the folder, which the last
        // assertion checks by listing it.
        call("deleteEgretGameCache", null);
        // sub is removed once under the files folder and once under the cache folder.
        call("deleteAppFileDir", "sub");
        call("deleteAppCacheDir", "sub");
        call("deleteAppFileDir", "../keep");
        call("deleteAppCacheDir", "../files/keep");
        for (File file : gone) {
            assertFalse(file.getPath(), file.exists());
        }
        for (File file : kept) {
            assertTrue(file.getPath(), file.exists());
        }
        assertEquals(0, new File(files, "games").list().length);
    }

    @Test
    public void sdkInitAnswersItsCallbackAndSendsItsEventOnceStarted() {
        JSONObject callbacks = data("onInitFinished", "init1", "onUserAccountLogout", "out1");
        // The first pt_init answers init1 as not signed in, then dispatches sdk_init.
        call("pt_init", data("cbData", callbacks));
        assertTrue(sent.toString(), sent.get(0).contains("\"callbackId\":\"init1\"") && sent.get(0).contains("\"isLogin\":false"));
        assertTrue(sent.toString(), sent.get(1).startsWith("runtime_dispathEvent") && sent.get(1).contains("\"sdk_init\""));
        // A second pt_init answers init1 again but sends no second sdk_init, so sent holds just
        // that callback.
        call("pt_init", data("cbData", callbacks));
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).contains("\"callbackId\":\"init1\""));
        // Logout answers out1, the onUserAccountLogout callback passed to pt_init, then sends the
        // pt_logout event.
        call("pt_logout", null);
        assertTrue(sent.toString(), sent.get(0).contains("\"callbackId\":\"out1\"") && sent.get(1).contains("\"pt_logout\""));
    }

    @Test
    public void loginFailsWithoutAnAccountAndSignsInTheGivenOne() {
        // Without a test account, login answers success false with no user field, then sends
        // pt_login_finished.
        call("pt_login", data("onLoginFinished", "login1"));
        assertTrue(sent.toString(), sent.get(0).contains("\"success\":false") && !sent.get(0).contains("\"user\""));
        assertTrue(sent.toString(), sent.get(1).contains("\"pt_login_finished\""));
        assertFalse(call("pt_isLogin", null).getBooleanValue("data"));

        // With this account, login answers success with uid 42. The account then reads back the
        // name knight and id-card state 1.
        OperateCenter.getInstance().setTestAccount(new User("42", "knight", "Sir Knight", true, 1));
        call("pt_login", data("onLoginFinished", "login1"));
        assertTrue(sent.toString(), sent.get(0).contains("\"success\":true") && sent.get(0).contains("\"uid\":\"42\""));
        assertTrue(call("pt_isLogin", null).getBooleanValue("data"));
        assertEquals("knight", call("pt_getCurrentAccount", null).getJSONObject("data").getString("name"));
        assertEquals(1, call("pt_get_user_IdCardState", null).getIntValue("data"));
    }

    @Test
    public void rechargeAnswersUnpaid() {
        // Recharge finishes unpaid here: pay1 gets success false, followed by pt_pay_finished.
        call("pt_recharge", data("price", 6, "mark", "order-1", "productName", "gems", "onRechargeFinished", "pay1"));
        assertTrue(sent.toString(), sent.get(0).contains("\"callbackId\":\"pay1\"") && sent.get(0).contains("\"success\":false"));
        assertTrue(sent.toString(), sent.get(1).contains("\"pt_pay_finished\""));
    }

    @Test
    public void phoneNameAuthenticationCircleAndServerCallsAnswer() {
        // Before any sign-in, the phone check answers its callback with the not-signed-in message.
        call("pt_checkBindPhoneState", data("onCheckPhoneBindState", "phone1"));
        assertTrue(sent.toString(), sent.get(0).contains("\"callbackId\":\"phone1\"") && sent.get(0).contains("\"msg\":\"not signed in\""));
        OperateCenter.getInstance().setTestAccount(new User("42", "knight", "Sir Knight", true, 1));
        // data() sends an empty object, so this login registers no callback and only the sign-in
        // it makes matters.
        call("pt_login", data());
        call("pt_bindPhone", data("onPhoneBindResult", "bind1"));
        assertTrue(sent.toString(), sent.get(0).contains("\"code\":0") && sent.get(1).contains("\"pt_phone_bind_result\""));
        assertEquals("phone bound", ShadowToast.getTextOfLatestToast());
        call("pt_nameAuthentication", data("onCancel", "auth1"));
        assertTrue(sent.toString(), sent.get(0).contains("\"callbackId\":\"auth1\""));
        // Circle detail and server calls take a plain string and answer with an empty err only.
        assertEquals("", call("pt_showGameCircleDetail", "12").getString("err"));
        assertEquals("", call("pt_setServer", "s1").getString("err"));
    }

    @Test
    public void exitDialogsQuitButtonOrQuitGameFinishesTheGame() throws Exception {
        // pt_showExitDialog answers true at once; the activity finishes only after the positive
        // button is clicked and the main looper runs.
        assertTrue(call("pt_showExitDialog", null).getBooleanValue("data"));
        assertFalse(launch.activity.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(launch.activity.isFinishing());
        // The first activity is already finishing, so quitGame is tried on a fresh launch.
        launch = new Launch();
        call("quitGame", null);
        assertTrue(launch.activity.isFinishing());
    }

    @Test
    public void userDataReachesBugly() {
        // bugly_putUserData stores one key and value; bugly_setUserData stores each pair of its
        // object.
        call("bugly_putUserData", data("key", "level", "value", "12"));
        call("bugly_setUserData", data("guild", "north", "vip", "3"));
        assertEquals("12", CrashReport.getUserData(launch.activity, "level"));
        assertEquals("north", CrashReport.getUserData(launch.activity, "guild"));
        assertEquals("3", CrashReport.getUserData(launch.activity, "vip"));
    }
}
