/*
 * Consultancy record with contact, tax and location fields, supporting shallow cloning, value
 * equality and a check for changes that affect card data. equals compares six fields and leaves
 * out disabled, so toggling disabled does not make two instances unequal; hashCode uses the same
 * six fields. hasBCardDataChanges compares this instance with another one passed in and reports a
 * change only when the business name differs.
 */
package com.zalvomex.inspector.data.model;

import com.zalvomex.inspector.utils.CommonUtils;

import java.util.Objects;

public class Consultancy implements Cloneable {

    private String address;
    private String businessName;
    private Long id;
    private GeoPt location;
    private String officePhone;
    private String rfc;
    private boolean disabled;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public GeoPt getLocation() {
        return location;
    }

    public void setLocation(GeoPt location) {
        this.location = location;
    }

    public String getOfficePhone() {
        return officePhone;
    }

    public void setOfficePhone(String officePhone) {
        this.officePhone = officePhone;
    }

    public String getRfc() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc = rfc;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public Consultancy clone() {
        try {
            return (Consultancy) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so a null argument returns false without a separate check.
        if(!(obj instanceof Consultancy)) {
            return false;
        }
        Consultancy other = (Consultancy) obj;

        return  CommonUtils.equals(this.getId(), other.getId()) &&
                CommonUtils.equals(this.getAddress(), other.getAddress()) &&
                CommonUtils.equals(this.getBusinessName(), other.getBusinessName()) &&
                ((this.getLocation() == null && other.getLocation() == null) ||
                        (this.getLocation() != null && this.getLocation().equals(other.getLocation()))) &&
                CommonUtils.equals(this.getOfficePhone(), other.getOfficePhone()) &&
                CommonUtils.equals(this.getRfc(), other.getRfc())
                ;
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                getId(),
                getAddress(),
                getBusinessName(),
                getLocation(),
                getOfficePhone(),
                getRfc()
        );
    }

    /**
     * Returns false when given null, so a missing copy counts as no change; otherwise only
     * businessName matters, e.g. a changed phone or address still returns false.
     */
    public boolean hasBCardDataChanges(Consultancy consultancyFromDB) {
        if(consultancyFromDB == null) {
            return false;
        }

        return !CommonUtils.equals(this.getBusinessName(), consultancyFromDB.getBusinessName());
    }
}
