package com.bratevel.pdfreadlib.view.mupdf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevel.pdfreadlib.R;

public class PDFPreviewPagerAdapter$ViewHolder {
    /**
     * the position of current used viewholder.
     */
    public int position = 0;
    /**
     * customized imageview for displaying preview icons.
     */
    public PDFPreviewView preview = null;
    /**
     * main layout contains current page preview and selector.
     */
    LinearLayout previewPageLinearLayout = null;
    /**
     * textview for displaying page number.
     */
    TextView previewPageNumber = null;

    /**
     * Finds the three child views once, so getView can reuse them through the row's tag instead of
     * searching the layout on every bind.
     */
    PDFPreviewPagerAdapter$ViewHolder(View root) {
        this.preview = (PDFPreviewView) root
                .findViewById(R.id.preview_pager_bm_pv);
        this.previewPageNumber = (TextView) root
                .findViewById(R.id.preview_pager_num_tv);
        this.previewPageLinearLayout = (LinearLayout) root
                .findViewById(R.id.preview_pager_main_ll);
    }
}
