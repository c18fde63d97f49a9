/*
 * One media item that can be written through Java serialization or through an Android Parcel. The
 * Parcel constructor reads the eight fields in exactly the order writeToParcel writes them.
 */
package com.bratevel.phone.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ListItemSubMediaBean implements Parcelable,Serializable {
	public int type;
	public String id;
	public String url;
	public String mUrl;
	public int w;
	public int h;
	public String target;
	public int action;
	
	/**
	 * The read order must match writeToParcel field for field, or values shift into the wrong
	 * fields.
	 */
	public ListItemSubMediaBean(Parcel in){
		type = in.readInt();
		id= in.readString();
		url= in.readString();
		mUrl= in.readString();
		w= in.readInt();
		h= in.readInt();
		target= in.readString();
		action= in.readInt();
	}
	public ListItemSubMediaBean(){
		
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(id);
		dest.writeString(url);
		dest.writeString(mUrl);
		dest.writeInt(w);
		dest.writeInt(h);
		dest.writeString(target);
		dest.writeInt(action);
	}
	
	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new ListItemSubMediaBeanCreator();
	
}
