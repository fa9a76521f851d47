package com.fenrolix.mobilePortal.api.resource;

import org.json.JSONObject;

/**
 * The portalUser resource records.
 */
public class PortalUser extends BasePortalResource
{
	/**
	 * Name and location are the same string. Only the name is passed to the base constructor.
	 */
	public static final String REST_RESOURCE_NAME = "portalUser";
	public static final String REST_RESOURCE_LOCATION = "portalUser";

	/**
	 * the names of the attributes of this RESTful resource
	 */
	public static final String USERNAME = "username";
	public static final String PERSON_ID = "personId";
	
	/**
	 * names of the relationships available on this portalUser item
	 */
	public static final String RELATED_URL_PERSON = "person";

	/**
	 * constructs a new portalUser object from the JSON
	 */
	public PortalUser(JSONObject resourceJson) {
		super(REST_RESOURCE_NAME, resourceJson);
	}
	
	public String getUsername() {
		return getAsString(USERNAME);
	}
	public int getPersonId() {
		return getAsInt(PERSON_ID);
	}
	/**
	 * Returns the link held under the "person" relationship of this user record.
	 */
	public String getUrlForPerson() {
		return getRelatedResourceURL(RELATED_URL_PERSON);
	}
	
}
