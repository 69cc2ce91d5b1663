package com.ellaza.android.obd.framework;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int hintcolor=0x7f040001;
        public static final int page_bg=0x7f040000;
        public static final int transparent=0x7f040002;
    }
    public static final class dimen {
        public static final int button_min_height=0x7f050003;
        public static final int padding_large=0x7f050002;
        public static final int padding_medium=0x7f050001;
        public static final int padding_small=0x7f050000;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int scrollbar_handle_vertical=0x7f020001;
        public static final int transparent=0x7f020002;
    }
    public static final class id {
        public static final int animator=0x7f080000;
    }
    public static final class layout {
        public static final int layout_main=0x7f030000;
        public static final int layout_welcome=0x7f030001;
        public static final int main=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int des_image=0x7f060001;
    }
    public static final class style {
        public static final int AppTheme=0x7f07000b;
        /** 应用程序主题样式。
   *  */
        public static final int ApplicationTheme=0x7f07000a;
        public static final int noAnimation=0x7f070009;
        public static final int textAppearanceLarge=0x7f070005;
        public static final int textAppearanceMedium=0x7f070004;
        public static final int textAppearanceSMedium=0x7f070003;
        public static final int textAppearanceSSSmall=0x7f070000;
        public static final int textAppearanceSSmall=0x7f070001;
        public static final int textAppearanceSmall=0x7f070002;
        public static final int textAppearanceXLarge=0x7f070006;
        public static final int textAppearanceXXLarge=0x7f070007;
        public static final int textAppearanceXXXLarge=0x7f070008;
    }
}
