package com.firebase.ui.common;

public final class R {

    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f0d0094;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f0e010b;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0e010c;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0e010e;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0e0111;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0e0113;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0e018a;
        public static final int Widget_Compat_NotificationActionText = 0x7f0e018b;
    }

    public static final class styleable {
        public static final int[] FontFamily = { 2130903224, 2130903225, 2130903226, 2130903227, 2130903228, 2130903229 };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 2130903222, 2130903230, 2130903231 };
    }

    public static final class layout {
        public static final int notification_action = 0x7f0a0044;
        public static final int notification_action_tombstone = 0x7f0a0045;
        public static final int notification_template_custom_big = 0x7f0a004c;
        public static final int notification_template_icon_group = 0x7f0a004d;
        public static final int notification_template_part_chronometer = 0x7f0a0051;
        public static final int notification_template_part_time = 0x7f0a0052;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f09000a;
    }

    public static final class id {
        public static final int action_container = 0x7f080010;
        public static final int action_divider = 0x7f080012;
        public static final int action_image = 0x7f080013;
        public static final int action_text = 0x7f080019;
        public static final int actions = 0x7f08001a;
        public static final int async = 0x7f08002b;
        public static final int blocking = 0x7f080030;
        public static final int chronometer = 0x7f080043;
        public static final int forever = 0x7f080079;
        public static final int icon = 0x7f080080;
        public static final int icon_group = 0x7f080081;
        public static final int info = 0x7f080088;
        public static final int italic = 0x7f08008b;
        public static final int line1 = 0x7f080099;
        public static final int line3 = 0x7f08009a;
        public static final int normal = 0x7f0800bb;
        public static final int notification_background = 0x7f0800bc;
        public static final int notification_main_column = 0x7f0800bd;
        public static final int notification_main_column_container = 0x7f0800be;
        public static final int right_icon = 0x7f0800e1;
        public static final int right_side = 0x7f0800e2;
        public static final int text = 0x7f080112;
        public static final int text2 = 0x7f080113;
        public static final int time = 0x7f08011b;
        public static final int title = 0x7f08011c;
    }

    public static final class drawable {
        public static final int notification_action_background = 0x7f0700cd;
        public static final int notification_bg = 0x7f0700ce;
        public static final int notification_bg_low = 0x7f0700cf;
        public static final int notification_bg_low_normal = 0x7f0700d0;
        public static final int notification_bg_low_pressed = 0x7f0700d1;
        public static final int notification_bg_normal = 0x7f0700d2;
        public static final int notification_bg_normal_pressed = 0x7f0700d3;
        public static final int notification_icon_background = 0x7f0700d4;
        public static final int notification_template_icon_bg = 0x7f0700d5;
        public static final int notification_template_icon_low_bg = 0x7f0700d6;
        public static final int notification_tile_bg = 0x7f0700d7;
        public static final int notify_panel_notification_icon_bg = 0x7f0700d8;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f060062;
        public static final int compat_button_inset_vertical_material = 0x7f060063;
        public static final int compat_button_padding_horizontal_material = 0x7f060064;
        public static final int compat_button_padding_vertical_material = 0x7f060065;
        public static final int compat_control_corner_material = 0x7f060066;
        public static final int notification_action_icon_size = 0x7f06009c;
        public static final int notification_action_text_size = 0x7f06009d;
        public static final int notification_big_circle_margin = 0x7f06009e;
        public static final int notification_content_margin_start = 0x7f06009f;
        public static final int notification_large_icon_height = 0x7f0600a0;
        public static final int notification_large_icon_width = 0x7f0600a1;
        public static final int notification_main_column_padding_top = 0x7f0600a2;
        public static final int notification_media_narrow_margin = 0x7f0600a3;
        public static final int notification_right_icon_size = 0x7f0600a4;
        public static final int notification_right_side_padding_top = 0x7f0600a5;
        public static final int notification_small_icon_background_padding = 0x7f0600a6;
        public static final int notification_small_icon_size_as_large = 0x7f0600a7;
        public static final int notification_subtext_size = 0x7f0600a8;
        public static final int notification_top_pad = 0x7f0600a9;
        public static final int notification_top_pad_large_text = 0x7f0600aa;
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f050090;
        public static final int notification_icon_bg_color = 0x7f050091;
        public static final int ripple_material_light = 0x7f05009f;
        public static final int secondary_text_default_material_light = 0x7f0500a4;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f040000;
    }

    public static final class attr {
        public static final int font = 0x7f0300b6;
        public static final int fontProviderAuthority = 0x7f0300b8;
        public static final int fontProviderCerts = 0x7f0300b9;
        public static final int fontProviderFetchStrategy = 0x7f0300ba;
        public static final int fontProviderFetchTimeout = 0x7f0300bb;
        public static final int fontProviderPackage = 0x7f0300bc;
        public static final int fontProviderQuery = 0x7f0300bd;
        public static final int fontStyle = 0x7f0300be;
        public static final int fontWeight = 0x7f0300bf;
    }
}
