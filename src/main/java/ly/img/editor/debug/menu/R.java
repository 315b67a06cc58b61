package ly.img.editor.debug.menu;

public final class R {
	private R() {
	}

	public static final class string {
		public static int ly_img_editor_debug_menu_cancel = 2131886921;
		public static int ly_img_editor_debug_menu_current_build = 2131886922;
		public static int ly_img_editor_debug_menu_dismiss = 2131886923;
		public static int ly_img_editor_debug_menu_downloading_dialog_title = 2131886924;
		public static int ly_img_editor_debug_menu_error_dialog_description = 2131886925;
		public static int ly_img_editor_debug_menu_error_dialog_title = 2131886926;
		public static int ly_img_editor_debug_menu_feature_flags = 2131886927;
		public static int ly_img_editor_debug_menu_install = 2131886928;
		public static int ly_img_editor_debug_menu_installing_dialog_title = 2131886929;
		public static int ly_img_editor_debug_menu_no_results_found = 2131886930;
		public static int ly_img_editor_debug_menu_sign_in = 2131886931;
		public static int ly_img_editor_debug_menu_switch_build = 2131886932;
		public static int ly_img_editor_debug_menu_switch_build_hint = 2131886933;
		public static int ly_img_editor_debug_menu_up_to_date = 2131886934;
		public static int ly_img_editor_debug_menu_update = 2131886935;

		private string() {
		}
	}
}
