/*
 * Starts a balance query by SMS from ChargeBalanceQueryActivity. It finds the first QueryRule
 * whose catType equals the carrier selector's Integer tag plus one and whose province equals the
 * province selector text. It then sends that rule's moCode and moContent through sendQuerySms. If
 * that returns true, it shows a waiting message and hides the charge button.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.util.Log;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class QueryButtonClickListener implements View.OnClickListener {

  final ChargeBalanceQueryActivity activity;

  QueryButtonClickListener(ChargeBalanceQueryActivity chargeBalanceQueryActivity) {
    this.activity = chargeBalanceQueryActivity;
  }

  @Override
  public final void onClick(View view) {
    TBS.Page.ctrlClicked(this.activity.getPageName(), CT.Button, "Query");
    QueryRule queryRule = null;
    int i = 0;
    while (true) {
      if (i >= this.activity.queryRules.size()) {
        break;
      } else if (((QueryRule) this.activity.queryRules.get(i)).catType == ((Integer) this.activity.carrierSelector.getTag()).intValue() + 1 && ((QueryRule) this.activity.queryRules.get(i)).province.equals(this.activity.provinceSelector.getText().toString())) {
        queryRule = (QueryRule) this.activity.queryRules.get(i);
        break;
      } else {
        i++;
      }
    }
    // With no matching rule an alert is shown and nothing is sent.
    if (queryRule == null) {
      this.activity.showAlert("所选地区和运营商暂不支持余额查询服务");
      return;
    }
    Log.v("queryMsgBySms", "province:" + queryRule.province + ";catType:" + queryRule.catType + ";moCode:" + queryRule.moCode + ";moContent:" + queryRule.moContent);
    if (ChargeBalanceQueryActivity.sendQuerySms(this.activity, queryRule.moCode, queryRule.moContent)) {
      this.activity.resultText.setText("余额查询中，请稍候。");
      this.activity.resultText.setVisibility(View.VISIBLE);
      this.activity.resultTitle.setText("温馨提示");
      this.activity.resultTitle.setVisibility(View.VISIBLE);
      this.activity.chargeNowView.setVisibility(View.GONE);
    }
  }
}
