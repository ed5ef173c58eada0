/*
 * Base type for one analytics plugin; every hook has an empty or null-returning default, so a
 * subclass overrides only the calls its service supports and supplies getAnalyzeCode. The factory
 * creates subclasses reflectively and keeps them in its adapter map, so a subclass needs an
 * accessible no-argument constructor. The only state held here is the privacy setting, written by
 * setPrivacy(Yodo1Privacy, Context) and read back by getPrivacy.
 */
package com.drateno.android.dmp;

import android.app.Activity;
import android.content.Context;

import com.drateno.sdk.kit.Yodo1Privacy;

import java.util.HashMap;

public abstract class AdapterAnalyzeBase implements AnalyticsLifecycle {
    /**
     * Null until the Context overload of setPrivacy runs; getPrivacy returns it as stored.
     */
    private Yodo1Privacy privacy;

    /**
     * The mission hooks take the video name, but the defaults ignore it, so calls reach a service
     * only through an override.
     */
    public void missionBegin(String videoName) {
    }

    public void missionCompleted(String videoName) {
    }

    public void missionFailed(String videoName, String cause) {
    }

    /**
     * The factory logs this deprecated spelling when it loads an adapter. Neither version method
     * calls the other, so an adapter that overrides only getSdkVersion still logs null.
     */
    @Deprecated
    public String getSDKVesion() {
        return null;
    }

    public String getSdkVersion() {
        return null;
    }

    /**
     * Unlike the Context overload below, this overload stores nothing, so getPrivacy is unchanged
     * unless a subclass overrides this.
     */
    public void setPrivacy(Yodo1Privacy privacy, Activity activity) {

    }

    public void setPrivacy(Yodo1Privacy privacy, Context context) {
        this.privacy = privacy;
    }

    public Yodo1Privacy getPrivacy() {
        return privacy;
    }

    /**
     * 开始充值  表示接到用户充值请求
     * 根据渠道实现
     */
    public void onChargeRequest(Yodo1DMPPay payInfo) {
    }

    /**
     * 完成充值：
     * 内购成功调用
     */
    public void onChargeSuccess(Yodo1DMPPay payInfo) {
    }

    /**
     * 充值失败调用
     */
    public void onChargeFail(Yodo1DMPPay payInfo) {
    }

    /**
     * 验证支付 接口
     *
     * @param base64PubicKey
     * @param base64Signature
     * @param jsonPurchaseInfo
     * @param price
     * @param currency
     */
    public void onGoogleChargeSuccess(final Context context, final String base64PubicKey, final String base64Signature, final String jsonPurchaseInfo, final String price, final String currency, final HashMap<String, String> extraInfo) {
    }

    /**
     * 自定义事件
     *
     * @param context
     * @param eventID
     * @param map     参数
     */

    public void onEvent(Context context, String eventID, HashMap<String, Object> map) {
    }

    /**
     * The int overload does not forward to the String one, so each must be overridden separately.
     */
    public void onEvent(Context context, int eventID, HashMap<String, Object> map) {
    }

    /**
     * 设置用户信息
     *
     * @param info
     */

    public void setAccount(Yodo1DMPAccount info) {
    }

    /**
     * app用户登录时调用
     *
     * @param info
     */
    public void login(Yodo1DMPAccount info) {
    }

    /**
     * app用户账户注销时调用
     */
    public void logout() {
    }

    public void setPlayerLevel(int lever) {
    }

    /**
     * 练级过程中获得的游戏币数量
     */

    public void onReward(double coin, int trigger, String reason) {
    }

    /**
     * 副本中购买记录，可选
     *
     * @param item
     * @param itemNumber
     * @param totalPrice
     */
    public void onPurchanse(String item, int itemNumber, double totalPrice) {
    }

    /**
     * 消耗记录， 可选
     *
     * @param item
     * @param actionNumber
     * @param reward
     */
    public void onUse(String item, int actionNumber, double reward) {
    }

    /**
     * 生成了新角色的时候，触发此调用
     *
     * @param roleName
     */
    public void createRole(String roleName) {
    }


    /**
     * The deprecated tracking, super-property and custom-dimension hooks below do nothing by
     * default, and their getters return null.
     */
    @Deprecated
    public void onTrack(Context context, String eventName) {

    }

    @Deprecated
    public void saveTrack(String eventName, String key, Object value) {

    }

    @Deprecated
    public void submitTrack(Context context, String eventName) {

    }

    @Deprecated
    public void onRegisterSuperProperty(Context context, String key,
                                        Object value) {

    }

    @Deprecated
    public void onUnregisterSuperProperty(Context context, String key) {

    }

    @Deprecated
    public String onGetSuperProperty(Context context, String key) {
        return null;
    }

    @Deprecated
    public String onGetSuperPropertys(Context context) {
        return null;
    }

    @Deprecated
    public void onClearSuperProperties(Context context) {

    }

    @Deprecated
    public void setCustomDimension01(String key) {

    }

    @Deprecated
    public void setCustomDimension02(String key) {

    }

    @Deprecated
    public void setCustomDimension03(String key) {

    }

    /**
     * The only abstract method declared here; it gives the adapter's own code, while the factory
     * keys adapters by the DMPType name instead.
     */
    public abstract String getAnalyzeCode();

    /**
     * appsflyers 接口
     *
     * @param ctx
     * @param eventName    (必须参数)（可以填关卡名称）
     * @param eventParam：事件的相关内容
     */

    public void onEventAppsflyer(Context ctx, String eventName,
                                 HashMap<String, Object> eventParam) {
    }

    /**
     * swrve 接口
     *
     * @param ctx
     * @param eventName 事件名称
     * @param eventParam 自定义属性(非必须参数，不想填可以上传空map)
     */


    public void onEventSwrve(Context ctx, String eventName,
                             HashMap<String, Object> eventParam) {
    }


    /**
     * swrve 接口
     *
     * @param profile 用户属性（性别，注册时间等）
     */


    public void onUserUpdateSwrve(HashMap<String, Object> profile) {
    }

    /**
     * 验证内购接口
     *
     * @param base64PubicKey
     * @param base64Signature
     * @param jsonPurchaseInfo
     * @param price
     * @param currency
     */
    public void onValidateInAppPurchase(Context context, final String base64PubicKey, final String base64Signature, final String jsonPurchaseInfo, final String price, final String currency, HashMap<String, String> extraInfo) {
    }
}
