/*
 * Tests the launcher's update path against a local HTTP server. The server answers every path with
 * a version line of the form code|md5-of-zip, and /libgame.so.zip with a zip holding one library
 * entry. The APK's own code is 100, so 101 offers an update. Each test reshapes the server through
 * the volatile fields and the "dpsg" preferences, starts the activity with launch, then checks the
 * started intent's result, the dialogs, the files and the progress texts.
 */
package com.sydanex.zljz.mi;

import static com.sydanex.zljz.mi.TestHost.click;
import static com.sydanex.zljz.mi.TestHost.getStatic;
import static com.sydanex.zljz.mi.TestHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** The launcher against an update server at GameConfig.xml's URLs (APK versionCode 100). */
@RunWith(RobolectricTestRunner.class)
public class UpdateSoActivityTest {
    static final byte[] LIBRARY = "libgame.so of version 101".getBytes();
    HttpServer server;
    byte[] zip;
    /**
     * version, status and range are written by one thread and read by the other (the server's
     * handler thread and the test), hence volatile.
     */
    volatile String version;
    volatile int status = 200;
    volatile String range;
    Context app;
    SharedPreferences perf;
    File files;
    /**
     * Every text the progress view shows after launch, in order; it is filled only on agreed
     * launches.
     */
    List<String> texts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        perf = app.getSharedPreferences("dpsg", Context.MODE_PRIVATE);
        files = app.getFilesDir();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("libgame.so"));
            out.write(LIBRARY);
        }
        zip = bytes.toByteArray();
        // By default a correct update is offered: code 101 with the md5 of the zip actually
        // served.
        version = "101|" + md5(zip);
        // The fixed address matches the URLs the app reads from GameConfig.xml, as the class
        // comment states; tearDown stops the server so the next test can bind the port again.
        server = HttpServer.create(new InetSocketAddress("localhost", 18080), 0);
        server.createContext("/", exchange -> {
            boolean isZip = exchange.getRequestURI().getPath().equals("/libgame.so.zip");
            byte[] body = isZip ? zip : version.getBytes();
            int code = status;
            String asked = exchange.getRequestHeaders().getFirst("Range");
            // A Range header is honoured only for the zip. Every non-digit is stripped, so
            // "bytes=10-" gives offset 10, the body is cut from there and 206 is sent.
            if (isZip && asked != null) {
                range = asked;
                body = Arrays.copyOfRange(body, Integer.parseInt(asked.replaceAll("\\D", "")), body.length);
                code = 206;
            }
            exchange.sendResponseHeaders(code, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    static String md5(byte[] data) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data));
    }

    /** A launch by the user; the statics of an earlier launch in this process are started over. */
    UpdateSoActivity launch(boolean agreed) throws Exception {
        // Launches in one test share the process, so this static is put back to 1 before each
        // create.
        TestHost.setStatic(UpdateSoActivity.class, "tempForCreateAgainBug", 1);
        if (agreed) perf.edit().putBoolean("is_tip_agree", true).commit();
        UpdateSoActivity launcher = Robolectric.buildActivity(UpdateSoActivity.class).setup().get();
        TextView progress = (TextView) getStatic(UpdateSoActivity.class, "sUpdateSoPre");
        // The watcher is attached after setup, so it records only the progress texts set later,
        // not those from create.
        if (agreed) progress.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) { texts.add(s.toString()); }
        });
        return launcher;
    }

    /**
     * Waits for the game to start, checks that the launcher finishes with it, and returns the
     * result extra: READ_SO_IN_APK or READ_SO_IN_FILES.
     */
    static String started(UpdateSoActivity launcher) throws Exception {
        Intent intent = waitFor(() -> shadowOf(launcher).getNextStartedActivity());
        assertEquals(dpsg4android.class.getName(), intent.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        return intent.getStringExtra("result");
    }

    static AlertDialog newDialog(AlertDialog before) throws Exception {
        // Compares by identity, so a dialog counts as new only if it is another object than
        // before; with null as before, any dialog counts.
        return waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before ? ShadowAlertDialog.getLatestAlertDialog() : null);
    }

    byte[] library() throws Exception {
        return Files.readAllBytes(new File(files, "libgame.so").toPath());
    }

    @Test
    public void privacyPromptRefuseExitsAgreeIsSavedAndNotAskedAgain() throws Exception {
        // The same code, 100, as the APK, so after agreeing no update dialog comes and the game
        // starts at once.
        version = "100|" + md5(zip);
        UpdateSoActivity launcher = launch(false);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.app_tip), shadowOf(prompt).getTitle());
        click(prompt, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(launcher.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        launcher = launch(false);
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        click(prompt, AlertDialog.BUTTON_POSITIVE);
        assertTrue(perf.getBoolean("is_tip_agree", false));
        assertEquals(UpdateSoActivity.READ_SO_IN_APK, started(launcher));

        launcher = launch(false);
        // Once the choice is saved no prompt is built, so the latest dialog is still the one
        // clicked earlier.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(UpdateSoActivity.READ_SO_IN_APK, started(launcher));
    }

    @Test
    public void sameVersionOrServerErrorStartsTheGameOnTheApkLibrary() throws Exception {
        version = "100|" + md5(zip);
        assertEquals(UpdateSoActivity.READ_SO_IN_APK, started(launch(true)));
        status = 404;
        assertEquals(UpdateSoActivity.READ_SO_IN_APK, started(launch(true)));
    }

    @Test
    public void newerVersionAsksCancelExitsOkDownloadsChecksAndUnzips() throws Exception {
        UpdateSoActivity launcher = launch(true);
        AlertDialog ask = newDialog(null);
        assertEquals(app.getString(R.string.isupdate), shadowOf(ask).getMessage());
        click(ask, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(launcher.isFinishing());

        launcher = launch(true);
        click(newDialog(ask), AlertDialog.BUTTON_POSITIVE);
        assertEquals(UpdateSoActivity.READ_SO_IN_FILES, started(launcher));
        // The first progress text begins with the download message and the last one is the unzip
        // message.
        assertTrue(texts.get(0).startsWith(app.getString(R.string.updateso)));
        assertEquals(app.getString(R.string.unzipupdateso), texts.get(texts.size() - 1));
        assertArrayEquals(zip, Files.readAllBytes(new File(files, "libgame.so.zip").toPath()));
        assertArrayEquals(LIBRARY, library());
        assertEquals(101, perf.getLong("serverVersionCode", 0));
    }

    @Test
    public void wrongMd5ShowsMd5WrongAndStartsNothing() throws Exception {
        // This is the md5 of the library bytes, not of the zip, so the downloaded archive fails
        // the check.
        version = "101|" + md5(LIBRARY);
        UpdateSoActivity launcher = launch(true);
        click(newDialog(null), AlertDialog.BUTTON_POSITIVE);
        String wrong = app.getString(R.string.md5wrong);
        assertEquals(wrong, waitFor(() -> texts.contains(wrong) ? wrong : null));
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertEquals(0, perf.getLong("serverVersionCode", 0));
    }

    @Test
    public void damagedArchiveStartsTheGameOnTheApkLibraryAndLeavesNoLibrary() throws Exception {
        // Cutting ten bytes before hashing keeps the version line's md5 matching the bytes served,
        // so the download passes its check and only the unzip fails.
        zip = Arrays.copyOf(zip, zip.length - 10);
        version = "101|" + md5(zip);
        UpdateSoActivity launcher = launch(true);
        click(newDialog(null), AlertDialog.BUTTON_POSITIVE);
        assertEquals(UpdateSoActivity.READ_SO_IN_APK, started(launcher));
        assertFalse(new File(files, "libgame.so").exists());
        assertEquals(0, perf.getLong("serverVersionCode", 0));

        // Even with 101 saved as the server version, the launch starts on the APK library and no
        // library file appears.
        perf.edit().putLong("serverVersionCode", 101).commit();
        assertEquals(UpdateSoActivity.READ_SO_IN_APK, started(launch(true)));
        assertFalse(new File(files, "libgame.so").exists());
    }

    @Test
    public void cutOffDownloadOfTheSameVersionResumes() throws Exception {
        // Ten bytes of the zip on disk and curUpdateVersion 101 stand for an interrupted download
        // of the version the server offers.
        Files.write(new File(files, "libgame.so.zip").toPath(), Arrays.copyOf(zip, 10));
        perf.edit().putLong("curUpdateVersion", 101).commit();
        UpdateSoActivity launcher = launch(true);
        click(newDialog(null), AlertDialog.BUTTON_POSITIVE);
        assertEquals(UpdateSoActivity.READ_SO_IN_FILES, started(launcher));
        // The resume asks for the rest of the file from offset 10, the length of the partial file,
        // and the appended file equals the whole zip.
        assertEquals("bytes=10-", range);
        assertArrayEquals(zip, Files.readAllBytes(new File(files, "libgame.so.zip").toPath()));
        assertArrayEquals(LIBRARY, library());
    }

    @Test
    public void laterLaunchUsesTheUpdatedLibraryOrAsksAgainOnWrongMd5() throws Exception {
        // An earlier update is recorded: version 101 is saved and a good zip is in files, so the
        // launch unzips it and starts on the files library.
        perf.edit().putLong("serverVersionCode", 101).commit();
        Files.write(new File(files, "libgame.so.zip").toPath(), zip);
        assertEquals(UpdateSoActivity.READ_SO_IN_FILES, started(launch(true)));
        assertArrayEquals(LIBRARY, library());

        // With the library bytes in place of the zip, the md5 no longer matches and the update
        // dialog is offered again.
        Files.write(new File(files, "libgame.so.zip").toPath(), LIBRARY);
        launch(true);
        assertEquals(app.getString(R.string.isupdate), shadowOf(newDialog(null)).getMessage());
    }

    @Test
    public void backKeyAsksToExitCancelStaysOkExits() throws Exception {
        version = "100|" + md5(zip);
        UpdateSoActivity launcher = launch(true);
        // Back asks whether to exit. Cancel keeps the launcher open, OK finishes it, and the game
        // is still found started with the APK result.
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.ExitGameTitle), shadowOf(ask).getMessage());
        click(ask, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(launcher.isFinishing());
        click(ask, AlertDialog.BUTTON_POSITIVE);
        assertTrue(launcher.isFinishing());
        assertEquals(UpdateSoActivity.READ_SO_IN_APK, started(launcher));
    }
}
