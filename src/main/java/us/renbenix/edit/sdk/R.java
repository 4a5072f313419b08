package us.renbenix.edit.sdk;

public final class R
{
	public R() {}

	public static final class style
	{
		public style() {}

		public static final int SDKThemeDialog = 2131296459;
	}

	public static final class string
	{
		public string() {}

		public static final int pg_sdk_edit = 2131165197;

		public static final int app_name = 2131165646;

		public static final int pg_sdk_edit_about = 2131165198;

		public static final int pg_sdk_edit_about_desc = 2131165199;

		public static final int pg_sdk_edit_adjust_class = 2131165200;

		public static final int pg_sdk_edit_color_hue = 2131165201;

		public static final int pg_sdk_edit_color_light = 2131165202;

		public static final int pg_sdk_edit_crop_crop11 = 2131165931;

		public static final int pg_sdk_edit_crop_crop169 = 2131165932;

		public static final int pg_sdk_edit_crop_crop23 = 2131165933;

		public static final int pg_sdk_edit_crop_crop32 = 2131165934;

		public static final int pg_sdk_edit_crop_crop34 = 2131165935;

		public static final int pg_sdk_edit_crop_crop43 = 2131165936;

		public static final int pg_sdk_edit_crop_crop618_horizontal = 2131165203;

		public static final int pg_sdk_edit_crop_crop618_vertical = 2131165204;

		public static final int pg_sdk_edit_crop_crop916 = 2131165937;

		public static final int pg_sdk_edit_crop_cropFree = 2131165205;

		public static final int pg_sdk_edit_crop_cropHorizontal = 2131165206;

		public static final int pg_sdk_edit_crop_cropVertical = 2131165207;

		public static final int pg_sdk_edit_download = 2131165208;

		public static final int pg_sdk_edit_effect_class = 2131165209;

		public static final int pg_sdk_edit_effect_scale_size = 2131165210;

		public static final int pg_sdk_edit_face_art_custom_curve = 2131165211;

		public static final int pg_sdk_edit_face_art_light_color_color_blue = 2131165212;

		public static final int pg_sdk_edit_face_art_light_color_lighting = 2131165213;

		public static final int pg_sdk_edit_face_art_light_color_low_green = 2131165214;

		public static final int pg_sdk_edit_face_art_light_color_sweet = 2131165215;

		public static final int pg_sdk_edit_face_art_light_color_sweet_color_balance = 2131165216;

		public static final int pg_sdk_edit_face_art_none = 2131165217;

		public static final int pg_sdk_edit_face_art_skin_plus_bw = 2131165218;

		public static final int pg_sdk_edit_face_art_skin_plus_lab = 2131165219;

		public static final int pg_sdk_edit_face_art_skin_plus_red_clear = 2131165220;

		public static final int pg_sdk_edit_face_art_skin_plus_sunshine = 2131165221;

		public static final int pg_sdk_edit_face_art_sweet = 2131165222;

		public static final int pg_sdk_edit_face_checking = 2131165223;

		public static final int pg_sdk_edit_face_class = 2131165224;

		public static final int pg_sdk_edit_face_discriminate = 2131165225;

		public static final int pg_sdk_edit_face_feature = 2131165226;

		public static final int pg_sdk_edit_face_move_three_feature_point = 2131165227;

		public static final int pg_sdk_edit_face_plus_plus_support = 2131165228;

		public static final int pg_sdk_edit_face_portrait_art = 2131165229;

		public static final int pg_sdk_edit_face_portrait_face_lift = 2131165230;

		public static final int pg_sdk_edit_face_portrait_face_lift_edge = 2131165231;

		public static final int pg_sdk_edit_face_portrait_face_lift_eye = 2131165232;

		public static final int pg_sdk_edit_face_portrait_face_lift_moulding = 2131165233;

		public static final int pg_sdk_edit_face_portrait_skin = 2131165234;

		public static final int pg_sdk_edit_face_portrait_skin_skin_color = 2131165235;

		public static final int pg_sdk_edit_face_portrait_skin_strong = 2131165236;

		public static final int pg_sdk_edit_face_portrait_skin_white_level = 2131165237;

		public static final int pg_sdk_edit_first_show_fail = 2131165238;

		public static final int pg_sdk_edit_frame_class = 2131165239;

		public static final int pg_sdk_edit_hsl_blue = 2131165240;

		public static final int pg_sdk_edit_hsl_class = 2131165241;

		public static final int pg_sdk_edit_hsl_cyan = 2131165242;

		public static final int pg_sdk_edit_hsl_green = 2131165243;

		public static final int pg_sdk_edit_hsl_magenta = 2131165244;

		public static final int pg_sdk_edit_hsl_orange = 2131165245;

		public static final int pg_sdk_edit_hsl_purple = 2131165246;

		public static final int pg_sdk_edit_hsl_red = 2131165247;

		public static final int pg_sdk_edit_hsl_yellow = 2131165248;

