/*
 * Maps each animation resource name to a fixed int id, stored as a public static final constant,
 * with no methods or shared state. Every id here begins 0x7f04, and the low part counts up by one
 * per entry.
 */
package com.bratevel.mobileforcamera.reader;

/** Aapt-generated file constructed that associate each resource with an int constant */
@SuppressWarnings("all")
public final class R$anim
{
	public static final int bottom_out_anim=0x7f040000;
	public static final int fade_no=0x7f040001;
	public static final int mulu_hide_anim=0x7f040002;
	public static final int mulu_show_anim=0x7f040003;
	public static final int pdfreadlib_fade_no=0x7f040004;
	public static final int pdfreadlib_right_in=0x7f040005;
	public static final int pdfreadlib_right_out=0x7f040006;
	public static final int right_in_anim=0x7f040007;
	public static final int right_out_anim=0x7f040008;
	/**
	 * The umeng_socialize ids continue the same sequence, so all fifteen values here stay
	 * distinct.
	 */
	public static final int umeng_socialize_fade_in=0x7f040009;
	public static final int umeng_socialize_fade_out=0x7f04000a;
	public static final int umeng_socialize_shareboard_animation_in=0x7f04000b;
	public static final int umeng_socialize_shareboard_animation_out=0x7f04000c;
	public static final int umeng_socialize_slide_in_from_bottom=0x7f04000d;
	public static final int umeng_socialize_slide_out_from_bottom=0x7f04000e;
}
