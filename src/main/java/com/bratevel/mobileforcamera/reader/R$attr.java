/*
 * Gives each custom view attribute an int id, stored as a public static final constant; the class
 * holds no methods or state. Every id starts 0x7f01, but the declaration order does not match the
 * numeric order, so no value should be inferred from a field's position.
 */
package com.bratevel.mobileforcamera.reader;

/** Aapt-generated file constructed that associate each resource with an int constant */
@SuppressWarnings("all")
public final class R$attr
{
	public static final int SwipeBackLayoutStyle=0x7f010000;
	/**
	 * gif is 0x7f010002, while the next field, gifMoviewViewStyle, has the smaller value
	 * 0x7f010001.
	 */
	public static final int gif=0x7f010002;
	public static final int gifMoviewViewStyle=0x7f010001;
	public static final int paused=0x7f010003;
	/**
	 * Here too the select colour (0x7f010005) is listed before the unselect colour (0x7f010004).
	 */
	public static final int tabTvSelectColor=0x7f010005;
	public static final int tabTvUnSelectColor=0x7f010004;
	/**
	 * From tabIvUnSelectRes at 0x7f010006 onward, the values rise by one per line through
	 * 0x7f01002b.
	 */
	public static final int tabIvUnSelectRes=0x7f010006;
	public static final int tabIvSelectRes=0x7f010007;
	public static final int textValue=0x7f010008;
	public static final int isSelect=0x7f010009;
	public static final int progress=0x7f01000a;
	public static final int max=0x7f01000b;
	public static final int progress_unreached_color=0x7f01000c;
	public static final int progress_reached_color=0x7f01000d;
	public static final int progress_reached_bar_height=0x7f01000e;
	public static final int progress_unreached_bar_height=0x7f01000f;
	public static final int progress_text_size=0x7f010010;
	public static final int progress_text_color=0x7f010011;
	public static final int progress_text_offset=0x7f010012;
	public static final int progress_text_visibility=0x7f010013;
	/**
	 * The psts group of attributes takes the consecutive run 0x7f010014 to 0x7f010020.
	 */
	public static final int pstsIndicatorColor=0x7f010014;
	public static final int pstsUnderlineColor=0x7f010015;
	public static final int pstsDividerColor=0x7f010016;
	public static final int tabTextColor=0x7f010017;
	public static final int selectTextColor=0x7f010018;
	public static final int pstsIndicatorHeight=0x7f010019;
	public static final int pstsUnderlineHeight=0x7f01001a;
	public static final int pstsDividerPadding=0x7f01001b;
	public static final int pstsTabPaddingLeftRight=0x7f01001c;
	public static final int pstsScrollOffset=0x7f01001d;
	public static final int pstsTabBackground=0x7f01001e;
	public static final int pstsShouldExpand=0x7f01001f;
	public static final int pstsTextAllCaps=0x7f010020;
	public static final int tabTextSize=0x7f010021;
	public static final int itemWidth=0x7f010022;
	public static final int itemHeight=0x7f010023;
	public static final int totalCount=0x7f010024;
	public static final int pageSpacing=0x7f010025;
	public static final int edge_size=0x7f010026;
	public static final int edge_flag=0x7f010027;
	public static final int shadow_left=0x7f010028;
	public static final int shadow_right=0x7f010029;
	public static final int shadow_bottom=0x7f01002a;
	/**
	 * numberProgressBarStyle holds the largest id in this class, 0x7f01002b.
	 */
	public static final int numberProgressBarStyle=0x7f01002b;
}
