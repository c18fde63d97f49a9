/*
 * Abstract rating screen that inflates fragment_marksus, sets the title bar's middle text to the
 * pingfen string, and hands clicks on the left title icon to the subclass's goBack.
 */
package com.bratevel.phone.fragment.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.base.BaseFragment;

/**
 * 评分
 */
public abstract class MarksUsFragment extends BaseFragment implements
        View.OnClickListener {


    private ImageView titleLeftIv;
    private TextView titleMiddleTv;

    protected void initRootView() {
        super.initRootView();
        titleLeftIv = (ImageView) findViewById(R.id.title_left_iv);
        titleMiddleTv = (TextView) findViewById(R.id.title_middle_tv);
        titleMiddleTv.setText(R.string.pingfen);
        titleLeftIv.setOnClickListener(this);
    }

    public abstract void goBack();

    /**
     * Only title_left_iv is handled; clicks from any other view with this listener do nothing.
     */
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_left_iv:
                goBack();
                break;

        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated into rootView before delegating to the base class.
        rootView = inflater.inflate(R.layout.fragment_marksus, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
