/*
 * Request body with a token plus version name and code strings.
 */
package io.velvato.rest.data.request;

public class CheckVersionRequest {
    public String csrfmiddlewaretoken;

    public String version_name;
    public String version_code;
}
