// Stand-in for the RongCloud IM SDK's UserInfo.
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
	private final String userId, name;
	private final Uri portraitUri;

	public UserInfo(String userId, String name, Uri portraitUri) {
		this.userId = userId;
		this.name = name;
		this.portraitUri = portraitUri;
	}
}
