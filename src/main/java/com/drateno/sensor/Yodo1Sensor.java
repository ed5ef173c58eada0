/*
 * Static front for event analytics: init reads an on/off switch, a debug flag and a server URL
 * from online config and app metadata, then passes them to the shared Yodo1SensorHelper. The
 * static enabled flag, set only in init, gates every other public method, so calls made before
 * init or with the switch off do nothing and the getters return "". track adds configured report
 * fields to the properties before handing them to the helper. trackAppStartup and trackAppQuit
 * start and close the same "end" timer.
 */
package com.drateno.sensor;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1Sensor {

    /**
     * Stays false until init runs with the switch on, and every public method except init checks
     * it first.
     */
    static private boolean enabled = false;
    private final static String  TAG = "[Yodo1Sensor] ";
    private final static String KEY_SENSORS_SWITCH = "Sensors_Switch";
    private final static String KEY_SENSORS_SWITCH_DEBUG_MODE = "Sensors_Switch_DebugMode";
    private final static String KEY_SENSORS_SERVER_URL = "Sensors_ServerUrl";

    private final static String DEFAULT_PRODUCTION_URL = "https://sensors.yodo1api.com/sa?project=production";
    private final static String DEFAULT_DEV_URL = "https://sensors.yodo1api.com/sa?project=default";

    static private Yodo1SensorHelper helper = Yodo1SensorHelper.getInstance();


    static public void init(Context context) {

        YLog.d(TAG+"The Yodo1Sensor init  method is called...");
        // A repeat init after the helper is set up returns here, leaving enabled as the first call
        // set it.
        if (helper.isInitialized()) return;

        if (Yodo1Sensor.isEnabled()){
            enabled = true;
            YLog.d(TAG+"The sensor is turn on....");
        }else {
            enabled = false;
            YLog.d(TAG+"The sensor is turn off....");
            // With the switch off, enabled stays false and the helper is never initialized.
            return;
        }

        String serverUrl = Yodo1Sensor.getServerUrl(context);
        if (TextUtils.isEmpty(serverUrl)) {
            // Without a URL, init stops here with enabled already true, so later calls reach the
            // helper, which only logs because it was never initialized.
            return;
        }

        helper.init(context,serverUrl,Yodo1Sensor.isDebugMode());
    }

    static public void login(String loginId) {
        if (!enabled) return;
        YLog.d(TAG+"The login method is called...");
        helper.login(loginId);
    }

    static public void loginOut() {
        if (!enabled) return;
        YLog.d(TAG+"The loginOut method is called...");
        helper.loginOut();
    }

    static public void  destroy() {
        if (!enabled) return;
        YLog.d(TAG+"The onDestroy of activity life cycle method is called...");
        helper.onDestroy();
    }

    static public void trackAppStartup(){
        if (!enabled) return;
        track("startup",new JSONObject());
        // Starts the "end" timer that trackAppQuit later closes.
        helper.trackTimerStart("end");
        YLog.d(TAG+" track event : startup");
    }

    static public void trackAppQuit(){
        if (!enabled) return;
        JSONObject properties = new JSONObject();
        // Calls the helper directly, so no report fields are appended to this event.
        helper.trackTimerEnd("end",properties);
        YLog.d(TAG+" track event : end");
    }

    static public void  track(String eventId, JSONObject properties) {
        if (!enabled) return;
        YLog.d(TAG+"The track method is called...");

        // Changes the caller's object in place, and a configured field overwrites a caller key
        // with the same name.
        appendReportFields(properties);

        helper.track(eventId,properties);
    }

    static public void  profileSet(JSONObject properties) {
        if (!enabled) return;
        YLog.d(TAG+"The profileSet method is called...");
        helper.profileSet(properties);
    }

    static public String  getAnonymousId(){
        if (!enabled) return "";
        YLog.d(TAG+"The getAnonymousId method is called...");
        return helper.getAnonymousId();
    }

    static public String  getLoginId(){
        if (!enabled) return "";
        YLog.d(TAG+"The getLoginId method is called...");
        return  helper.getLoginId();
    }

    static private boolean isEnabled(){
        // A missing value defaults to "on", so the sensor is enabled unless the switch holds some
        // other text. The comparison is exact, so "ON" counts as off.
        String enabled = Yodo1OnlineConfig.getInstance().getConfigParam(KEY_SENSORS_SWITCH,"on");
        if (enabled.equals("on")){
            return true;
        }
        return false;
    }

    static private boolean isDebugMode(){
        // Debug mode needs exactly "on", and the default is "off".
        String mode = Yodo1OnlineConfig.getInstance().getConfigParam(KEY_SENSORS_SWITCH_DEBUG_MODE,"off");
        if (mode.equals("on")){
            return true;
        }else {
            return false;
        }
    }

    static private String getServerUrl(Context context){


        // In both branches a configured Sensors_ServerUrl wins, and the metadata only chooses
        // which default URL is used when none is configured.
        if (Yodo1Sensor.isLocalProductionEvn(context)){

            return Yodo1OnlineConfig.getInstance().getConfigParam(KEY_SENSORS_SERVER_URL,DEFAULT_PRODUCTION_URL);

        }else {

            return Yodo1OnlineConfig.getInstance().getConfigParam(KEY_SENSORS_SERVER_URL,DEFAULT_DEV_URL);

        }

    }

    private static boolean isLocalProductionEvn(Context context){
        String LOCAL_IS_SENSOR_PRODUCTION = "LocalIsSensorProduction";
        String isSensorProduction = Yodo1CommonUtils.getMetedataStr(context,LOCAL_IS_SENSOR_PRODUCTION);
        // Only the exact string "true" selects production, so missing metadata or "True" selects
        // the dev default. TextUtils.equals handles null without throwing.
        return  TextUtils.equals(isSensorProduction,"true");
    }

    private static void  appendReportFields(JSONObject properties){
        // Each entry is expected to be an object with a "key" and an optional "value".
        JSONArray reportFieldsArray = Yodo1OnlineConfig.getInstance().getReportFields();
        if(reportFieldsArray==null)return;
        // For example, the fields [{"key":"a","value":"1"},{"value":"2"}] add a="1" to properties
        // and skip the second entry.
        for (int i = 0; i < reportFieldsArray.length(); i++) {
            try {
                JSONObject json = reportFieldsArray.getJSONObject(i);
                String key = null;
                if (json.has("key")) {
                    key = json.getString("key");
                }
                String value = null;
                if (json.has("value")) {
                    value = json.getString("value");
                }
                if (!TextUtils.isEmpty(key)) {
                    // value may be null here, and org.json's put with a null value removes any
                    // existing mapping for that key instead of storing null.
                    properties.put(key, value);
                }
            } catch (JSONException e) {
                // A malformed entry is skipped and the loop goes on with the next one.
                e.printStackTrace();
            }
        }
    }

}