		public static final int pg_sdk_edit_lighting_class = 2131165249;

		public static final int pg_sdk_edit_lightzone_center_strong = 2131165250;

		public static final int pg_sdk_edit_lightzone_class = 2131165251;

		public static final int pg_sdk_edit_lightzone_contrast = 2131165252;

		public static final int pg_sdk_edit_lightzone_enhance = 2131165253;

		public static final int pg_sdk_edit_lightzone_exposure = 2131165254;

		public static final int pg_sdk_edit_lightzone_highlight = 2131165255;

		public static final int pg_sdk_edit_lightzone_hue = 2131165256;

		public static final int pg_sdk_edit_lightzone_saturation = 2131165257;

		public static final int pg_sdk_edit_lightzone_shadow = 2131165258;

		public static final int pg_sdk_edit_lightzone_sharpen = 2131165259;

		public static final int pg_sdk_edit_lightzone_skin = 2131165260;

		public static final int pg_sdk_edit_lightzone_temperature = 2131165261;

		public static final int pg_sdk_edit_lightzone_vibrance = 2131165262;

		public static final int pg_sdk_edit_lightzone_vignette_strong = 2131165263;

		public static final int pg_sdk_edit_make_photo_fail = 2131165264;

		public static final int pg_sdk_edit_no_free_space = 2131165265;

		public static final int pg_sdk_edit_no_storage = 2131165266;

		public static final int pg_sdk_edit_ok = 2131165267;

		public static final int pg_sdk_edit_org_photo = 2131165268;

		public static final int pg_sdk_edit_photo_edit = 2131165269;

		public static final int pg_sdk_edit_photo_save_my_album = 2131165270;

		public static final int pg_sdk_edit_quit = 2131165271;

		public static final int pg_sdk_edit_quit_edit = 2131165272;

		public static final int pg_sdk_edit_range = 2131165273;

		public static final int pg_sdk_edit_replace_effect = 2131165274;

		public static final int pg_sdk_edit_return = 2131165275;

		public static final int pg_sdk_edit_save = 2131165276;

		public static final int pg_sdk_edit_stop_save = 2131165277;

		public static final int pg_sdk_edit_strength = 2131165278;

		public static final int pg_sdk_edit_texture_class = 2131165279;

		public static final int pg_sdk_edit_tiltshift_class = 2131165280;

		public static final int pg_sdk_edit_tiltshift_horizontal = 2131165281;

		public static final int pg_sdk_edit_tiltshift_round = 2131165282;

		public static final int pg_sdk_edit_tiltshift_vertical = 2131165283;

		public static final int pg_sdk_edit_tint_class = 2131165284;

		public static final int pg_sdk_edit_tint_green = 2131165285;

		public static final int pg_sdk_edit_tint_high_light_color = 2131165286;

		public static final int pg_sdk_edit_tint_middle_color = 2131165287;

		public static final int pg_sdk_edit_tint_red = 2131165288;

		public static final int pg_sdk_edit_tint_shadow_color = 2131165289;

		public static final int pg_sdk_edit_tint_yellow = 2131165290;

		public static final int pg_sdk_edit_tool_class = 2131165291;

		public static final int pg_sdk_edit_tool_crop = 2131165292;

		public static final int pg_sdk_edit_tool_rotate = 2131165293;

		public static final int pg_sdk_edit_use = 2131165294;

		public static final int pg_sdk_edit_left_eye = 2131165295;

		public static final int pg_sdk_edit_mouth = 2131165296;

		public static final int pg_sdk_edit_right_eye = 2131165297;
	}

	public static final class styleable
	{
		public styleable() {}

		public static final int[] RoundedImageView = { 16843037, 2130772155, 2130772156, 2130772157, 2130772158, 2130772159 };
		public static final int RoundedImageView_android_scaleType = 0;
		public static final int RoundedImageView_border_color_round = 3;
		public static final int RoundedImageView_border_width_round = 2;
		public static final int RoundedImageView_corner_radius = 1;
		public static final int RoundedImageView_is_oval = 5;
		public static final int RoundedImageView_round_background = 4;
	}

	public static final class layout
	{
		public layout() {}

		public static final int activity_main = 2130968638;

		public static final int pg_sdk_edit_compare_pgglsurfaceview = 2130968962;

		public static final int pg_sdk_edit_effect_menu_item = 2130968963;

		public static final int pg_sdk_edit_face_third_buttom_layout = 2130968964;

		public static final int pg_sdk_edit_horizontal_layout = 2130968965;

		public static final int pg_sdk_edit_lighting_seekbar_layout = 2130968966;

		public static final int pg_sdk_edit_main = 2130968967;

		public static final int pg_sdk_edit_menu_item_with_value = 2130968968;

		public static final int pg_sdk_edit_menu_with_icon = 2130968969;

		public static final int pg_sdk_edit_menu_with_icon_name = 2130968970;

		public static final int pg_sdk_edit_menu_with_icon_name_frame = 2130968971;

