package com.zalvomex.inspector.data.model;

/**
 * A station brand (fuel group) with its logo. Its id is the value kept in Station.type, so it is
 * a plain int.
 */
public class GroupIcon {
    private int id;
    private String name;
    private FileCS fileCS;

    public int getId() {
        return id;
    }

    public void setId(int id) {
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
