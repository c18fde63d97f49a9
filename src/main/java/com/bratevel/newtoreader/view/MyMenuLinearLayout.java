/*
 * Drives the reading page's bottom menu bar: five icon slots, an alternate catalog icon and a
 * comment-count badge. Inflation binds the child views and attaches one shared MyOnClick to each
 * slot, which passes the clicked view to the IMenuOnClick callback only while the bar is visible.
 * Callers pick an icon set with setBratevelImg, setZakerImg or setBratevelOfflineImg, then update
 * the favourite icon and the count. numCom is the running total shared by addNumTv and setNumTv.
 */
package com.bratevel.newtoreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevel.mobileforxiju.reader.R;

/**
 * \u9605\u8bfb\u9875\u9762\u6700\u5e95\u90e8\u7684view
 * 
 */
public class MyMenuLinearLayout extends LinearLayout {

	IMenuOnClick iOnclick;

	/** 自身引用，点击时判断是否可见 */
	View rView;

	/** 线 */
	private View lineview;

	/** 菜单图标的view */
	private View oneRl, twoRl, threeRl, fourRl, fiveRl, muluRl;
	private ImageView oneIv, twoIv, threeIv, fourIv, fiveIv, muluIv;
	private TextView numTv;
	private int numCom = 0; // 总评论数

	public MyMenuLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 添加评论数
	 */
	public void addNumTv(int size) {
		// Adds to the running total and always shows the badge; e.g. 95 plus 10 gives 105, shown
		// as 99+.
		numCom += size;
		setNumTv(numCom, true);
	}

	public ImageView getFiveIv() {
		return fiveIv;
	}

	public ImageView getFourIv() {
		return fourIv;
	}

	public ImageView getOneIv() {
		return oneIv;
	}

	public ImageView getThreeIv() {
		return threeIv;
	}

	public ImageView getTwoIv() {
		return twoIv;
	}

	/**
	 * 处理收藏图标
	 * @param isFav
	 */
	public void handlerFav(boolean isFav) {
		int res = isFav ? R.drawable.ic_love_grey_fill
				: R.drawable.ic_love_grey;
		// The fourth slot holds the favourite heart: filled when isFav is true, outlined
		// otherwise.
		getFourIv().setImageResource(res);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		rView = this;

		oneRl = this.findViewById(R.id.menu_linear_one_rl);
		twoRl = this.findViewById(R.id.menu_linear_two_rl);
		muluRl = this.findViewById(R.id.menu_linear_two_jx_mulu_rl);
		threeRl = this.findViewById(R.id.menu_linear_three_rl);
		fourRl = this.findViewById(R.id.menu_linear_four_rl);
		fiveRl = this.findViewById(R.id.menu_linear_five_rl);
		lineview = this.findViewById(R.id.menu_linear_line_view);

		oneIv = (ImageView) this.findViewById(R.id.menu_linear_one_iv);
		twoIv = (ImageView) this.findViewById(R.id.menu_linear_two_iv);
		muluIv = (ImageView) this.findViewById(R.id.menu_linear_jx_mulu_iv);
		threeIv = (ImageView) this.findViewById(R.id.menu_linear_three_iv);
		fourIv = (ImageView) this.findViewById(R.id.menu_linear_four_iv);
		fiveIv = (ImageView) this.findViewById(R.id.menu_linear_five_iv);
		numTv = (TextView) findViewById(R.id.menu_linear_three_tv);
		
		MyOnClick menuClick = new MyOnClick();
		oneRl.setOnClickListener(menuClick);
		twoRl.setOnClickListener(menuClick);
		threeRl.setOnClickListener(menuClick);
		fourRl.setOnClickListener(menuClick);
		fiveRl.setOnClickListener(menuClick);
		// The catalog slot's listener sits on its image view, not its container; the callback
		// tells slots apart by the view it receives.
		muluIv.setOnClickListener(menuClick);

	}
	
	public void setBackBgColor(int bgid, int lineid){
		setBackgroundColor(this.getResources().getColor(bgid));
		lineview.setBackgroundColor(this.getResources().getColor(lineid));
	}
	
	/**
	 * 设置成 BRATEVEL 阅读样式
	 */
	public void setBratevelImg(){
		setImageR(R.drawable.iv_btn_back_grey, R.drawable.ic_commen_bg, R.drawable.ic_love_grey, R.drawable.ic_more_grey);
	}
	
	public void setBratevelOfflineImg(){
		// Shows the catalog slot in place of the second slot; the icons are left as inflated.
		muluRl.setVisibility(View.VISIBLE);
		twoRl.setVisibility(View.GONE);
	}
	
	/**
	 * 设置监听事件
	 * 
	 * @param iOnclick
	 */
	public void setIMenuOnClick(IMenuOnClick iOnclick) {
		this.iOnclick = iOnclick;
	}
	
	/**
	 * The third slot's icon is not changed here.
	 */
	public void setImageR(int one, int two, int four, int five){
		oneIv.setImageResource(one);
		twoIv.setImageResource(two);
		fourIv.setImageResource(four);
		fiveIv.setImageResource(five);
	}
	
	/**
	 * 隐藏第二、四、五个图标
	 */
	public void setNoMoreMenu(){
		twoIv.setVisibility(View.GONE);
		fourIv.setVisibility(View.GONE);
		fiveIv.setVisibility(View.GONE);
	}
	
	/**
	 * 设置评论数
	 * 
	 * @param num
	 */
	public void setNumTv(int num, boolean isShow) {

		// The total is stored even when the badge is hidden, so a later addNumTv continues from
		// it.
		this.numCom = num;
		if (isShow) {
			numTv.setVisibility(View.VISIBLE);
		} else {
			numTv.setVisibility(View.GONE);
			return;
		}

		// Counts of 100 or more are capped in the text: 100 shows 99+, 42 shows 42.
		if (num >= 100) {
			numTv.setText("99+");
		} else {
			numTv.setText(String.valueOf(numCom));
		}
	}
	
	public void setZakerImg(){
		setImageR(R.drawable.iv_btn_back_grey, R.drawable.ic_commen_bg, R.drawable.ic_share_grey, R.drawable.ic_more_grey);
	}

	class MyOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {

			// rView is this bar itself, so a hidden bar ignores clicks.
			if (rView.getVisibility() == View.VISIBLE
					&& iOnclick != null) {
				iOnclick.menuOnClick(v);
			}

		}
	}

}