		public static final int pg_sdk_edit_org_photo = 2130968972;

		public static final int pg_sdk_edit_progress_dialog = 2130968973;

		public static final int pg_sdk_edit_progress_layer = 2130968974;

		public static final int pg_sdk_edit_seekbar_layout = 2130968975;

		public static final int pg_sdk_edit_three_seekbar_layout = 2130968976;

		public static final int pg_sdk_edit_tiltshift_seekbar_layout = 2130968977;

		public static final int menu_item = 2130968948;

		public static final int menu_item_big = 2130968949;

		public static final int menu_item_big_with_padding = 2130968950;

		public static final int menu_item_with_value = 2130968951;

		public static final int layout_effect_select_item = 2130968923;

		public static final int layout_effect_select_empty = 2130968922;

		public static final int layout_effect_type_item = 2130968924;
	}

	public static final class id
	{
		public id() {}

		public static final int name = 2131625038;

		public static final int confirm = 2131625023;

		public static final int image = 2131624055;

		public static final int quit = 2131623980;

		public static final int value = 2131625686;

		public static final int icon = 2131624058;

		public static final int glsurfaceview = 2131625703;

		public static final int delete_view = 2131625683;

		public static final int mask = 2131625685;

		public static final int bg_view = 2131625076;

		public static final int gl_image = 2131624356;

		public static final int bottom = 2131625705;

		public static final int image_layout = 2131625681;

		public static final int start_edit = 2131624357;

		public static final int start_face_whitening = 2131624358;

		public static final int start_remove_black_eye = 2131624359;

		public static final int cancel = 2131625706;

		public static final int effect_scroll = 2131625682;

		public static final int scroll_view = 2131625707;

		public static final int layout = 2131625708;

		public static final int seek_bar = 2131625710;

		public static final int line = 2131624933;

		public static final int random = 2131625711;

		public static final int root = 2131625712;

		public static final int seekbar_parent = 2131625709;

		public static final int pg_sdk_edit_banner = 2131625713;

		public static final int first_top = 2131625714;

		public static final int save_photo = 2131625715;

		public static final int divider = 2131624987;

		public static final int first_menus = 2131625716;

		public static final int second_bottom = 2131625718;

		public static final int second_bottom_top_color = 2131625724;

		public static final int second_menus = 2131625725;

		public static final int third_menus = 2131625726;

		public static final int effect_image_container = 2131625500;

		public static final int effect_image = 2131625501;

		public static final int effect_state_parent = 2131625502;

		public static final int effect_mask = 2131625503;

		public static final int effect_item_root = 2131625499;

		public static final int id_effect_click_state = 2131625505;

		public static final int effect_selected = 2131625504;

		public static final int effect_text = 2131625506;

		public static final int effect_type_image = 2131625509;

		public static final int effect_type_color_bar = 2131625513;

		public static final int id_effect_type_camera = 2131625512;

		public static final int editable_delete = 2131625514;

		public static final int effect_type_mask = 2131625510;

		public static final int effect_type_text = 2131625511;

		public static final int effect_type_item_root = 2131625507;

		public static final int effect_type_image_container = 2131625508;

		public static final int effect_back = 2131625727;

		public static final int second_bottom_name = 2131625719;

		public static final int second_menus_layout = 2131625717;

		public static final int down_line = 2131625684;

		public static final int save_effect = 2131625721;

		public static final int back_main = 2131625720;

		public static final int compare_imageview = 2131625704;

		public static final int face_confirm = 2131625722;

		public static final int face_cancel = 2131625723;

		public static final int face_check = 2131625729;

		public static final int move_tips_tv = 2131625728;

		public static final int compare_view = 2131625732;

		public static final int center_layout = 2131625731;

		public static final int center_layout_parent = 2131625730;

		public static final int name_auto_hide_textview = 2131625733;

		public static final int value_auto_hide_textview = 2131625734;

		public static final int last_step = 2131625736;

		public static final int next_step = 2131625737;

		public static final int step_layout = 2131625735;

		public static final int face_third_buttom_layout = 2131625738;

		public static final int seekbar_layout = 2131625739;

		public static final int three_seekbar_layout = 2131625740;

		public static final int lighting_seekbar_layout = 2131625741;

		public static final int progress_dialog = 2131625744;

		public static final int show_point_iv = 2131625743;

		public static final int tiltshift_seekbar_layout = 2131625742;

		public static final int seekbar = 2131624360;

		public static final int pg_sdk_edit_icon = 2131625745;

		public static final int pg_sdk_edit_name = 2131625746;

		public static final int pg_sdk_edit_progress_layer = 2131625747;

		public static final int center_tv = 2131625749;

		public static final int seekbar_bottom = 2131625748;

		public static final int left_tv = 2131625750;

		public static final int right_tv = 2131625751;
	}

	public static final class drawable
	{
		public drawable() {}

		public static final int btn_fx_del_selector = 2130837981;

		public static final int ic_launcher = 2130838415;

