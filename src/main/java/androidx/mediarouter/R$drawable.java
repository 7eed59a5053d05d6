/*
 * Holds one int constant per drawable name and nothing else: there are no methods, no state that
 * changes and no order of calls to keep. Every value is a literal. Read top to bottom, the values
 * rise strictly while the names run in alphabetical order, so no two fields share a value. Most
 * names ending in _dark and _light form a pair whose values differ by exactly one, with dark
 * first. Numbered names form frame sequences whose values step evenly; the comments below trace
 * those steps with numbers.
 */
package androidx.mediarouter;

/**
 * Being final, the class cannot be subclassed, so each constant is read through this class name
 * alone.
 */
public final class R$drawable {
  /**
   * A static final int set from a constant expression is a constant variable, so javac copies
   * 0x7f080008 straight into any class that reads this field. If a value here changes, every such
   * reader must be recompiled, or it keeps the old number. The same holds for every field below.
   * Being constants, these fields can also serve as case labels in a switch.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080008;

  public static final int abc_action_bar_item_background_material = 0x7f080009;

  public static final int abc_btn_borderless_material = 0x7f08000a;

  public static final int abc_btn_check_material = 0x7f08000b;

  /**
   * The values are not contiguous across the whole list. abc_btn_check_material is 0x7f08000b
   * while this field is 0x7f08000d, so no field's value can be worked out from its position among
   * the declarations.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000d;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000e;

  public static final int abc_btn_colored_material = 0x7f08000f;

  public static final int abc_btn_default_mtrl_shape = 0x7f080010;

  public static final int abc_btn_radio_material = 0x7f080011;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080013;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080014;

  /**
   * The digits in these names carry no meaning for the values. _00001 is 0x7f080015 and _00012 is
   * 0x7f080016, adjacent numbers unrelated to 1 or 12.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080015;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080016;

  public static final int abc_cab_background_internal_bg = 0x7f080017;

  public static final int abc_cab_background_top_material = 0x7f080018;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080019;

  public static final int abc_control_background_material = 0x7f08001a;

  public static final int abc_dialog_material_background = 0x7f08001b;

  public static final int abc_edit_text_material = 0x7f08001c;

  public static final int abc_ic_ab_back_material = 0x7f08001d;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001e;

  public static final int abc_ic_clear_material = 0x7f08001f;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080020;

  public static final int abc_ic_go_search_api_material = 0x7f080021;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080022;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080023;

  public static final int abc_ic_menu_overflow_material = 0x7f080024;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080025;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080026;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080027;

  public static final int abc_ic_search_api_material = 0x7f080028;

  /**
   * The size suffixes 16dp, 36dp and 48dp also do not show up in the values. The three star fields
   * are simply 0x7f080029, 0x7f08002a and 0x7f08002b, in name order.
   */
  public static final int abc_ic_star_black_16dp = 0x7f080029;

  public static final int abc_ic_star_black_36dp = 0x7f08002a;

  public static final int abc_ic_star_black_48dp = 0x7f08002b;

  public static final int abc_ic_star_half_black_16dp = 0x7f08002c;

  public static final int abc_ic_star_half_black_36dp = 0x7f08002d;

  public static final int abc_ic_star_half_black_48dp = 0x7f08002e;

  public static final int abc_ic_voice_search_api_material = 0x7f08002f;

  public static final int abc_item_background_holo_dark = 0x7f080030;

  public static final int abc_item_background_holo_light = 0x7f080031;

  public static final int abc_list_divider_material = 0x7f080032;

  public static final int abc_list_divider_mtrl_alpha = 0x7f080033;

  public static final int abc_list_focused_holo = 0x7f080034;

  public static final int abc_list_longpressed_holo = 0x7f080035;

  public static final int abc_list_pressed_holo_dark = 0x7f080036;

  public static final int abc_list_pressed_holo_light = 0x7f080037;

  /**
   * Like the other holo pairs here, the dark and light transition fields are adjacent: 0x7f080038
   * and 0x7f080039.
   */
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080038;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f080039;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f08003a;

  public static final int abc_list_selector_disabled_holo_light = 0x7f08003b;

  public static final int abc_list_selector_holo_dark = 0x7f08003c;

  public static final int abc_list_selector_holo_light = 0x7f08003d;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003e;

