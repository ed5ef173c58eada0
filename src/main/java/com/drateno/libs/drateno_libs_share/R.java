package com.drateno.libs.drateno_libs_share;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int drateno_sdk_share_icon_facebook = 2130837814;
        public static final int drateno_sdk_share_icon_instagram = 2130837815;
        public static final int drateno_sdk_share_icon_qq = 2130837816;
        public static final int drateno_sdk_share_icon_qzon = 2130837817;
        public static final int drateno_sdk_share_icon_sinaweibo = 2130837818;
        public static final int drateno_sdk_share_icon_twitter = 2130837819;
        public static final int drateno_sdk_share_icon_wechat = 2130837820;
        public static final int drateno_sdk_share_icon_wechatmoments = 2130837821;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131099648;

        private string() {
        }
    }
}
