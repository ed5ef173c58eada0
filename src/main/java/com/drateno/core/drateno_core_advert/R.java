package com.drateno.core.drateno_core_advert;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int RewardGameDialog = 2131165360;

        private style() {
        }
    }
}
