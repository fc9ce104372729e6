/*
 * Pair of strings naming a stored blob and its thumbnail, with value equality on both and a
 * shallow clone.
 */
package com.zalvomex.inspector.data.model;

import com.zalvomex.inspector.utils.CommonUtils;

import java.util.Objects;

public class FileCS implements Cloneable {

    private String blobName;
    private String thumbnail;

    public String getBlobName() {
        return blobName;
    }

    public void setBlobName(String blobName) {
        this.blobName = blobName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public FileCS clone() {
        try {
            return (FileCS) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) return false;
        if (!(object instanceof FileCS)) return false;
        FileCS fileCS = (FileCS) object;
        // Two files are equal only when both blob name and thumbnail match; a differing thumbnail
        // alone makes them unequal.
        return CommonUtils.equals(this.getBlobName(), (fileCS.getBlobName())) &&
                CommonUtils.equals(this.getThumbnail(), (fileCS.getThumbnail()));
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                getBlobName(),
                getThumbnail()
        );
    }
}
