/*
 * Holds one SMS balance query rule: the province and carrier type it applies to, and the code and
 * content of the query message. Two rules are equal when catType and province match, and moCode
 * and moContent are ignored. hashCode combines the same two fields.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

final class QueryRule {

  final ChargeBalanceQueryActivity activity;
  public int catType;
  public String moCode;
  public String moContent;
  public String province;

  QueryRule(ChargeBalanceQueryActivity chargeBalanceQueryActivity) {
    this.activity = chargeBalanceQueryActivity;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == null || !(obj instanceof QueryRule)) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    QueryRule queryRule = (QueryRule) obj;
    return this.catType == queryRule.catType && this.province.equals(queryRule.province);
  }

  @Override
  public final int hashCode() {
    return this.catType + this.province.hashCode();
  }
}
