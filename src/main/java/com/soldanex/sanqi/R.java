package com.soldanex.sanqi;

/**
 * Wrapper class for all the resources
 * which are included in the lib package
 */
public final class R {

    private R(){}

    public static final class xml {

        private xml() {
        }

        public static final int file_paths = 2130968577;
        public static final int network_config = 2130968578;
        public static final int provider_file = 2130968579;
    }

    public static final class string {

        private string() {
        }

        public static final int app_name = 2130837504;
        public static final int game_view_content_description = 2130837505;
    }

    public static final class style {

        private style() {
        }

        public static final int Theme_Translucent = 2130903040;
        public static final int Theme_TranslucentTheme = 2130903041;
    }
}
