package com.fenrolix.mobilePortal.data;

/**
 * One district found by a search: its name and its code, the districtID used to sign in.
 */
public class District {

    private final String districtName;
    private final String districtCode;

    public District(String districtName, String districtCode) {
        this.districtName = districtName;
        this.districtCode = districtCode;
    }

    public String getDistrictName() {
        return districtName;
    }

    /**
     * Returns the code under the name the sign-in uses for it: districtID.
     */
    public String getDistrictID() {
        return districtCode;
    }
}