  public static final int abc_popup_background_mtrl_mult = 0x7f08003f;

  public static final int abc_ratingbar_indicator_material = 0x7f080040;

  public static final int abc_ratingbar_material = 0x7f080041;

  public static final int abc_ratingbar_small_material = 0x7f080042;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080043;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080044;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080045;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080046;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080047;

  public static final int abc_seekbar_thumb_material = 0x7f080048;

  public static final int abc_seekbar_tick_mark_material = 0x7f080049;

  public static final int abc_seekbar_track_material = 0x7f08004a;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f08004b;

  public static final int abc_spinner_textfield_background_material = 0x7f08004c;

  public static final int abc_switch_thumb_material = 0x7f08004d;

  public static final int abc_switch_track_mtrl_alpha = 0x7f08004e;

  public static final int abc_tab_indicator_material = 0x7f08004f;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f080050;

  public static final int abc_text_cursor_material = 0x7f080051;

  /**
   * The six text select handle fields take consecutive values from 0x7f080052 to 0x7f080057. They
   * go left, middle, right, because that is how the names sort, and each position lists dark
   * before light.
   */
  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080052;

  public static final int abc_text_select_handle_left_mtrl_light = 0x7f080053;

  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080054;

  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080055;

  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080056;

  public static final int abc_text_select_handle_right_mtrl_light = 0x7f080057;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080058;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080059;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f08005a;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08005b;

  public static final int abc_textfield_search_material = 0x7f08005c;

  /**
   * abc_vector_test, at 0x7f08005d, is the last abc_ field. The next field jumps to 0x7f080173, so
   * the rising order holds across the whole class but adjacency holds only within runs.
   */
  public static final int abc_vector_test = 0x7f08005d;

  /**
   * The ic_audiotrack pair sits at 0x7f080173 and 0x7f080174, and the ic_dialog_close pair below
   * sits at 0x7f080185 and 0x7f080186. The gap between these pairs is again a jump in value, not a
   * step of one.
   */
  public static final int ic_audiotrack_dark = 0x7f080173;

  public static final int ic_audiotrack_light = 0x7f080174;

  public static final int ic_dialog_close_dark = 0x7f080185;

  public static final int ic_dialog_close_light = 0x7f080186;

  /**
   * Collapse frames 00 through 15 take consecutive values, so frame n is 0x7f080189 + n. For
   * example, n = 15 gives 0x7f080189 + 0xf = 0x7f080198, which matches ic_group_collapse_15. This
   * holds only for the literals written here, and nothing in the class enforces it.
   */
  public static final int ic_group_collapse_00 = 0x7f080189;

  public static final int ic_group_collapse_01 = 0x7f08018a;

  public static final int ic_group_collapse_02 = 0x7f08018b;

  public static final int ic_group_collapse_03 = 0x7f08018c;

  public static final int ic_group_collapse_04 = 0x7f08018d;

  public static final int ic_group_collapse_05 = 0x7f08018e;

  public static final int ic_group_collapse_06 = 0x7f08018f;

  public static final int ic_group_collapse_07 = 0x7f080190;

  public static final int ic_group_collapse_08 = 0x7f080191;

  public static final int ic_group_collapse_09 = 0x7f080192;

  public static final int ic_group_collapse_10 = 0x7f080193;

  public static final int ic_group_collapse_11 = 0x7f080194;

  public static final int ic_group_collapse_12 = 0x7f080195;

  public static final int ic_group_collapse_13 = 0x7f080196;

  public static final int ic_group_collapse_14 = 0x7f080197;

  public static final int ic_group_collapse_15 = 0x7f080198;

  /**
   * Expand frames follow straight after collapse_15, so frame n is 0x7f080199 + n. For example, n
   * = 7 gives 0x7f0801a0, which matches ic_group_expand_07.
   */
  public static final int ic_group_expand_00 = 0x7f080199;

  public static final int ic_group_expand_01 = 0x7f08019a;

  public static final int ic_group_expand_02 = 0x7f08019b;

  public static final int ic_group_expand_03 = 0x7f08019c;

  public static final int ic_group_expand_04 = 0x7f08019d;

  public static final int ic_group_expand_05 = 0x7f08019e;

