/*
 * Holds a password together with a verification token as one request object, built by the
 * constructor and changeable through plain setters.
 */
package cn.rongcloud.im.server.request;

public class RestPasswordRequest {

    private String password;
    private String verification_token;

    /**
     * The second argument is stored as verification_token; no checking happens here, so null or
     * empty values pass through unchanged.
     */
    public RestPasswordRequest(String password, String verification) {
        this.password = password;
        this.verification_token = verification;
    }


    public String getPassword() {
        return password;
    }

    public String getVerification_token() {
        return verification_token;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerification_token(String verification_token) {
        this.verification_token = verification_token;
    }

}
