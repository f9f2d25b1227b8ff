/*
 * Wraps Android logging behind one static switch, printLog, which every method checks at call
 * time. The static methods write one message at once. An instance instead gathers pieces with
 * append and writes the joined text under its own tag when d, i, w or e is called, so the order of
 * use is: construct, append any number of times, then emit.
 */
package com.pelmeVio.ivory.util;

import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.logger.Logger;

public class AppLog {
	/** 日志开关，true打开，false关闭 */
	private static boolean printLog = true;

	/** 设置日志 */
	public static void setPrintLog(boolean b) {
		// This line goes straight to Log, so the switch change is recorded even when logging is
		// being turned off.
		Log.i("AppLog", "set AppLog Switch=" + b);
		printLog = b;
	}

	public static void json(String msg) {
		if (printLog) {
			Logger.json(msg);
		}
	}

	public static boolean isPrintLog() {
		return printLog;
	}

	public static void d(String tag, String msg) {
		if (printLog) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		// Unlike d, the i, w and e variants also drop null or empty messages, so a call with ""
		// writes nothing.
		if (!TextUtils.isEmpty(msg) && printLog) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (!TextUtils.isEmpty(msg) && printLog) {
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (!TextUtils.isEmpty(msg) && printLog) {
			Log.e(tag, msg, tr);
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (!TextUtils.isEmpty(msg) && printLog) {
			Log.w(tag, msg, tr);
		}
	}

	public static void w(String tag, String msg) {
		if (!TextUtils.isEmpty(msg) && printLog) {
			Log.w(tag, msg);
		}
	}

	private static final String TAG = "AppLog";

	private String lTag = null;

	/**
	 * Created only if logging was on when the instance was built. It is never cleared, so emitting
	 * twice writes the accumulated text again.
	 */
	private StringBuilder logBuf = null;

	public AppLog(String logTag) {
		lTag = logTag;
		if (printLog) {
			logBuf = new StringBuilder();
		}
	}

	public AppLog append(Object msg) {
		if (printLog) {
			logBuf.append(msg);
		}
		return this;
	}

	public AppLog append(String msg) {
		if (printLog) {
			logBuf.append(msg);
		}
		return this;
	}

	public void d() {
		if (printLog) {
			Log.d(lTag, logBuf.toString());
		}
	}

	public void i() {
		if (printLog) {
			Log.i(lTag, logBuf.toString());
		}
	}

	public void w() {
		if (printLog) {
			Log.w(lTag, logBuf.toString());
		}
	}

	public void w(Throwable ex) {
		if (printLog) {
			Log.w(lTag, logBuf.toString(), ex);
		}
	}

	public void e() {
		if (printLog) {
			Log.e(lTag, logBuf.toString());
		}
	}

	public void e(Throwable ex) {
		if (printLog) {
			Log.e(lTag, logBuf.toString(), ex);
		}
	}

}
