/*
 * Holds one IKEv2 profile as plain mutable fields, which VpnProfileDataSource copies one by one to
 * and from its table columns. The Integer fields stay null while unset, and the data source writes
 * and reads that null as SQL NULL. equals and hashCode both rest on the UUID alone, not the row
 * id, so a profile compares the same before and after it is stored.
 */
package io.velvato.data;

import java.util.SortedSet;
import java.util.TreeSet;
import java.util.UUID;

/**
 * One IKEv2 profile. A new profile gets a random UUID; VpnProfileDataSource sets the id when it
 * stores the profile. Two profiles are equal when their UUIDs are.
 */
public class VpnProfile {

    /**
     * How the selected apps are treated: ignored, or kept out of the tunnel.
     */
    public enum SelectedAppsHandling {
        SELECTED_APPS_DISABLE,
        SELECTED_APPS_EXCLUDE
    }

    /**
     * -1 until insertProfile sets the row id; a failed insert leaves it at -1.
     */
    private long mId = -1;
    /**
     * fromCursor overwrites this random value with the stored UUID, so a loaded profile equals the
     * one that was saved.
     */
    private UUID mUUID = UUID.randomUUID();
    private String mName, mGateway, mUsername, mPassword;
    private VpnType mVpnType;
    /**
     * Boxed so that null can mean unset; the data source's getInt maps SQL NULL back to null
     * rather than 0.
     */
    private Integer mMTU, mFlags, mSplitTunneling;
    /**
     * Kept when the stored column is null, since fromCursor only calls the setter for a non-null
     * name.
     */
    private SelectedAppsHandling mSelectedAppsHandling = SelectedAppsHandling.SELECTED_APPS_DISABLE;
    /**
     * A TreeSet keeps the entries sorted, so the space-joined column is written in a stable order.
     */
    private SortedSet<String> mSelectedApps = new TreeSet<String>();

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public UUID getUUID() {
        return mUUID;
    }

    public void setUUID(UUID uuid) {
        mUUID = uuid;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getGateway() {
        return mGateway;
    }

    public void setGateway(String gateway) {
        mGateway = gateway;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public VpnType getVpnType() {
        return mVpnType;
    }

    public void setVpnType(VpnType type) {
        mVpnType = type;
    }

    public Integer getMTU() {
        return mMTU;
    }

    public void setMTU(Integer mtu) {
        mMTU = mtu;
    }

    public Integer getFlags() {
        return mFlags;
    }

    public void setFlags(Integer flags) {
        mFlags = flags;
    }

    public Integer getSplitTunneling() {
        return mSplitTunneling;
    }

    public void setSplitTunneling(Integer splitTunneling) {
        mSplitTunneling = splitTunneling;
    }

    public SelectedAppsHandling getSelectedAppsHandling() {
        return mSelectedAppsHandling;
    }

    public void setSelectedAppsHandling(SelectedAppsHandling handling) {
        mSelectedAppsHandling = handling;
    }

    /**
     * Returns the profile's own set, not a copy, so changes made through it change the profile.
     */
    public SortedSet<String> getSelectedApps() {
        return mSelectedApps;
    }

    /**
     * Copies the set, so later changes to the caller's set do not reach the profile.
     */
    public void setSelectedApps(SortedSet<String> selectedApps) {
        // A null argument gives an empty set, so the field is never null.
        mSelectedApps = selectedApps != null ? new TreeSet<String>(selectedApps) : new TreeSet<String>();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof VpnProfile) {
            return mUUID.equals(((VpnProfile) o).getUUID());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the UUID; changing the UUID while the profile sits in a
        // hashed set or map makes it unfindable there.
        return mUUID.hashCode();
    }
}
