/*
 * Timer task that fires on the timer thread and sends message 1 to the flipper's handler, so the
 * forward flip runs on that handler's thread.
 */
package com.taobao.wireless.tbcharge.chargebiz.view;

import java.util.TimerTask;

final class AutoFlipTask extends TimerTask {

  final ShowCaseFlipper flipper;


  AutoFlipTask(ShowCaseFlipper flipper) {
    super();
    this.flipper = flipper;
  }


  @Override
  public final void run() {
    flipper.handler.sendEmptyMessage(1);
  }
}
