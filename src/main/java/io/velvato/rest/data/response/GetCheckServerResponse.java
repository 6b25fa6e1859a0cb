/*
 * Holds the server-check reply. Gson maps each snake_case JSON key to its camelCase field through
 * @SerializedName, and plain getters and setters expose the fields. The reply carries a numeric
 * result, a matched host, its name and country, and VPN credentials.
 */
package io.velvato.rest.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetCheckServerResponse {

    /**
     * A primitive int, so a reply with no "result" key leaves it at 0 rather than null.
     */
    @SerializedName("result")
    @Expose
    private int result;
    @SerializedName("vpn_smart_match_hostname")
    @Expose
    private String vpnSmartMatchHostname;
    @SerializedName("vpn_smart_match_name")
    @Expose
    private String vpnSmartMatchName;
    @SerializedName("vpn_smart_match_country")
    @Expose
    private String vpnSmartMatchCountry;
    @SerializedName("vpn_username")
    @Expose
    private String vpnUsername;
    @SerializedName("vpn_password")
    @Expose
    private String vpnPassword;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getVpnSmartMatchHostname() {
        return vpnSmartMatchHostname;
    }

    public void setVpnSmartMatchHostname(String vpnSmartMatchHostname) {
        this.vpnSmartMatchHostname = vpnSmartMatchHostname;
    }

    public String getVpnSmartMatchName() {
        return vpnSmartMatchName;
    }

    public void setVpnSmartMatchName(String vpnSmartMatchName) {
        this.vpnSmartMatchName = vpnSmartMatchName;
    }

    public String getVpnSmartMatchCountry() {
        return vpnSmartMatchCountry;
    }

    public void setVpnSmartMatchCountry(String vpnSmartMatchCountry) {
        this.vpnSmartMatchCountry = vpnSmartMatchCountry;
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
