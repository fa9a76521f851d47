/*
 * Read-only view over a guardian-relationships JSON object, exposing a person id and a first and
 * last name as strings.
 */
package com.fenrolix.mobilePortal.api.resource;

import org.json.JSONObject;

public class PortalGuardianRelationships extends BasePortalResource
{
    public static final String RESOURCE_NAME = "guardianRelationships";
    public static final String RESOURCE_LOCATION = "portalRelationships";

    public static final String PERSON_ID = "personId";
    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";

    public PortalGuardianRelationships(JSONObject resourceJson)
    {
        super(RESOURCE_NAME, resourceJson);
    }

    public String getFirstName()
    {
        return this.getAsString(PortalGuardianRelationships.FIRST_NAME);
    }

    public String getLastName()
    {
        return this.getAsString(PortalGuardianRelationships.LAST_NAME);
    }

    /**
     * Read with optString, so a numeric id comes back as its text form, and a missing one as an
     * empty string.
     */
    public String getPersonId()
    {
        return this.getAsString(PortalGuardianRelationships.PERSON_ID);
    }
}
