package com.telnolin.sdk.mt4;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int android_permission_READ_EXTERNAL_STORAGE = 2131755057;
        public static final int android_permission_RECORD_AUDIO = 2131755058;
        public static final int app_name = 2131755061;
        public static final int negativeButtonName = 2131755224;
        public static final int positiveButtonName = 2131755245;

        private string() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2131951618;

        private xml() {
        }
    }
}
