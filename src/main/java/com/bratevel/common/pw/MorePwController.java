/*
 * Builds the reader's "more" settings popup, with a font size choice, a brightness seek bar, a
 * night-mode toggle and a share entry. Font and night-mode choices are saved through
 * PreferencesUtil. Every choice is passed to an ISeleteMorePw listener, which does the actual
 * resizing, brightness change, mode switch or sharing. The selected font button is tracked by its
 * view id in rId, alongside font_pref (the saved 0/1/2 index) and font_size (the size last sent).
 * Showing and hiding go through a CustomPopuWindow built without the overlay fade, so its overlay
 * keeps a fixed dim.
 */
package com.bratevel.common.pw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.newcustom.view.MyTextView2;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.PreferencesUtil;

/**
 * 
 * <p>
 * Description: 点击更多弹出来的定制组件
 * </p>
 * 
 */
public class MorePwController {

    private View mainLl;
    private View invalidBg;
    private View mainView;
    private LayoutInflater inflater;
    private CustomPopuWindow popw;
    MyTextView2 smallTv;
    MyTextView2 normalTv;
    MyTextView2 bigTv;
    private TextView liangduTv;
    private TextView fontTv;
    private ImageView nightIv;
    private SeekBar seekbar;
    private TextView shareTv;
    int font_pref;
    int font_size = 0;
    int rId;
    Context mContext;

    /**
     * mContext is set before initview, which reads it for the font button colours.
     */
    public MorePwController(Context context, int progress) {
        inflater = LayoutInflater.from(context);
        this.mContext = context;
        initview(progress);
        changeNight(context);
    }

    /**
     * 修改夜间模式
     */
    final void changeNightIv() {
        // Runs after the toggle has saved the new mode, so the icon shows ic_on for night and
        // ic_off for day.
        if (PreferencesUtil.getReadModel(mainLl.getContext())) {// 如果是夜间点击后切换到白天
            nightIv.setImageResource(R.drawable.ic_on);
        } else {
            nightIv.setImageResource(R.drawable.ic_off);
        }
        // During construction idialog is still null, so this first call notifies nobody.
        this.setchangeNigh();
    }

