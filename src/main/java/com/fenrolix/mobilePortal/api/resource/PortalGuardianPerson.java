/*
 * Adds to PortalPerson a lookup of the related link titled relatedPerson, returning its href or
 * null when absent.
 */
package com.fenrolix.mobilePortal.api.resource;

import org.json.JSONObject;

public class PortalGuardianPerson extends PortalPerson
{
    public static final String RELATED_GUARDIAN_PERSON = "relatedPerson";

    public PortalGuardianPerson(JSONObject resourceJson)
    {
        super(resourceJson);
    }

    public String getUrlForGuardianRelatedPerson()
    {
        return getRelatedResourceURL(PortalGuardianPerson.RELATED_GUARDIAN_PERSON);
    }
}
