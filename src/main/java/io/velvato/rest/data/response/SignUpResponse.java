package io.velvato.rest.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of v1/app_user_signup: only the result code (200, 400, 410 or 500).
 */
public class SignUpResponse {

    @SerializedName("result")
    @Expose
    private int result;

    public int getResult() {
        return result;
    }

}
