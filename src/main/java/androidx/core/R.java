package androidx.core;

public final class R {
    private R() {}

    public static final class attr {
        public static final int font = 0x7f030002;
        public static final int fontProviderAuthority = 0x7f030003;
        public static final int fontProviderCerts = 0x7f030004;
        public static final int fontProviderFetchStrategy = 0x7f030005;
        public static final int fontProviderFetchTimeout = 0x7f030006;
        public static final int fontProviderPackage = 0x7f030007;
        public static final int fontProviderQuery = 0x7f030008;
        public static final int fontStyle = 0x7f030009;
        public static final int fontVariationSettings = 0x7f03000a;
        public static final int fontWeight = 0x7f03000b;
        public static final int ttcIndex = 0x7f030014;
        public static final int alpha = 0x7f030000;

        private attr() {}
    }

    public static final class id {
        public static final int actions = 0x7f08000a;
        public static final int async = 0x7f08000f;
        public static final int blocking = 0x7f080015;
        public static final int chronometer = 0x7f080029;
        public static final int forever = 0x7f080063;
        public static final int text = 0x7f080129;
        public static final int icon_group = 0x7f080068;
        public static final int info = 0x7f08006b;
        public static final int italic = 0x7f08006e;
        public static final int line1 = 0x7f080080;
        public static final int line3 = 0x7f080081;
        public static final int normal = 0x7f0800dd;
        public static final int notification_background = 0x7f0800e7;
        public static final int notification_main_column = 0x7f0800e8;
        public static final int notification_main_column_container = 0x7f0800e9;
        public static final int tag_transition_group = 0x7f080125;
        public static final int tag_unhandled_key_event_manager = 0x7f080126;
        public static final int tag_unhandled_key_listeners = 0x7f080127;
        public static final int text2 = 0x7f08012a;
        public static final int time = 0x7f08012b;
        public static final int title = 0x7f08012c;
        public static final int icon = 0x7f080067;
        public static final int right_icon = 0x7f080116;
        public static final int right_side = 0x7f080117;
        public static final int action_container = 0x7f080006;
        public static final int action_divider = 0x7f080007;
        public static final int action_image = 0x7f080008;
        public static final int action_text = 0x7f080009;

        private id() {}
    }

    public static final class drawable {
        public static final int notify_panel_notification_icon_bg = 0x7f0700fd;
        public static final int notification_action_background = 0x7f0700f2;
        public static final int notification_icon_background = 0x7f0700f9;
        public static final int notification_template_icon_bg = 0x7f0700fa;
        public static final int notification_bg_low = 0x7f0700f4;
        public static final int notification_template_icon_low_bg = 0x7f0700fb;
        public static final int notification_bg = 0x7f0700f3;
        public static final int notification_tile_bg = 0x7f0700fc;
        public static final int notification_bg_low_pressed = 0x7f0700f6;
        public static final int notification_bg_normal = 0x7f0700f7;
        public static final int notification_bg_normal_pressed = 0x7f0700f8;
        public static final int notification_bg_low_normal = 0x7f0700f5;

        private drawable() {}
    }

    public static final class color {
        public static final int ripple_material_light = 0x7f05002d;
        public static final int secondary_text_default_material_light = 0x7f05002f;
        public static final int notification_icon_bg_color = 0x7f05002a;
        public static final int notification_action_color_filter = 0x7f050029;

        private color() {}
    }

    public static final class dimen {
        public static final int compat_control_corner_material = 0x7f060011;
        public static final int compat_notification_large_icon_max_height = 0x7f060012;
        public static final int notification_big_circle_margin = 0x7f060065;
        public static final int notification_right_icon_size = 0x7f06006b;
        public static final int compat_notification_large_icon_max_width = 0x7f060013;
        public static final int compat_button_inset_horizontal_material = 0x7f06000d;
        public static final int notification_top_pad_large_text = 0x7f060071;
        public static final int notification_subtext_size = 0x7f06006f;
        public static final int notification_small_icon_background_padding = 0x7f06006d;
        public static final int notification_large_icon_width = 0x7f060068;
        public static final int notification_right_side_padding_top = 0x7f06006c;
        public static final int notification_media_narrow_margin = 0x7f06006a;
        public static final int notification_main_column_padding_top = 0x7f060069;
        public static final int notification_large_icon_height = 0x7f060067;
        public static final int notification_action_text_size = 0x7f060064;
        public static final int notification_content_margin_start = 0x7f060066;
        public static final int notification_small_icon_size_as_large = 0x7f06006e;
        public static final int notification_action_icon_size = 0x7f060063;
        public static final int compat_button_inset_vertical_material = 0x7f06000e;
        public static final int compat_button_padding_vertical_material = 0x7f060010;
        public static final int compat_button_padding_horizontal_material = 0x7f06000f;
        public static final int notification_top_pad = 0x7f060070;

        private dimen() {}
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f0c00ce;

        private string() {}
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f0d0022;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0d0023;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0d0025;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0d0028;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0d002a;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0d002d;
        public static final int Widget_Compat_NotificationActionText = 0x7f0d002e;

        private style() {}
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f090002;

        private integer() {}
    }

    public static final class layout {
        public static final int notification_template_icon_group = 0x7f0a004a;
        public static final int notification_action_tombstone = 0x7f0a0042;
        public static final int notification_template_custom_big = 0x7f0a0049;
        public static final int notification_template_part_chronometer = 0x7f0a004e;
        public static final int notification_template_part_time = 0x7f0a004f;
        public static final int notification_action = 0x7f0a0041;

        private layout() {}
    }

    public static final class styleable {
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] ColorStateListItem = new int[] {
            android.R.attr.color,
            android.R.attr.alpha,
            attr.alpha,
        };
        public static final int[] GradientColor = new int[] {
            android.R.attr.startColor,
            android.R.attr.endColor,
            android.R.attr.type,
            android.R.attr.centerX,
            android.R.attr.centerY,
            android.R.attr.gradientRadius,
            android.R.attr.tileMode,
            android.R.attr.centerColor,
            android.R.attr.startX,
            android.R.attr.startY,
            android.R.attr.endX,
            android.R.attr.endY,
        };
        public static final int[] GradientColorItem = new int[] {
            android.R.attr.color,
            android.R.attr.offset,
        };
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_type = 2;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int[] FontFamilyFont = new int[] {
            android.R.attr.font,
            android.R.attr.fontWeight,
            android.R.attr.fontStyle,
            android.R.attr.ttcIndex,
            android.R.attr.fontVariationSettings,
            attr.font,
            attr.fontStyle,
            attr.fontVariationSettings,
            attr.fontWeight,
            attr.ttcIndex,
        };
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_font = 5;
        public static final int[] FontFamily = new int[] {
            attr.fontProviderAuthority,
            attr.fontProviderCerts,
            attr.fontProviderFetchStrategy,
            attr.fontProviderFetchTimeout,
            attr.fontProviderPackage,
            attr.fontProviderQuery,
        };
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int ColorStateListItem_alpha = 2;

        private styleable() {}
    }
}