		public static final int icon_effect_select_camera = 2130838469;

		public static final int icon_fx_del = 2130838472;

		public static final int icon_fx_del_click = 2130838473;

		public static final int icon_fxstore = 2130838474;

		public static final int menu_item_btn_delete = 2130838543;

		public static final int menu_item_btn_delete_click = 2130838544;

		public static final int menu_item_btn_delete_normal = 2130838545;

		public static final int menu_item_text = 2130838546;

		public static final int pg_sdk_edit_about = 2130838603;

		public static final int pg_sdk_edit_about_click = 2130838604;

		public static final int pg_sdk_edit_about_close = 2130838605;

		public static final int pg_sdk_edit_about_close_click = 2130838606;

		public static final int pg_sdk_edit_about_close_normal = 2130838607;

		public static final int pg_sdk_edit_about_normal = 2130838608;

		public static final int pg_sdk_edit_about_title = 2130838609;

		public static final int pg_sdk_edit_adjust_class = 2130838610;

		public static final int pg_sdk_edit_adjust_class_normal = 2130838611;

		public static final int pg_sdk_edit_adjust_class_selected = 2130838612;

		public static final int pg_sdk_edit_adjust_color_temp = 2130838613;

		public static final int pg_sdk_edit_adjust_color_temp_normal = 2130838614;

		public static final int pg_sdk_edit_adjust_color_temp_selected = 2130838615;

		public static final int pg_sdk_edit_adjust_contrast = 2130838616;

		public static final int pg_sdk_edit_adjust_contrast_normal = 2130838617;

		public static final int pg_sdk_edit_adjust_contrast_selected = 2130838618;

		public static final int pg_sdk_edit_adjust_exposure = 2130838619;

		public static final int pg_sdk_edit_adjust_exposure_normal = 2130838620;

		public static final int pg_sdk_edit_adjust_exposure_selected = 2130838621;

		public static final int pg_sdk_edit_adjust_highlight = 2130838622;

		public static final int pg_sdk_edit_adjust_highlight_normal = 2130838623;

		public static final int pg_sdk_edit_adjust_highlight_selected = 2130838624;

		public static final int pg_sdk_edit_adjust_saturation = 2130838625;

		public static final int pg_sdk_edit_adjust_saturation_normal = 2130838626;

		public static final int pg_sdk_edit_adjust_saturation_selected = 2130838627;

		public static final int pg_sdk_edit_adjust_shadow = 2130838628;

		public static final int pg_sdk_edit_adjust_shadow_normal = 2130838629;

		public static final int pg_sdk_edit_adjust_shadow_selected = 2130838630;

		public static final int pg_sdk_edit_adjust_sharpen = 2130838631;

		public static final int pg_sdk_edit_adjust_sharpen_normal = 2130838632;

		public static final int pg_sdk_edit_adjust_sharpen_selected = 2130838633;

		public static final int pg_sdk_edit_angle_random = 2130838634;

		public static final int pg_sdk_edit_angle_random_normal = 2130838635;

		public static final int pg_sdk_edit_angle_random_selected = 2130838636;

		public static final int pg_sdk_edit_back = 2130838637;

		public static final int pg_sdk_edit_back_normal = 2130838638;

		public static final int pg_sdk_edit_back_selected = 2130838639;

		public static final int pg_sdk_edit_banner = 2130838640;

		public static final int pg_sdk_edit_bg_effect_child_normal = 2130838641;

		public static final int pg_sdk_edit_bg_effect_child_selected = 2130838642;

		public static final int pg_sdk_edit_child_item_bg = 2130838643;

		public static final int pg_sdk_edit_child_item_bg_selected = 2130838644;

		public static final int pg_sdk_edit_crop_crop11 = 2130838645;

		public static final int pg_sdk_edit_crop_crop11_normal = 2130838646;

		public static final int pg_sdk_edit_crop_crop11_selected = 2130838647;

		public static final int pg_sdk_edit_crop_crop169_selected = 2130838648;

		public static final int pg_sdk_edit_crop_crop23 = 2130838649;

		public static final int pg_sdk_edit_crop_crop23_normal = 2130838650;

		public static final int pg_sdk_edit_crop_crop23_selected = 2130838651;

		public static final int pg_sdk_edit_crop_crop32_selected = 2130838652;

		public static final int pg_sdk_edit_crop_crop34 = 2130838653;

		public static final int pg_sdk_edit_crop_crop34_normal = 2130838654;

		public static final int pg_sdk_edit_crop_crop34_selected = 2130838655;

		public static final int pg_sdk_edit_crop_crop43_selected = 2130838656;

		public static final int pg_sdk_edit_crop_crop618 = 2130838657;

		public static final int pg_sdk_edit_crop_crop618_horizontal_selected = 2130838658;

		public static final int pg_sdk_edit_crop_crop618_vertical_normal = 2130838659;

		public static final int pg_sdk_edit_crop_crop618_vertical_selected = 2130838660;

