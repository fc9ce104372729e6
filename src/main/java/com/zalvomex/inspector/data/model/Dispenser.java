/*
 * Fuel dispenser description: an identifier, a hose count and one flag per fuel grade. Value
 * equality and hashing cover all five fields, and clone gives a shallow copy that is reachable
 * only from the same package or subclasses, since it is protected.
 */
package com.zalvomex.inspector.data.model;

import com.zalvomex.inspector.utils.CommonUtils;

import java.util.Objects;

public class Dispenser implements Cloneable {

    private String identifier;
    private int hoses;
    private boolean diesel;
    private boolean magna;
    private boolean premium;

    /**
     * Sets every field; the no-argument constructor instead leaves identifier null, hoses 0 and
     * all flags false.
     */
    public Dispenser(String identifier, int hoses, boolean diesel, boolean magna, boolean premium) {
        this.identifier = identifier;
        this.hoses = hoses;
        this.diesel = diesel;
        this.magna = magna;
        this.premium = premium;
    }

    public Dispenser() {
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getHoses() {
        return hoses;
    }

    public void setHoses(int hoses) {
        this.hoses = hoses;
    }

    public boolean isDiesel() {
        return diesel;
    }

    public void setDiesel(boolean diesel) {
        this.diesel = diesel;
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

    @Override
    public boolean equals(Object object) {
        if (object == null) return false;
        if (!(object instanceof Dispenser)) return false;
        Dispenser dispenser = (Dispenser) object;

        // Primitive fields are checked first with ==, and the identifier last through
        // CommonUtils.equals, so a mismatch in hoses or grades returns before the string
        // comparison.
        return this.getHoses() == dispenser.getHoses() &&
                this.isDiesel() == dispenser.isDiesel() &&
                this.isMagna() == dispenser.isMagna() &&
                this.isPremium() == dispenser.isPremium() &&
                CommonUtils.equals(this.getIdentifier(), dispenser.getIdentifier());
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                getIdentifier(),
                getHoses(),
                isDiesel(),
                isMagna(),
                isPremium()
        );
    }

    @Override
    protected Dispenser clone() {
        try {
            return (Dispenser) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
