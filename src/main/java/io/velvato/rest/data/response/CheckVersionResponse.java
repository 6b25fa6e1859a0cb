package io.velvato.rest.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of v1/app_android_version: 200 when the app is current, 300 when an update is offered,
 * with the offered version as strings.
 */
public class CheckVersionResponse {

    @SerializedName("result")
    @Expose
    private int result;
    @SerializedName("version_name")
    @Expose
    private String versionName;
    @SerializedName("version_code")
    @Expose
    private String versionCode;

    public int getResult() {
        return result;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

}
