/*
 * Describes one stock row: an optional icon, title, summary, right-side tips text, count badge and
 * height, each with optional size, color and background resources that RichButtonWigdet reads when
 * binding the row. The constructors chain through this(...) so each only adds its extra argument,
 * and every setter returns this for chaining.
 */
package com.dalnotra.librichbutton;

public class RichButtonCustomItem extends RichButtonBaseItem {

	
	/**
	 * Row content height in dp; the widget converts values above 0 with dip2px and uses
	 * WRAP_CONTENT for 0 or less, so 50 at density 3.0 gives 150 px.
	 */
	private int height = 0;
	
	/**
	 * The icon is shown only for values above 0, so the default -1 hides it.
	 */
	private int iconResId = -1;
	/**
	 * Icon width and height in dp; 0 or less leaves the icon at WRAP_CONTENT.
	 */
	private int iconSize = 0;
	
	private String title 	= null;
	/**
	 * Values above 0 are passed to TextView.setTextSize(float), which reads them as sp; 0 restores
	 * the size from the layout. Summary and tips sizes follow the same rule.
	 */
	private int titleSize 	= 0;
	private int titleColorId = R.color.richbutton_title_default_color;
	/**
	 * Passed to setBackgroundResource as is; left at 0 it clears any background.
	 */
	private int titleBackgroundId;

	
	private String summary = null;
	private int summarySize = 0;
	private int summaryColorId = R.color.richbutton_summary_default_color;
	private int summaryBackgroundId;
	
	private String tips = null;
	private int tipsTextSize = 0;
	private int tipsTextColorId = R.color.richbutton_tips_default_color;
	private int tipsBackgroundId;
	
	/**
	 * Count shown on the right badge when above 0; the widget displays anything above 99 as 99, so
	 * 150 shows 99.
	 */
	private int num;

	public RichButtonCustomItem(String title){
		this.title = title;
	}
	
	public RichButtonCustomItem(int iconResId, String title){
		this(title);
		this.iconResId = iconResId;
	}
	
	public RichButtonCustomItem(int iconResId, String title, String tips){
		this(iconResId,title);
		this.tips = tips;
	}
	
	/**
	 * Differs from the (int, int, String) constructor only by argument order: here the trailing
	 * int is the badge count, there the second int is the icon size.
	 */
	public RichButtonCustomItem(int iconResId, String title, int num){
		this(iconResId,title);
		this.num = num;
	}
	
	public RichButtonCustomItem(int iconResId, int iconSize, String title){
		this(iconResId,title);
		this.iconSize = iconSize;
	}
	
	public RichButtonCustomItem(int iconResId, int iconSize, String title, String tips){
		this(iconResId,iconSize, title);
		this.tips = tips;
	}
	
	public RichButtonCustomItem(int iconResId, int iconSize, String title, int num){
		this(iconResId,iconSize, title);
		this.num = num;
	}
	
	public int getIconResId() {
		return iconResId;
	}

	public RichButtonCustomItem setIconResId(int iconResId) {
		this.iconResId = iconResId;
		return this;
	}

	public int getIconSize() {
		return iconSize;
	}

	public RichButtonCustomItem setIconSize(int iconSize) {
		this.iconSize = iconSize;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public RichButtonCustomItem setTitle(String title) {
		this.title = title;
		return this;
	}
	
	public int getTitleSize() {
		return titleSize;
	}

	public RichButtonCustomItem setTitleSize(int titleSize) {
		this.titleSize = titleSize;
		return this;
	}

	public int getTitleColorId() {
		return titleColorId;
	}

	public RichButtonCustomItem setTitleColorId(int titleColor) {
		this.titleColorId = titleColor;
		return this;
	}
	
	public int getTitleBackgroundId() {
		return titleBackgroundId;
	}

	public RichButtonCustomItem setTitleBackgroundId(int titleBackgroundId) {
		this.titleBackgroundId = titleBackgroundId;
		return this;
	}

	public String getSummary() {
		return summary;
	}

	public RichButtonCustomItem setSummary(String summary) {
		this.summary = summary;
		return this;
	}

	
	public int getSummarySize() {
		return summarySize;
	}

	public RichButtonCustomItem setSummarySize(int summarySize) {
		this.summarySize = summarySize;
		return this;
	}

	public int getSummaryColorId() {
		return summaryColorId;
	}

	public RichButtonCustomItem setSummaryColorId(int summaryColorId) {
		this.summaryColorId = summaryColorId;
		return this;
	}

	public int getSummaryBackgroundId() {
		return summaryBackgroundId;
	}

	
	public RichButtonCustomItem setSummaryBackgroundId(int summaryBackgroundId) {
		this.summaryBackgroundId = summaryBackgroundId;
		return this;
	}
	public String getTips() {
		return tips;
	}
	public RichButtonCustomItem setTips(String tips) {
		this.tips = tips;
		return this;
	}
	
	
	public int getTipsTextSize() {
		return tipsTextSize;
	}

	public RichButtonCustomItem setTipsTextSize(int tipsTextSize) {
		this.tipsTextSize = tipsTextSize;
		return this;
	}

	public int getTipsTextColorId() {
		return tipsTextColorId;
	}

	public RichButtonCustomItem setTipsTextColorId(int tipsTextColorId) {
		this.tipsTextColorId = tipsTextColorId;
		return this;
	}

	public int getTipsBackgroundId() {
		return tipsBackgroundId;
	}
	public RichButtonCustomItem setTipsBackgroundId(int tipsBackgroundId) {
		this.tipsBackgroundId = tipsBackgroundId;
		return this;
	}
	public int getNum() {
		return num;
	}
	public RichButtonCustomItem setNum(int num) {
		this.num = num;
		return this;
	}
	public int getHeight() {
		return height;
	}
	public RichButtonCustomItem setHeight(int height) {
		this.height = height;
		return this;
	}
	
	
}
