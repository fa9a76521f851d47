/*
 * Keeps an HTTP session with a district portal through one OkHttpClient whose cookie manager
 * accepts all cookies, so cookies set by the verify call ride along on later requests.
 * doAuthentication runs first: it builds the verify URL from the user's base URL and encoded
 * username, password and app name, then maps the text between AUTHENTICATION tags in the reply to
 * an AuthenticationResult. fetch and fetchJson then load data, and doLogOff ends the session. All
 * three send their requests through getResponse, which returns null on failure and records
 * EXCEPTION_THROWN and an error message, later read through the accessors.
 */
package com.fenrolix.mobilePortal.async;

import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.data.UserAccount;
import com.fenrolix.mobilePortal.util.MpLog;
import com.fenrolix.mobilePortal.util.ViewUtil;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.ConnectException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URI;
import java.net.URLEncoder;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a connection to an Infinite Campus district's SIS. It is used to maintain a 
 * client-side "session" with the District Portal using OkHttp.
 */
public class DistrictConnection {
	
	public enum AuthenticationResult {
		SUCCESS,
		USER_OR_PASSWORD_INCORRECT,
		DISABLED,
		WEB_PORTAL_REQUIRED,
		EXCEPTION_THROWN,
		BAD_URL,
	}
	
	/**
	 * Only failure paths assign this message; a successful call leaves whatever text is already
	 * here.
	 */
	private String loginErrorMsg = "Authentication failed. Log out then log in again.";
		
	private OkHttpClient httpClient;
	/**
	 * initialize sets this to USER_OR_PASSWORD_INCORRECT, so before doAuthentication runs the
	 * connection reports incorrect credentials rather than success.
	 */
	private AuthenticationResult authenticationResult;
	private UserAccount userAccount;
	/**
	 * Set by getResponse on an SSLException and never cleared; doAuthentication reads it to choose
	 * the SSL message when no response body came back.
	 */
	private boolean sslException = false;
	
	/**
	 * Construct a new connection; the district is given later by the user passed to doAuthentication.
	 */
	public DistrictConnection() {
		initialize();
	}

	/**
	 * Configures the OK HTTP client, cookie manager, timeouts.
	 */
	private void initialize() {
		httpClient = new OkHttpClient();
		CookieManager cookieManager = new CookieManager();
		// ACCEPT_ALL keeps cookies from any host, which is how the session started by verify
		// carries into fetch and logoff.
		cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
		httpClient.setCookieHandler(cookieManager);
		// set timeouts
		httpClient.setConnectTimeout(60, TimeUnit.SECONDS);
		httpClient.setReadTimeout(60, TimeUnit.SECONDS);
		httpClient.setWriteTimeout(60, TimeUnit.SECONDS);
		
		// default auth result
		authenticationResult = AuthenticationResult.USER_OR_PASSWORD_INCORRECT;
	}
	
	/**
	 * Returns the response.body from the http connection. This only works for
	 * the URLs that are "easily" accessible as a connection. 
	 */
	private String getResponse( String url ) {
		
		// Stays null for a null url or for any caught exception, which callers treat as a failed
		// request.
		String returnResponse = null;
		
		if (url == null) {
			return returnResponse;
		}

		// leave out the query string, it may hold credentials
		int queryStart = url.indexOf('?');
		MpLog.d("getResponse() url:" + (queryStart >= 0 ? url.substring(0, queryStart) : url));
		Request request;
		try {
			// add a user agent
			request = new Request.Builder().url(url).header("User-Agent", "AndroidCampusPortal " + MobilePortalModel.getCampusPortalVersionName() + " / Android OS " + ViewUtil.getAndroidAPIDisplay()).build();
			// execute() runs synchronously, so the caller waits up to the 60-second timeouts set
			// in initialize.
			Response response = httpClient.newCall(request).execute();
			// OkHttp does not throw on non-2xx status codes, so error pages come back as text just
			// like normal replies.
			returnResponse = response.body().string();
		} catch( ConnectException ce) {
			MpLog.e("Connection refused.", ce);
			authenticationResult = AuthenticationResult.EXCEPTION_THROWN;
			loginErrorMsg = "Unable to connect to your Infinite Campus. \n\nThe site might be down for maintenance. Please try again later. \n\nIf the problem persists, try logging out and back in.";
		} catch (SSLException e) {
			MpLog.e("SSLException getResponse()", e);
			sslException = true;
			authenticationResult = AuthenticationResult.EXCEPTION_THROWN;
			loginErrorMsg = "It appears the app is unable to connect to your Infinite Campus due to experiencing an SSL error.\n\nIf this continues, please contact Infinite Campus.";
		} catch (IOException e) {
			MpLog.e("IOException getResponse()", e);
			authenticationResult = AuthenticationResult.EXCEPTION_THROWN;
			loginErrorMsg = "Unable to connect to your Infinite Campus.\n\nThe site might be down for maintenance. Please try again later. \n\nIf the problem persists, try logging out and back in.";
		} catch (Exception e) {
			authenticationResult = AuthenticationResult.EXCEPTION_THROWN;
			MpLog.e("Generic Exception getResponse()", e);
		}
		
		return returnResponse;
	}

