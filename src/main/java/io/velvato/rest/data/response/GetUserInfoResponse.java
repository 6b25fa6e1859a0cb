package io.velvato.rest.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of v1/app_get_userinfo: the result code and the account. info_value is the expiry time
 * as "yyyy-MM-dd HH:mm:ss", or "" with no plan.
 */
public class GetUserInfoResponse {

    @SerializedName("result")
    @Expose
    private int result;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("rec")
    @Expose
    private String rec;
    @SerializedName("product_name")
    @Expose
    private String productName;
    @SerializedName("info_value")
    @Expose
    private String infoValue;

    public int getResult() {
        return result;
    }

    public String getEmail() {
        return email;
    }

    public String getUsername() {
        return username;
    }

    public String getRec() {
        return rec;
    }

    public String getProductName() {
        return productName;
    }

    public String getInfoValue() {
        return infoValue;
    }

}