		public static final int pg_sdk_edit_crop_crop916 = 2130838661;

		public static final int pg_sdk_edit_crop_crop916_normal = 2130838662;

		public static final int pg_sdk_edit_crop_crop916_selected = 2130838663;

		public static final int pg_sdk_edit_crop_crop_free = 2130838664;

		public static final int pg_sdk_edit_crop_crop_free_normal = 2130838665;

		public static final int pg_sdk_edit_crop_crop_free_selected = 2130838666;

		public static final int pg_sdk_edit_crop_round = 2130838667;

		public static final int pg_sdk_edit_crop_side_horizontal = 2130838668;

		public static final int pg_sdk_edit_crop_side_vertical = 2130838669;

		public static final int pg_sdk_edit_custom_progress_dialog = 2130838670;

		public static final int pg_sdk_edit_effect_back = 2130838671;

		public static final int pg_sdk_edit_effect_back_normal = 2130838672;

		public static final int pg_sdk_edit_effect_back_selected = 2130838673;

		public static final int pg_sdk_edit_effect_check = 2130838674;

		public static final int pg_sdk_edit_effect_child_selected_bg = 2130838675;

		public static final int pg_sdk_edit_effect_class = 2130838676;

		public static final int pg_sdk_edit_effect_class_normal = 2130838677;

		public static final int pg_sdk_edit_effect_class_selected = 2130838678;

		public static final int pg_sdk_edit_effect_item_bg = 2130838679;

		public static final int pg_sdk_edit_effect_item_bg_selected = 2130838680;

		public static final int pg_sdk_edit_effect_mask_bg = 2130838681;

		public static final int pg_sdk_edit_effect_scroll = 2130838682;

		public static final int pg_sdk_edit_effect_start_store = 2130838683;

		public static final int pg_sdk_edit_effect_start_store_normal = 2130838684;

		public static final int pg_sdk_edit_effect_start_store_selected = 2130838685;

		public static final int pg_sdk_edit_face_art_custom_curve = 2130838686;

		public static final int pg_sdk_edit_face_art_light_color_color_blue = 2130838687;

		public static final int pg_sdk_edit_face_art_light_color_lighting = 2130838688;

		public static final int pg_sdk_edit_face_art_light_color_low_green = 2130838689;

		public static final int pg_sdk_edit_face_art_light_color_sweet = 2130838690;

		public static final int pg_sdk_edit_face_art_light_color_sweet_color_balance = 2130838691;

		public static final int pg_sdk_edit_face_art_none = 2130838692;

		public static final int pg_sdk_edit_face_art_skin_plus_bw = 2130838693;

		public static final int pg_sdk_edit_face_art_skin_plus_lab = 2130838694;

		public static final int pg_sdk_edit_face_art_skin_plus_red_clear = 2130838695;

		public static final int pg_sdk_edit_face_art_skin_plus_sunshine = 2130838696;

		public static final int pg_sdk_edit_face_art_sweet = 2130838697;

		public static final int pg_sdk_edit_face_class = 2130838698;

		public static final int pg_sdk_edit_face_class_normal = 2130838699;

		public static final int pg_sdk_edit_face_class_selected = 2130838700;

		public static final int pg_sdk_edit_face_point_normal = 2130838701;

		public static final int pg_sdk_edit_face_point_search_line = 2130838702;

		public static final int pg_sdk_edit_face_point_selected = 2130838703;

		public static final int pg_sdk_edit_face_portrait_art = 2130838704;

		public static final int pg_sdk_edit_face_portrait_art_normal = 2130838705;

		public static final int pg_sdk_edit_face_portrait_art_selected = 2130838706;

		public static final int pg_sdk_edit_face_portrait_face_lift = 2130838707;

		public static final int pg_sdk_edit_face_portrait_face_lift_normal = 2130838708;

		public static final int pg_sdk_edit_face_portrait_face_lift_selected = 2130838709;

		public static final int pg_sdk_edit_face_portrait_skin = 2130838710;

		public static final int pg_sdk_edit_face_portrait_skin_normal = 2130838711;

		public static final int pg_sdk_edit_face_portrait_skin_selected = 2130838712;

		public static final int pg_sdk_edit_face_show_point = 2130838713;

		public static final int pg_sdk_edit_face_skin_white = 2130838714;

		public static final int pg_sdk_edit_face_skin_white_normal = 2130838715;

		public static final int pg_sdk_edit_face_skin_white_selected = 2130838716;

		public static final int pg_sdk_edit_first_back_tip = 2130838717;

		public static final int pg_sdk_edit_frame_class = 2130838718;

		public static final int pg_sdk_edit_frame_class_normal = 2130838719;

		public static final int pg_sdk_edit_frame_class_selected = 2130838720;

		public static final int pg_sdk_edit_hsl_class = 2130838721;

		public static final int pg_sdk_edit_hsl_class_normal = 2130838722;

		public static final int pg_sdk_edit_hsl_class_selected = 2130838723;

