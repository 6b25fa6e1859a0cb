/*
 * Holds the server-list reply: a numeric result and a list of VpnServer entries. Gson fills both
 * levels from JSON through the @SerializedName keys, and each entry exposes its host, status,
 * country and configuration through getters and setters.
 */
package io.velvato.rest.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetServerListResponse {
    @SerializedName("result")
    @Expose
    private int result;
    /**
     * Starts as null and stays null when the reply has no "data" key, so callers must check it
     * before iterating.
     */
    @SerializedName("data")
    @Expose
    private List<VpnServer> data = null;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<VpnServer> getData() {
        return data;
    }

    public void setData(List<VpnServer> data) {
        this.data = data;
    }

    /**
     * One server entry from the "data" array. The entry holds no state of its own beyond these
     * fields, and its declaration is non-static, so each instance is tied to an enclosing
     * response.
     */
    public class VpnServer {

        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("hostdomain")
        @Expose
        private String hostdomain;
        @SerializedName("hostip")
        @Expose
        private String hostip;
        /**
         * is_active and is_status are ints, so a missing key reads as 0, the same as an explicit
         * 0.
         */
        @SerializedName("is_active")
        @Expose
        private int isActive;
        @SerializedName("is_status")
        @Expose
        private int isStatus;
        @SerializedName("country")
        @Expose
        private String country;
        /**
         * Typed as Object, so Gson picks the runtime type from the JSON: a string becomes String,
         * a number Double, an object a map, and JSON null stays null.
         */
        @SerializedName("pd_name")
        @Expose
        private Object pdName;
        @SerializedName("telecom")
        @Expose
        private String telecom;
        /**
         * Configuration text for this server, passed through as an unparsed string.
         */
        @SerializedName("config")
        @Expose
        private String config;
        @SerializedName("protocol")
        @Expose
        private String protocol;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHostdomain() {
            return hostdomain;
        }

        public void setHostdomain(String hostdomain) {
            this.hostdomain = hostdomain;
        }

        public String getHostip() {
            return hostip;
        }

        public void setHostip(String hostip) {
            this.hostip = hostip;
        }

        public int getIsActive() {
            return isActive;
        }

        public void setIsActive(int isActive) {
            this.isActive = isActive;
        }

        public int getIsStatus() {
            return isStatus;
        }

        public void setIsStatus(int isStatus) {
            this.isStatus = isStatus;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public Object getPdName() {
            return pdName;
        }

        public void setPdName(Object pdName) {
            this.pdName = pdName;
        }

        public String getTelecom() {
            return telecom;
        }

        public void setTelecom(String telecom) {
            this.telecom = telecom;
        }

        public String getConfig() {
            return config;
        }

        public String getProtocol() {
            return protocol;
        }

        public void setConfig(String config) {
            this.config = config;
        }

        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }
    }
}