  public static final int ic_group_expand_06 = 0x7f08019f;

  public static final int ic_group_expand_07 = 0x7f0801a0;

  public static final int ic_group_expand_08 = 0x7f0801a1;

  public static final int ic_group_expand_09 = 0x7f0801a2;

  public static final int ic_group_expand_10 = 0x7f0801a3;

  public static final int ic_group_expand_11 = 0x7f0801a4;

  public static final int ic_group_expand_12 = 0x7f0801a5;

  public static final int ic_group_expand_13 = 0x7f0801a6;

  public static final int ic_group_expand_14 = 0x7f0801a7;

  public static final int ic_group_expand_15 = 0x7f0801a8;

  /**
   * The ic_media fields run pause, play, stop, each with dark then light, across six consecutive
   * values from 0x7f0801a9 to 0x7f0801ae.
   */
  public static final int ic_media_pause_dark = 0x7f0801a9;

  public static final int ic_media_pause_light = 0x7f0801aa;

  public static final int ic_media_play_dark = 0x7f0801ab;

  public static final int ic_media_play_light = 0x7f0801ac;

  public static final int ic_media_stop_dark = 0x7f0801ad;

  public static final int ic_media_stop_light = 0x7f0801ae;

  /**
   * Connected frames interleave dark and light, so frame n dark is 0x7f0801af + 2n and its light
   * twin is one more. For example, n = 30 gives 0x7f0801af + 0x3c = 0x7f0801eb, which matches
   * ic_mr_button_connected_30_dark. Code that computes a frame's value this way instead of naming
   * the field depends on every literal here staying as written.
   */
  public static final int ic_mr_button_connected_00_dark = 0x7f0801af;

  public static final int ic_mr_button_connected_00_light = 0x7f0801b0;

  public static final int ic_mr_button_connected_01_dark = 0x7f0801b1;

  public static final int ic_mr_button_connected_01_light = 0x7f0801b2;

  public static final int ic_mr_button_connected_02_dark = 0x7f0801b3;

  public static final int ic_mr_button_connected_02_light = 0x7f0801b4;

  public static final int ic_mr_button_connected_03_dark = 0x7f0801b5;

  public static final int ic_mr_button_connected_03_light = 0x7f0801b6;

  public static final int ic_mr_button_connected_04_dark = 0x7f0801b7;

  public static final int ic_mr_button_connected_04_light = 0x7f0801b8;

  public static final int ic_mr_button_connected_05_dark = 0x7f0801b9;

  public static final int ic_mr_button_connected_05_light = 0x7f0801ba;

  public static final int ic_mr_button_connected_06_dark = 0x7f0801bb;

  public static final int ic_mr_button_connected_06_light = 0x7f0801bc;

  public static final int ic_mr_button_connected_07_dark = 0x7f0801bd;

  public static final int ic_mr_button_connected_07_light = 0x7f0801be;

  public static final int ic_mr_button_connected_08_dark = 0x7f0801bf;

  public static final int ic_mr_button_connected_08_light = 0x7f0801c0;

  public static final int ic_mr_button_connected_09_dark = 0x7f0801c1;

  public static final int ic_mr_button_connected_09_light = 0x7f0801c2;

  public static final int ic_mr_button_connected_10_dark = 0x7f0801c3;

  public static final int ic_mr_button_connected_10_light = 0x7f0801c4;

  public static final int ic_mr_button_connected_11_dark = 0x7f0801c5;

  public static final int ic_mr_button_connected_11_light = 0x7f0801c6;

  public static final int ic_mr_button_connected_12_dark = 0x7f0801c7;

  public static final int ic_mr_button_connected_12_light = 0x7f0801c8;

  public static final int ic_mr_button_connected_13_dark = 0x7f0801c9;

  public static final int ic_mr_button_connected_13_light = 0x7f0801ca;

  public static final int ic_mr_button_connected_14_dark = 0x7f0801cb;

  public static final int ic_mr_button_connected_14_light = 0x7f0801cc;

  public static final int ic_mr_button_connected_15_dark = 0x7f0801cd;

  public static final int ic_mr_button_connected_15_light = 0x7f0801ce;

  public static final int ic_mr_button_connected_16_dark = 0x7f0801cf;

  public static final int ic_mr_button_connected_16_light = 0x7f0801d0;