		public static final int pg_sdk_edit_image_selector_bg = 2130838724;

		public static final int pg_sdk_edit_item_text = 2130838725;

		public static final int pg_sdk_edit_last = 2130838726;

		public static final int pg_sdk_edit_last_disable = 2130838727;

		public static final int pg_sdk_edit_last_normal = 2130838728;

		public static final int pg_sdk_edit_last_selected = 2130838729;

		public static final int pg_sdk_edit_lighting_class = 2130838730;

		public static final int pg_sdk_edit_lighting_class_normal = 2130838731;

		public static final int pg_sdk_edit_lighting_class_selected = 2130838732;

		public static final int pg_sdk_edit_lightzone_center_strong = 2130838733;

		public static final int pg_sdk_edit_lightzone_center_strong_normal = 2130838734;

		public static final int pg_sdk_edit_lightzone_center_strong_selected = 2130838735;

		public static final int pg_sdk_edit_lightzone_class = 2130838736;

		public static final int pg_sdk_edit_lightzone_class_normal = 2130838737;

		public static final int pg_sdk_edit_lightzone_class_selected = 2130838738;

		public static final int pg_sdk_edit_lightzone_contrast = 2130838739;

		public static final int pg_sdk_edit_lightzone_contrast_normal = 2130838740;

		public static final int pg_sdk_edit_lightzone_contrast_selected = 2130838741;

		public static final int pg_sdk_edit_lightzone_enhance = 2130838742;

		public static final int pg_sdk_edit_lightzone_enhance_normal = 2130838743;

		public static final int pg_sdk_edit_lightzone_enhance_selected = 2130838744;

		public static final int pg_sdk_edit_lightzone_exposure = 2130838745;

		public static final int pg_sdk_edit_lightzone_exposure_normal = 2130838746;

		public static final int pg_sdk_edit_lightzone_exposure_selected = 2130838747;

		public static final int pg_sdk_edit_lightzone_highlight = 2130838748;

		public static final int pg_sdk_edit_lightzone_highlight_normal = 2130838749;

		public static final int pg_sdk_edit_lightzone_highlight_selected = 2130838750;

		public static final int pg_sdk_edit_lightzone_hue = 2130838751;

		public static final int pg_sdk_edit_lightzone_hue_normal = 2130838752;

		public static final int pg_sdk_edit_lightzone_hue_selected = 2130838753;

		public static final int pg_sdk_edit_lightzone_saturation = 2130838754;

		public static final int pg_sdk_edit_lightzone_saturation_normal = 2130838755;

		public static final int pg_sdk_edit_lightzone_saturation_selected = 2130838756;

		public static final int pg_sdk_edit_lightzone_shadow = 2130838757;

		public static final int pg_sdk_edit_lightzone_shadow_normal = 2130838758;

		public static final int pg_sdk_edit_lightzone_shadow_selected = 2130838759;

		public static final int pg_sdk_edit_lightzone_sharpen = 2130838760;

		public static final int pg_sdk_edit_lightzone_sharpen_normal = 2130838761;

		public static final int pg_sdk_edit_lightzone_sharpen_selected = 2130838762;

		public static final int pg_sdk_edit_lightzone_skin = 2130838763;

		public static final int pg_sdk_edit_lightzone_temperature = 2130838764;

		public static final int pg_sdk_edit_lightzone_temperature_normal = 2130838765;

		public static final int pg_sdk_edit_lightzone_temperature_selected = 2130838766;

		public static final int pg_sdk_edit_lightzone_vibrance = 2130838767;

		public static final int pg_sdk_edit_lightzone_vibrance_normal = 2130838768;

		public static final int pg_sdk_edit_lightzone_vibrance_selected = 2130838769;

		public static final int pg_sdk_edit_lightzone_vignette_strong = 2130838770;

		public static final int pg_sdk_edit_lightzone_vignette_strong_normal = 2130838771;

		public static final int pg_sdk_edit_lightzone_vignette_strong_selected = 2130838772;

		public static final int pg_sdk_edit_loading = 2130838773;

		public static final int pg_sdk_edit_next = 2130838774;

		public static final int pg_sdk_edit_next_disable = 2130838775;

		public static final int pg_sdk_edit_next_normal = 2130838776;

		public static final int pg_sdk_edit_next_selected = 2130838777;

		public static final int pg_sdk_edit_replace_effect = 2130838778;

		public static final int pg_sdk_edit_replace_effect_normal = 2130838779;

		public static final int pg_sdk_edit_replace_effect_selected = 2130838780;

		public static final int pg_sdk_edit_rotate_left = 2130838781;

		public static final int pg_sdk_edit_rotate_left_normal = 2130838782;

		public static final int pg_sdk_edit_rotate_left_selected = 2130838783;

		public static final int pg_sdk_edit_rotate_right = 2130838784;

		public static final int pg_sdk_edit_rotate_right_normal = 2130838785;
		public static final int pg_sdk_edit_rotate_right_selected = 2130838786;

