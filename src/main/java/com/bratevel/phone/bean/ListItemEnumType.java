package com.bratevel.phone.bean;

/**
 * Adding a constant in the middle shifts every ordinal() after it.
 */
public enum ListItemEnumType {
	ItemTypeNoImg, // 无图模式
	ItemTypeImgLeft, // 左图右文模式
	ItemTypeImgRight, // 右图左文模式
	ItemTypeImgBottom, // 全文图下模式
	ItemTypeImgMulti, // 多图模式
	ItemTypeAPP,//app下载模式
	ItemTypeBanner,//banner
	ItemTypeDuZi, // 独资
	ItemTypeMeitu,//美图
	ItemTypeOnlyTitle,//只有标题
	ItemTypeNoTop,//没有top 可以拆分的三个布局
}
