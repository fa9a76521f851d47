package com.fenrolix.mobilePortal.parsers;

import com.fenrolix.mobilePortal.util.MpLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple helper class to make life easier when dealing with Json.
 */
public class JsonHelper {

	private JSONObject jsonObject;
	
	public JsonHelper(JSONObject jsonObject)
	{
		this.jsonObject = jsonObject;
	}
	
	/**
	 * Returns the string value if found in jsonObject, otherwise defaultValue
	 * @param name Name of the att value.
	 * @param defaultValue The default value. 
	 * @return The string or the defaultValue
	 */
	public String getString(String name, String defaultValue)
	{
		
		String ret = null;
		try
		{
			// org.json getString fails on a missing key but converts numbers and booleans to their
			// text, so a present non-string value is returned as text rather than the default.
			ret = this.jsonObject.getString(name);
		}
		catch (JSONException e)
		{			
			ret = defaultValue;
		}
		return ret;
	}
	
	/**
	 * Returns the int value if found in jsonObject, otherwise defaultValue
	 * @param name Name of the att value.
	 * @param defaultValue The default value. 
	 * @return The int or the defaultValue
	 */
	public int getInt(String name, int defaultValue)
	{
		int ret = defaultValue;
		try
		{
			// A value such as "12" or 12.7 may still be coerced to an int by org.json; only a
			// missing or non-numeric value reaches the catch.
			ret = this.jsonObject.getInt(name);
		}
		catch (JSONException e)
		{
			handleError(e);
			ret = defaultValue;
		}
		return ret;
	}
	
	/**
	 * Returns the float value if found in jsonObject, otherwise defaultValue
	 * @param name Name of the att value.
	 * @param defaultValue The default value. 
	 * @return The float or the defaultValue
	 */
	public float getFloat(String name, float defaultValue)
	{
		float ret;
		
		try
		{
			// Reading the value as a string first lets both 1.5 and "1.5" be parsed.
			String floatStr = this.jsonObject.getString(name);
			ret = Float.parseFloat(floatStr);
		}
		catch (JSONException e)
		{
			handleError(e);
			ret = defaultValue;
		}
		catch (NumberFormatException nfe)
		{
			// an unparsable value silently falls back to the default.
			ret = defaultValue; 
		}
		return ret;
	}
	
	/**
	 * Handle error by logging it. Subclasses may override this hook.
	 * @param e JSONException
	 */
	protected void handleError(JSONException e)
	{
		MpLog.e("json parsing error: " + e.getMessage(), e);
	}
	
	/**
	 * Assume the string is json data. If it has a quote in the first position,
	 * we can also assume it is surrounded with quotes. However, if 
	 * there are quotes and braces, things get weird
	 * @param jsonString
	 * @return Our json data without the quotes if needed
	 */
	public static String cleanJson(String jsonString)
	{
		// A string wrapped in quotes has one character stripped at each end. For example
		// "\"{...}\"" becomes "{...}"; anything else is returned as it is.
		if (jsonString != null && jsonString.startsWith("\""))
		{
			jsonString = jsonString.substring(1, jsonString.length() - 1);
		}
		return jsonString;
	}
}
