/*
 * Maps the JSON reply of the login check onto plain fields through Gson: each @SerializedName
 * gives the JSON key, and the two inner classes describe the elements of the lists.
 * GetSessionResponse reuses AppPackage and LoginResponse reuses NoticeItem, so changing either
 * class changes how those replies are read too.
 */
package io.velvato.rest.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of v1/app_check_login: 200 while the session is logged in, the package names in "data",
 * and the user and common notices.
 */
public class CheckLoginResponse {

    /**
     * A reply without a "result" key leaves this at 0.
     */
    @SerializedName("result")
    @Expose
    private int result;
    /**
     * Stays null when the reply has no "data" key, so callers check for null before iterating.
     */
    @SerializedName("data")
    @Expose
    private List<AppPackage> data = null;
    @SerializedName("user_notice")
    @Expose
    private List<NoticeItem> userNotice = null;
    @SerializedName("common_notice")
    @Expose
    private List<NoticeItem> commonNotice = null;

    public int getResult() {
        return result;
    }

    public List<AppPackage> getData() {
        return data;
    }

    public List<NoticeItem> getUserNotice() {
        return userNotice;
    }

    public List<NoticeItem> getCommonNotice() {
        return commonNotice;
    }

    public class AppPackage {

        @SerializedName("package_name")
        @Expose
        private String packageName;

        public String getPackageName() {
            return packageName;
        }
    }

    /**
     * Its keys match the ones BaseActvity.setNoticeModel reads from a JSONObject; a missing text
     * stays null here, where that method gives "".
     */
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