  public static final int ic_mr_button_connected_17_dark = 0x7f0801d1;

  public static final int ic_mr_button_connected_17_light = 0x7f0801d2;

  public static final int ic_mr_button_connected_18_dark = 0x7f0801d3;

  public static final int ic_mr_button_connected_18_light = 0x7f0801d4;

  public static final int ic_mr_button_connected_19_dark = 0x7f0801d5;

  public static final int ic_mr_button_connected_19_light = 0x7f0801d6;

  public static final int ic_mr_button_connected_20_dark = 0x7f0801d7;

  public static final int ic_mr_button_connected_20_light = 0x7f0801d8;

  public static final int ic_mr_button_connected_21_dark = 0x7f0801d9;

  public static final int ic_mr_button_connected_21_light = 0x7f0801da;

  public static final int ic_mr_button_connected_22_dark = 0x7f0801db;

  public static final int ic_mr_button_connected_22_light = 0x7f0801dc;

  public static final int ic_mr_button_connected_23_dark = 0x7f0801dd;

  public static final int ic_mr_button_connected_23_light = 0x7f0801de;

  public static final int ic_mr_button_connected_24_dark = 0x7f0801df;

  public static final int ic_mr_button_connected_24_light = 0x7f0801e0;

  public static final int ic_mr_button_connected_25_dark = 0x7f0801e1;

  public static final int ic_mr_button_connected_25_light = 0x7f0801e2;

  public static final int ic_mr_button_connected_26_dark = 0x7f0801e3;

  public static final int ic_mr_button_connected_26_light = 0x7f0801e4;

  public static final int ic_mr_button_connected_27_dark = 0x7f0801e5;

  public static final int ic_mr_button_connected_27_light = 0x7f0801e6;

  public static final int ic_mr_button_connected_28_dark = 0x7f0801e7;

  public static final int ic_mr_button_connected_28_light = 0x7f0801e8;

  public static final int ic_mr_button_connected_29_dark = 0x7f0801e9;

  public static final int ic_mr_button_connected_29_light = 0x7f0801ea;

  public static final int ic_mr_button_connected_30_dark = 0x7f0801eb;

  public static final int ic_mr_button_connected_30_light = 0x7f0801ec;

  /**
   * Connecting frames start at 0x7f0801ed, one past connected_30_light at 0x7f0801ec, and use the
   * same interleaving: frame n dark is 0x7f0801ed + 2n. For example, n = 12 gives 0x7f0801ed +
   * 0x18 = 0x7f080205, which matches ic_mr_button_connecting_12_dark.
   */
  public static final int ic_mr_button_connecting_00_dark = 0x7f0801ed;

  public static final int ic_mr_button_connecting_00_light = 0x7f0801ee;

  public static final int ic_mr_button_connecting_01_dark = 0x7f0801ef;

  public static final int ic_mr_button_connecting_01_light = 0x7f0801f0;

  public static final int ic_mr_button_connecting_02_dark = 0x7f0801f1;

  public static final int ic_mr_button_connecting_02_light = 0x7f0801f2;

  public static final int ic_mr_button_connecting_03_dark = 0x7f0801f3;

  public static final int ic_mr_button_connecting_03_light = 0x7f0801f4;

  public static final int ic_mr_button_connecting_04_dark = 0x7f0801f5;

  public static final int ic_mr_button_connecting_04_light = 0x7f0801f6;

  public static final int ic_mr_button_connecting_05_dark = 0x7f0801f7;

  public static final int ic_mr_button_connecting_05_light = 0x7f0801f8;

  public static final int ic_mr_button_connecting_06_dark = 0x7f0801f9;

  public static final int ic_mr_button_connecting_06_light = 0x7f0801fa;

  public static final int ic_mr_button_connecting_07_dark = 0x7f0801fb;

  public static final int ic_mr_button_connecting_07_light = 0x7f0801fc;

  public static final int ic_mr_button_connecting_08_dark = 0x7f0801fd;

  public static final int ic_mr_button_connecting_08_light = 0x7f0801fe;

  public static final int ic_mr_button_connecting_09_dark = 0x7f0801ff;

  public static final int ic_mr_button_connecting_09_light = 0x7f080200;

