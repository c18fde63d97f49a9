package com.bratevel.mobileforcamera.reader;

/** Aapt-generated file constructed that associate each resource with an int constant */
@SuppressWarnings("all")
public final class R$array
{
	/**
	 * Type byte 0x08 marks arrays; entries count from 0x0000.
	 */
	public static final int bookstore_item_title=0x7f080000;
	public static final int personcenter_item_title=0x7f080001;
}
