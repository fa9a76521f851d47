/*
 * Maps a resource name, ignoring case, to its resource class: "portalUser" or "person"; any other
 * name gives null.
 */
package com.fenrolix.mobilePortal.api;

import com.fenrolix.mobilePortal.api.resource.BasePortalResource;
import com.fenrolix.mobilePortal.api.resource.PortalPerson;
import com.fenrolix.mobilePortal.api.resource.PortalUser;

/**
 * Takes a resource name as a string and returns the matching resource class
 *
 */
public class ResourceHelper {

    /**
     * A null name throws NullPointerException, because equalsIgnoreCase is called on it.
     */
    public static Class<? extends BasePortalResource> resourceNameToClass(String resourceName) {

        Class<? extends BasePortalResource> clazz = null;

        if (resourceName.equalsIgnoreCase("portalUser")) {
            clazz = PortalUser.class;
        } else if (resourceName.equalsIgnoreCase("person")) {
            clazz = PortalPerson.class;
        }

        return clazz;
    }
}
