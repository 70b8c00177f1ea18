/*
 * Serializable history entry pairing a ChargeDetail with an account string and an int type, stored
 * in ChargeHistory's lists, where isSameRecord decides which saved entry a new one replaces.
 */
package com.taobao.wireless.tbcharge.chargebiz.recharge;

import java.io.Serializable;
import java.util.List;

public final class ChargeRecord implements Serializable {
	public ChargeRecord(ChargeDetail detail, String account, int type) {
		super();
		this.detail = detail;
		this.account = account;
		this.type = type;
	}

	private ChargeDetail detail;

	private String account;
	
	private int type;

	public int getType() {
		return type;
	}

	public ChargeDetail getDetail() {
		return detail;
	}

	/**
	 * Compares price, account and message with equals, so these must be non-null on this record.
	 * Subtitles are compared null-aware, then sections by name. For non-null sections, both
	 * sub-section lists must be null or the same size, and only their first elements are compared
	 * by name. Type, code, name and description are ignored; sub-lists [X,Y] and [X,Z] count as
	 * the same.
	 */
	public boolean isSameRecord(ChargeRecord other) {
		if (other == null) {
			return false;
		} else if (!(detail.getPrice().equals(other.detail.getPrice()) 
				&& account.equals(other.account) 
				&& detail.getMessage().equals(other.detail.getMessage()))) {
			return false;
		}
		
		String subtitle = detail.getSubtitle();
		String otherSubtitle = other.detail.getSubtitle();
		if (subtitle == null && otherSubtitle == null) {
		} else if (subtitle != null && otherSubtitle == null) {
			return false;
		} else if (subtitle == null && otherSubtitle != null) {
			return false;
		} else if (!subtitle.equals(otherSubtitle)) {
			return false;
		}
		
		GameSection gameSection = detail.getSection();
		GameSection otherGameSection = other.detail.getSection();
		if (!GameSection.isSameSection(gameSection, otherGameSection)) {
			return false;
		} else if (gameSection != null) {
			List sections = gameSection.getSubSections();
			List detailSections = otherGameSection.getSubSections();
			if (sections == null && detailSections == null) {
			} else if (sections == null && detailSections != null || sections != null && detailSections == null) {
				return false;
			} else if (sections.size() != detailSections.size()) {
				return false;
			} else if (sections.size() > 0) {
				if (!GameSection.isSameSection( ((GameSection)sections.get(0)), ((GameSection)detailSections.get(0)))) {
					return false;
				}
			}
		}
		return true;
	}
}
