/*
 * Plain value holder with string fields for hoses, nozzle, break-away and equipment and the
 * boolean flags diesel, magna and premium. clone copies it as a whole.
 */
package com.zalvomex.inspector.data.model.report;

public class VRSDispensary implements Cloneable {

    private String breakAway;
    private boolean diesel;
    private String equipment;
    private String fuelNozzle;
    private String longHose;
    private boolean magna;
    private boolean premium;
    private String shortHose;

    public String getBreakAway() {
        return breakAway;
    }

    public void setBreakAway(String breakAway) {
        this.breakAway = breakAway;
    }

    public boolean isDiesel() {
        return diesel;
    }

    public void setDiesel(boolean diesel) {
        this.diesel = diesel;
    }

    public String getEquipment() {
        return equipment;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public String getFuelNozzle() {
        return fuelNozzle;
    }

    public void setFuelNozzle(String fuelNozzle) {
        this.fuelNozzle = fuelNozzle;
    }

    public String getLongHose() {
        return longHose;
    }

    public void setLongHose(String longHose) {
        this.longHose = longHose;
    }

    public boolean isMagna() {
        return magna;
    }

    public void setMagna(boolean magna) {
        this.magna = magna;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public String getShortHose() {
        return shortHose;
    }

    public void setShortHose(String shortHose) {
        this.shortHose = shortHose;
    }

    /**
     * A field-by-field copy from Object.clone is a full copy here, because every field is either a
     * String, which cannot change, or a boolean. Since the class implements Cloneable,
     * Object.clone does not throw, and the catch only meets the checked exception.
     */
    @Override
    public VRSDispensary clone() {
        try {
            return (VRSDispensary) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
