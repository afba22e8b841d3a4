package updateself.tallalix.com.freemeudpate_library;

public final class R {
	
	public static final class id {
		public static final int download = 2131558512;
		public static final int button = 2131558513;
		public static final int text = 2131558506;
		public static final int status_bar_latest_event_content = 2131558498;
		public static final int title = 2131558447;

	}
	
	public static final class color {
		public static final int updateself_notification_button_text = 2131492948;

	}
	
	public static final class drawable {
		public static final int updateself_notification_icon_legacy_bg = 2130837589;
		public static final int updateself_notification_button_bg_normal_pressed = 2130837588;
		public static final int updateself_notification_button_bg_normal = 2130837587;
		public static final int updateself_notification_button_bg = 2130837586;
		public static final int updateself_ic_notify_small = 2130837585;
	}
	
	public static final class layout {
		public static final int updateself_notification_endbutton = 2130968623;
		public static final int updateself_dialog_custom_content = 2130968622;

	}
	
	public static final class string {

		public static final int updateself_verison_name = 2131165234;
		public static final int updateself_version_code = 2131165236;
		public static final int updateself_verison_content = 2131165233;
		public static final int updateself_downloaded = 2131165220;
		public static final int updateself_version_size = 2131165237;
		public static final int software_auto_check = 2131165204;
		public static final int software_check_update = 2131165205;
		public static final int software_update = 2131165206;
		public static final int updateself_verison_update = 2131165235;
		public static final int updateself_update = 2131165231;
		public static final int updateself_update_right_now = 2131165232;
		public static final int updateself_exit = 2131165223;
		public static final int updateself_later = 2131165224;
		public static final int updateself_download_sucessed = 2131165218;
		public static final int updateself_try_again = 2131165230;
		public static final int updateself_no_new = 2131165227;
		public static final int updateself_downloaded_file_error = 2131165221;
		public static final int updateself_notify_success_congrate = 2131165229;
		public static final int updateself_notify_success_arg = 2131165228;
		public static final int updateself_download_continue_mobile = 2131165216;
		public static final int updateself_download_use_mobile = 2131165219;
		public static final int updateself_download_continue = 2131165215;
		public static final int updateself_network_error = 2131165225;
		public static final int updateself_download_connect_error = 2131165214;
		public static final int updateself_download_is_not_wifi = 2131165217;
		public static final int updateself_attention = 2131165213;
		public static final int updateself_no_enough_space_notice = 2131165226;
		public static final int updateself_downloading = 2131165222;

	}
	
	public static final class style {
		public static final int updateself_AppBaseTheme_Dialog_Alert = 2131361832;
		public static final int updateself_AppTextAppearance_Notification_Title = 2131361835;
		public static final int updateself_AppTextAppearance_Notification_Content = 2131361834;
		public static final int updateself_AppTextAppearance_Notification_Button = 2131361833;

	}
}
