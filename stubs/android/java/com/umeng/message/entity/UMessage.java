// Stand-in for Umeng push's message (com.umeng.message.entity): what the push service delivers
// through PushAgent's handlers.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
	public String title, text, ticker, custom;
	public int builder_id;
	public Map<String, String> extra = new HashMap<String, String>();
}
