package io.velvato.rest.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of v1/app_user_logout: only the result code.
 */
public class LogoutResponse {

    @SerializedName("result")
    @Expose
    private int result;

    public int getResult() {
        return result;
    }

}
