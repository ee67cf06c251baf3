package cn.sharesdk.framework;

/** Stand-in for ShareSDK's PlatformDb: the signed-in third-party account. */
public class PlatformDb {
	private String[] account = new String[4];

	void set(String[] account) {
		this.account = account;
	}

	public String getUserId() {
		return account[0];
	}

	public String getUserName() {
		return account[1];
	}

	public String getUserIcon() {
		return account[2];
	}

	public String getUserGender() {
		return account[3];
	}
}
