package com.fenrolix.mobilePortal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrolix.mobilePortal.async.DistrictConnection;
import com.fenrolix.mobilePortal.async.DistrictConnection.AuthenticationResult;
import com.fenrolix.mobilePortal.data.UserAccount;

import org.junit.Test;

/**
 * The portal's answers to a sign-in, as DistrictConnection reads them for every job that signs in.
 */
public class ConnectionTest extends PortalTest {

    private static DistrictConnection authenticate(String baseURL, String appName, String username, String password) {
        UserAccount user = new UserAccount();
        user.setFields("EX1234", username, password);
        user.setDistrictBaseURL(baseURL);
        user.setAppName(appName);
        DistrictConnection connection = new DistrictConnection();
        connection.doAuthentication(user);
        return connection;
    }

    @Test
    public void authenticationOutcomes() {
        // The portal answers under its app name in the path. Only a matching appName gets SUCCESS.
        String portal = server.getUrl() + "/example/";
        assertEquals(AuthenticationResult.SUCCESS,
                authenticate(portal, "example", "parent", "parent-pass").getAuthenticationResult());
        assertEquals(AuthenticationResult.USER_OR_PASSWORD_INCORRECT,
                authenticate(portal, "example", "parent", "wrong").getAuthenticationResult());
        // Right credentials on a locked account give DISABLED, not a wrong password.
        assertEquals(AuthenticationResult.DISABLED,
                authenticate(portal, "example", "locked", "locked-pass").getAuthenticationResult());
        // The portal answers "error" for another app's sign-in: the user is sent to the web portal.
        assertEquals(AuthenticationResult.WEB_PORTAL_REQUIRED,
                authenticate(portal, "other", "parent", "parent-pass").getAuthenticationResult());
        // A page without an AUTHENTICATION answer reads as a wrong password.
        assertEquals(AuthenticationResult.USER_OR_PASSWORD_INCORRECT,
                authenticate(server.getUrl() + "/nowhere/", "example", "parent", "parent-pass").getAuthenticationResult());

        // Nothing is expected to listen on loopback port 9. The connection fails, giving
        // EXCEPTION_THROWN and an "Unable to connect" message instead of an answer.
        DistrictConnection unreachable = authenticate("http://127.0.0.1:9/", "example", "parent", "parent-pass");
        assertEquals(AuthenticationResult.EXCEPTION_THROWN, unreachable.getAuthenticationResult());
        assertTrue(unreachable.getLoginErrorMsg().startsWith("Unable to connect"));
    }
}