	/**
	 * Calls the district's verify endpoint to authenticate the user. Cookies returned by the HTTP call
	 * are kept by the client's cookie manager and used for later calls, providing an authenticated "session".
	 * 
	 * Sets variables to denote the outcome of the authentication.
	 * 
	 */
	public void doAuthentication(UserAccount user) {
		MpLog.d("DistrictConnection.doAuthentication");
		// Stored before anything can fail, so getUserAccount returns this user even after a failed
		// login.
		this.userAccount = user;
			
		// the name of the application is added to the authentication URL
		String url = user.getDistrictBaseURL() + "verify.jsp?nonBrowser=true&username=%s&password=%s&appName=%s";
		URI uri = null;
		try {
            uri = new URI(String.format(url, 
                URLEncoder.encode(user.getUsername(),"UTF8"),
                URLEncoder.encode(user.getPassword(),"UTF8"),
                URLEncoder.encode(user.getAppName(),"UTF8") ));
		} catch (Exception e) {
			if (e instanceof SSLHandshakeException
				|| e instanceof SSLException
				|| e instanceof CertPathValidatorException
				|| e instanceof CertificateException) {
				sslException = true;
				MpLog.e("SSLHandshakeException: ",e.getCause());
			} else {
				MpLog.e("URLEncoder failed", e);
			}
		}
		
		// If building the URI failed, uri is null and responseBody stays "", not null. The parse
		// below then finds no tag and yields USER_OR_PASSWORD_INCORRECT.
		String responseBody = "";		
		if (uri != null) {
			
			responseBody = getResponse(uri.toString());
			MpLog.d("authentication responseBody: " + responseBody);
		}
		
		// A null body means getResponse hit an exception; a reply without the tag still takes this
		// branch.
		if (responseBody != null) {
			String authenticationString = "";
			// Only the first opening and first closing tag count. For
			// "<AUTHENTICATION>success</AUTHENTICATION>", startIndex moves past the opening tag
			// and the substring is "success". If the closing tag is missing or comes first, the
			// string stays "".
			int startIndex = responseBody.indexOf("<AUTHENTICATION>");
			int endIndex = responseBody.indexOf("</AUTHENTICATION>");
			
			if (startIndex >= 0) {
				startIndex += "<AUTHENTICATION>".length();
				if (endIndex > startIndex) {
					authenticationString = responseBody.substring(startIndex, endIndex);
				}
			}
			
			// The named values are compared case-insensitively, but the "ldap" prefix test is
			// case-sensitive.
			if (authenticationString.equalsIgnoreCase("success")) {
				authenticationResult = AuthenticationResult.SUCCESS;
				
			} else if (authenticationString.equalsIgnoreCase("password-error")) {
				authenticationResult = AuthenticationResult.USER_OR_PASSWORD_INCORRECT;
			} else if (authenticationString.equalsIgnoreCase("disable")) {
				authenticationResult = AuthenticationResult.DISABLED;
			} else if (authenticationString.equalsIgnoreCase("captcha") 
					|| authenticationString.equalsIgnoreCase("captcha-error")
					|| authenticationString.equalsIgnoreCase("password-reset")
					|| authenticationString.equalsIgnoreCase("notFound")
					|| authenticationString.equalsIgnoreCase("insufficientRights")
					|| authenticationString.equalsIgnoreCase("error")
					|| authenticationString.startsWith("ldap")
					|| authenticationString.equalsIgnoreCase("expired")) {
				authenticationResult = AuthenticationResult.WEB_PORTAL_REQUIRED;
			} else if ("".equals(authenticationString)) {
				MpLog.v("LDAP username doesn't exist auth error.");
				authenticationResult = AuthenticationResult.USER_OR_PASSWORD_INCORRECT;
			} else {
				MpLog.v( "authenticationString: " + authenticationString );
				authenticationResult = AuthenticationResult.BAD_URL;
			} 
		} else {
			// Both branches set EXCEPTION_THROWN and overwrite any message getResponse already
			// set; sslException only picks which text is used.
			if (sslException) {
				authenticationResult = AuthenticationResult.EXCEPTION_THROWN;
				loginErrorMsg = "It appears the app is unable to connect to your Infinite Campus due to experiencing an SSL error.\n\nIf this continues, please contact Infinite Campus.";
				MpLog.d("authenticationResult: It appears the app is unable to connect to your Infinite Campus due to experiencing an SSL error.");
			} else {
				authenticationResult = AuthenticationResult.EXCEPTION_THROWN;
				loginErrorMsg = "Unable to connect to your Infinite Campus.  \n\nThe site might be down for maintenance.  Please try again later.\n\nIf this continues, contact Infinite Campus.";
				MpLog.d("authenticationResult: Unable to connect to your Infinite Campus.  The site might be down for maintenance.  Try again later.");
			}
		}
	}
	
