package cn.sharesdk.framework;

/** Stand-in for ShareSDK's PlatformDb: the signed-in third-party account. */
public class PlatformDb {
	private String[] a = new String[4];

	void set(String[] account) {
		a = account;
	}

	public String getUserId() {
		return a[0];
	}

	public String getUserName() {
		return a[1];
	}

	public String getUserIcon() {
		return a[2];
	}

	public String getUserGender() {
		return a[3];
	}
}
