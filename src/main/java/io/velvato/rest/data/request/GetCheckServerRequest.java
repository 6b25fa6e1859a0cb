/*
 * Request body with a token and a server name to check.
 */
package io.velvato.rest.data.request;

public class GetCheckServerRequest {
    public String csrfmiddlewaretoken;
    /**
     * Starts as an empty string rather than null, so the field has a value even when no server is
     * chosen.
     */
    public String server_name = "";
}
