// Stand-in for the SMS verification service behind com.travel.haoma.utils.SmsUtil: sending makes a
// 4-digit code for the phone and writes it to the log (tag "SMS"), where a tester reads it, and
// keeps it (getCode, for a run); submitting checks the code for that phone.
package standin;

import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public final class SmsService {
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Random random = new Random();

	public static synchronized void send(String phone) {
		String code = String.format(Locale.US, "%04d", random.nextInt(10000));
		codes.put(phone, code);
		Log.i("SMS", "验证码 " + code + " -> " + phone);
	}

	public static synchronized boolean submit(String phone, String code) {
		return code.equals(codes.get(phone));
	}

	public static synchronized String getCode(String phone) {
		return codes.get(phone);
	}

	private SmsService() {
	}
}
