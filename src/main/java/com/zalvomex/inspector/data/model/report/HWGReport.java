/*
 * Holds a record, nested in CompressorReport, with area, waste, quantity, unit, temporary storage,
 * five hazard flags and one attached FileCS. It does not extend BaseReport, so it implements its
 * own clone, which copies all fields and then replaces the file with its own clone.
 */
package com.zalvomex.inspector.data.model.report;

import com.zalvomex.inspector.data.model.FileCS;

public class HWGReport implements Cloneable {

    private String area;
    /**
     * The five hazard flags (corrosive, explosive, flammable, reactive, toxic) are independent
     * booleans, all false until set.
     */
    private boolean corrosive;
    private boolean explosive;
    private FileCS fileCS;
    private boolean flammable;
    private int quantity;
    private boolean reactive;
    private String temporaryStorage;
    private boolean toxic;
    private String unity;
    private String waste;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public boolean isCorrosive() {
        return corrosive;
    }

    public void setCorrosive(boolean corrosive) {
        this.corrosive = corrosive;
    }

    public boolean isExplosive() {
        return explosive;
    }

    public void setExplosive(boolean explosive) {
        this.explosive = explosive;
    }

    public FileCS getFileCS() {
        return fileCS;
    }

    public void setFileCS(FileCS fileCS) {
        this.fileCS = fileCS;
    }

    public boolean isFlammable() {
        return flammable;
    }

    public void setFlammable(boolean flammable) {
        this.flammable = flammable;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isReactive() {
        return reactive;
    }

    public void setReactive(boolean reactive) {
        this.reactive = reactive;
    }

    public String getTemporaryStorage() {
        return temporaryStorage;
    }

    public void setTemporaryStorage(String temporaryStorage) {
        this.temporaryStorage = temporaryStorage;
    }

    public boolean isToxic() {
        return toxic;
    }

    public void setToxic(boolean toxic) {
        this.toxic = toxic;
    }

    public String getUnity() {
        return unity;
    }

    public void setUnity(String unity) {
        this.unity = unity;
    }

    public String getWaste() {
        return waste;
    }

    public void setWaste(String waste) {
        this.waste = waste;
    }

    @Override
    public HWGReport clone() {
        try {
            // Object.clone copies fileCS by reference, so without the next step the copy and the
            // source would share one file object.
            HWGReport newHWGReport = (HWGReport) super.clone();
            if(this.fileCS!=null){
                // Every other field is a primitive or a String, so cloning the file is enough for
                // the copy to share nothing mutable with the source.
                newHWGReport.fileCS = newHWGReport.fileCS.clone();
            }
            return newHWGReport;
        } catch (CloneNotSupportedException e) {
            // Returned only if Object.clone throws; CompressorReport.clone then stores this null
            // as its nested report.
            return null;
        }
    }
}
