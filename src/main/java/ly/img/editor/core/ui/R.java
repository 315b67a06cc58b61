package ly.img.editor.core.ui;

public final class R {
	private R() {
	}

	public static final class string {
		public static int ly_img_camera_mic_permission_text = 2131886819;
		public static int ly_img_camera_permission_camera = 2131886820;
		public static int ly_img_camera_permission_mic = 2131886821;
		public static int ly_img_camera_permission_text = 2131886822;

		private string() {
		}
	}
}
