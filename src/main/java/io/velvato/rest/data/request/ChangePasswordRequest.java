/*
 * Request body for changing a password: a token plus the previous and new password strings.
 */
package io.velvato.rest.data.request;

public class ChangePasswordRequest {
    public String csrfmiddlewaretoken;

    public String user_privious_password;
    public String user_new_password;
}
