/*
 * Links a station id to its list of other documents, exposed both as public fields and through
 * getters and setters.
 */
package com.zalvomex.inspector.data.model;

import java.util.ArrayList;

public class OtherDocStation {

    public Long id;
    public ArrayList<OtherDocument> otherDocuments;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public ArrayList<OtherDocument> getOtherDocuments() {
        return otherDocuments;
    }

    public void setOtherDocuments(ArrayList<OtherDocument> otherDocuments) {
        this.otherDocuments = otherDocuments;
    }
}
