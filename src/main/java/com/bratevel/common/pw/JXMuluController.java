/*
 * Holds a popup listing a table of contents. It inflates its layout, wraps it in a
 * CustomPopuWindow with the overlay fade turned on, colours the content for night or day mode, and
 * on showPw installs the given adapter before showing.
 */
package com.bratevel.common.pw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.util.PreferencesUtil;

public class JXMuluController {

    private View mainLl;
    private View invalidBg;
    private View mainView;
    private LayoutInflater inflater;
    private CustomPopuWindow popw;

    public JXMuluController(Context context) {
        inflater = LayoutInflater.from(context);
        initview();
        // Must follow initview, which creates mainView.
        changeNight(context);
    }

    private ListView listview;

    private void initview() {
        mainLl = inflater.inflate(R.layout.pw_selete_jx_mulu, null);
        invalidBg = mainLl.findViewById(R.id.pw_more_data_bg_invalid);
        mainView = mainLl.findViewById(R.id.pw_more_data_main_ll);
        listview = (ListView) mainLl.findViewById(R.id.jx_mulu_bookshelf_lv);
        popw = new CustomPopuWindow(mainLl, invalidBg, mainView, true);
    }

    // 改变夜晚模式
    public void changeNight(Context context) {
        // Night mode, as saved in PreferencesUtil, picks the dark background; day mode picks
        // white.
        if (PreferencesUtil.getReadModel(context)) {// 夜间
            mainView.setBackgroundColor(context.getResources().getColor(
                    R.color.read_night_bg_black));
        } else {
            mainView.setBackgroundColor(context.getResources().getColor(
                    R.color.white));
        }
    }

    public void hidePw() {
        popw.hidePw();
    }

    public void showPw(BaseAdapter adapter) {
        // The adapter is set first, so the list is already filled when the delayed show animation
        // runs.
        listview.setAdapter(adapter);
        popw.showPw();
    }
}
