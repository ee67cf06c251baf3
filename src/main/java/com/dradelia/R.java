package com.dradelia;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f08000f;
        public static final int activity_vertical_margin=0x7f080046;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0201a9;
    }
    public static final class color {
        public static final int bg_color=0x7f0c005f;
        public static final int contents_text=0x7f0c006b;
        public static final int encode_view=0x7f0c0072;
        public static final int grgray=0x7f0c0078;
        public static final int header=0x7f0c007b;
        public static final int help_button_view=0x7f0c007c;
        public static final int help_view=0x7f0c007d;
        public static final int possible_result_points=0x7f0c008b;
        public static final int result_image_border=0x7f0c0096;
        public static final int result_minor_text=0x7f0c0097;
        public static final int result_points=0x7f0c0098;
        public static final int result_text=0x7f0c0099;
        public static final int result_view=0x7f0c009a;
        public static final int sbc_header_text=0x7f0c009d;
        public static final int sbc_header_view=0x7f0c009e;
        public static final int sbc_layout_view=0x7f0c009f;
        public static final int sbc_list_item=0x7f0c00a0;
        public static final int sbc_page_number_text=0x7f0c00a1;
        public static final int sbc_snippet_text=0x7f0c00a2;
        public static final int share_text=0x7f0c00a7;
        public static final int share_view=0x7f0c00a8;
        public static final int status_text=0x7f0c00aa;
        public static final int status_view=0x7f0c00ab;
        public static final int transparent=0x7f0c00b4;
        public static final int tvtab_no=0x7f0c00b5;
        public static final int tvtab_ok=0x7f0c00b6;
        public static final int viewfinder_frame=0x7f0c00b7;
        public static final int viewfinder_laser=0x7f0c00b8;
        public static final int viewfinder_mask=0x7f0c00b9;
    }
    public static final class id {
        public static final int action_settings=0x7f0d03e6;
        public static final int auto_focus=0x7f0d0006;
        public static final int bt_bigin_scan=0x7f0d0141;
        public static final int btn_cancel_scan=0x7f0d02b3;
        public static final int decode=0x7f0d0008;
        public static final int decode_failed=0x7f0d0009;
        public static final int decode_succeeded=0x7f0d000a;
        public static final int encode_failed=0x7f0d000b;
        public static final int encode_succeeded=0x7f0d000c;
        public static final int iv_qr_image=0x7f0d0143;
        public static final int launch_product_query=0x7f0d0011;
        public static final int myweb=0x7f0d02b5;
        public static final int openLight=0x7f0d02b2;
        public static final int preview_view=0x7f0d02b0;
        public static final int quit=0x7f0d0018;
        public static final int restart_preview=0x7f0d0019;
        public static final int return_scan_result=0x7f0d001a;
        public static final int scan_result=0x7f0d0142;
        public static final int search_book_contents_failed=0x7f0d001c;
        public static final int search_book_contents_succeeded=0x7f0d001d;
        public static final int viewfinder_view=0x7f0d02b1;
    }
    public static final class layout {
        public static final int activity_zxing_frame=0x7f040042;
        public static final int camera=0x7f0400af;
        public static final int check_result=0x7f0400b1;
    }
    public static final class menu {
        public static final int zxing_frame=0x7f0e0001;
    }
    public static final class raw {
        public static final int beep=0x7f060004;
        public static final int realm_properties=0x7f060005;
    }
    public static final class string {
        public static final int action_settings=0x7f07009a;
        public static final int app_name=0x7f070148;
        public static final int hello_world=0x7f07014d;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090003;
        public static final int AppTheme=0x7f090004;
    }
}
