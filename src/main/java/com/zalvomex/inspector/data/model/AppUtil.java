/*
 * Bundles seven lists of reference data (icons, procedures, templates and documents) into one
 * holder with plain getters and setters. Nothing is copied: each setter stores the caller's list
 * reference and each getter returns that same reference, so changes made through either side are
 * visible to the other. A list that was never set stays null, and no getter substitutes an empty
 * list, so callers should check before iterating.
 */
package com.zalvomex.inspector.data.model;

import com.zalvomex.inspector.data.model.utils.ProfecoDocument;
import com.zalvomex.inspector.data.model.utils.SasisopaTemplate;
import com.zalvomex.inspector.data.model.utils.SgmDocument;
import com.zalvomex.inspector.data.model.utils.TaskTemplate;
import com.zalvomex.inspector.data.model.utils.UTaskTemplate;

import java.util.List;

public class AppUtil {

    private List<GroupIcon> groupIcons;
    private List<Procedure> procedures;
    private List<TaskTemplate> taskTemplates;
    private List<UTaskTemplate> uTaskTemplates;
    private List<SasisopaTemplate> sasisopaTemplates;
    private List<SgmDocument> sgmDocuments;
    private List<ProfecoDocument> profecoDocuments;


    public List<GroupIcon> getGroupIcons() {
        return groupIcons;
    }

    public void setGroupIcons(List<GroupIcon> groupIcons) {
        this.groupIcons = groupIcons;
    }

    public List<Procedure> getProcedures() {
        return procedures;
    }

    public void setProcedures(List<Procedure> procedures) {
        this.procedures = procedures;
    }

    public List<TaskTemplate> getTaskTemplates() {
        return taskTemplates;
    }

    public void setTaskTemplates(List<TaskTemplate> taskTemplates) {
        this.taskTemplates = taskTemplates;
    }

    /**
     * The lowercase u follows the field name uTaskTemplates, and the matching setter uses the same
     * spelling.
     */
    public List<UTaskTemplate> getuTaskTemplates() {
        return uTaskTemplates;
    }

    public void setuTaskTemplates(List<UTaskTemplate> uTaskTemplates) {
        this.uTaskTemplates = uTaskTemplates;
    }

    public List<SasisopaTemplate> getSasisopaTemplates() {
        return sasisopaTemplates;
    }

    public void setSasisopaTemplates(List<SasisopaTemplate> sasisopaTemplates) {
        this.sasisopaTemplates = sasisopaTemplates;
    }

    public List<SgmDocument> getSgmDocuments() {
        return sgmDocuments;
    }

    public void setSgmDocuments(List<SgmDocument> sgmDocuments) {
        this.sgmDocuments = sgmDocuments;
    }

    public List<ProfecoDocument> getProfecoDocuments() {
        return profecoDocuments;
    }

    public void setProfecoDocuments(List<ProfecoDocument> profecoDocuments) {
        this.profecoDocuments = profecoDocuments;
    }
}
