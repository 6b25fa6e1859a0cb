package io.velvato.adapter.data;

/**
 * One entry of a server list. An empty host domain marks the "auto" entry.
 */
public class VpnServerItem implements Cloneable {
    private String name;
    private String country;
    private String hostdomain;
    private int isActive;
    private int isStatus;
    private String config;
    private String v2config;
    private int v2port;
    private String protocol;
    /**
     * The row the server list dialog shows as selected.
     */
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getHostdomain() {
        return hostdomain;
    }

    public void setHostdomain(String hostdomain) {
        this.hostdomain = hostdomain;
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

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setV2config(String v2config) {
        this.v2config = v2config;
    }

    public void setV2port(int v2port) {
        this.v2port = v2port;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * A copy for one more server list, so the entry of each list keeps its own protocol.
     */
    @Override
    public VpnServerItem clone() {
        try {
            return (VpnServerItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
