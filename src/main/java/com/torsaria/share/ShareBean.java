package com.torsaria.share;

/**
 * One row of the share list: the service's logo and the string resource of its name.
 */
public class ShareBean {
	private int iconResourceId;
	private int labelStringId;

	public ShareBean(int iconResourceId, int labelStringId) {
		this.iconResourceId = iconResourceId;
		this.labelStringId = labelStringId;
	}

	public int getIconResourceId() {
		return iconResourceId;
	}

	public int getLabelStringId() {
		return labelStringId;
	}
}
