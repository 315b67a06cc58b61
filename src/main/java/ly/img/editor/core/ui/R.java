package ly.img.editor.core.ui;

public final class R {
	private R() {
	}

	public static final class drawable {
		public static int imgly_icon_add = 2131234304;
		public static int imgly_icon_asset_image = 2131234305;
		public static int imgly_icon_upload = 2131234306;

		private drawable() {
		}
	}

	public static final class string {
		public static int ly_img_editor_add_audio_content_description = 2131889665;
		public static int ly_img_camera_mic_permission_text = 2131886819;
		public static int ly_img_camera_permission_camera = 2131886820;
		public static int ly_img_camera_permission_mic = 2131886821;
		public static int ly_img_camera_permission_text = 2131886822;

		private string() {
		}
	}
}
