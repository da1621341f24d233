// Stand-in for ShareSDK's OnekeyShare: no share service can be had, so show shares nothing and answers the callback set with setCallback through onError.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
	private PlatformActionListener callback;

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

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

	public void show(Context context) {
		if (callback != null) {
			callback.onError(null, 9, new Throwable("no share service")); // 9: Platform.SHARE
		}
	}
}
