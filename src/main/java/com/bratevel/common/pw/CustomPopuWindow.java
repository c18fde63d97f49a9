/*
 * Shows a full-screen popup window holding a content view over a dimming overlay. On show the
 * content slides up and the overlay fades in, and on hide both run in reverse. showPw puts the
 * still-invisible root into the window, then a delayed handler message makes it visible and calls
 * startAnim once the root has been measured. hidePw runs hideAnim, whose end listener calls
 * dismiss to really close the window. MyPopuWindow's own dismiss is routed back into hidePw, so
 * closes started by the window also play the hide animation, and an optional ICustomPopuWindow
 * listener hears when each animation starts or ends.
 */
package com.bratevel.common.pw;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;

import com.bratevel.common.pw.MyPopuWindow.IMyPopuWindow;

/**
 * 
 * <p>
 * Title:动画类
 * </p>
 * <p>
 * Description: popuwindow的1.window2.蒙层3.mainview
 * 设置显示的view,然后动画显示
 * </p>
 * 
 */
public class CustomPopuWindow {

    private MyPopuWindow popw;
    private boolean isShowAnim = true;

    /**
     * Always passes true as the flag, so tapping the overlay hides the popup and the window is
     * outside-touchable.
     */
    public CustomPopuWindow(View mainLl, View invalidBg, View mainView,
            boolean isShowAnim) {
        // isShowAnim must be set before setView, which reads it to decide whether the overlay gets
        // a fixed alpha.
        this.isShowAnim = isShowAnim;
        setView(mainLl, invalidBg, mainView, true);
    }

    public CustomPopuWindow(View mainLl, View invalidBg, View mainView,
            boolean falg, boolean isShowAnim) {
        this.isShowAnim = isShowAnim;
        setView(mainLl, invalidBg, mainView, falg);
    }

    View mainLl;
    /**
     * Runs 300 ms after showPw; by then the root has been laid out, so getMeasuredHeight in
     * startAnim gives its real height instead of zero.
     */
    private Handler myHanlder = new Handler() {
        public void handleMessage(android.os.Message msg) {
            mainLl.setVisibility(View.VISIBLE);
            // 宽高设置完了 显示动画
            startAnim(mainView, invalidBg);
        };
    };
    View invalidBg;
    View mainView;

    /**
     * Closes the underlying window through superdismiss, because MyPopuWindow.dismiss would only
     * call back into hidePw. Clearing the animations drops their fill-after state, and setting
     * both views INVISIBLE makes later hidePw calls do nothing until the next show.
     */
    final void dismiss() {
        if (popw.isShowing()) {
            popw.superdismiss();
        }
        mainView.clearAnimation();
        invalidBg.clearAnimation();
        mainView.setVisibility(View.INVISIBLE);
        invalidBg.setVisibility(View.INVISIBLE);
    }

    // 显示动画
    private Animation getAlpha(float from, float to) {
        AlphaAnimation anim = new AlphaAnimation(from, to);
        anim.setDuration(400);
        anim.setFillAfter(true);
        return anim;
    }

    /**
     * Moves only vertically, from the from offset to the to offset in pixels; fill-after keeps the
     * view at the end offset until clearAnimation.
     */
    private Animation getTranslate(int from, int to) {
        TranslateAnimation anim = new TranslateAnimation(0, 0, from, to);
        anim.setDuration(300);
        anim.setFillAfter(true);
        return anim;
    }

    private void hideAnim(final View mainView, final View invalidBg) {
        // Slides the content from its place down by the root's full height, e.g. 0 to 1200 for a
        // root measured at 1200 pixels.
        Animation anim = getTranslate(0, mainLl.getMeasuredHeight());
        mainView.startAnimation(anim);
        if (isShowAnim) {
            anim = getAlpha(0.59f, 0);
            invalidBg.startAnimation(anim);
        }
        // The listener goes on whichever animation anim holds last: the overlay fade when
        // isShowAnim is true, otherwise the slide. dismiss therefore runs when that animation
        // ends.
        anim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (icustom != null) {
                    icustom.startEanim();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
                if (icustom != null) {
                    icustom.EndEanim();
                }
            }
        });

    }

    private void setView(View mainLl, final View invalidBg, View mainView,
            boolean flag) {
        this.mainLl = mainLl;
        this.invalidBg = invalidBg;
        this.mainView = mainView;
        // With flag false the overlay gets no click handler, popw is not outside-touchable and
        // gets no background drawable.
        if (flag) {
            this.invalidBg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePw();
                }
            });
        }
        // 吞掉点击, 避免传到蒙层
        this.mainView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The window is built only once; a later setView call keeps the first window and its flag
        // settings.
        if (popw == null) {
            // 设置popuWindow的高宽
            popw = new MyPopuWindow(mainLl, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, true);
            popw.setOutsideTouchable(flag);// 区域穿透
            if (flag) {
                // PopupWindow closes itself on outside touches only when it has a background, and
                // here that close becomes hidePw.
                popw.setBackgroundDrawable(new BitmapDrawable(
                        mainLl.getResources()));
            }
            popw.setIMyPopuWindow(new IMyPopuWindow() {
                @Override
                public void idismiss() {
                    hidePw();
                }
            });
        }
        // Without the fade, the overlay's background drawable is fixed at alpha 65 on the 0–255
        // scale.
        if (!isShowAnim) {
            invalidBg.getBackground().setAlpha(65);
        }

    }

    final void startAnim(final View mainView, final View invalidBg) {
        // Starts the content one root height below its place and slides it to offset 0.
        // onAnimationStart makes both views visible again, since dismiss left them INVISIBLE.
        Animation anim = getTranslate(mainLl.getMeasuredHeight(), 0);
        mainView.startAnimation(anim);
        anim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mainView.setVisibility(View.VISIBLE);
                invalidBg.setVisibility(View.VISIBLE);
                if (icustom != null) {
                    icustom.startSAnim();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        // rl_subscribe_bg 蒙层的动画
        if (isShowAnim) {
            anim = getAlpha(0, 0.61f);
            invalidBg.startAnimation(anim);
        }

    }

    /**
     * Acts only while the content is visible, so hiding a popup that is already dismissed does
     * nothing.
     */
    public void hidePw() {
        if (mainView.getVisibility() == View.VISIBLE) {
            hideAnim(mainView, invalidBg);
        }
    }

    ICustomPopuWindow icustom;

    public void setICustomPopuWindow(ICustomPopuWindow icustom) {
        this.icustom = icustom;
    }

    /**
     * startSAnim fires when the show slide starts; startEanim and EndEanim fire when the hide
     * animation starts and ends.
     */
    public interface ICustomPopuWindow {
        public void startSAnim();

        public void startEanim();

        public void EndEanim();
    }

    // 显示弹出菜单
    public void showPw() {
        // Ignored while the window is already showing. The root is made invisible first so the
        // unmeasured layout stays hidden until the handler starts the show animation.
        if (!popw.isShowing()) {
            mainLl.setVisibility(View.INVISIBLE);
            popw.showAtLocation(mainLl, Gravity.CENTER, 0, 0);
            // 布局渲染完毕在显示. 在myHandler中显示
            myHanlder.sendEmptyMessageDelayed(0, 300);
        }
    }

}
