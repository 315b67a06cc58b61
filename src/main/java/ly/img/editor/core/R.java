package ly.img.editor.core;

public final class R {
	private R() {
	}

	public static final class drawable {
		public static int checkerboard_pattern = 2131230876;

		private drawable() {
		}
	}

	public static final class string {
		public static int ly_img_editor_add = 2131886823;
		public static int ly_img_editor_adjustments = 2131886839;
		public static int ly_img_editor_animation = 2131886847;
		public static int ly_img_editor_attach_background = 2131886880;
		public static int ly_img_editor_audio = 2131886881;
		public static int ly_img_editor_audio_uploads = 2131886882;
		public static int ly_img_editor_back = 2131886885;
		public static int ly_img_editor_blur = 2131886904;
		public static int ly_img_editor_bring_forward = 2131886906;
		public static int ly_img_editor_camera = 2131886908;
		public static int ly_img_editor_cancel = 2131886909;
		public static int ly_img_editor_choose_photo = 2131886910;
		public static int ly_img_editor_choose_video = 2131886911;
		public static int ly_img_editor_clips = 2131886912;
		public static int ly_img_editor_close = 2131886913;
		public static int ly_img_editor_credits_artist = 2131886916;
		public static int ly_img_editor_credits_artist_on_source = 2131886917;
		public static int ly_img_editor_credits_on_source = 2131886918;
		public static int ly_img_editor_credits_title = 2131886919;
		public static int ly_img_editor_crop = 2131886920;
		public static int ly_img_editor_delete = 2131886936;
		public static int ly_img_editor_design = 2131886937;
		public static int ly_img_editor_detach_background = 2131886938;
		public static int ly_img_editor_duplicate = 2131886940;
		public static int ly_img_editor_edit = 2131886941;
		public static int ly_img_editor_effect = 2131886943;
		public static int ly_img_editor_effects = 2131886944;
		public static int ly_img_editor_elements = 2131886945;
		public static int ly_img_editor_enter_group = 2131886947;
		public static int ly_img_editor_error_text = 2131886952;
		public static int ly_img_editor_export = 2131886954;
		public static int ly_img_editor_fill = 2131886965;
		public static int ly_img_editor_fill_and_stroke = 2131886966;
		public static int ly_img_editor_filter = 2131886976;
		public static int ly_img_editor_filters = 2131887043;
		public static int ly_img_editor_format = 2131887048;
		public static int ly_img_editor_gallery = 2131887051;
		public static int ly_img_editor_group = 2131887052;
		public static int ly_img_editor_image = 2131887054;
		public static int ly_img_editor_image_uploads = 2131887055;
		public static int ly_img_editor_images = 2131887056;
		public static int ly_img_editor_layer = 2131887061;
		public static int ly_img_editor_more_count = 2131887073;
		public static int ly_img_editor_next = 2131887076;
		public static int ly_img_editor_no_elements = 2131887078;
		public static int ly_img_editor_overlay = 2131887080;
		public static int ly_img_editor_overlays = 2131887081;
		public static int ly_img_editor_page = 2131887082;
		public static int ly_img_editor_previous = 2131887088;
		public static int ly_img_editor_redo = 2131887090;
		public static int ly_img_editor_remove = 2131887091;
		public static int ly_img_editor_reorder = 2131887092;
		public static int ly_img_editor_replace = 2131887094;
		public static int ly_img_editor_retry = 2131887097;
		public static int ly_img_editor_search = 2131887100;
		public static int ly_img_editor_search_clear = 2131887101;
		public static int ly_img_editor_search_placeholder = 2131887102;
		public static int ly_img_editor_see_all = 2131887103;
		public static int ly_img_editor_select_group = 2131887104;
		public static int ly_img_editor_send_backward = 2131887105;
		public static int ly_img_editor_shape = 2131887107;
		public static int ly_img_editor_shapes = 2131887108;
		public static int ly_img_editor_shapes_abstract = 2131887109;
		public static int ly_img_editor_shapes_basic = 2131887110;
		public static int ly_img_editor_split = 2131887113;
		public static int ly_img_editor_sticker = 2131887114;
		public static int ly_img_editor_stickers = 2131887115;
		public static int ly_img_editor_stickers_doodle = 2131887116;
		public static int ly_img_editor_stickers_emoji = 2131887117;
		public static int ly_img_editor_stickers_emoticons = 2131887118;
		public static int ly_img_editor_stickers_hands = 2131887119;
		public static int ly_img_editor_stroke = 2131887121;
		public static int ly_img_editor_take_photo = 2131887136;
		public static int ly_img_editor_take_video = 2131887137;
		public static int ly_img_editor_text = 2131887140;
		public static int ly_img_editor_toggle_pages_mode = 2131887142;
		public static int ly_img_editor_toggle_preview_mode = 2131887143;
		public static int ly_img_editor_typeface = 2131887145;
		public static int ly_img_editor_undo = 2131887146;
		public static int ly_img_editor_video = 2131887149;
		public static int ly_img_editor_video_uploads = 2131887150;
		public static int ly_img_editor_videos = 2131887151;
		public static int ly_img_editor_volume = 2131887152;
		public static int ly_img_editor_write = 2131887171;
		public static int ly_img_editor_upload_text = 2131889664;

		private string() {
		}
	}
}
