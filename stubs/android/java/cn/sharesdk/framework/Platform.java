package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's Platform: authorize and share answer on the main thread, as the
 * services would, with no network.
 */
public class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	/** Signs in with the account set by ShareSDK.setAccount; onError when none is set. */
	public void authorize() {
		final String[] account = ShareSDK.account;
		post(new Runnable() {
			public void run() {
				if (account == null) {
					listener.onError(Platform.this, ACTION_AUTHORIZING, new Throwable("no account"));
					return;
				}
				db.set(account);
				listener.onComplete(Platform.this, ACTION_AUTHORIZING, new HashMap<String, Object>());
			}
		});
	}

	public void share(ShareParams sp) {
		ShareSDK.lastShare = sp;
		ShareSDK.lastSharePlatform = name;
		post(new Runnable() {
			public void run() {
				listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
			}
		});
	}

	private void post(Runnable r) {
		if (listener != null)
			new Handler(Looper.getMainLooper()).post(r);
	}

	/** What is shared; toMap gives every value set, by its setter's name ("title", "imagePath", ...). */
	public static class ShareParams {
		private final HashMap<String, Object> map = new HashMap<>();

		public void setTitle(String s) {
			map.put("title", s);
		}

		public void setText(String s) {
			map.put("text", s);
		}

		public void setImagePath(String s) {
			map.put("imagePath", s);
		}

		public void setImageUrl(String s) {
			map.put("imageUrl", s);
		}

		public void setUrl(String s) {
			map.put("url", s);
		}

		public void setSite(String s) {
			map.put("site", s);
		}

		public void setSiteUrl(String s) {
			map.put("siteUrl", s);
		}

		public void setShareType(int t) {
			map.put("shareType", t);
		}

		public HashMap<String, Object> toMap() {
			return map;
		}
	}
}
