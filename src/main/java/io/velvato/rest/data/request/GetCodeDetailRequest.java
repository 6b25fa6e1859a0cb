/*
 * Request body with a token and the group_code whose detail is wanted.
 */
package io.velvato.rest.data.request;

public class GetCodeDetailRequest {
    public String csrfmiddlewaretoken;

    public String group_code;
}
