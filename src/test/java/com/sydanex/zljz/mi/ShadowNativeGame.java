/*
 * Replaces dpsg4android's native static methods with Robolectric implementations that each append
 * one line to a shared list, so tests can assert the order and arguments the Java side hands to
 * the game. The list is static and outlives a single test, so every test that relies on it clears
 * it in setup.
 */
package com.sydanex.zljz.mi;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** The native game's side of dpsg4android in tests: records what the Java side hands it. */
@Implements(dpsg4android.class)
public class ShadowNativeGame extends ShadowActivity {
    static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void SetGameLocation(int type) {
        calls.add("SetGameLocation:" + type);
    }

    @Implementation
    protected static void SetAccountInfo(int login_type, String uid, String token, int token_flag, String name, String enc_name, String country) {
        // Only the uid, token and name are recorded; the other arguments are dropped.
        calls.add("SetAccountInfo:" + uid + "," + token + "," + name);
    }

    @Implementation
    protected static void payResultXM(String obj, int money) {
        calls.add("payResultXM:" + obj + "," + money);
    }

    @Implementation
    protected static void StartGuide() {
        calls.add("StartGuide");
    }

    @Implementation
    protected static void PlayLoginAnim() {
        calls.add("PlayLoginAnim");
    }

    @Implementation
    protected static void Destorynotification() {
        calls.add("Destorynotification");
    }
}
