/*
 * Image view used as one showcase slide. Every bitmap set on it increments the flipper's
 * loadedCount, and the flipper becomes visible when that count equals the number of images.
 */
package com.taobao.wireless.tbcharge.chargebiz.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

final class FlipImageView extends ImageView {

  final ShowCaseFlipper flipper;


  public FlipImageView(ShowCaseFlipper flipper, Context context) {
    super(context);
    this.flipper = flipper;
  }


  @Override
  public final void setImageBitmap(Bitmap bitmap) {
    super.setImageBitmap(bitmap);

    // Show the flipper once every image has been loaded
    flipper.loadedCount++;
    if (flipper.loadedCount == flipper.count) {
      flipper.setVisibility(View.VISIBLE);
    }
  }
}
