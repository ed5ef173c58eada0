/*
 * Reads the SDK type, the SDK version and the publish channel code from fixed manifest meta-data
 * keys through getMetedataStr. Each one is therefore null when its key is absent.
 */
package com.drateno.sdk.kit;

import android.content.Context;

public class Yodo1SdkUtils {

    public static String getSdkType(Context context) {
        return Yodo1CommonUtils.getMetedataStr(context, "DratenoSdkType");
    }

    public static String getSdkVersion(Context context) {
        return Yodo1CommonUtils.getMetedataStr(context, "DratenoSdkVersion");
    }

    public static String getPublishCode(Context context) {
        return Yodo1CommonUtils.getMetedataStr(context, "DratenoPublishChannelCode");
    }
}
