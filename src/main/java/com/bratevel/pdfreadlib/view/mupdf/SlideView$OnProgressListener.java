package com.bratevel.pdfreadlib.view.mupdf;

import android.widget.ImageView;

public interface SlideView$OnProgressListener {
   void loadImageByIndex(int index, ImageView imageView);

   void onProgress(Integer progress);

   void onSelectedImagView(ImageView imageView, int index);
}
