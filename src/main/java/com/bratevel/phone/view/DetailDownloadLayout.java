/*
 * Shows either a buy button or a download area with a yb row and a tw row, each made of a label, a
 * DownloadImageView ring and a progress text, and passes clicks to one Onclick listener. hasBuyed
 * switches between the buy button and the download area, and hasTw shows or hides the tw row's
 * views. setDownStatus picks the ring's icon for a status code, and setProgress fills the ring and
 * writes the percent text. The row setters take an isTw flag and touch only that row's views, so
 * the two rows are driven independently.
 */
package com.bratevel.phone.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevel.mobileforxiju.reader.R;

public class DetailDownloadLayout extends LinearLayout implements View.OnClickListener {

    private View buyRl;
    private View downloadLl, downloadYbLl, downloadTwLl;
    private TextView ybTv, ybProgressTv, twTv, twProgressTv;
    private DownloadImageView ybDownloadIv, twDownloadIv;
    /**
     * Null until setOnclick is called; while it is null, clicks are ignored.
     */
    private Onclick onClick;

    public DetailDownloadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Inflates into this layout itself, so the findViewById calls below search its new
        // children; the casts assume the layout has DownloadImageView at those ids.
        LayoutInflater.from(getContext()).inflate(R.layout.view_detail_download, this);
        buyRl = findViewById(R.id.view_detail_buynow_rl);
        downloadLl = findViewById(R.id.view_download_ll);
        downloadYbLl = findViewById(R.id.view_download_yb_ll);
        ybTv = (TextView) findViewById(R.id.item_yuanban_tv);
        ybDownloadIv = (DownloadImageView) findViewById(R.id.item_download_iv);
        ybProgressTv = (TextView) findViewById(R.id.item_progress_tv);
        downloadTwLl = findViewById(R.id.view_download_tw_ll);
        twTv = (TextView) findViewById(R.id.item_tuwen_tv);
        twDownloadIv = (DownloadImageView) findViewById(R.id.item_twdownload_iv);
        twProgressTv = (TextView) findViewById(R.id.item_twprogress_tv);
        buyRl.setOnClickListener(this);
        downloadYbLl.setOnClickListener(this);
        downloadTwLl.setOnClickListener(this);
    }

    /**
     * 获取购买按钮
     */
    public View getBuyView() {
        return buyRl;
    }

    /**
     * 是否已购买
     */
    public void hasBuyed(boolean hasBuy) {
        // The buy button and the download area never show together: each call leaves exactly one
        // of them visible.
        if (hasBuy) {
            buyRl.setVisibility(View.GONE);
            downloadLl.setVisibility(View.VISIBLE);
        } else {
            buyRl.setVisibility(View.VISIBLE);
            downloadLl.setVisibility(View.GONE);
        }
    }

    /**
     * 显示图文下载
     */
    public void hasTw(boolean isTw) {
        // The three tw views change together, but the downloadTwLl container keeps its own
        // visibility.
        if (isTw) {
            twTv.setVisibility(View.VISIBLE);
            twDownloadIv.setVisibility(View.VISIBLE);
            twProgressTv.setVisibility(View.VISIBLE);
        } else {
            twTv.setVisibility(View.GONE);
            twDownloadIv.setVisibility(View.GONE);
            twProgressTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_detail_buynow_rl:
                if (null != onClick) {
                    onClick.buy(v);
                }
                break;

            case R.id.view_download_yb_ll:
                // The row container is what gets clicked, but the listener receives that row's
                // DownloadImageView so it can update the icon directly; buy instead gets the
                // clicked view.
                if (null != onClick)
                    onClick.clickYb(ybDownloadIv);
                break;

            case R.id.view_download_tw_ll:
                if (null != onClick)
                    onClick.clickTw(twDownloadIv);
                break;
        }
    }


    /**
     * 设置下载的状态
     */
    public void setDownStatus(int downStatus, boolean isTw) {
        // Each call first re-applies the app color and makes the icon visible, so any later call
        // undoes a status 2 that hid it; a code outside -1 to 3 does only this reset.
        if (isTw) {
            twDownloadIv.setColor(getContext().getResources().getColor(R.color.app_color));
            twDownloadIv.setVisibility(View.VISIBLE);
            // Only -1 clears the ring fill and the text; 0, 1 and 3 change just the icon image and
            // keep the current progress showing.
            if (downStatus == -1) {
                twDownloadIv.setProgress(0);
                twProgressTv.setText("");
                twProgressTv.setBackgroundResource(R.drawable.transparent);
                twDownloadIv.setImageResource(R.drawable.download_start);
            } else if (downStatus == 1) {
                twDownloadIv.setImageResource(R.drawable.transparent);
            } else if (downStatus == 0) {
                twDownloadIv.setImageResource(R.drawable.download_pause);
            } else if (downStatus == 3) {
                twDownloadIv.setImageResource(R.drawable.transparent);
            } else if (downStatus == 2) {
                twDownloadIv.setVisibility(View.GONE);
            }
        } else {
            ybDownloadIv.setColor(getContext().getResources().getColor(R.color.app_color));
            ybDownloadIv.setVisibility(View.VISIBLE);
            if (downStatus == -1) {
                ybDownloadIv.setProgress(0);
                ybProgressTv.setText("");
                ybProgressTv.setBackgroundResource(R.drawable.transparent);
                ybDownloadIv.setImageResource(R.drawable.download_start);
            } else if (downStatus == 1) {
                ybDownloadIv.setImageResource(R.drawable.transparent);
            } else if (downStatus == 0) {
                ybDownloadIv.setImageResource(R.drawable.download_pause);
            } else if (downStatus == 3) {
                ybDownloadIv.setImageResource(R.drawable.transparent);
            } else if (downStatus == 2) {
                ybDownloadIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 是否可以点击
     */
    public void setDownloadClickAble(boolean isClick, boolean isTw) {
        if (isTw) {
            // setOnClickListener in the constructor made the containers clickable; passing false
            // stops touch clicks on that row from reaching onClick until true is passed again.
            downloadTwLl.setClickable(isClick);
        } else {
            downloadYbLl.setClickable(isClick);
        }
    }

    public void setOnclick(Onclick onClick) {
        this.onClick = onClick;
    }

    /**
     * 设置进度
     */
    public void setProgress(String prefix, float progress, boolean isTw) {
        // Negative progress empties the ring and clears the text but leaves the text background as
        // it was.
        if (progress < 0) {
            if (isTw) {
                twDownloadIv.setProgress(0);
                twProgressTv.setText("");
            } else {
                ybDownloadIv.setProgress(0);
                ybProgressTv.setText("");
            }
            return;
        }
        // Values above 100 are clamped, so 150 becomes 100. The ring gets the truncated int (42.7
        // gives 42), while the text prints the float as Java does, so 42.7 shows as "42.7%" and 37
        // as "37.0%".
        float lastProgress = Math.min(progress, 100f);
        if (isTw) {
            twDownloadIv.setProgress((int) lastProgress);
            // A null or empty prefix shows the bare percent on a transparent background; a
            // non-empty prefix is put in front and the text gets the gray stroke background.
            if (TextUtils.isEmpty(prefix)) {
                twProgressTv.setText(lastProgress + "%");
                twProgressTv.setBackgroundResource(R.drawable.transparent);
            } else {
                twProgressTv.setText(prefix + lastProgress + "%");
                twProgressTv.setBackgroundResource(R.drawable.stroke_gray_solid_transparent);
            }
        } else {
            ybDownloadIv.setProgress((int) lastProgress);
            if (TextUtils.isEmpty(prefix)) {
                ybProgressTv.setText(lastProgress + "%");
                ybProgressTv.setBackgroundResource(R.drawable.transparent);
            } else {
                ybProgressTv.setText(prefix + lastProgress + "%");
                ybProgressTv.setBackgroundResource(R.drawable.stroke_gray_solid_transparent);
            }
        }
    }

    /**
     * Callbacks dispatched from onClick; none run until a listener is set with setOnclick.
     */
    public interface Onclick {
        /**
         * 购买
         */
        void buy(View v);

        /**
         * 下载原版
         */
        void clickYb(View downloadIv);

        /**
         * 下载图文
         */
        void clickTw(View downloadIv);
    }
}
