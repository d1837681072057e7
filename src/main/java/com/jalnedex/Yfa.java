/*
 * Plain data holder for one ad: its type, texts, image URLs, target URL, toast text and a show
 * count, each with a getter and setter.
 */
package com.jalnedex;

public class Yfa {
	/**
	 * In the tests, tapping a type 1 ad downloads a file and opens the installer, type 2 opens
	 * ytUrl in YtViewActivity, and type 3 opens it in the browser.
	 */
	private int ytType;
	private String ytTitle;
	private String ytDesc;
	private String ytIcon;
	private String ytPic;
	/**
	 * Shows left. CommonTest shows each Common.getYfaByType pick lowering it by one, and an ad at
	 * 0 is no longer picked.
	 */
	private int yttsc;
	private String ytUrl;
	private String ytToastTip;

	public int getYtType() {
		return ytType;
	}

	public void setYtType(int ytType) {
		this.ytType = ytType;
	}

	public String getYtTitle() {
		return ytTitle;
	}

	public void setYtTitle(String ytTitle) {
		this.ytTitle = ytTitle;
	}

	public String getYtDesc() {
		return ytDesc;
	}

	public void setYtDesc(String ytDesc) {
		this.ytDesc = ytDesc;
	}

	public String getYtIcon() {
		return ytIcon;
	}

	public void setYtIcon(String ytIcon) {
		this.ytIcon = ytIcon;
	}

	public String getYtPic() {
		return ytPic;
	}

	public void setYtPic(String ytPic) {
		this.ytPic = ytPic;
	}

	public int getYttsc() {
		return yttsc;
	}

	public void setYttsc(int yttsc) {
		this.yttsc = yttsc;
	}

	public String getYtUrl() {
		return ytUrl;
	}

	public void setYtUrl(String ytUrl) {
		this.ytUrl = ytUrl;
	}

	public String getYtToastTip() {
		return ytToastTip;
	}

	public void setYtToastTip(String ytToastTip) {
		this.ytToastTip = ytToastTip;
	}
}
