// Stand-in for the OpenVPN library's de.blinkt.openvpn.utils.Apps: not the real library; a plain
// holder for one launchable app (label, icon, package name, allowed through the tunnel or not), with
// only the constructors and accessors the app calls.
package de.blinkt.openvpn.utils;

import android.graphics.drawable.Drawable;

public class Apps {
    private String name;
    private Drawable appIcon;
    private String packageName;
    private boolean allowed;

    public Apps() {
    }

    public Apps(String name, Drawable appIcon, String packageName, boolean allowed) {
        this.name = name;
        this.appIcon = appIcon;
        this.packageName = packageName;
        this.allowed = allowed;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean getAllowed() {
        return allowed;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }
}
