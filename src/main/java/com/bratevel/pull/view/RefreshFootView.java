/*
 * A footer layout that shifts an inner child view vertically as the pull-to-refresh parent reports
 * its offset; its state and animation callbacks do nothing.
 */
package com.bratevel.pull.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratevel.pull.view.PullToRefreshView.OnViewOffset;
import com.bratevel.pull_library.R;

public class RefreshFootView extends LinearLayout implements OnViewOffset {

    public RefreshFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshFootView(Context context) {
        super(context);
    }

    private View view;
    private TextView text;
    private ProgressBar pbar;

    @Override
    public void changeState(int state) {
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The found child is what setViewTranslationY and onOffset move, so they need inflation to
        // have finished first.
        view = findViewById(R.id.foot_view_layout);
    }
    /**
     * Base translation; onOffset measures from this value each time rather than adding to the last
     * position.
     */
    private int offY = 0;

    public void setViewTranslationY(int offY) {
        this.offY = offY;
        view.setTranslationY(this.offY);
    }
    @Override
    public void onOffset(int offsetY, int parentTop, int day) {
        // Integer division runs first: parentTop 13 gives 13/5*4 = 8, so with offY 20 the child
        // sits at 12.
        view.setTranslationY(offY - (parentTop / (5) * 4));
    }

    @Override
    public void doAnim(boolean enter) {

    }


}
