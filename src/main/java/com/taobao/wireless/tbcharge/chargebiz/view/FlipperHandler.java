/*
 * Handler created by the flipper on the thread that constructs it. It turns the timer's message 1
 * into a forward slide: it advances currentIndex with wraparound, shows that child with the
 * right-in and left-out animations, then updates the indicator.
 */
package com.taobao.wireless.tbcharge.chargebiz.view;

import android.os.Handler;
import android.os.Message;

final class FlipperHandler extends Handler {

  final ShowCaseFlipper flipper;


  FlipperHandler(ShowCaseFlipper flipper) {
    super();
    this.flipper = flipper;
  }


  @Override
  public final void handleMessage(Message message) {
    switch (message.what) {
      case 1:
        // Wraps to the first slide: with count 3, index 2 becomes 0. A flip task is scheduled only
        // when count is above 1.
        flipper.currentIndex = (flipper.currentIndex + 1) % flipper.count;

        flipper.viewFlipper.setInAnimation(flipper.slideRightIn);
        flipper.viewFlipper.setOutAnimation(flipper.slideLeftOut);
        flipper.viewFlipper.setDisplayedChild(flipper.currentIndex);

        flipper.updateIndicator(flipper.currentIndex);
        break;

      default:
        break;
    }
    super.handleMessage(message);
  }
}
