package com.zalvomex.inspector.data.model;

import java.util.Comparator;

/**
 * The short form of a Station that the station list shows. progress is the percentage of done
 * tasks; enabled follows the station's payment status. activeNotification tells whether the user
 * receives the station's notifications and newNotification whether some are unread. nameAndBrand
 * is filled in by the list ("brand - name") and is not sent by the server.
 */
public class StationLite {
    private Long id;
    private String name;
    private String email;
    private String phoneNumber;
    private String crePermission;
    private double progress;
    private int type;
    private boolean enabled;
    private boolean activeNotification;
    private boolean newNotification;
    private String nameAndBrand;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCrePermission() {
        return crePermission;
    }

    public void setCrePermission(String crePermission) {
        this.crePermission = crePermission;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isActiveNotification() {
        return activeNotification;
    }

    public void setActiveNotification(boolean activeNotification) {
        this.activeNotification = activeNotification;
    }

    public boolean isNewNotification() {
        return newNotification;
    }

    public void setNewNotification(boolean newNotification) {
        this.newNotification = newNotification;
    }

    public String getNameAndBrand() {
        return nameAndBrand;
    }

    public void setNameAndBrand(String nameAndBrand) {
        this.nameAndBrand = nameAndBrand;
    }

    /**
     * Lowest progress first, so the stations with the most pending work head the list.
     */
    public static Comparator<StationLite> ProgressComparator = new Comparator<StationLite>() {
        @Override
        public int compare(StationLite s1, StationLite s2) {
            return Double.compare(s1.getProgress(), s2.getProgress());
        }
    };
}
