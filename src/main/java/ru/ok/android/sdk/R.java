package ru.ok.android.sdk;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int oksdk_webview_activity = 0x7f0d005e;

        private layout() {
        }
    }

    public static final class id {
        public static final int web_view = 0x7f0a0200;

        private id() {
        }
    }

    public static final class string {
        public static final int api_method_cant_be_empty = 0x7f100033;
        public static final int authorization_canceled = 0x7f10003e;
        public static final int cancel = 0x7f100057;
        public static final int error_connect = 0x7f10008e;
        public static final int error_failed_ssl_handshake = 0x7f10008f;
        public static final int error_host_lookup = 0x7f100090;
        public static final int error_ssl_date_invalid = 0x7f100094;
        public static final int error_ssl_expired = 0x7f100095;
        public static final int error_ssl_id_mismatch = 0x7f100096;
        public static final int error_ssl_not_yet_valid = 0x7f100097;
        public static final int error_ssl_untrusted = 0x7f100098;
        public static final int error_timeout = 0x7f100099;
        public static final int error_unknown = 0x7f10009a;
        public static final int invite_canceled = 0x7f1000c3;
        public static final int no_application_data = 0x7f1000da;
        public static final int no_ok_application_installed = 0x7f1000dc;
        public static final int no_valid_token = 0x7f1000dd;
        public static final int posting_canceled = 0x7f1000ee;
        public static final int retry = 0x7f100112;
        public static final int suggest_canceled = 0x7f10011e;

        private string() {
        }
    }

}