		public static final int pg_sdk_edit_rotate_x = 2130838787;

		public static final int pg_sdk_edit_rotate_x_normal = 2130838788;

		public static final int pg_sdk_edit_rotate_x_selected = 2130838789;

		public static final int pg_sdk_edit_rotate_y = 2130838790;

		public static final int pg_sdk_edit_rotate_y_normal = 2130838791;

		public static final int pg_sdk_edit_rotate_y_selected = 2130838792;

		public static final int pg_sdk_edit_save = 2130838793;

		public static final int pg_sdk_edit_save_normal = 2130838794;

		public static final int pg_sdk_edit_save_selected = 2130838795;

		public static final int pg_sdk_edit_seekbar_bg = 2130838796;

		public static final int pg_sdk_edit_seekbar_round = 2130838797;

		public static final int pg_sdk_edit_skin_class = 2130838798;

		public static final int pg_sdk_edit_skin_class_normal = 2130838799;

		public static final int pg_sdk_edit_skin_class_selected = 2130838800;

		public static final int pg_sdk_edit_texture_class = 2130838801;

		public static final int pg_sdk_edit_texture_class_normal = 2130838802;

		public static final int pg_sdk_edit_texture_class_selected = 2130838803;

		public static final int pg_sdk_edit_texture_item1 = 2130838804;

		public static final int pg_sdk_edit_texture_item10 = 2130838805;

		public static final int pg_sdk_edit_texture_item12 = 2130838806;

		public static final int pg_sdk_edit_texture_item14 = 2130838807;

		public static final int pg_sdk_edit_texture_item17 = 2130838808;

		public static final int pg_sdk_edit_texture_item18 = 2130838809;

		public static final int pg_sdk_edit_texture_item6 = 2130838810;

		public static final int pg_sdk_edit_texture_item9 = 2130838811;

		public static final int pg_sdk_edit_texture_rotate = 2130838812;

		public static final int pg_sdk_edit_three_seekbar_txt = 2130838813;

		public static final int pg_sdk_edit_three_seekbar_txt_bg = 2130838814;

		public static final int pg_sdk_edit_three_seekbar_txt_bg_selected = 2130838815;

		public static final int pg_sdk_edit_tilt_shift_seekbar_thumb = 2130838816;

		public static final int pg_sdk_edit_tiltshift_class = 2130838817;

		public static final int pg_sdk_edit_tiltshift_class_normal = 2130838818;

		public static final int pg_sdk_edit_tiltshift_class_selected = 2130838819;

		public static final int pg_sdk_edit_tiltshift_horizontal = 2130838820;

		public static final int pg_sdk_edit_tiltshift_horizontal_normal = 2130838821;

		public static final int pg_sdk_edit_tiltshift_horizontal_selected = 2130838822;

		public static final int pg_sdk_edit_tiltshift_line = 2130838823;

		public static final int pg_sdk_edit_tiltshift_line_normal = 2130838824;

		public static final int pg_sdk_edit_tiltshift_line_selected = 2130838825;

		public static final int pg_sdk_edit_tiltshift_none = 2130838826;

		public static final int pg_sdk_edit_tiltshift_none_normal = 2130838827;

		public static final int pg_sdk_edit_tiltshift_none_selected = 2130838828;

		public static final int pg_sdk_edit_tiltshift_round = 2130838829;

		public static final int pg_sdk_edit_tiltshift_round_normal = 2130838830;

		public static final int pg_sdk_edit_tiltshift_round_selected = 2130838831;

		public static final int pg_sdk_edit_tiltshift_vertical = 2130838832;

		public static final int pg_sdk_edit_tiltshift_vertical_normal = 2130838833;

		public static final int pg_sdk_edit_tiltshift_vertical_selected = 2130838834;

		public static final int pg_sdk_edit_tint_class = 2130838835;

		public static final int pg_sdk_edit_tint_class_normal = 2130838836;

		public static final int pg_sdk_edit_tint_class_selected = 2130838837;

		public static final int pg_sdk_edit_tint_high_light_color = 2130838838;

		public static final int pg_sdk_edit_tint_high_light_color_normal = 2130838839;

		public static final int pg_sdk_edit_tint_high_light_color_selected = 2130838840;

		public static final int pg_sdk_edit_tint_middle_color = 2130838841;

		public static final int pg_sdk_edit_tint_middle_color_normal = 2130838842;

		public static final int pg_sdk_edit_tint_middle_color_selected = 2130838843;

		public static final int pg_sdk_edit_tint_shadow_color = 2130838844;

		public static final int pg_sdk_edit_tint_shadow_color_normal = 2130838845;

		public static final int pg_sdk_edit_tint_shadow_color_selected = 2130838846;

		public static final int pg_sdk_edit_tool_class = 2130838847;

		public static final int pg_sdk_edit_tool_class_normal = 2130838848;

		public static final int pg_sdk_edit_tool_class_selected = 2130838849;