  public static final int ic_mr_button_connecting_10_dark = 0x7f080201;

  public static final int ic_mr_button_connecting_10_light = 0x7f080202;

  public static final int ic_mr_button_connecting_11_dark = 0x7f080203;

  public static final int ic_mr_button_connecting_11_light = 0x7f080204;

  public static final int ic_mr_button_connecting_12_dark = 0x7f080205;

  public static final int ic_mr_button_connecting_12_light = 0x7f080206;

  public static final int ic_mr_button_connecting_13_dark = 0x7f080207;

  public static final int ic_mr_button_connecting_13_light = 0x7f080208;

  public static final int ic_mr_button_connecting_14_dark = 0x7f080209;

  public static final int ic_mr_button_connecting_14_light = 0x7f08020a;

  public static final int ic_mr_button_connecting_15_dark = 0x7f08020b;

  public static final int ic_mr_button_connecting_15_light = 0x7f08020c;

  public static final int ic_mr_button_connecting_16_dark = 0x7f08020d;

  public static final int ic_mr_button_connecting_16_light = 0x7f08020e;

  public static final int ic_mr_button_connecting_17_dark = 0x7f08020f;

  public static final int ic_mr_button_connecting_17_light = 0x7f080210;

  public static final int ic_mr_button_connecting_18_dark = 0x7f080211;

  public static final int ic_mr_button_connecting_18_light = 0x7f080212;

  public static final int ic_mr_button_connecting_19_dark = 0x7f080213;

  public static final int ic_mr_button_connecting_19_light = 0x7f080214;

  public static final int ic_mr_button_connecting_20_dark = 0x7f080215;

  public static final int ic_mr_button_connecting_20_light = 0x7f080216;

  public static final int ic_mr_button_connecting_21_dark = 0x7f080217;

  public static final int ic_mr_button_connecting_21_light = 0x7f080218;

  public static final int ic_mr_button_connecting_22_dark = 0x7f080219;

  public static final int ic_mr_button_connecting_22_light = 0x7f08021a;

  public static final int ic_mr_button_connecting_23_dark = 0x7f08021b;

  public static final int ic_mr_button_connecting_23_light = 0x7f08021c;

  public static final int ic_mr_button_connecting_24_dark = 0x7f08021d;

  public static final int ic_mr_button_connecting_24_light = 0x7f08021e;

  public static final int ic_mr_button_connecting_25_dark = 0x7f08021f;

  public static final int ic_mr_button_connecting_25_light = 0x7f080220;

  public static final int ic_mr_button_connecting_26_dark = 0x7f080221;

  public static final int ic_mr_button_connecting_26_light = 0x7f080222;

  public static final int ic_mr_button_connecting_27_dark = 0x7f080223;

  public static final int ic_mr_button_connecting_27_light = 0x7f080224;

  public static final int ic_mr_button_connecting_28_dark = 0x7f080225;

  public static final int ic_mr_button_connecting_28_light = 0x7f080226;

  public static final int ic_mr_button_connecting_29_dark = 0x7f080227;

  public static final int ic_mr_button_connecting_29_light = 0x7f080228;

  public static final int ic_mr_button_connecting_30_dark = 0x7f080229;

  /**
   * connecting_30_light, at 0x7f08022a, closes the numbered run. Since 0x7f0801ed + 2 * 30 + 1 =
   * 0x7f08022a, the formula above holds for the last frame as well.
   */
  public static final int ic_mr_button_connecting_30_light = 0x7f08022a;

  /**
   * The disabled and disconnected pairs continue straight on, from 0x7f08022b to 0x7f08022e.
   */
  public static final int ic_mr_button_disabled_dark = 0x7f08022b;

  public static final int ic_mr_button_disabled_light = 0x7f08022c;

  public static final int ic_mr_button_disconnected_dark = 0x7f08022d;

  public static final int ic_mr_button_disconnected_light = 0x7f08022e;

  /**
   * ic_mr_button_grey, at 0x7f08022f, is a single field with no _dark or _light twin. Unlike its
   * neighbours, it has only one value to pick.
   */
  public static final int ic_mr_button_grey = 0x7f08022f;

