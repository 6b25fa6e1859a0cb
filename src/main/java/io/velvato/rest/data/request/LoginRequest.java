/*
 * Login request body with a token plus email and password strings.
 */
package io.velvato.rest.data.request;

public class LoginRequest {
    public String csrfmiddlewaretoken;

    public String login_email;
    public String login_password;
}
