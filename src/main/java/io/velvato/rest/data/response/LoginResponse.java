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
    @SerializedName("user_notice")
    @Expose
    private List<NoticeItem> userNotice = null;
    @SerializedName("common_notice")
    @Expose
    private List<NoticeItem> commonNotice = null;

    public int getResult() {
        return result;
    }

    public List<NoticeItem> getUserNotice() {
        return userNotice;
    }

    public List<NoticeItem> getCommonNotice() {
        return commonNotice;
    }

    public class NoticeItem {

        @SerializedName("id")
        @Expose
        private int id;
        @SerializedName("content_ko")
        @Expose
        private String contentKo;
        @SerializedName("content_en")
        @Expose
        private String contentEn;
        @SerializedName("content_zh")
        @Expose
        private String contentZh;

        public int getId() {
            return id;
        }

        public String getContentKo() {
            return contentKo;
        }

        public String getContentEn() {
            return contentEn;
        }

        public String getContentZh() {
            return contentZh;
        }
    }
}
