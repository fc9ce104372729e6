/*
 * Carries the fields a person list row shows, filled and read through accessors, and supplies
 * NameComparator for sorting those rows. The comparator turns each person into a full-name string
 * through fullName and compares the two strings ignoring case, so it never looks at id, email or
 * role.
 */
package com.zalvomex.inspector.data.model;

import java.util.Comparator;

/**
 * The short form of a Person that collaborator and signature lists show. active tells whether the
 * person has validated the account.
 */
public class PersonLite {
    private Long id;
    private String name;
    private String lastName;
    private String email;
    private String jobTitle;
    private String phoneNumber;
    private int role;
    private boolean active;
    private FileCS profileImage;
    private FileCS signature;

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

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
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

    /**
     * Alphabetical by "name lastName", ignoring case. A missing name or last name counts as empty.
     */
    public static Comparator<PersonLite> NameComparator = new Comparator<PersonLite>() {
        @Override
        public int compare(PersonLite p1, PersonLite p2) {
            // fullName never returns null, so missing names cannot break the comparison; for
            // example "ana Ruiz" and "Ana ruiz" compare as 0.
            return fullName(p1).compareToIgnoreCase(fullName(p2));
        }
    };

    private static String fullName(PersonLite person) {
        // The space is always kept, so a person with no name gives " Ruiz", which sorts before any
        // name starting with a letter, and one with neither part gives a single space.
        return String.format("%s %s",
                person.getName() == null ? "" : person.getName(),
                person.getLastName() == null ? "" : person.getLastName());
    }
}
