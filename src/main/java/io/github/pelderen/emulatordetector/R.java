package io.github.pelderen.emulatordetector;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f100035;

        private string() {
        }
    }

}
