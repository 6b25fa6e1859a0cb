/*
 * Logout request body, carrying only a csrfmiddlewaretoken field.
 */
package io.velvato.rest.data.request;

public class LogoutRequest {
    public String csrfmiddlewaretoken;
}
