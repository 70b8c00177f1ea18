package com.taobao.wireless.tbcharge.chargebiz.recharge;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable so it can be held in a ChargeRecord, which ChargeHistory hands to ObjectStore.
 */
public final class ChargeDetail implements Serializable {
	private String code;

	private String name;

	/**
	 * isSameRecord calls equals on price, so it should be non-null on any record that is compared.
	 */
	private String price;

	private String imageUrl;

	private String description;

	private String tip;
	
	/**
	 * Also compared in isSameRecord, with the same non-null need as price.
	 */
	private String message;
	
	/**
	 * Compared null-safely in isSameRecord.
	 */
	private String subtitle;
	
	/**
	 * Raw list; this class does not fix its element type.
	 */
	private List options;
	
	/**
	 * Compared in isSameRecord by section name and by the first sub-section only. Code, name,
	 * imageUrl, description, tip and options never take part in matching.
	 */
	private GameSection section;

	/**
	 * @return the section
	 */
	public GameSection getSection() {
		return section;
	}

	/**
	 * @param section the section to set
	 */
	public void setSection(GameSection section) {
		this.section = section;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @param options the options to set
	 */
	public void setOptions(List options) {
		this.options = options;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param subtitle the subtitle to set
	 */
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * @return the subtitle
	 */
	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param price
	 *            the price to set
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * @return the price
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * @param imageUrl
	 *            the imageUrl to set
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param tip the tip to set
	 */
	public void setTip(String tip) {
		this.tip = tip;
	}

	/**
	 * @return the options
	 */
	public List getOptions() {
		return options;
	}
	
	/**
	 * @return the tip
	 */
	public String getTip() {
		return tip;
	}
}
