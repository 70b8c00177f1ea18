/*
 * Serializable game section node parsed from JSON, whose "secondSectionBeans" children are parsed
 * recursively into further GameSection objects. Two kinds of sameness apply: isSameSection
 * compares names and is what ChargeRecord uses, while equals compares sectionId only. A section
 * built from a null object keeps id 0, a null name and null sub-sections.
 */
package com.taobao.wireless.tbcharge.chargebiz.recharge;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GameSection implements Serializable {

	private long sectionId;
	private String sectionName;
	private List subSections;
	
	public GameSection() {
		super();
		subSections = null;
	}
	
	public GameSection(JSONObject jsonObj) {
		parse(jsonObj);
	}
	
	private void parse(JSONObject obj) {
		if (obj != null) {
			sectionId = obj.optLong("sectionId");
			sectionName = obj.optString("sectionName");
			
			// subSections stays null unless "secondSectionBeans" is a non-empty array, which is
			// why getSubSections callers must handle null.
			if (obj.has("secondSectionBeans")) {
				JSONArray subSectionArray = obj.optJSONArray("secondSectionBeans");
				if (subSectionArray != null) {
					if (subSectionArray.length() > 0) {
						if (subSections == null) {
							subSections = new ArrayList();
						}
						subSections.clear();
						for (int i=0; i<subSectionArray.length(); i++) {
							JSONObject subObj = subSectionArray.optJSONObject(i);
							GameSection section = new GameSection(subObj);
							subSections.add(section);
						}
					}
				}
			}
		}
	}

	public long getSectionId() {
		return sectionId;
	}

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public void setSubSections(List subSections) {
		this.subSections = subSections;
	}
	
	public String getSectionName() {
		return this.sectionName;
	}

	/**
	 * Both null gives true, and exactly one null gives false. Otherwise only the names are
	 * compared, null-aware; ids and sub-sections are ignored. Sections with ids 1 and 2 both named
	 * "S1" are the same here, although equals says they differ.
	 */
	public static boolean isSameSection(GameSection section1,
			GameSection section2) {
		if (section1 == null && section2 == null) {
			return true;
		} else if (section1 == null && section2 != null) {
			return false;
		} else if (section1 != null && section2 == null) {
			return false;
		} else if (section1 != null && section2 != null) {
			if (section1.sectionName == null && section2.sectionName == null) {
				return true;
			} else if (section1.sectionName == null && section2.sectionName != null) {
				return false;
			} else if (section1.sectionName != null && section2.sectionName == null) {
				return false;
			} else if (section1.sectionName.equals(section2.sectionName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when subSections is null or empty.
	 */
	public boolean isEmpty() {
		if (subSections == null || subSections.size() <= 0) {
			return true;
		}
		return false;
	}

	public List getSubSections() {
		return subSections;
	}
	
	/**
	 * Two distinct sections are equal exactly when their sectionId values match; names and
	 * children are ignored.
	 */
	@Override
	public boolean equals(Object object) {
		if (object == null) {
			return false;
		} else if (object instanceof GameSection) {
			if (object == this) {
				return true;
			} else {
				return sectionId == ((GameSection)object).sectionId;
			}
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// A single value shared by every instance keeps hashCode consistent with the id-based
		// equals.
		return 1;
	}
}
