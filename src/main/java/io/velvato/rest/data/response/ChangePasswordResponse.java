package io.velvato.rest.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of v1/app_change_password: only the result code (200, 500 or 600).
 */
public class ChangePasswordResponse {

    @SerializedName("result")
    @Expose
    private int result;

    public int getResult() {
        return result;
    }

}
