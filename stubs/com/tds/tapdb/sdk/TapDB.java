// Stand-in for TapDB analytics (not served from a public registry). It keeps the user and the
// static properties, and writes each event, charge and device update to the log under the tag
// TapDB as one JSON line, with the static properties and the user merged in.
package com.tds.tapdb.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class TapDB {
    private static final String TAG = "TapDB";
    private static String sClientId = "";
    private static String sChannel = "";
    private static JSONObject sUser = new JSONObject();
    private static JSONObject sStaticProperties = new JSONObject();

    /**
     * Only clientId and channel are kept here, and context, gameVersion and properties are
     * ignored, whereas the real TapDB SDK uses the context and game version when it starts.
     */
    public static void init(Context context, String clientId, String channel, String gameVersion, JSONObject properties) {
        sClientId = clientId;
        sChannel = channel;
    }

    public static void setUser(String userId) {
        sUser = new JSONObject();
        putUser("user_id", userId);
    }

    public static void clearUser() {
        sUser = new JSONObject();
    }

    public static void setName(String name) {
        putUser("name", name);
    }

    public static void setServer(String server) {
        putUser("server", server);
    }

    public static void setLevel(int level) {
        putUser("level", level);
    }

    public static void registerStaticProperties(JSONObject properties) {
        merge(sStaticProperties, properties);
    }

    public static void unregisterStaticProperty(String key) {
        sStaticProperties.remove(key);
    }

    public static void clearStaticProperties() {
        sStaticProperties = new JSONObject();
    }

    public static void trackEvent(String eventName, JSONObject properties) {
        report("event", eventName, properties);
    }

    public static void onCharge(String orderId, String product, long amount, String currencyType, String payment, JSONObject properties) {
        JSONObject charge = merge(new JSONObject(), properties);
        try {
            charge.put("order_id", orderId).put("product", product).put("amount", amount)
                    .put("currency_type", currencyType).put("payment", payment);
        } catch (JSONException e) {
            Log.e(TAG, "onCharge:" + e);
        }
        report("charge", "charge", charge);
    }

    public static void deviceUpdate(JSONObject properties) {
        report("device_update", "device_update", properties);
    }

    private static void putUser(String key, Object value) {
        try {
            sUser.put(key, value);
        } catch (JSONException e) {
            Log.e(TAG, "putUser:" + e);
        }
    }

    private static JSONObject merge(JSONObject into, JSONObject from) {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                into.put(key, from.get(key));
            } catch (JSONException e) {
                Log.e(TAG, "merge:" + e);
            }
        }
        return into;
    }

    private static void report(String type, String name, JSONObject properties) {
        JSONObject line = new JSONObject();
        try {
            line.put("type", type).put("name", name).put("client_id", sClientId).put("channel", sChannel)
                    .put("user", sUser)
                    .put("properties", merge(merge(new JSONObject(), sStaticProperties), properties));
        } catch (JSONException e) {
            Log.e(TAG, "report:" + e);
        }
        Log.i(TAG, line.toString());
    }
}
