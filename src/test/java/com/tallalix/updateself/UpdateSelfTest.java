package com.tallalix.updateself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallalix.memories.Device;
import com.tallalix.memories.activity.AlbumActivity;
import com.tallalix.memories.activity.AlbumSetActivity;
import com.tallalix.memory.R;
import com.tallalix.stubs.UpdateServerStub;
import com.tallalix.updateself.activity.UpdateDialogActivity;
import com.tallalix.updateself.app.UpdateSelfService;
import com.tallalix.updateself.download.DownloadInfo;
import com.tallalix.updateself.download.HttpManager;
import com.tallalix.updateself.helper.NotificationHelper;
import com.tallalix.updateself.helper.Util;
import com.tallalix.updateself.qinstall.InstallService;
import com.tallalix.updateself.test.TestActivity2;
import com.tallalix.updateself.update.UpdateManager;
import com.tallalix.updateself.update.UpdateMonitor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UpdateSelfTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private File folder;
    private byte[] apk = new byte[20000];
    private UpdateServerStub server;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        reset(UpdateMonitor.class, "sInstance", null);
        reset(UpdateManager.class, "lastClickTime", 0L);
        folder = tmp.newFolder("server");
        new Random(1).nextBytes(apk);
        Files.write(new File(folder, "2.apk").toPath(), apk);
        Files.write(new File(folder, "2.txt").toPath(), "Faster albums".getBytes());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Device.network(ConnectivityManager.TYPE_WIFI);
        battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING);
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
        // A query or download still running would post its result into the next test.
        ((ExecutorService) UpdateMonitor.getQueryRequestExecutor()).submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    private static void reset(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private void serve(int policy) throws Exception {
        server = new UpdateServerStub(HttpManager.serverUrl(app), folder, policy, 6);
    }

    private void battery(int level, int status) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    private AlbumSetActivity enter() {
        return Robolectric.buildActivity(AlbumSetActivity.class).setup().get();
    }

    private static long tries(int result) {
        return ShadowLog.getLogsForTag(UpdateSelfService.TAG).stream()
                .filter(log -> log.msg.startsWith("onPostExecute result = " + result)).count();
    }

    private static UpdateDialogActivity dialog(int type) {
        for (Activity activity : Device.opened) {
            if (activity instanceof UpdateDialogActivity && !activity.isFinishing()
                    && activity.getIntent().getIntExtra(UpdateDialogActivity.EXTRA_TYPE, 0) == type) {
                return (UpdateDialogActivity) activity;
            }
        }
        return null;
    }

    private static UpdateDialogActivity awaitDialog(int type) {
        Device.run(() -> dialog(type) != null);
        return dialog(type);
    }

    private static UpdateDialogActivity newVersion() {
        Device.queried();
        return awaitDialog(5);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String notified() {
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotificationHelper.NOTIFY_ID);
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    private File installed() {
        Device.run(() -> !Device.handedOn.isEmpty());
        Intent install = Device.handedOn.remove(0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        return new File(install.getData().getPath());
    }

    private DownloadInfo record() {
        return Util.getDownloadInfo(app);
    }

    private void listen(String key) {
        UpdateMonitor.getInstance(app).getUpdateManager().registerObserver(key, new UpdateManager.DownloadListener() {
            public void onConnected() {
            }

            public void onProgress(int current, int total) {
                heard.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "other ") + current + "/" + total);
            }

            public void onFinished(int resultCode) {
                heard.add("finished " + resultCode);
                // Leaves while the others are still being told.
                UpdateMonitor.getInstance(app).getUpdateManager().unregisterObserver(key);
            }
        });
    }

    private int started(int startFlag) {
        int count = 0;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            count += i.getIntExtra(UpdateSelfService.START_FLAG, -1) == startFlag ? 1 : 0;
        }
        return count;
    }

    @Test
    public void enteringAppFindsNewVersionAndShowsIt() throws Exception {
        serve(1);
        enter();
        UpdateDialogActivity dialog = newVersion();
        assertEquals("A new version is available", text(dialog, R.id.title));
        assertEquals("Version: 2\nSize: 20.00 kB\nWhat's new: Faster albums", text(dialog, R.id.text));
        assertEquals(2, Util.getNewInfo(app).verCode);
        assertEquals(DownloadInfo.STATE_NEW, record().state);
        assertEquals("A new version is available: Version: 2", notified());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(6 * 3600000L, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void backgroundPolicyDownloadsSilentlyOnlyWhenBatteryAllows() throws Exception {
        serve(4);
        battery(10, BatteryManager.BATTERY_STATUS_DISCHARGING);
        enter();
        Device.queried();
        Device.runFor(300);
        assertEquals(DownloadInfo.STATE_NEW, record().state);
        assertTrue(Device.handedOn.isEmpty());

        battery(10, BatteryManager.BATTERY_STATUS_CHARGING);
        Util.clearTimeout(app);
        UpdateManager.updateServiceQueryNew(app);
        File apkFile = installed();
        assertTrue(Arrays.equals(apk, Files.readAllBytes(apkFile.toPath())));
        assertNull(notified());
        assertNull(dialog(5));
        assertNull(dialog(4));
    }

    @Test
    public void noNewVersionShowsNothingUnlessAskedByHand() throws Exception {
        new File(folder, "2.apk").delete();
        serve(1);
        enter();
        Device.queried();
        assertNull(notified());
        assertNull(dialog(5));
        Util.clearTimeout(app);
        UpdateManager.updateServiceManualQueryNew(app);
        Device.run(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        Util.clearTimeout(app);
        UpdateManager.updateServiceQueryNew(app);
        Device.run(() -> tries(1) >= 3);
        assertEquals(toasts, ShadowToast.shownToastCount());

        HttpManager http = new HttpManager(app, "test", null);
        assertEquals(UpdateManager.QueryRes.NO_NEW, http.queryUpdate());
        server.stop();
        server = null;
        assertEquals(UpdateManager.QueryRes.HTTP_ERROR, http.queryUpdate());
    }

    @Test
    public void withoutNetworkSixTriesThenOnlyAManualQueryTells() throws Exception {
        serve(1);
        Device.network(null);
        ExecutorService queries = (ExecutorService) UpdateMonitor.getQueryRequestExecutor();
        CountDownLatch first = new CountDownLatch(1);
        CountDownLatch second = new CountDownLatch(1);
        queries.submit(() -> first.await(5, TimeUnit.SECONDS));
        enter();
        Device.run(() -> Device.service(UpdateSelfService.class) != null);
        shadowOf(Looper.getMainLooper()).idle();
        queries.submit(() -> second.await(5, TimeUnit.SECONDS));
        first.countDown();
        Device.run(() -> tries(2) >= 1);
        // The second try waits: the query is not finished, and a new one starts no second chain.
        assertEquals(0, Util.getLastQueryTime(app));
        UpdateManager.updateServiceQueryNew(app);
        Device.runFor(100);
        second.countDown();
        Device.run(() -> tries(2) >= 6);
        Device.runFor(300);
        assertEquals(6, tries(2));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(dialog(5));
        UpdateManager.updateServiceManualQueryNew(app);
        Device.run(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void manualQueryFromActionBarOncePerThreeSeconds() throws Exception {
        AlbumSetActivity activity = enter();
        started(1001);
        ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0);
        TextView checkText = (TextView) bar.getChildAt(3);
        assertEquals("Check for updates", checkText.getText().toString());
        checkText.performClick();
        checkText.performClick();
        assertEquals(1, started(UpdateSelfService.MSG_MANUAL_QUERY));

        DownloadInfo downloading = new DownloadInfo("md5", "url", 1, 2, 20000);
        downloading.state = DownloadInfo.STATE_DOWNLOADING;
        Util.saveDownloadInfo(app, downloading);
        listen(UpdateSelfService.TAG);
        reset(UpdateManager.class, "lastClickTime", 0L);
        UpdateManager.updateServiceManualQueryNew(app);
        assertEquals(0, started(UpdateSelfService.MSG_MANUAL_QUERY));

        UpdateMonitor.getInstance(app).getUpdateManager().unregisterObserver(UpdateSelfService.TAG);
        reset(UpdateManager.class, "lastClickTime", 0L);
        UpdateManager.updateServiceManualQueryNew(app);
        assertEquals(1, started(UpdateSelfService.MSG_MANUAL_QUERY));
        assertEquals(DownloadInfo.STATE_PAUSED, record().state);
    }

    @Test
    public void updateNowOnWifiDownloadsWithProgressThenInstalls() throws Exception {
        serve(1);
        enter();
        listen("test");
        listen("test2");
        newVersion().findViewById(R.id.button).performClick();
        Device.run(() -> heard.contains("finished " + UpdateManager.DownloadRes.DOWNLOAD_COMPLETE));
        Activity progress = Device.opened.stream().filter(a -> a.getIntent()
                .getIntExtra(UpdateDialogActivity.EXTRA_TYPE, 0) == 4).findFirst().get();
        assertTrue(heard.contains("main 20000/20000"));
        assertFalse(heard.toString().contains("other"));
        assertTrue(progress.isFinishing());
        assertEquals("Update downloaded: Tap to install", notified());
        assertTrue(Arrays.equals(apk, Files.readAllBytes(installed().toPath())));
        assertEquals(DownloadInfo.STATE_COMPLETE, record().state);
    }

    @Test
    public void offWifiAsksFirstAndOnlyMobileConsentDownloads() throws Exception {
        serve(1);
        Device.network(ConnectivityManager.TYPE_MOBILE);
        enter();
        newVersion().findViewById(R.id.button).performClick();
        UpdateDialogActivity wifi = awaitDialog(2);
        assertEquals("Update paused: Not on Wi-Fi: tap to continue on mobile data", notified());
        wifi.finish();
        UpdateManager.updateServiceDataTraffic(app);
        awaitDialog(2).finish();
        assertFalse(record().getApkFile(app).exists());

        Device.network(null);
        UpdateManager.updateServiceResumeDown(app);
        assertEquals("No network connection", text(awaitDialog(3), R.id.text));

        Device.network(ConnectivityManager.TYPE_MOBILE);
        UpdateManager.updateServiceIgnoreMobile(app);
        assertTrue(Arrays.equals(apk, Files.readAllBytes(installed().toPath())));
    }

    @Test
    public void resumeGoesOnFromPartialFileAndInstallsAFinishedOne() throws Exception {
        serve(1);
        enter();
        newVersion().finish();
        DownloadInfo paused = record();
        paused.downloadPaused();
        Util.saveDownloadInfo(app, paused);
        paused.getDownloadFile(app).getParentFile().mkdirs();
        Files.write(paused.getDownloadFile(app).toPath(), Arrays.copyOf(apk, 12000));
        listen("test");
        UpdateManager.updateServiceResumeDown(app);
        File apkFile = installed();
        assertTrue(heard.get(0), Integer.parseInt(heard.get(0).replaceAll("main (\\d+)/.*", "$1")) > 12000);
        assertTrue(Arrays.equals(apk, Files.readAllBytes(apkFile.toPath())));

        server.stop();
        server = null;
        UpdateManager.updateServiceResumeDown(app);
        assertEquals(apkFile, installed());
    }

    @Test
    public void failedDownloadsPauseAndTellWhy() throws Exception {
        serve(1);
        enter();
        newVersion().finish();
        Files.write(new File(folder, "2.apk").toPath(), new byte[20000]);
        UpdateManager.updateServiceResumeDown(app);
        Device.run(() -> "Update paused: The downloaded file is damaged".equals(notified()));
        assertEquals(DownloadInfo.STATE_PAUSED, record().state);
        assertFalse(record().getDownloadFile(app).exists());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        UpdateManager.updateServiceResumeDown(app);
        Device.run(() -> "Update paused: Storage is missing or full".equals(notified()));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.stop();
        server = null;
        UpdateManager.updateServiceResumeDown(app);
        assertEquals("Could not connect to the update server", text(awaitDialog(6), R.id.text));
        assertEquals("Update paused: Tap to continue the download", notified());
        assertEquals(DownloadInfo.STATE_PAUSED, record().state);
    }

    @Test
    public void installNowOnlyWhenCompleteShowProgressAgainAndStop() throws Exception {
        Util.saveNewInfo(app, "{policy:1,md5:'m',fileUrl:'u',verCode:2,verName:'2',size:20000,updateFrequency:6}");
        DownloadInfo downloading = new DownloadInfo("m", "u", 1, 2, 20000);
        downloading.state = DownloadInfo.STATE_DOWNLOADING;
        Util.saveDownloadInfo(app, downloading);
        Util.saveDownloadSize(app, 12000);
        UpdateManager.updateServiceInstallNow(app);
        assertEquals(0, started(UpdateSelfService.MSG_INSTALL_NOW));
        Util.saveDownloadSize(app, 20000);
        UpdateManager.updateServiceInstallNow(app);
        assertEquals(1, started(UpdateSelfService.MSG_INSTALL_NOW));

        enter();
        awaitDialog(4);
        UpdateManager.updateServiceStopNow(app);
        Device.run(() -> Device.service(UpdateSelfService.class) == null);
        assertEquals(DownloadInfo.STATE_PAUSED, record().state);
    }

    @Test
    public void applicationFollowsActivitiesAndFinishesThemAll() {
        UpdateSelfApplication tracker = new UpdateSelfApplication(app);
        ActivityController<AlbumSetActivity> list = Robolectric.buildActivity(AlbumSetActivity.class).setup();
        ActivityController<AlbumActivity> album = Robolectric.buildActivity(AlbumActivity.class).setup();
        assertTrue(Util.getEntryInfo(app));
        assertTrue(started(UpdateSelfService.MSG_DOWNLOAD_RE_PROGRESS) > 0);
        list.pause();
        assertTrue(Util.getEntryInfo(app));
        album.pause();
        assertFalse(Util.getEntryInfo(app));
        tracker.finishApp();
        assertTrue(list.get().isFinishing());
        assertTrue(album.get().isFinishing());
    }

    @Test
    public void quickInstallInstallsListedAppsNotYetInstalled() throws Exception {
        String files = HttpManager.serverUrl(app) + "files/";
        Files.write(new File(folder, "notes.apk").toPath(), "notes".getBytes());
        Files.write(new File(folder, "qinstall.json").toPath(), ("[{package:'com.example.notes',url:'" + files
                + "notes.apk'},{package:'" + app.getPackageName() + "',url:'" + files + "2.apk'}]").getBytes());
        serve(1);
        UpdateManager.updateServiceQueryNew(app);
        File notes = installed();
        assertEquals("com.example.notes.apk", notes.getName());
        assertEquals("notes", new String(Files.readAllBytes(notes.toPath())));
        Device.runFor(300);
        assertTrue(Device.handedOn.isEmpty());
        assertFalse(InstallService.needStartService());
    }

    @Test
    public void testScreenShowsDevicePropertiesAndDrivesTheUpdate() throws Exception {
        Intent main = new Intent(UpdateSelfIntent.ACTION_UPDATESELF_MAIN);
        assertEquals(TestActivity2.class.getName(),
                app.getPackageManager().resolveActivity(main, 0).activityInfo.name);
        TestActivity2 screen = Robolectric.buildActivity(TestActivity2.class, main).setup().get();
        screen.findViewById(R.id.brand).performClick();
        assertEquals("Brand:" + Build.BRAND, text(screen, R.id.brandinfo));
        screen.findViewById(R.id.androidversion).performClick();
        assertEquals("Android version:" + Build.VERSION.SDK_INT, text(screen, R.id.androidversioninfo));
        screen.findViewById(R.id.update).performClick();
        assertTrue(started(UpdateSelfService.MSG_QUERY_UPDATE) > 0);

        DownloadInfo info = new DownloadInfo("m", "u", 1, 2, 20000);
        Util.saveDownloadInfo(app, info);
        info.getApkFile(app).getParentFile().mkdirs();
        Files.write(info.getApkFile(app).toPath(), apk);
        screen.findViewById(R.id.delete).performClick();
        assertFalse(info.getApkFile(app).exists());
        screen.onProgress(50, 200);
        assertEquals("Download: 25%", text(screen, R.id.downloadinfo));
    }
}