	/**
	 * calls the district logoff endpoint to close the session
	 */
	public void doLogOff(UserAccount user) {
		// The session is identified by the cookies the client holds, so only the base URL is
		// needed here.
		String url = user.getDistrictBaseURL() + "logoff.jsp?nonBrowser=true";
		try {
			MpLog.d( "Closing session by logging off.");
			// getResponse catches its own exceptions, so a failed logoff normally shows up only as
			// EXCEPTION_THROWN set inside it.
			getResponse(url);
		} catch (Exception e) {
			authenticationResult = AuthenticationResult.EXCEPTION_THROWN;
			loginErrorMsg = "Error disconnecting.";
			MpLog.e( "Error disconnecting from Infinite Campus failed.", e );
		}
	}

	
	public String fetch(String url) {
		String result = null;
		try {
			MpLog.d("DistrictConnection.fetch() - fetching URL: " + url);
			// A failure inside getResponse also sets authenticationResult to EXCEPTION_THROWN, so
			// a failed fetch changes what getAuthenticationResult reports.
			result = getResponse(url);
		} catch (Exception e) {
			MpLog.e( "error on URL: " + url, e );
		}
		return result;
	}
	public JSONObject fetchJson( String url ) {
		// Returns null when the fetch fails or when the body is not a JSON object; for example,
		// the array text "[1,2]" throws a JSONException and gives null.
		String httpResult = fetch(url);
		return strToJSON(httpResult);
	}
	
	/**
	 * Parses a JSON object from the provided string and returns it.
	 */
	public JSONObject strToJSON(String jsonAsString) {
		// A null input returns null without logging; only unparsable text is logged.
		JSONObject jobj = null;
		try {
			if (jsonAsString != null) {
				jobj = new JSONObject(jsonAsString);
			}
		} catch (JSONException e) {
			MpLog.e("Error parsing json object", e);
		}
		
		return jobj;
	}
	
	
	/***************************************************
	 * ACCESSORS
	 ***************************************************/

	public UserAccount getUserAccount() {
		// Null until doAuthentication has been called.
		return userAccount;
	}
	public AuthenticationResult getAuthenticationResult() {
		return authenticationResult;
	}
	public String getLoginErrorMsg() {
		return loginErrorMsg;
	}
	
}
