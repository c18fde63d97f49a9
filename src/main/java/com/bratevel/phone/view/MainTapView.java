/*
 * Shows a tab item made of an image and a label, reading colors, image resources, text and the
 * initial selected state from the MainTab styled attributes. setSelect switches the label color
 * and passes the flag to the masked image view.
 */
package com.bratevel.phone.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevel.common.view.MyMaskImageView;
import com.bratevel.mobileforxiju.reader.R;

public class MainTapView extends LinearLayout{

	private View tapV;
	private MyMaskImageView tapIv;
	private TextView tapTv;
	
	private int ivSelect;
	private int ivUnSelect;
	private int tvSelectColor;
	private int tvUnselectColor;
	private boolean isSelect=false;
	
	private String tvValue;
	
	public MainTapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tapV=LayoutInflater.from(getContext()).inflate(R.layout.view_main_tap, this);
		tapIv=(MyMaskImageView) tapV.findViewById(R.id.tap_iv);
		tapTv=(TextView) tapV.findViewById(R.id.tap_tv);
		
		// Attributes are read by index: 0 is the unselected color, 1 the selected color, 2 and 3
		// the image resources, 4 the text, and 5 the initial state.
		TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.MainTab);
		
		ivSelect=typed.getResourceId(3, 0);
		ivUnSelect=typed.getResourceId(2, 0);
		isSelect=typed.getBoolean(5, false); 
		tvSelectColor=typed.getColor(1, getResources().getColor(R.color.app_color));
		tvUnselectColor=typed.getColor(0, getResources().getColor(R.color.gray));
		tvValue=typed.getString(4);
		
		tapTv.setText(tvValue);
		tapTv.setTextColor(tvSelectColor);
		// This overrides the selected color set just above when the initial state is unselected.
		setSelect(isSelect);
		
		// Recycling must come after every read from the array.
		typed.recycle();
	}

	public boolean getSelect(){
		return isSelect;
	}
	
	public void setSelect(boolean isSelect){
		this.isSelect=isSelect;
		if(isSelect){
			tapTv.setTextColor(tvSelectColor);
		}else{
			tapTv.setTextColor(tvUnselectColor);
		}
		tapIv.setSelect(ivUnSelect, isSelect);
	}
}
