package io.velvato.rest.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of v1/app_init_session: the result code, a new csrftoken and sessionid pair, and the
 * package names in "data".
 */
public class GetSessionResponse {

    @SerializedName("result")
    @Expose
    private int result;
    @SerializedName("csrftoken")
    @Expose
    private String csrftoken;
    @SerializedName("sessionid")
    @Expose
    private String sessionid;
    @SerializedName("data")
    @Expose
    private List<CheckLoginResponse.AppPackage> data = null;

    public int getResult() {
        return result;
    }

    public String getCsrftoken() {
        return csrftoken;
    }

    public String getSessionid() {
        return sessionid;
    }

    public List<CheckLoginResponse.AppPackage> getData() {
        return data;
    }
}
