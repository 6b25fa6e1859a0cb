package io.velvato.rest;

import java.util.HashMap;

/**
 * One request for HttpRequest: the method type (GET or POST below), the URL and the form
 * parameters.
 */
public class HttpCall {
    public static final int GET = 1;
    public static final int POST = 2;

    private int methodtype;
    private String url;
    private HashMap<String, String> params;

    public int getMethodtype() {
        return methodtype;
    }

    public void setMethodtype(int methodtype) {
        this.methodtype = methodtype;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }
}
