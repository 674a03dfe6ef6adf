package com.brivaza.idlestickman.resources;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int game_icon = 0x7f060070;

        private drawable() {
        }
    }
}
