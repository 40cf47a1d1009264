package com.zs.easy.imgcompress;

public final class R {
    private R() {
        // Hidden constructor to prevent instantiation.
    }

    public static final class drawable {
        public static final int qulati = 0x7F080134;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7F100025;

        private string() {
        }
    }
}
