package com.zalvomex.inspector.data.model.sasisopa;

import com.zalvomex.inspector.data.model.FileCS;

import java.util.ArrayList;

/**
 * The complete SASISOPA document of a station: the PDF files to join, in order, and the date
 * (wrapped yyyyMMdd) from which it is available. Same shape as sgm.FullSgm.
 */
public class FullSasisopa {
    private Long id;
    private int date;
    private ArrayList<FileCS> files;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public ArrayList<FileCS> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<FileCS> files) {
        this.files = files;
    }
}
