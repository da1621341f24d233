// Stand-in for ShareSDK's OnekeyShare: no share service can be had, so show shares nothing; the screen sets no callback, so nothing is reported back.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {
	public void setTitle(String title) {}

	public void setTitleUrl(String titleUrl) {}

	public void setText(String text) {}

	public void setImageUrl(String imageUrl) {}

	public void setUrl(String url) {}

	public void setComment(String comment) {}

	public void setSite(String site) {}

	public void setSiteUrl(String siteUrl) {}

	public void setVenueName(String venueName) {}

	public void setVenueDescription(String venueDescription) {}

	public void setSilent(boolean silent) {}

	public void setTheme(OnekeyShareTheme theme) {}

	public void setPlatform(String platform) {}

	public void setDialogMode() {}

	public void disableSSOWhenAuthorize() {}

	public void show(Context context) {}
}
