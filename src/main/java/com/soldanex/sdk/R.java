package com.soldanex.sdk;

public final class R {

    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f020000;//关于APP名称
        public static final int game_view_content_description = 0x7f020001;//游戏窗口
    }

    public static final class style {

        private style() {
        }

        public static final int Theme_Translucent = 0x7f030000;
        public static final int Theme_TranslucentTheme = 0x7f030001;
    }

    public static final class xml {

        private xml() {
        }

        public static final int file_paths = 0x7f040001;
        public static final int network_config = 0x7f040002;
    }
}
