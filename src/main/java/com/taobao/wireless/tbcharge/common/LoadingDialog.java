/*
 * Progress dialog with a hint text and a loading bar that a repeating ticker animates. The wave
 * bitmap is decoded at construction, and onCreate reads its height as the bar's reset height and
 * first posts the ticker 100 ms later on the dialog's handler. dismiss removes the ticker before
 * recycling the bitmap and closing the dialog.
 */
package com.taobao.wireless.tbcharge.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.wireless.tbcharge.R;

public final class LoadingDialog
  extends Dialog
{
  private Bitmap waveBitmap;
  private String hint;
  private Context context;
  ImageView loadingBar;
  int waveHeight;
  Handler handler = new Handler();
  private Runnable animationTicker = new LoadingDialogTicker(this);
  float density;

  public LoadingDialog(Context context) {
    super(context, R.style.progress_dialog_style);
    this.context = context;
    this.waveBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.loading_wave);
  }

  /**
   * The hint is read only in onCreate, so it must be set before the dialog is first shown.
   */
  public final void setHint(String hint) {
    this.hint = hint;
  }

  @Override
  public final void dismiss() {
    this.handler.removeCallbacks(this.animationTicker);
    this.waveBitmap.recycle();
    super.dismiss();
  }

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.cutstom_progress_dialog);
    this.loadingBar = ((ImageView)findViewById(R.id.iv_loading_bar));
    ((TextView)findViewById(R.id.tv_loading_hint)).setText(this.hint);

    this.waveHeight = this.waveBitmap.getHeight();
    this.handler.postDelayed(this.animationTicker, 100L);
    this.density = this.context.getResources().getDisplayMetrics().density;
  }
}
