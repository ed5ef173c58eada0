package com.drateno.libs.drateno_libs_adapter;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int drateno_4_olgame_loading_common = 2130968681;
        public static final int drateno_games_layout_select = 2130968695;

        private layout() {
        }
    }

    public static final class style {
        public static final int Theme_Transparent = 2131165457;
        public static final int dialog = 2131165559;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 2131099648;
        public static final int drateno_string_company_name = 2131099853;
        public static final int drateno_string_dialog_btn_no = 2131099854;
        public static final int drateno_string_dialog_btn_yes = 2131099855;
        public static final int drateno_string_message_error_login_input_length = 2131099865;
        public static final int drateno_string_message_not_network = 2131099866;
        public static final int drateno_string_message_pay_nosms_tocmcc = 2131099867;
        public static final int drateno_string_message_pay_nosms_tothirdpay = 2131099868;
        public static final int drateno_string_message_pay_wechat_noinstall = 2131099869;
        public static final int drateno_string_dialog_exit_message = 2131099856;
        public static final int drateno_string_dialog_tips_wait = 2131099857;

        private string() {
        }
    }

    public static final class drawable {
        public static final int drateno_4_olgame_loading_bg_common = 2130837771;
        public static final int drateno_4_olgame_loading_common = 2130837772;
        public static final int drateno_logo = 2130837802;
        public static final int drateno_sdk_cashier_bg = 2130837805;
        public static final int drateno_sdk_cashier_exit = 2130837806;

        private drawable() {
        }
    }

    public static final class color {
        public static final int transparent = 2131492972;
        public static final int drateno_cashier_color_text = 2131493040;

        private color() {
        }
    }

    public static final class id {
        public static final int drateno_4_olgame_loading_anim_common = 2131231109;
        public static final int drateno_select_exit = 2131231196;
        public static final int drateno_select_gv = 2131231197;
        public static final int cashier_layout_top_share = 2131230801;

        private id() {
        }
    }
}
