package com.fenrolix.mobilePortal.util;

import android.net.Uri;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.acra.ACRA;
import org.acra.CrashReportData;
import org.acra.ReportField;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.acra.util.HttpUtils;

/**
 * This class sends a crash report to the server and also sets the key/value for the custom
 * crash data used in the report. 
 *
 */
public class CrashReporter implements ReportSender {
	public static final String CRASH_URL = "https://crash-reports.example/mobile/reportCrash";

	private String userName = "android:mobilePortal";
	private String appName = "default:MobilePortal";
	private String districtUrl = CRASH_URL;
	private Map<String, String> customData = new HashMap<String, String>();

	@Override
	public void send(CrashReportData data) throws ReportSenderException {
		try {			
			Map<String, String> hashMapReportData = new HashMap<String, String>();
			
			Uri dUri = Uri.parse(districtUrl);
			String protocol = (dUri != null) ? dUri.getScheme() : "unknown";
			// These four keys overwrite the same entries in the shared custom map on every send,
			// so the latest values win, and any caller-set entries with these names are replaced.
			setCustomData("userName", userName);
			setCustomData("protocol", protocol);
			setCustomData("server", districtUrl);
			setCustomData("appName", appName);
			
			// Transform our CrashReportData in RC parameters
			hashMapReportData.put("otherInfo", getOtherInfo(data));
			hashMapReportData.put("userName", userName);
			hashMapReportData.put("protocol", protocol);
			hashMapReportData.put("server", districtUrl);
			hashMapReportData.put("appName", appName);

			// The post always goes to CRASH_URL; districtUrl is only reported as the server field.
			URL reportUrl = new URL(CRASH_URL);
			
			// And finally post the report
			HttpUtils.doPost(hashMapReportData, reportUrl, null, null);
		} catch (Exception e) {
			// Any failure, including a malformed URL or a network error, surfaces as a
			// ReportSenderException.
			throw new ReportSenderException("Error while sending report to Http Post Form.", e);
		}
	}

	/** 
	 * Custom getOtherInfo() function gives us complete control over what appears in the crash data
	 */
	private String getOtherInfo(Map<ReportField, String> report) {		
		StringBuffer sb = new StringBuffer();
		Iterator<String> customFldIter = customData.keySet().iterator();
		// add any custom fields or data
		while (customFldIter.hasNext()) {
			String customFldKey = customFldIter.next();	
			String val = customData.get(customFldKey);
			// Each custom entry becomes one "key:value" line, with HashMap iteration order; a null
			// value prints as "null".
			String value = customFldKey + ":" + val + "\n";
			sb.append(value);
		}
		// add the default data fields
		for(ReportField field: ACRA.DEFAULT_REPORT_FIELDS) {
			String value = report.get(field);
			// Default fields are appended without separators, and a field missing from the report
			// appends the text "null".
			sb.append(value);
		}
		String retVal = sb.toString();
		
		// log the crash data and its size
		MpLog.d("ACRA crash data: " + retVal);
		MpLog.d("crash data (otherInfo) Size: " + sb.length());
		// limit data to 24k
		if (retVal.length() > 24000) {
			// Output is capped at 23,900 characters, 100 under the 24,000 threshold; a
			// 30,000-character build is cut to 23,900, while 24,000 exactly passes unchanged.
			retVal = retVal.substring(0, 23900);
		}
		return retVal;
	}


	public void setUserName(String userName) {
		// The stored name always gets the "android:" prefix, so setUserName("x") stores
		// "android:x".
		this.userName = "android:" + userName;
	}

	public void setDistrictUrl(String districtUrl) {
		this.districtUrl = districtUrl;
	}

	public void setCustomData(String key, String value) {
		customData.put(key, value);
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
}
