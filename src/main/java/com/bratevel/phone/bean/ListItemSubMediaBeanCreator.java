/*
 * Rebuilds ListItemSubMediaBean objects from a Parcel through its Parcel constructor, and makes
 * typed arrays of a given size.
 */
package com.bratevel.phone.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ListItemSubMediaBeanCreator implements Parcelable.Creator{
	@Override
	public ListItemSubMediaBean createFromParcel(Parcel source) {
		return new ListItemSubMediaBean(source);
	}

	@Override
	public ListItemSubMediaBean[] newArray(int size) {
		return new ListItemSubMediaBean[size];
	}
	
}
