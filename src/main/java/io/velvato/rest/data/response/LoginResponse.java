/*
 * Maps the login reply through Gson, borrowing CheckLoginResponse.NoticeItem for both notice lists
 * so that login and the later login check read notices the same way.
 */
package io.velvato.rest.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of v1/app_session_key: the result code (200, 300, 400, 444, 500, 600 or 700) and, on
 * 200, the user and common notices.
 */
public class LoginResponse {

    @SerializedName("result")
    @Expose
    private int result;
    /**
     * Stays null when the reply carries no notices, so check it for null before reading it.
     */
    @SerializedName("user_notice")
    @Expose
    private List<CheckLoginResponse.NoticeItem> userNotice = null;
    @SerializedName("common_notice")
    @Expose
    private List<CheckLoginResponse.NoticeItem> commonNotice = null;

    public int getResult() {
        return result;
    }

    public List<CheckLoginResponse.NoticeItem> getUserNotice() {
        return userNotice;
    }

    public List<CheckLoginResponse.NoticeItem> getCommonNotice() {
        return commonNotice;
    }
}