		public static final int pg_sdk_edit_tool_crop = 2130838850;

		public static final int pg_sdk_edit_tool_crop_normal = 2130838851;

		public static final int pg_sdk_edit_tool_crop_selected = 2130838852;

		public static final int pg_sdk_edit_tool_rotate = 2130838853;

		public static final int pg_sdk_edit_tool_rotate_normal = 2130838854;

		public static final int pg_sdk_edit_tool_rotate_selected = 2130838855;

		public static final int pg_sdk_edit_txt = 2130838856;

		public static final int progress = 2130838862;

		public static final int progress1 = 2130838863;

		public static final int progress2 = 2130838864;

		public static final int progress3 = 2130838865;

		public static final int progress4 = 2130838866;

		public static final int progress5 = 2130838867;

		public static final int progress6 = 2130838868;

		public static final int progress7 = 2130838869;

		public static final int progress8 = 2130838870;

		public static final int progress_bg = 2130838872;
	}

	public static final class dimen
	{
		public dimen() {}

		public static final int pg_sdk_edit_tilt_shift_seekbar_text_size = 2131230732;

		public static final int menu_item_big_text_size = 2131230724;

		public static final int menu_item_size = 2131230725;

		public static final int menu_item_text_size = 2131230726;

		public static final int menu_item_with_value_size = 2131230727;

		public static final int menu_item_with_value_text_margin = 2131230728;

		public static final int menu_item_with_value_text_number_size = 2131230729;

		public static final int menu_item_with_value_text_size = 2131230730;

		public static final int pg_sdk_edit_seekbar_margin = 2131230731;

		public static final int seekbar_line_width = 2131230736;

		public static final int seekbar_nail_radius = 2131230739;

		public static final int seekbar_nail_stroke_width = 2131230740;

		public static final int seekbar_thumb_radius = 2131230741;

		public static final int dnd_effect_item_delete_container_width = 2131230779;

		public static final int effect_select_img_size = 2131231066;

		public static final int seekbar_button_height = 2131230733;

		public static final int seekbar_gradient_seek_bar_line_width = 2131230734;

		public static final int seekbar_layout_height = 2131230735;

		public static final int seekbar_margin_left = 2131230737;

		public static final int seekbar_margin_right = 2131230738;

		public static final int pg_sdk_edit_bottom_height = 2131230756;

		public static final int pg_sdk_edit_back_relativelayout_width = 2131230754;

		public static final int pg_sdk_edit_back_width_height = 2131230755;

		public static final int pg_sdk_edit_center_margin_bottom = 2131230757;

		public static final int pg_sdk_edit_center_margin_left_right = 2131230758;

		public static final int pg_sdk_edit_center_margin_top = 2131230759;

		public static final int pg_sdk_edit_center_move_top_height = 2131230760;

		public static final int pg_sdk_edit_effect_back_margin_left = 2131230761;

		public static final int pg_sdk_edit_effect_back_size = 2131230762;

		public static final int pg_sdk_edit_face_move_top = 2131230763;

		public static final int pg_sdk_edit_face_point_text_size = 2131230764;

		public static final int pg_sdk_edit_face_radius = 2131230765;

		public static final int pg_sdk_edit_first_margin_left = 2131230766;

		public static final int pg_sdk_edit_other_1point5_margin_left = 2131230767;

		public static final int pg_sdk_edit_other_margin_left = 2131230768;

		public static final int pg_sdk_edit_second_bottom_down_height = 2131230769;

		public static final int pg_sdk_edit_second_bottom_height = 2131230770;

		public static final int pg_sdk_edit_second_bottom_item_size = 2131230771;

		public static final int pg_sdk_edit_seekbar_width = 2131230772;

		public static final int pg_sdk_edit_start_store_icon_size = 2131230773;

		public static final int pg_sdk_edit_tilt_shift_width = 2131230774;

		public static final int pg_sdk_edit_top_height = 2131230775;
	}

	public static final class color
	{
		public color() {}

		public static final int menu_item_bg = 2131558604;

		public static final int menu_item_text_normal = 2131558605;

		public static final int menu_item_text_selected = 2131558606;

		public static final int menu_item_with_value_bg = 2131558607;

		public static final int pg_sdk_edit_seekbar_txt_selected = 2131558612;

		public static final int pg_sdk_edit_top_bg = 2131558613;

		public static final int pg_sdk_edit_txt_normal = 2131558614;

		public static final int pg_sdk_edit_txt_selected = 2131558615;

		public static final int transparent = 2131558683;

		public static final int pg_sdk_edit_bg = 2131558609;

		public static final int pg_sdk_edit_dialog_mask = 2131558610;

		public static final int pg_sdk_edit_line = 2131558611;
	}

	public static final class attr
	{
		public attr() {}

		public static final int border_color_round = 2130772157;

		public static final int border_width_round = 2130772156;

		public static final int corner_radius = 2130772155;

		public static final int is_oval = 2130772159;

		public static final int round_background = 2130772158;
	}
}
