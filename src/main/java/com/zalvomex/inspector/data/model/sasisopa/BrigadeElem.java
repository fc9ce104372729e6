package com.zalvomex.inspector.data.model.sasisopa;

import android.text.TextUtils;

/**
 * One member of a station's emergency brigade.
 */
public class BrigadeElem implements Cloneable {
    private String name;
    private String lastName;
    private String position;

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

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * True for a row where nothing was typed: name, last name and position all null or empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(name) && TextUtils.isEmpty(lastName) && TextUtils.isEmpty(position);
    }

    @Override
    public BrigadeElem clone() {
        try {
            return (BrigadeElem) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
