/*
 * Dialog choice handler. It reads the option view's tag to decide whether the picked row is a SKU,
 * region or server index, writes it into the selection, refreshes the matching text and then
 * dismisses the dialog.
 */
package com.taobao.wireless.tbcharge.chargebiz.view;

import android.content.DialogInterface;

final class OptionChoiceListener implements DialogInterface.OnClickListener {

  final SelectGameOptionView optionView;


  OptionChoiceListener(SelectGameOptionView optionView) {
    this.optionView = optionView;
  }


  public final void onClick(DialogInterface dialog, int which) {
    // The view's tag names the list shown: 0 is SKUs, 1 is regions, and any other value is
    // servers.
    int tag = ((Integer)optionView.getTag()).intValue();

    if (tag == 0) {
      optionView.selection.skuIndex = which;
      optionView.refreshSkuRow();

    } else if (tag == 1) {
      if (optionView.gameInfo != null) {
        optionView.selection.regionIndex = which;
        // Picking a region resets the server to 0 when the region has servers and to -1 when it
        // has none. This keeps serverIndex from pointing into the previous region's list.
        if (! optionView.gameInfo.getGameSections().get(optionView.selection.regionIndex).isEmpty()) {
          optionView.selection.serverIndex = 0;
        } else {
          optionView.selection.serverIndex = -1;
        }

        optionView.refreshZoneText();
        optionView.refreshServerText();
      }

    } else {
      optionView.selection.serverIndex = which;
      optionView.refreshServerText();
    }

    // Single-choice dialogs stay open after a tap, so the handler must close the dialog itself.
    dialog.dismiss();
  }
}