  /**
   * This is the one split pair among the ic_ fields. speaker_dark is 0x7f080239 and speaker_light
   * is 0x7f08023c, three apart, because the speaker_group pair sorts between them at 0x7f08023a
   * and 0x7f08023b. Pairing by "light = dark + 1" would return speaker_group_dark here instead of
   * speaker_light.
   */
  public static final int ic_vol_type_speaker_dark = 0x7f080239;

  public static final int ic_vol_type_speaker_group_dark = 0x7f08023a;

  public static final int ic_vol_type_speaker_group_light = 0x7f08023b;

  public static final int ic_vol_type_speaker_light = 0x7f08023c;

  public static final int ic_vol_type_tv_dark = 0x7f08023d;

  public static final int ic_vol_type_tv_light = 0x7f08023e;

  /**
   * The mr_button fields run connected, connecting, then plain, each dark then light, across
   * 0x7f08025e to 0x7f080263. They are separate constants and are not derived from the numbered
   * ic_mr_button frames above.
   */
  public static final int mr_button_connected_dark = 0x7f08025e;

  public static final int mr_button_connected_light = 0x7f08025f;

  public static final int mr_button_connecting_dark = 0x7f080260;

  public static final int mr_button_connecting_light = 0x7f080261;

  public static final int mr_button_dark = 0x7f080262;

  public static final int mr_button_light = 0x7f080263;

  /**
   * The mr_dialog_close and mr_dialog_material_background pairs each keep the dark-then-light,
   * one-apart layout, covering 0x7f080264 to 0x7f080267.
   */
  public static final int mr_dialog_close_dark = 0x7f080264;

  public static final int mr_dialog_close_light = 0x7f080265;

  public static final int mr_dialog_material_background_dark = 0x7f080266;

  public static final int mr_dialog_material_background_light = 0x7f080267;

  /**
   * mr_group_collapse, at 0x7f080268, and mr_group_expand, at 0x7f080269, are single values with
   * no theme twins. They sit apart from the numbered ic_group frames.
   */
  public static final int mr_group_collapse = 0x7f080268;

  public static final int mr_group_expand = 0x7f080269;

  /**
   * The mr_media fields repeat the ic_media layout, pause, play, stop with dark then light, across
   * 0x7f08026a to 0x7f08026f.
   */
  public static final int mr_media_pause_dark = 0x7f08026a;

  public static final int mr_media_pause_light = 0x7f08026b;

  public static final int mr_media_play_dark = 0x7f08026c;

  public static final int mr_media_play_light = 0x7f08026d;

  public static final int mr_media_stop_dark = 0x7f08026e;

  public static final int mr_media_stop_light = 0x7f08026f;

  /**
   * The mr_vol_type_audiotrack pair ends the mr_ block at 0x7f080271.
   */
  public static final int mr_vol_type_audiotrack_dark = 0x7f080270;

  public static final int mr_vol_type_audiotrack_light = 0x7f080271;

  /**
   * The notification fields have no dark or light split. They run consecutively from 0x7f08027c
   * through 0x7f080286, and notify_panel_notification_icon_bg follows at 0x7f080287.
   */
  public static final int notification_action_background = 0x7f08027c;

  public static final int notification_bg = 0x7f08027d;

  public static final int notification_bg_low = 0x7f08027e;

  public static final int notification_bg_low_normal = 0x7f08027f;

  public static final int notification_bg_low_pressed = 0x7f080280;

  public static final int notification_bg_normal = 0x7f080281;

  public static final int notification_bg_normal_pressed = 0x7f080282;

  public static final int notification_icon_background = 0x7f080283;

  public static final int notification_template_icon_bg = 0x7f080284;

  public static final int notification_template_icon_low_bg = 0x7f080285;

  public static final int notification_tile_bg = 0x7f080286;

  public static final int notify_panel_notification_icon_bg = 0x7f080287;

  /**
   * The tooltip_frame pair holds the two largest values in the class, 0x7f0802d1 and 0x7f0802d2.
   * Any check that treats a value above 0x7f0802d2 as out of this list relies on these two staying
   * last.
   */
  public static final int tooltip_frame_dark = 0x7f0802d1;

  public static final int tooltip_frame_light = 0x7f0802d2;

  /**
   * The private constructor keeps code outside the class from creating instances. The class is
   * used only through its static constants.
   */
  private R$drawable() {}
}
