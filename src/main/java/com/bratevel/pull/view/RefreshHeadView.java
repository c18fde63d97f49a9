/*
 * Pull header driven through OnViewOffset that shows a label and a RingView. changeState swaps the
 * label text and stops the ring in the normal state. onOffset fills and scales the ring by the
 * pull fraction, and doAnim starts ring rotation when a refresh begins and stops it on completion.
 */
package com.bratevel.pull.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevel.pull.view.PullToRefreshView.OnViewOffset;
import com.bratevel.pull_library.R;

public class RefreshHeadView extends LinearLayout implements OnViewOffset {

    public RefreshHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshHeadView(Context context) {
        super(context);
    }

    private RingView rview;
    private View rlView;
    private TextView text;

    /**
     * -1 means no state yet, so the first changeState always updates the label; doAnim(false)
     * resets it to -1.
     */
    private int currState = -1;

    /**
     * Repeated states are skipped so the label is not rewritten on every move.
     */
    @Override
    public void changeState(int state) {
        if (currState != state) {
            Log.w("mg", "text...." + state);
            if (state == OnViewOffset.STATE_LOAD) {
                text.setText("正在加载中");
            } else if (state == OnViewOffset.STATE_REFRESH) {
                text.setText("松开后刷新");
            } else {
                rview.stopAnim();
                text.setText("下拉刷新");
            }
            currState = state;
        }
    }

    @Override
    public int getState() {
        return currState;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        text = (TextView) findViewById(R.id.pull_header_text);
        rview = (RingView) findViewById(R.id.pull_header_ring);
        rlView = findViewById(R.id.pull_header_rl);
    }

    /**
     * Ignored while loading or when the previous top equals the head height. The fraction is
     * capped at 1: parentTop 30 with day 60 gives 0.5, which sets the ring to half size and calls
     * setPercent(0.5).
     */
    @Override
    public void onOffset(int offsetY, int parentTop, int day) {
        if (parentTop == day || currState == STATE_LOAD) {
            return;
        }
        Log.e("msg", "currState:  " + currState);
        float perc = Math.min(parentTop * 1f / day, 1f);
        rview.setPercent(1 - perc);
        rview.setScaleX(perc);
        rview.setScaleY(perc);
    }

    @Override
    public void doAnim(boolean enter) {
        if (enter) {
            rview.setPercent(1f);
            rview.startRotate();
        } else {
            currState = -1;
            rview.stopRotate();
        }
    }


}
