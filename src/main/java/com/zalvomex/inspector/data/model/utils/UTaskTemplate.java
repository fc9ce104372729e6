/*
 * Declares the same fields and accessors as TaskTemplate and has no logic of its own. Java still
 * treats the two as unrelated types, so moving data between them means copying each field through
 * the accessors.
 */
package com.zalvomex.inspector.data.model.utils;

/**
 * Without a declared constructor, every flag starts false, every int starts at 0, and id and name
 * start null.
 */
public class UTaskTemplate {
    private boolean asea;
    private boolean cre;
    private boolean editable;
    private boolean evidence;
    private int frequency;
    private boolean hwg;
    /**
     * Boxed, so it stays null until setId runs, while the primitive fields always hold a value.
     */
    private Long id;
    private int level;
    /**
     * Kept exactly as passed, without trimming or a null check.
     */
    private String name;
    private boolean norm005;
    private boolean norm016;
    private boolean sasisopa;
    private boolean sgm;
    private int typeReport;
    private int zone;

    public boolean isAsea() {
        return asea;
    }

    public void setAsea(boolean asea) {
        this.asea = asea;
    }

    public boolean isCre() {
        return cre;
    }

    public void setCre(boolean cre) {
        this.cre = cre;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEvidence() {
        return evidence;
    }

    public void setEvidence(boolean evidence) {
        this.evidence = evidence;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public boolean isHwg() {
        return hwg;
    }

    public void setHwg(boolean hwg) {
        this.hwg = hwg;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isNorm005() {
        return norm005;
    }

    public void setNorm005(boolean norm005) {
        this.norm005 = norm005;
    }

    public boolean isNorm016() {
        return norm016;
    }

    public void setNorm016(boolean norm016) {
        this.norm016 = norm016;
    }

    public boolean isSasisopa() {
        return sasisopa;
    }

    public void setSasisopa(boolean sasisopa) {
        this.sasisopa = sasisopa;
    }

    public boolean isSgm() {
        return sgm;
    }

    public void setSgm(boolean sgm) {
        this.sgm = sgm;
    }

    public int getTypeReport() {
        return typeReport;
    }

    /**
     * Accepts any int, since no range is checked by this class.
     */
    public void setTypeReport(int typeReport) {
        this.typeReport = typeReport;
    }

    public int getZone() {
        return zone;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }
}
