/*
 * Holds the reply to a start-VPN call: a result code plus host name, username and password, mapped
 * from snake_case JSON keys by Gson.
 */
package io.velvato.rest.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StartVpnResponse {

    /**
     * A boxed Integer, unlike the int result in the other responses, so a missing key gives null,
     * and unboxing it in a comparison throws NullPointerException.
     */
    @SerializedName("result")
    @Expose
    private Integer result;
    @SerializedName("vpn_hostname")
    @Expose
    private String vpnHostname;
    @SerializedName("vpn_username")
    @Expose
    private String vpnUsername;
    @SerializedName("vpn_password")
    @Expose
    private String vpnPassword;

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public String getVpnHostname() {
        return vpnHostname;
    }

    public void setVpnHostname(String vpnHostname) {
        this.vpnHostname = vpnHostname;
    }

    public String getVpnUsername() {
        return vpnUsername;
    }

    public void setVpnUsername(String vpnUsername) {
        this.vpnUsername = vpnUsername;
    }

    public String getVpnPassword() {
        return vpnPassword;
    }

    public void setVpnPassword(String vpnPassword) {
        this.vpnPassword = vpnPassword;
    }

}
