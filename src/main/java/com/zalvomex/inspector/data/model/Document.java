package com.zalvomex.inspector.data.model;

/**
 * A regulation document of a station (a scanned PDF). type is a DocumentTypeEnum ordinal and
 * regulationType the regulation the document belongs to.
 */
public class Document {
    private Long id;
    private Long idStation;
    private int type;
    private int regulationType;
    private FileCS file;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdStation() {
        return idStation;
    }

    public void setIdStation(Long idStation) {
        this.idStation = idStation;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRegulationType() {
        return regulationType;
    }

    public void setRegulationType(int regulationType) {
        this.regulationType = regulationType;
    }

    public FileCS getFile() {
        return file;
    }

    public void setFile(FileCS file) {
        this.file = file;
    }
}
