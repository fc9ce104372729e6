/*
 * Names one extra document and points to its stored file through a FileCS holding blob and
 * thumbnail names.
 */
package com.zalvomex.inspector.data.model;

public class OtherDocument {

    private FileCS fileCS;
    private String name;

    public FileCS getFileCS() {
        return fileCS;
    }

    public void setFileCS(FileCS fileCS) {
        this.fileCS = fileCS;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
