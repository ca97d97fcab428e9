/*
 * Helpers that set the fake device's free memory, reach the app's private statics by reflection,
 * and pump the main looper for clicks and for results that come from other threads. Each helper
 * that reads UI results idles the main looper first, because the code under test posts its work
 * there.
 */
package com.sydanex.zljz.mi;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.Supplier;

import org.robolectric.RuntimeEnvironment;

/** The host's part in the tests: the device, the app's process-wide statics, and the main looper. */
final class TestHost {
    private TestHost() {}

    /** Free memory, the host's part; the screen size comes from the test's qualifiers. */
    static void setAvailMemMb(long mb) {
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        // Megabytes become bytes by a 20-bit shift, so 512 becomes 536870912.
        mem.availMem = mb << 20;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
    }

    /** Statics live as long as the process; a new process would start them over. */
    static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        // Only fields declared on owner itself are found, not inherited ones; an unknown name
        // throws NoSuchFieldException.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static Object getStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** A tap on a dialog's button; the dialog hands it on through the main looper. */
    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the value turns up, as background threads post to it. */
    static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T found = value.get();
            // A Boolean FALSE counts as not yet, so a supplier can report a condition as well as a
            // value.
            if (found != null && !Boolean.FALSE.equals(found)) return found;
            Thread.sleep(50);
        }
        // After 200 tries 50 ms apart, about ten seconds, this returns null rather than failing,
        // and the caller's assertion then fails.
        return null;
    }
}
