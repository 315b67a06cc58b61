package ly.img.editor.postcard;

public final class R {
	private R() {
	}

	public static final class string {
		public static int ly_img_editor_color = 2131886914;
		public static int ly_img_editor_colors = 2131886915;
		public static int ly_img_editor_message = 2131887071;
		public static int ly_img_editor_message_color = 2131887072;
		public static int ly_img_editor_size = 2131887112;
		public static int ly_img_editor_template_color = 2131887138;
		public static int ly_img_editor_template_colors = 2131887139;

		private string() {
		}
	}
}
