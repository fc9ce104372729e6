/*
 * Abstract report base that adds a list of extra files to the common report fields, created on
 * first add. It extends the inherited clone so each copy gets its own list of cloned FileCS
 * objects instead of sharing the source's.
 */
package com.zalvomex.inspector.data.model.report;

import com.zalvomex.inspector.data.model.FileCS;

import java.util.ArrayList;

public abstract class BaseEvidenceReport extends BaseReport implements Cloneable{

    protected ArrayList<FileCS> extraFileCS;

    public ArrayList<FileCS> getExtraFileCS() {
        return extraFileCS;
    }

    public void setExtraFileCS(ArrayList<FileCS> extraFileCS) {
        this.extraFileCS = extraFileCS;
    }

    public void addExtraFileCS(FileCS extraFileCS){
        if(this.extraFileCS == null){
            this.extraFileCS = new ArrayList<>();
        }
        this.extraFileCS.add(extraFileCS);
    }

    @Override
    public BaseEvidenceReport clone()
    {
        BaseEvidenceReport clone =  (BaseEvidenceReport) super.clone();
        if(this.extraFileCS != null){
            ArrayList<FileCS> extraFiles = new ArrayList<>();
            for(FileCS fileCS : this.extraFileCS){
                // Each file is cloned, not just re-listed, so editing a file on the copy leaves
                // the source's file unchanged.
                extraFiles.add(fileCS.clone());
            }
            clone.extraFileCS = extraFiles;
        }
        return clone;
    }
}
