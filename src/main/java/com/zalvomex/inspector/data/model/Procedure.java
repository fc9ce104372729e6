package com.zalvomex.inspector.data.model;

/**
 * A procedure document that reports can cite. The standard procedures (ids up to 12) come from
 * the catalogue kept in the local database; custom is set on procedures built from a station's
 * CustomProcedure.
 */
public class Procedure {
    private Long id;
    private String name;
    private FileCS fileCS;
    private boolean custom;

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

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }
}