    private void initview(int progress) {
        mainLl = inflater.inflate(R.layout.pw_selete_more, null);
        invalidBg = mainLl.findViewById(R.id.pw_more_data_bg_invalid);
        mainView = mainLl.findViewById(R.id.pw_more_data_main_ll);
        smallTv = (MyTextView2) mainLl.findViewById(R.id.pw_font_small_tv);
        normalTv = (MyTextView2) mainLl.findViewById(R.id.pw_font_normal_tv);
        bigTv = (MyTextView2) mainLl.findViewById(R.id.pw_font_big_tv);
        fontTv = (TextView) mainLl.findViewById(R.id.pw_font_info_tv);
        liangduTv = (TextView) mainLl.findViewById(R.id.pw_liangdu_tv);
        smallTv.setColor(ConstantUtil.getCommonColor(mContext), false);
        smallTv.setTextColor(ConstantUtil.getCommonColor(mContext));
        normalTv.setColor(ConstantUtil.getCommonColor(mContext), false);
        normalTv.setTextColor(ConstantUtil.getCommonColor(mContext));
        bigTv.setColor(ConstantUtil.getCommonColor(mContext), false);
        bigTv.setTextColor(ConstantUtil.getCommonColor(mContext));
        seekbar = (SeekBar) mainLl.findViewById(R.id.pw_liangdu_seekbar);

        shareTv = (TextView) mainLl.findViewById(R.id.pw_share_tv);
        shareTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                idialog.share();
            }
        });

        nightIv = (ImageView) mainLl.findViewById(R.id.pw_night_imageview);
        changeNightIv();
        nightIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the saved mode, then refreshes the icon and notifies the listener. The
                // popup's own background and label colours change only when changeNight is called.
                boolean flag = PreferencesUtil.getReadModel(v.getContext());
                PreferencesUtil.saveReadModel(v.getContext(), !flag);
                changeNightIv();
            }
        });
        // Clamps the start position to 8..98, the same range the listener applies; e.g. 3 becomes
        // 8 and 100 becomes 98.
        if (progress < 8) {
            progress = 8;
        } else if (progress > 98) {
            progress = 98;
        }
        seekbar.setProgress(progress);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // Only user drags are forwarded; progress set from code reaches setData.
                if (fromUser) {
                    if (progress < 8) {
                        progress = 8;
                    } else if (progress > 98) {
                        progress = 98;
                    }
                    // lightness is the clamped progress over the bar's max, e.g. 50 on a max of
                    // 100 gives 0.5. The clamp changes only the forwarded values, not the bar's
                    // own position.
                    float lightness = progress / (float) seekBar.getMax();
                    setData(progress, lightness);
                }
            }
        });
        MyOnclick myclick = new MyOnclick();
        smallTv.setOnClickListener(myclick);
        normalTv.setOnClickListener(myclick);
        bigTv.setOnClickListener(myclick);
        // The four-argument constructor sets the flag to true, so overlay taps and outside touches
        // hide this popup.
        popw = new CustomPopuWindow(mainLl, invalidBg, mainView, false);
        // The saved index picks the button highlighted at start: 0 for small, 2 for big, and 1 or
        // any other value for normal.
        font_pref = PreferencesUtil.getFontRId(mainLl.getContext());
        switch (font_pref) {
        case 0:
            rId = R.id.pw_font_small_tv;
            changeTextUI(smallTv, true);
            break;
        case 1:
        default:
            rId = R.id.pw_font_normal_tv;
            changeTextUI(normalTv, true);
            break;
        case 2:
            rId = R.id.pw_font_big_tv;
            changeTextUI(bigTv, true);
            break;
        }
    }

    /**
     * Handles the three font buttons; a tap on the button already selected is ignored.
     */
    class MyOnclick implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() != rId) {
                // Unhighlights the previous choice found through rId; an rId outside the three ids
                // leaves nothing to clear.
                switch (rId) {
                case R.id.pw_font_small_tv:
                    changeTextUI(smallTv, false);
                    break;
                case R.id.pw_font_normal_tv:
                    changeTextUI(normalTv, false);
                    break;
                case R.id.pw_font_big_tv:
                    changeTextUI(bigTv, false);
                    break;
                default:
                    break;
                }
                switch (v.getId()) {
                case R.id.pw_font_small_tv:
                    // Small, normal and big map to 16, 18 and 20 passed through
                    // ConstantUtil.convertpxTodip, with font_pref set to 0, 1 and 2.
                    font_size = ConstantUtil.convertpxTodip(mContext, 16f);
                    font_pref = 0;
                    changeTextUI((MyTextView2) v, true);
                    break;
                case R.id.pw_font_normal_tv:
                    font_size = ConstantUtil.convertpxTodip(mContext, 18f);
                    font_pref = 1;
                    changeTextUI((MyTextView2) v, true);
                    break;
                case R.id.pw_font_big_tv:
                    font_size = ConstantUtil.convertpxTodip(mContext, 20f);
                    font_pref = 2;
                    changeTextUI((MyTextView2) v, true);
                    break;
                default:
                    break;
                }
                // Sends the size to the listener, records the new selection and closes the popup.
                // It then saves both size and index, so the next construction highlights the same
                // button.
                setChangeFontSize(font_size);
                rId = v.getId();
                hidePw();
                PreferencesUtil.saveFontSize(v.getContext(), font_size);
                PreferencesUtil.saveFontRId(v.getContext(), font_pref);
            }
        }

    }

    /**
     * 改变夜间模式
     * 
     * @param context
     */
    // 改变夜晚模式
    public void changeNight(Context context) {
        boolean isNight = PreferencesUtil.getReadModel(context);
        if (isNight) {
            mainView.setBackgroundColor(context.getResources().getColor(
                    R.color.read_night_bg_black));
        } else {
            mainView.setBackgroundColor(context.getResources().getColor(
                    R.color.white));
        }
        // Also recolours the share, brightness and font labels to match the mode.
        this.setChangeBgColor(context, isNight);
    }

    /**
     * A selected button calls setColor with true and gets white text. An unselected one calls it
     * with false and uses the common colour as text, matching the setup in initview.
     */
    public void changeTextUI(MyTextView2 changeTv, boolean isSelect) {
        if (isSelect) {
            changeTv.setColor(ConstantUtil.getCommonColor(mContext), true);
            changeTv.setTextColor(changeTv.getResources().getColor(R.color.white));
        } else {
            changeTv.setColor(ConstantUtil.getCommonColor(mContext), false);
            changeTv.setTextColor(ConstantUtil.getCommonColor(mContext));
        }
    }

    /**
     * 隐藏分享
     */
    public void hiddenShareTv() {
        // GONE removes the share entry from the layout rather than only hiding it.
        shareTv.setVisibility(View.GONE);
    }

    public void hidePw() {
        popw.hidePw();
    }

    public void setChangeBgColor(Context context, boolean isNightModel) {
        if (isNightModel) {// 是夜间
            shareTv.setTextColor(context.getResources().getColor(
                    R.color.read_night));
            liangduTv.setTextColor(context.getResources().getColor(
                    R.color.read_night));
            fontTv.setTextColor(context.getResources().getColor(
                    R.color.read_night));
        } else {
            shareTv.setTextColor(context.getResources().getColor(
                    R.color.read_day));
            liangduTv.setTextColor(context.getResources().getColor(
                    R.color.read_day));
            fontTv.setTextColor(context.getResources()
                    .getColor(R.color.read_day));
        }
    }

    /**
     * This call, and those in setData and setchangeNigh, are skipped while no ISeleteMorePw is
     * set.
     */
    public void setChangeFontSize(int fontSize) {
        if (idialog != null) {
            idialog.changeFontSize(fontSize);
        }
    }

    protected void setData(int progress, float lightness) {
        if (idialog != null) {
            idialog.changeLiangdu(progress, lightness);
        }
    }

    ISeleteMorePw idialog;

    public void setISeleteMorePw(ISeleteMorePw idialog) {
        this.idialog = idialog;
    }

    public void setchangeNigh() {
        if (idialog != null) {
            idialog.changeNigh();
        }
    }

    /**
     * The host implements this to act on the popup's choices: brightness as clamped progress plus
     * its fraction of the bar's max, a night-mode change after the preference is saved, a new font
     * size, and a share request.
     */
    public interface ISeleteMorePw {
        public void changeLiangdu(int progress, float lightness);

        public void changeNigh();

        public void changeFontSize(int fontSize);

        public void share();
    }

    public void showPw() {
        popw.showPw();
    }

}
