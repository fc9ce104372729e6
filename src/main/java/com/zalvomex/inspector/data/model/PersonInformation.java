/*
 * Holds one person's private health and emergency-contact data plus one attached file, all read
 * and set through plain accessors. clone gives a copy whose file is cloned as well, and equals and
 * hashCode use the same seven fields, id included, so two objects match only when all seven match.
 */
package com.zalvomex.inspector.data.model;

import com.zalvomex.inspector.utils.CommonUtils;

import java.util.Objects;

/**
 * Private data of a person: social security number, blood type, emergency contact and the
 * benzene certificate (a PDF). id is the id of the Person it belongs to.
 */
public class PersonInformation implements Cloneable {
    private Long id;
    private String ssn;
    private String bloodType;
    private String contactName;
    private String contactPhone;
    private String contactKinship;
    private FileCS benzene;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSsn() {
        return ssn;
    }

    public void setSsn(String ssn) {
        this.ssn = ssn;
    }

    public String getBloodType() {
        return bloodType;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getContactKinship() {
        return contactKinship;
    }

    public void setContactKinship(String contactKinship) {
        this.contactKinship = contactKinship;
    }

    public FileCS getBenzene() {
        return benzene;
    }

    public void setBenzene(FileCS benzene) {
        this.benzene = benzene;
    }

    /**
     * The benzene file is cloned too, so edits on the copy do not reach this object.
     */
    @Override
    public PersonInformation clone() {
        try {
            // super.clone copies each field by reference; the strings cannot change, so only the
            // file is given its own clone below.
            PersonInformation personInformation = (PersonInformation) super.clone();
            // A null file stays null in the copy instead of being cloned.
            if (this.benzene != null)
                personInformation.benzene = this.benzene.clone();
            return personInformation;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not reached; it only satisfies the
            // checked exception.
            return null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PersonInformation)) {
            return false;
        }
        PersonInformation other = (PersonInformation) obj;

        // Each field pair goes through CommonUtils.equals, and the fields listed here are the same
        // ones hashed below.
        return CommonUtils.equals(this.getId(), other.getId()) &&
                CommonUtils.equals(this.getSsn(), other.getSsn()) &&
                CommonUtils.equals(this.getBloodType(), other.getBloodType()) &&
                CommonUtils.equals(this.getContactName(), other.getContactName()) &&
                CommonUtils.equals(this.getContactPhone(), other.getContactPhone()) &&
                CommonUtils.equals(this.getContactKinship(), other.getContactKinship()) &&
                CommonUtils.equals(this.getBenzene(), other.getBenzene());
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal objects get equal hash codes; a
        // field added to one method has to be added to the other as well.
        return Objects.hash(
                getId(),
                getSsn(),
                getBloodType(),
                getContactName(),
                getContactPhone(),
                getContactKinship(),
                getBenzene()
        );
    }
}
