package com.valnevia.sd.master;

public final class R {
    private R() {}

    public static final class mipmap {
        public static final int ic_launcher = 0x7f010000;
        public static final int ic_launcher_background = 0x7f010001;
        public static final int ic_launcher_foreground = 0x7f010002;
        public static final int ic_launcher_round = 0x7f010003;

        private mipmap() {}
    }

    public static final class string {
        public static final int app_name = 0x7f020000;
        public static final int game_view_content_description = 0x7f020001;

        private string() {}
    }

    public static final class style {
        public static final int Theme_Translucent = 0x7f030000;
        public static final int Theme_TranslucentTheme = 0x7f030001;

        private style() {}
    }

    public static final class xml {
        public static final int config = 0x7f040000;
        public static final int file_paths = 0x7f040001;
        public static final int network_config = 0x7f040002;
        public static final int provider_file = 0x7f040003;

        private xml() {}
    }
}
