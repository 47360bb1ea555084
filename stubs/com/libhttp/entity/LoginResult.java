/*
 * Stand-in for the camera service SDK's login result (com.libhttp), filled by P2PSpecial.HttpSend.
 */
package com.libhttp.entity;

public class LoginResult {

    private final String error_code;
    private final String UserID;
    private final String P2PVerifyCode1;
    private final String P2PVerifyCode2;

    public LoginResult(String error_code, String userID, String p2PVerifyCode1, String p2PVerifyCode2) {
        this.error_code = error_code;
        this.UserID = userID;
        this.P2PVerifyCode1 = p2PVerifyCode1;
        this.P2PVerifyCode2 = p2PVerifyCode2;
    }

    public String getError_code() {
        return error_code;
    }

    public String getUserID() {
        return UserID;
    }

    public String getP2PVerifyCode1() {
        return P2PVerifyCode1;
    }

    public String getP2PVerifyCode2() {
        return P2PVerifyCode2;
    }
}
