/*
 * Plain holder pairing a catalogue id and a display name with the stored file; it has no logic
 * beyond its getters and setters.
 */
package com.zalvomex.inspector.data.model.utils;

import com.zalvomex.inspector.data.model.FileCS;

/**
 * A PROFECO document from the catalogue, kept in the "profecoDocument" table.
 */
public class ProfecoDocument {
    private Long id;
    private String name;
    /**
     * Held by reference: getFileCS returns the same object that was set, so changes made through
     * it show in this document.
     */
    private FileCS fileCS;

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

    public FileCS getFileCS() {
        return fileCS;
    }

    public void setFileCS(FileCS fileCS) {
        this.fileCS = fileCS;
    }
}
