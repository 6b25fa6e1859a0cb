/*
 * Payment request body with the same four string fields as the global one.
 */
package io.velvato.rest.data.request;

public class KoreanPaymentRequest {
    public String csrfmiddlewaretoken;
    public String pgcode;
    public String month_type;
    public String session;
}
