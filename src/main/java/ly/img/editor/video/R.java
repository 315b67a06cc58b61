package ly.img.editor.video;

public final class R {
	private R() {
	}

	public static final class string {
		public static int ly_img_editor_export = 2131886954;

		private string() {
		}
	}
}
