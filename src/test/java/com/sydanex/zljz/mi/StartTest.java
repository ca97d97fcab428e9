/*
 * Runs a whole cold start. The launcher named in the package's launch intent shows the privacy
 * prompt, the positive click leads into the update check, and the activity it then starts is built
 * as the game screen. Each screen's state is printed to standard output, and the asserts pin the
 * SDK init log, the result extra handed to the game and the device-support static. The qualifiers
 * give a landscape 800x480dp screen and TestHost sets 512 MB of free memory, the device facts the
 * game screen checks.
 */
package com.sydanex.zljz.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as a phone would, on a device the game supports, and prints what each screen shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartTest {
    @Test
    public void launcherAgreesChecksForAnUpdateAndStartsTheGame() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestHost.setAvailMemMb(512);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is read from the manifest's launch intent instead of being named, so
        // the test follows whichever activity the manifest marks as launcher.
        Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("[" + launcher.getLocalClassName() + "] " + shadowOf(prompt).getTitle() + ": " + ((TextView) shadowOf(prompt).getView()).getText()
                + " [" + prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "] [" + prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
        TestHost.click(prompt, AlertDialog.BUTTON_POSITIVE);
        TextView progress = (TextView) TestHost.getStatic(UpdateSoActivity.class, "sUpdateSoPre");
        System.out.println("[" + launcher.getLocalClassName() + "] " + progress.getText() + " " + UpdateSoActivity.parseXmlForURL("VcUrl64"));
        // By this point, accepting the prompt must have logged this exact init call under the
        // sg_tag_so tag.
        assertTrue(ShadowLog.getLogsForTag("sg_tag_so").stream().anyMatch(log -> log.msg.equals("CallSDKMethod:init,YOUR_TAPDB_CLIENT_ID,xiaomi,")));

        // The launcher starts the game from work posted to the main looper, so waitFor polls until
        // the intent appears or gives up with null after about ten seconds.
        Intent started = TestHost.waitFor(() -> shadowOf(launcher).getNextStartedActivity());
        assertEquals(dpsg4android.class.getName(), started.getComponent().getClassName());
        assertEquals(UpdateSoActivity.READ_SO_IN_APK, started.getStringExtra("result"));
        assertTrue(launcher.isFinishing());
        System.out.println("[" + launcher.getLocalClassName() + "] finished, started the game with result " + started.getStringExtra("result"));

        dpsg4android game = Robolectric.buildActivity(dpsg4android.class, started).setup().get();
        System.out.println("[" + game.getLocalClassName() + "] full screen, flags 0x" + Integer.toHexString(game.getWindow().getDecorView().getSystemUiVisibility())
                + ", device supported " + TestHost.getStatic(dpsg4android.class, "m_bDeviceSupport"));
        assertEquals(true, TestHost.getStatic(dpsg4android.class, "m_bDeviceSupport"));
        assertFalse(game.isFinishing());
    }
}
