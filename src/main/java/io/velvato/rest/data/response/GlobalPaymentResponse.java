/*
 * Holds a payment reply whose only field is a string result.
 */
package io.velvato.rest.data.response;

public class GlobalPaymentResponse {
    public String result;
}
