/*
 * Builds the rows and the preselected position for the tapped field, then shows an AlertDialog
 * whose single-choice taps go to the listener supplied here. The field's tag is copied onto the
 * option view, so the choice handler can tell which list the dialog showed.
 */
package com.taobao.wireless.tbcharge.chargebiz.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.taobao.wireless.tbcharge.chargebiz.recharge.GameSection;
import com.taobao.wireless.tbcharge.chargebiz.recharge.GameSku;

import java.util.List;

/**
 * Opens a single-choice dialog for the clicked field, chosen by tag: 0 for SKU, 1 for region,
 * anything else for server. Nothing happens while listener exists and is not ready. Region and
 * server are also refused while sections are locked.
 */
final class OptionDialogClickListener implements View.OnClickListener {

  final SelectGameOptionView optionView;
  final DialogInterface.OnClickListener listener;


  OptionDialogClickListener(SelectGameOptionView optionView, DialogInterface.OnClickListener listener) {
    this.optionView = optionView;
    this.listener = listener;
  }


  public final void onClick(View target) {
    // A null listener means no gate; otherwise isReady must return true.
    if (optionView.listener == null || optionView.listener.isReady()) {
      int tag = ((Integer)target.getTag()).intValue();

      // readOnly blocks only tags 1 and 2, so the SKU list stays available.
      if (! (optionView.readOnly && (tag == 1 || tag == 2))) {
        // Stored before the lists are built, so the option view's tag already names the dialog
        // that is about to open.
        optionView.setTag(tag);

        String listTitle = null;
        String[] itemArray = null;
        // -1 is the sentinel: each branch sets a real index only when its list and selection are
        // valid, and the dialog opens only then.
        int currentIndex = -1;

        // The SKU dialog needs a SKU already chosen and that index within the sku list.
        if (tag == 0) {
          if (optionView.gameInfo != null && optionView.gameInfo.getSkus() != null && optionView.skuRow != null) {
            if (optionView.selection.skuIndex >= 0) {
              // The SKU list to be updated.
              if (optionView.gameInfo != null && optionView.gameInfo.getSkus() != null && optionView.skuRow != null) {
                if (optionView.selection.skuIndex >= 0) {
                  List<GameSku> skuList = optionView.gameInfo.getSkus();

                  if (skuList != null && skuList.size() >= 0 && optionView.selection.skuIndex < skuList.size()) {
                    // The title comes from the first SKU's first property text, and each row is a
                    // SKU's first property value. Every SKU therefore needs at least one property.
                    GameSku sku = skuList.get(0);

                    if (sku.getProperties() != null && sku.getProperties().size() > 0) {
                      listTitle = sku.getProperties().get(0).getPropertyText();
                      currentIndex = optionView.selection.skuIndex;
                      itemArray = new String[skuList.size()];

                      int index = 0;
                      while (index < skuList.size()) {
                        // Example: with three SKUs the rows are the first property values of SKUs
                        // 0, 1 and 2, and row skuIndex is preselected.
                        itemArray[index] = skuList.get(index).getProperties().get(0).getValueText();
                        index++;
                      }
                    }
                  }
                }
              }
            }
          }

        } else if (tag == 1) {
          // The region list to be updated.
          listTitle = "选择游戏分区";

          // The region dialog needs a region already chosen; with regionIndex -1 nothing opens.
          if (optionView.gameInfo != null && optionView.gameInfo.getGameSections() != null && optionView.zoneRow != null &&
              optionView.selection.regionIndex >= 0) {
            List<GameSection> regionList = optionView.gameInfo.getGameSections();

            if (regionList != null && regionList.size() >= 0 &&
                optionView.selection.regionIndex < regionList.size()) {
              itemArray = new String[regionList.size()];

              int index = 0;
              while (index < regionList.size()) {
                // Rows follow the section list order, so a row's position is the regionIndex it
                // stands for.
                itemArray[index] = regionList.get(index).getSectionName();
                index++;
              }

              currentIndex = optionView.selection.regionIndex;
            }
          }

        } else {
          // The server list to be updated.

          listTitle = "选择服务器";

          // Servers are listed only when a server is already chosen. OptionChoiceListener sets
          // that to 0 after a region with servers is picked.
          if (optionView.gameInfo != null && optionView.gameInfo.getGameSections() != null && optionView.serverRow != null &&
              optionView.selection.serverIndex >= 0) {
            List<GameSection> regionList = optionView.gameInfo.getGameSections();

            if (regionList != null && regionList.size() >= 0 &&
                optionView.selection.regionIndex < regionList.size()) {
              // The server rows are the sub-sections of the selected region, so regionIndex must
              // be in range before serverIndex is checked.
              GameSection region = regionList.get(optionView.selection.regionIndex);

              if (region != null && ! region.isEmpty()) {
                List<GameSection> serverList = region.getSubSections();

                if (serverList != null && serverList.size() >= 0 &&
                    optionView.selection.serverIndex < serverList.size()) {
                  itemArray = new String[serverList.size()];

                  int index = 0;
                  while (index < serverList.size()) {
                    itemArray[index] = serverList.get(index).getSectionName();
                    index++;
                  }

                  currentIndex = optionView.selection.serverIndex;
                }
              }
            }
          }
        }

        // Example: regionIndex 2 in a five-region list gives a five-row dialog with row 2 checked.
        // An unset or out-of-range selection leaves -1, and no dialog opens.
        if (currentIndex >= 0) {
          optionView.setTag(target.getTag());

          // setSingleChoiceItems preselects currentIndex and passes each tapped row position to
          // the listener as which.
          AlertDialog chooseDialog = new AlertDialog.Builder(optionView.context).setTitle(listTitle).
          setSingleChoiceItems(itemArray, currentIndex, listener).create();

          chooseDialog.show();
        }
      }
    }
  }
}
