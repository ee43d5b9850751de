// Small working replacement of the com.hoangcaodevsdk SDK, written from the app's calls: one row of the drawer list.
package com.hoangcaodevsdk.adapters;

public class OptionItem {

	public final String mTitle;
	/** A section title, not tappable. */
	public final boolean mIsHeader;
	/** False on every row in the app; a disabled row is not tappable. */
	public final boolean mIsDisabled;
	/** A setting row whose check mark shows mIsChecked. */
	public final boolean mIsToggle;
	public final boolean mIsChecked;
	/** Rows that promote apps or ads (search guide, apps and games, great app). */
	public final boolean mIsPromotion;
	/** Rows that open a dialog (search guide, full screen, feedback). */
	public final boolean mIsDialog;

	public OptionItem(String title, boolean isHeader, boolean isDisabled, boolean isToggle, boolean isChecked,
			boolean isPromotion, boolean isDialog) {
		mTitle = title;
		mIsHeader = isHeader;
		mIsDisabled = isDisabled;
		mIsToggle = isToggle;
		mIsChecked = isChecked;
		mIsPromotion = isPromotion;
		mIsDialog = isDialog;
	}
}
