/*
 * Lazily created singleton around Yodo1SensorsDataAPI. init starts the library once with the
 * server URL and debug mode, then registers game and SDK details as super properties. Every other
 * method checks isInit first and only logs when it is false, so calls made before init are dropped
 * and the getters return "". Event and profile calls also reject null or empty input and catch
 * library exceptions, logging their message instead of throwing.
 */
package com.drateno.sensor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sensorsdata.analytics.android.minisdk.Yodo1SensorsDataAPI;
import com.sensorsdata.analytics.android.minisdk.util.JSONUtils;
import com.drateno.sdk.kit.SysUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1SdkUtils;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import org.json.JSONObject;

public class Yodo1SensorHelper {

    /**
     * Set in init before the library call and never reset anywhere, so init does its work at most
     * once per process.
     */
    private boolean  isInit  = false;

    private static Yodo1SensorHelper instance;
    private final static String TAG = "[Yodo1SensorHelper] ";

    public static Yodo1SensorHelper getInstance(){
        // Created on the first call, and later calls return the same object.
        if (instance ==null){
            instance = new Yodo1SensorHelper();
        }
        return  instance;
    }

    public void init(Context context,String severUrl,boolean isDebugMode){

        // A repeat call logs and returns without touching the library.
        if (isInit){
            Log.d(TAG,"sensor 禁止多次初始化 ");
            return;
        }else {
            isInit  = true;
        }

        Log.d(TAG,"The sensor init is called...");

        // The three-argument sharedInstance starts the library, and the other methods use the
        // no-argument form to reach that same instance.
        Yodo1SensorsDataAPI.sharedInstance(context,severUrl, getDebugMode(isDebugMode));
        // Must run after sharedInstance above, since it uses the no-argument instance.
        registerSuperProperties(context);

    }

    private void registerSuperProperties(Context context) {
        if(!isInit){
            YLog.d(TAG+"sensor 没有初始化 无法registerSuperProperties ");
            return;
        }
        Log.d(TAG," registerSuperProperties  is call ");

        try {

            JSONObject property = new JSONObject();
            // Concatenating with "" turns a null result into the text "null", so a missing app key
            // is sent as "null".
            property.put("gameKey",""+getAppKey(context));
            property.put("gameBundleId",""+ SysUtils.getPackageName(context));
            property.put("sdkType",""+Yodo1SdkUtils.getSdkType(context));
            property.put("sdkVersion",""+Yodo1SdkUtils.getSdkVersion(context));
            property.put("publishChannelCode",""+Yodo1SdkUtils.getPublishCode(context));

            // The pretty-printed copy is only for the log, and the original object is what gets
            // registered.
            String content = JSONUtils.formatJson(property.toString());
            Log.i(TAG," registerSuperProperties content :\n"+content);

            Yodo1SensorsDataAPI.sharedInstance().registerSuperProperties(property);

        }catch (Exception e){
            // Any failure while building or registering drops all of these properties and only
            // logs the message.
            YLog.d(TAG+" registerSuperProperties  Exception e : "+e.getMessage());
        }

    }

    public String  getAppKey(Context context){
        // Reads the value stored under "game_appkey" through Yodo1SharedPreferences.
        return Yodo1SharedPreferences.getString(context, "game_appkey");
    }

    public void  onDestroy(){
        // Only logs; nothing is released.
        YLog.d(TAG+"The onDestroy of  method is called...");
    }

    public void login(String loginId){

        if(!isInit){
            YLog.d(TAG+"login fail : sensor 没有初始化 无法记录用户属性");
            return;
        }
        Yodo1SensorsDataAPI.sharedInstance().login(loginId);
    }

    public void loginOut(){

        if(!isInit){
            YLog.d(TAG+"loginOut fail : sensor 没有初始化 无法记录用户属性");
            return;
        }
        Yodo1SensorsDataAPI.sharedInstance().logout();
    }

    public String  getAnonymousId(){
        if(!isInit){
            YLog.d(TAG+"getAnonymousId fail : sensor 没有初始化 无法记录用户属性");
            return "";
        }
        return  Yodo1SensorsDataAPI.sharedInstance().getAnonymousId();
    }

    public String  getLoginId(){
        if(!isInit){
            YLog.d(TAG+"getLoginId fail : sensor 没有初始化 无法记录用户属性");
            return "";
        }
        return Yodo1SensorsDataAPI.sharedInstance().getLoginId();
    }

    public boolean  isInitialized(){
        return  isInit;
    }

    public void  track(String  eventId, JSONObject properties){
        if(!isInit){
            YLog.d(TAG+ "sensor 没有初始化 无法track eventId ： "+eventId);
            return;
        }

        try {

            // This check runs after the init check, so an empty event name or null properties is
            // logged and dropped.
            if (TextUtils.isEmpty(eventId) || properties == null) {
                YLog.d(TAG+" eventId is null or properties is null ");
                return;
            }

            Yodo1SensorsDataAPI.sharedInstance().track(eventId,properties);

        }catch (Exception e){
            YLog.d(TAG+" track  Exception e : "+e.getMessage());
        }

    }

    public void trackTimerStart(String eventId){
        if(!isInit){
            YLog.d(TAG+ "sensor 没有初始化 无法track eventId ： "+eventId);
            return;
        }

        // A null or empty event name is logged, and no timer is started.
        if  (!TextUtils.isEmpty(eventId)){
            Yodo1SensorsDataAPI.sharedInstance().trackTimerStart(eventId);
        }else {
            YLog.d(TAG+" trackTimerStart eventId is null");
        }
    }

    public void trackTimerEnd(String eventId,JSONObject properties){

        if(!isInit){
            YLog.d(TAG+ "sensor 没有初始化 无法track eventId ： "+eventId);
            return;
        }

        try {

            if  (!TextUtils.isEmpty(eventId)){
                // properties is passed to the library as given, including null.
                Yodo1SensorsDataAPI.sharedInstance().trackTimerEnd(eventId,properties);
            }else {
                YLog.d(TAG+" trackTimerEnd eventId is null ");
            }

        }catch (Exception e){
            YLog.d(TAG+" track  Exception e : "+e.getMessage());
        }

    }

    public void  profileSet(JSONObject properties){
        if(!isInit){
            YLog.d(TAG+"profileSet fail : sensor 没有初始化 无法记录用户属性");
            return;
        }

        try {

            // Null properties are logged and skipped rather than passed to the library.
            if (properties != null) {
                Yodo1SensorsDataAPI.sharedInstance().profileSet(properties);
            }else {
                YLog.d(TAG+"profileSet fail : properties is null  ");
            }

        }catch (Exception e){
            YLog.d(TAG+" profileSet  Exception e : "+e.getMessage());
        }



    }


    /**
     * true maps to DEBUG_AND_TRACK, and false maps to DEBUG_OFF.
     */
    private Yodo1SensorsDataAPI.DebugMode getDebugMode(boolean mode){

        if(mode){
            return Yodo1SensorsDataAPI.DebugMode.DEBUG_AND_TRACK;
        }else {
            return Yodo1SensorsDataAPI.DebugMode.DEBUG_OFF;
        }

    }

}
