/*
 * Attribute groups named SlideView and TwoWayView. Each int array lists attribute ids in ascending
 * order, and each int constant named Group_attribute is an index into its group's array. The
 * arrays have the form Context.obtainStyledAttributes takes, and an index constant picks the
 * matching slot of the returned TypedArray. SlideView is built from the four ids in R$attr, while
 * every TwoWayView index constant carries an android_ prefix.
 */
package com.bratevel.pdfreadlib;

public final class R$styleable {
    /**
     * The entries equal the R$attr values in ascending order: itemWidth 2130772002, itemHeight
     * 2130772003, totalCount 2130772004, pageSpacing 2130772005.
     */
    public static final int[] SlideView = { 2130772002, 2130772003, 2130772004, 2130772005 };
    /**
     * Index 1 picks SlideView[1], which is 2130772003, the same value as R$attr.itemHeight. Each
     * index and its array entry agree in this way.
     */
    public static final int SlideView_itemHeight = 1;
    /**
     * Index 0 is the first and lowest entry, even though itemWidth is declared after itemHeight
     * here.
     */
    public static final int SlideView_itemWidth = 0;
    /**
     * The last slot; the array has four entries, so valid indices run from 0 to 3.
     */
    public static final int SlideView_pageSpacing = 3;
    /**
     * SlideView[2] is 2130772004, equal to R$attr.totalCount.
     */
    public static final int SlideView_totalCount = 2;
    /**
     * Sixty-nine ascending ids. The index constants below cover every slot from 0 to 68 exactly
     * once, so each entry has one name and no two names share a slot.
     */
    public static final int[] TwoWayView = { 16842851, 16842852, 16842853, 16842854, 16842855, 16842856, 16842857, 16842879, 16842948,
            16842960, 16842961, 16842962, 16842963, 16842964, 16842965, 16842966, 16842967, 16842968, 16842969,
            16842970, 16842971, 16842972, 16842973, 16842974, 16842975, 16842976, 16842977, 16842978, 16842979,
            16842980, 16842981, 16842982, 16842983, 16842984, 16842985, 16843003, 16843004, 16843051, 16843071,
            16843072, 16843285, 16843286, 16843342, 16843358, 16843375, 16843379, 16843432, 16843433, 16843434,
            16843457, 16843460, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843572, 16843580, 16843604, 16843685, 16843696, 16843698, 16843699, 16843700 };
    /**
     * The constants are declared in name order, not slot order: alpha comes first here but reads
     * slot 51.
     */
    public static final int TwoWayView_android_alpha = 51;
    public static final int TwoWayView_android_background = 13;
    public static final int TwoWayView_android_choiceMode = 37;
    public static final int TwoWayView_android_clickable = 30;
    public static final int TwoWayView_android_contentDescription = 45;
    public static final int TwoWayView_android_drawSelectorOnTop = 36;
    public static final int TwoWayView_android_drawingCacheQuality = 33;
    public static final int TwoWayView_android_duplicateParentState = 34;
    public static final int TwoWayView_android_fadeScrollbars = 48;
    public static final int TwoWayView_android_fadingEdge = 24;
    public static final int TwoWayView_android_fadingEdgeLength = 25;
    public static final int TwoWayView_android_filterTouchesWhenObscured = 50;
    public static final int TwoWayView_android_fitsSystemWindows = 22;
    public static final int TwoWayView_android_focusable = 19;
    public static final int TwoWayView_android_focusableInTouchMode = 20;
    public static final int TwoWayView_android_hapticFeedbackEnabled = 43;
    /**
     * Slot 9 is 16842960, the first value after the jump from 16842948 at slot 8, which
     * orientation reads.
     */
    public static final int TwoWayView_android_id = 9;
    public static final int TwoWayView_android_isScrollContainer = 42;
    public static final int TwoWayView_android_keepScreenOn = 41;
    public static final int TwoWayView_android_layerType = 63;
    public static final int TwoWayView_android_layoutDirection = 66;
    public static final int TwoWayView_android_listSelector = 35;
    public static final int TwoWayView_android_longClickable = 31;
    public static final int TwoWayView_android_minHeight = 39;
    public static final int TwoWayView_android_minWidth = 38;
    public static final int TwoWayView_android_nextFocusDown = 29;
    public static final int TwoWayView_android_nextFocusForward = 62;
    /**
     * nextFocusLeft, Right, Up and Down take slots 26 to 29, while nextFocusForward sits apart at
     * 62.
     */
    public static final int TwoWayView_android_nextFocusLeft = 26;
    public static final int TwoWayView_android_nextFocusRight = 27;
    public static final int TwoWayView_android_nextFocusUp = 28;
    public static final int TwoWayView_android_onClick = 44;
    public static final int TwoWayView_android_orientation = 8;
    public static final int TwoWayView_android_overScrollMode = 49;
    /**
     * padding, paddingLeft, paddingTop, paddingRight and paddingBottom take slots 14 to 18 in that
     * order, while paddingStart and paddingEnd sit at 67 and 68.
     */
    public static final int TwoWayView_android_padding = 14;
    public static final int TwoWayView_android_paddingBottom = 18;
    /**
     * 68 is the highest index and reads the last array entry, 16843700; a larger index would fall
     * outside this array.
     */
    public static final int TwoWayView_android_paddingEnd = 68;
    public static final int TwoWayView_android_paddingLeft = 15;
    public static final int TwoWayView_android_paddingRight = 17;
    public static final int TwoWayView_android_paddingStart = 67;
    public static final int TwoWayView_android_paddingTop = 16;
    public static final int TwoWayView_android_requiresFadingEdge = 64;
    /**
     * rotation, rotationX and rotationY take slots 58 to 60, directly after scaleX and scaleY at
     * 56 and 57.
     */
    public static final int TwoWayView_android_rotation = 58;
    public static final int TwoWayView_android_rotationX = 59;
    public static final int TwoWayView_android_rotationY = 60;
    public static final int TwoWayView_android_saveEnabled = 32;
    public static final int TwoWayView_android_scaleX = 56;
    public static final int TwoWayView_android_scaleY = 57;
    public static final int TwoWayView_android_scrollX = 11;
    public static final int TwoWayView_android_scrollY = 12;
    public static final int TwoWayView_android_scrollbarAlwaysDrawHorizontalTrack = 5;
    public static final int TwoWayView_android_scrollbarAlwaysDrawVerticalTrack = 6;
    public static final int TwoWayView_android_scrollbarDefaultDelayBeforeFade = 47;
    public static final int TwoWayView_android_scrollbarFadeDuration = 46;
    /**
     * Slot 0 reads the first array entry, 16842851; the four scrollbarThumb and scrollbarTrack
     * constants below take slots 1 to 4.
     */
    public static final int TwoWayView_android_scrollbarSize = 0;
    public static final int TwoWayView_android_scrollbarStyle = 7;
    public static final int TwoWayView_android_scrollbarThumbHorizontal = 1;
    public static final int TwoWayView_android_scrollbarThumbVertical = 2;
    public static final int TwoWayView_android_scrollbarTrackHorizontal = 3;
    public static final int TwoWayView_android_scrollbarTrackVertical = 4;
    public static final int TwoWayView_android_scrollbars = 23;
    public static final int TwoWayView_android_soundEffectsEnabled = 40;
    public static final int TwoWayView_android_tag = 10;
    public static final int TwoWayView_android_textDirection = 65;
    /**
     * transformPivotX and Y at 52 and 53, then translationX and Y at 54 and 55, lead up to the
     * scale slots at 56 and 57.
     */
    public static final int TwoWayView_android_transformPivotX = 52;
    public static final int TwoWayView_android_transformPivotY = 53;
    public static final int TwoWayView_android_translationX = 54;
    public static final int TwoWayView_android_translationY = 55;
    public static final int TwoWayView_android_verticalScrollbarPosition = 61;
    /**
     * Declared last but reads slot 21, far from the end of the array.
     */
    public static final int TwoWayView_android_visibility = 21;
}
