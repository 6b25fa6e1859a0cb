/*
 * Sign-up request body: a token, email, password and its repeat, username, regist_rec and two
 * check flags.
 */
package io.velvato.rest.data.request;

public class SignUpRequest {
    public String csrfmiddlewaretoken;

    public String regist_email;
    public String regist_password;
    public String regist_password_re;
    public String regist_username;
    public String regist_rec;
    /**
     * Both check flags are the string "true", not booleans, so they are sent as set unless
     * reassigned.
     */
    public String regist_check1 = "true";
    public String regist_check2 = "true";

    @Override
    public String toString() {
        // Lists email, both passwords, username and regist_rec, and leaves out the token and the
        // two check flags.
        return "SignUpRequest{" +
                "regist_email='" + regist_email + '\'' +
                ", regist_password='" + regist_password + '\'' +
                ", regist_password_re='" + regist_password_re + '\'' +
                ", regist_username='" + regist_username + '\'' +
                ", regist_rec='" + regist_rec + '\'' +
                '}';
    }
}
