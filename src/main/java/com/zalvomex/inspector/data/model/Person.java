package com.zalvomex.inspector.data.model;

import android.text.TextUtils;

import com.zalvomex.inspector.utils.CommonUtils;

import java.io.File;
import java.util.Objects;

/**
 * A user of the app (consultant, legal representative or station staff), as the server sends it
 * and as it is kept in the "person" table. role is 1 to 6, lower meaning more rights (PersonBR).
 * refId is the consultancy or station the person belongs to. country is an ISO code and
 * countryCode the phone prefix ("52"). localBCard and localSignature are paths of the downloaded
 * images on this device; the server does not know them.
 */
public class Person implements Cloneable {
    private Long id;
    private Long refId;
    private int role;
    private String name;
    private String lastName;
    private String email;
    private String password;
    private String country;
    private String countryCode;
    private String phoneNumber;
    private String jobTitle;
    private String website;
    private FileCS profileImage;
    private FileCS signature;
    private BCard bCard;
    private String localBCard;
    private String localSignature;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public FileCS getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(FileCS profileImage) {
        this.profileImage = profileImage;
    }

    public FileCS getSignature() {
        return signature;
    }

    public void setSignature(FileCS signature) {
        this.signature = signature;
    }

    public BCard getBCard() {
        return bCard;
    }

    public void setBCard(BCard bCard) {
        this.bCard = bCard;
    }

    public String getLocalBCard() {
        return localBCard;
    }

    public void setLocalBCard(String localBCard) {
        this.localBCard = localBCard;
    }

    public String getLocalSignature() {
        return localSignature;
    }

    public void setLocalSignature(String localSignature) {
        this.localSignature = localSignature;
    }

    /**
     * The downloaded business card image when its file is on this device, else the card's
     * thumbnail URL, else null.
     */
    public String getAvailableBCard() {
        if (isLocalFile(localBCard)) {
            return localBCard;
        }
        return bCard != null ? bCard.getCardThumbnail() : null;
    }

    /**
     * The downloaded signature image when its file is on this device, else the signature's
     * thumbnail URL, else null.
     */
    public String getAvailableSignature() {
        if (isLocalFile(localSignature)) {
            return localSignature;
        }
        return signature != null ? signature.getThumbnail() : null;
    }

    private static boolean isLocalFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Tells whether any data printed on the business card differs from the given person: name,
     * last name, job title, phone (and its country code), email, website or profile image. A null
     * argument reports no change.
     */
    public boolean hasBCardDataChanges(Person personFromDB) {
        if (personFromDB == null) {
            return false;
        }

        return !CommonUtils.equals(this.getName(), personFromDB.getName()) ||
                !CommonUtils.equals(this.getLastName(), personFromDB.getLastName()) ||
                !CommonUtils.equals(this.getJobTitle(), personFromDB.getJobTitle()) ||
                !CommonUtils.equals(this.getPhoneNumber(), personFromDB.getPhoneNumber()) ||
                !CommonUtils.equals(this.getCountryCode(), personFromDB.getCountryCode()) ||
                !CommonUtils.equals(this.getEmail(), personFromDB.getEmail()) ||
                !CommonUtils.equals(this.getWebsite(), personFromDB.getWebsite()) ||
                !CommonUtils.equals(this.getProfileImage(), personFromDB.getProfileImage());
    }

    /**
     * The files and the business card are cloned too, so edits on the copy do not reach this
     * person.
     */
    @Override
    public Person clone() {
        try {
            Person person = (Person) super.clone();
            if (this.profileImage != null)
                person.profileImage = this.profileImage.clone();
            if (this.signature != null)
                person.signature = this.signature.clone();
            if (this.bCard != null)
                person.bCard = this.bCard.clone();
            return person;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Compares every field the server knows. localBCard and localSignature are device paths and
     * are left out.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Person)) {
            return false;
        }
        Person other = (Person) obj;

        return CommonUtils.equals(this.getId(), other.getId()) &&
                CommonUtils.equals(this.getRefId(), other.getRefId()) &&
                this.getRole() == other.getRole() &&
                CommonUtils.equals(this.getName(), other.getName()) &&
                CommonUtils.equals(this.getLastName(), other.getLastName()) &&
                CommonUtils.equals(this.getEmail(), other.getEmail()) &&
                CommonUtils.equals(this.getPassword(), other.getPassword()) &&
                CommonUtils.equals(this.getCountry(), other.getCountry()) &&
                CommonUtils.equals(this.getCountryCode(), other.getCountryCode()) &&
                CommonUtils.equals(this.getPhoneNumber(), other.getPhoneNumber()) &&
                CommonUtils.equals(this.getJobTitle(), other.getJobTitle()) &&
                CommonUtils.equals(this.getWebsite(), other.getWebsite()) &&
                CommonUtils.equals(this.getProfileImage(), other.getProfileImage()) &&
                CommonUtils.equals(this.getSignature(), other.getSignature()) &&
                CommonUtils.equals(this.getBCard(), other.getBCard());
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                getId(),
                getRefId(),
                getRole(),
                getName(),
                getLastName(),
                getEmail(),
                getPassword(),
                getCountry(),
                getCountryCode(),
                getPhoneNumber(),
                getJobTitle(),
                getWebsite(),
                getProfileImage(),
                getSignature(),
                getBCard()
        );
    }
}
