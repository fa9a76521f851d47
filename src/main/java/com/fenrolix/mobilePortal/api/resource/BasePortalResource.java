/*
 * Wraps one JSON object from the portal API and gives subclasses typed reads of its fields, plus a
 * way to look up related resource URLs. The constructor keeps the object and indexes every links
 * entry whose rel is related, storing href against title. Reads use org.json opt methods, so a
 * missing key gives an empty string, 0, false or NaN rather than an exception. The date readers
 * return null on blank or unparsable text.
 */
package com.fenrolix.mobilePortal.api.resource;

import com.fenrolix.mobilePortal.util.MpLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasePortalResource {

	public static final String RES_MODELS = "models";
	public static final String RES_RESOURCE_NAME = "title";
	public static final String RES_HREF = "href";
	public static final String RES_REL = "rel";
	public static final String RES_REL_RELATED = "related";
	public static final String RES_REL_SELF = "self";
	public static final String RES_LINKS = "links";
	
	/**
	 * The formats are static and shared, and use a US locale so month names parse the same
	 * whatever the default locale is; hh is a 1 to 12 hour, so the AM/PM marker decides the half
	 * of the day.
	 */
	public static final SimpleDateFormat sdfTimeStamp = new SimpleDateFormat("MMM d, yyyy hh:mm:ss aaa", Locale.US);
	public static final SimpleDateFormat sdfDate = new SimpleDateFormat("MMM d, yyyy", Locale.US);
	
	private String contextResourceName = null;
	private JSONObject resourceOriginalJSON = null;
	
	/**
	 * Keyed by href with the link title as value, so two links with the same href keep only the
	 * last title, while several hrefs may share one title.
	 */
	private HashMap<String,String> relatedResources = new HashMap<String, String>();
	
	public BasePortalResource(String resourceName, JSONObject resourceJson) {
		this.contextResourceName = resourceName;
		postProcessJSON(resourceJson);
	}
	
	/**
	 * Scans every entry and returns the href of the first link whose title equals resourceName
	 * ignoring case, or null if none. HashMap order is unspecified, so with several matches the
	 * one returned is not fixed. resourceName must not be null.
	 */
	protected String getRelatedResourceURL(String resourceName)
	{
		Set<Map.Entry<String, String>> keys = relatedResources.entrySet();
		
		for (Map.Entry<String, String> entry : keys) {
        	/*
        	 *  entry.getValue() = the name of the resource
        	 *  entry.getKey() = the uri
        	 */
        	String relResourceName = entry.getValue();
        	
        	if (resourceName.equalsIgnoreCase(relResourceName)) {
        		return entry.getKey();
        	}
		}
		
		return null;
	}
	
	/**
	 * Uses the same match as getRelatedResourceURL but collects every matching href, and returns
	 * an empty list rather than null when nothing matches.
	 */
	protected List<String> getRelatedResourceURLs(String resourceName)
	{
		Set<Map.Entry<String, String>> keys = relatedResources.entrySet();
		List<String> list = new ArrayList<String>();
		for (Map.Entry<String, String> entry : keys) {
        	/*
        	 *  entry.getValue() = the name of the resource
        	 *  entry.getKey() = the uri
        	 */
        	String relResourceName = entry.getValue();
        	
        	if (resourceName.equalsIgnoreCase(relResourceName)) {
        		list.add(entry.getKey());
        	}
		}
		
		return list;
	}
	
	/**
	 * A missing or non-array links entry, or a non-object element, raises JSONException, which is
	 * only logged; links read before the failure stay in the map.
	 */
	private void postProcessJSON (JSONObject json) {
		this.resourceOriginalJSON = json;

		try {
			JSONArray links = resourceOriginalJSON.getJSONArray(BasePortalResource.RES_LINKS);
			for (int i = 0; i < links.length(); i++) {
				JSONObject hyperMediaObj = links.getJSONObject(i);
				// Only related links are indexed and self or other rels are skipped; a missing
				// title or href is stored as an empty string.
				if (hyperMediaObj.optString(BasePortalResource.RES_REL).equalsIgnoreCase(BasePortalResource.RES_REL_RELATED)) {
		    		// this JSONObject is the related resource details
					String resourceName = hyperMediaObj.optString(BasePortalResource.RES_RESOURCE_NAME);
					String href = hyperMediaObj.optString(BasePortalResource.RES_HREF);
		    		relatedResources.put(href, resourceName);
		    	}
			}
			
		} catch (JSONException e) {
			MpLog.d("no hypermedia links for this resource: " + this.contextResourceName);
		}
	}
	
	/*
	 *  These get* method are to be used by Resource sub-classes in place of getters
	 */
	protected String getAsString(String key) {
		return this.resourceOriginalJSON.optString(key);
	}
	
	/**
	 * optDouble gives NaN for a missing or non-numeric value, and getAsFloat keeps that NaN.
	 */
	protected double getAsDouble(String key) {
		return this.resourceOriginalJSON.optDouble(key);
	}
	
	protected float getAsFloat(String key) {
		return (float) getAsDouble(key);
	}
	
	/**
	 * A missing or non-numeric value reads as 0.
	 */
	protected int getAsInt(String key) {
		return this.resourceOriginalJSON.optInt(key);
	}
	
	protected boolean getAsBoolean(String key) {
		return this.resourceOriginalJSON.optBoolean(key);
	}
	
	/**
	 * Blank or missing text returns null without logging, and unparsable text is logged and also
	 * returns null. After parsing, only the year is replaced with the current one, so month, day
	 * and time of day come from the data.
	 */
	public Date getAsTime(String key){
		String strdate = getAsString(key);
		Date sdate = null;
		
		if(!"".equals(strdate)){
			try {
				sdate = sdfTimeStamp.parse(strdate);
				Date now = new Date();
				// Date.getYear and setYear both count years from 1900, so the offset cancels out.
				sdate.setYear(now.getYear());
			} catch (ParseException e) {
				MpLog.e("invalid date " + strdate,e);
			}
		}
		
		return sdate;
		
	}
	/**
	 * Works like getAsTime but uses the date-only format and keeps the parsed year.
	 */
	public Date getAsDate(String key){
		String strdate = getAsString(key);
		Date sdate = null;
		if(!"".equals(strdate)){
			try {
				sdate = sdfDate.parse(strdate);
			} catch (ParseException e) {
				MpLog.e("invalid date " + strdate,e);
			}
		}
		
		return sdate;
	}
}
