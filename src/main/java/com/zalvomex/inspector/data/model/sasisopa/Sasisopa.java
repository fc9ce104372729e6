/*
 * Gathers a station's brigade, evidence date, full document and list of annexed documents, and
 * reports whether each numbered annex is complete. Documents enter through setSasisopaDocuments,
 * which appends, or through updateSasisopaDoc, which replaces by type. hasAllDocsOnAnnex then
 * reads that shared list through findAnnex, and reads the evidence date for annex 5.
 */
package com.zalvomex.inspector.data.model.sasisopa;

import com.zalvomex.inspector.data.enums.SasisopaTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class Sasisopa {
    private Brigade brigade;
    private EvidencesDate evidencesDate;
    private FullSasisopa fullSasisopa;
    private List<SasisopaDocument> sasisopaDocuments;
    private Long  stationId;

    public Brigade getBrigade() {
        return brigade;
    }

    public void setBrigade(Brigade brigade) {
        this.brigade = brigade;
    }

    public EvidencesDate getEvidencesDate() {
        return evidencesDate;
    }

    public void setEvidencesDate(EvidencesDate evidencesDate) {
        this.evidencesDate = evidencesDate;
    }

    public FullSasisopa getFullSasisopa() {
        return fullSasisopa;
    }

    public void setFullSasisopa(FullSasisopa fullSasisopa) {
        this.fullSasisopa = fullSasisopa;
    }

    public List<SasisopaDocument> getSasisopaDocuments() {
        return sasisopaDocuments;
    }

    /**
     * Appends rather than replaces: existing documents stay and a null argument changes nothing.
     * The list is created on first use, so the getter returns null until a document arrives.
     */
    public void setSasisopaDocuments(List<SasisopaDocument> annexed) {
        if(annexed == null){
            return;
        }

        if(sasisopaDocuments == null){
            sasisopaDocuments = new ArrayList<>();
        }

        sasisopaDocuments.addAll(new ArrayList<>(annexed));
    }

    public Long getStationId() {
        return stationId;
    }

    public void setStationId(Long stationId) {
        this.stationId = stationId;
    }

    /**
     * Replaces the first entry whose type matches the given document's type, through the iterator
     * so its position is kept. If nothing matches, or the list is null or empty, the document is
     * appended. A null argument is ignored.
     */
    public void updateSasisopaDoc(SasisopaDocument sasisopaDocument){
        if(sasisopaDocument == null){
            return;
        }

        if(sasisopaDocuments == null){
            sasisopaDocuments = new ArrayList<>();
            sasisopaDocuments.add(sasisopaDocument);
        }else {
            if (sasisopaDocuments.isEmpty()) {
                sasisopaDocuments.add(sasisopaDocument);
                return;
            }

            ListIterator iterator = sasisopaDocuments.listIterator();
            boolean isAdded = false;

            while (iterator.hasNext()) {
                SasisopaDocument document = (SasisopaDocument) iterator.next();
                if (document.getType() == sasisopaDocument.getType()) {
                    iterator.set(sasisopaDocument);
                    isAdded = true;
                    break;
                }
            }

            if (!isAdded) {
                sasisopaDocuments.add(sasisopaDocument);
            }
        }
    }

    /**
     * annex is compared against each document's type, and callers pass SasisopaTypeEnum ordinals.
     * Returns false when no list exists yet.
     */
    private boolean findAnnex(int annex){
        if(sasisopaDocuments == null){
            return false;
        }

        for(SasisopaDocument document : sasisopaDocuments){
            if(document.getType() == annex){
                return true;
            }
        }

        return false;
    }

    /**
     * Annexes 1 and 8 always count as complete. Annex 5 needs an evidence date above zero, and 4,
     * 6 and 9 each need one document type. Annexes 2, 3 and 7 need both of their two types, and
     * any other number yields false. Example: annex 2 with only an A2_1 document fails the second
     * findAnnex, breaks out of the switch and returns false.
     */
    public boolean hasAllDocsOnAnnex(int annex){
        switch (annex){
            case 1:
                return true;
            case 2:
                if(findAnnex(SasisopaTypeEnum.A2_1.ordinal()) && findAnnex(SasisopaTypeEnum.A2_2.ordinal())){
                    return true;
                }

                break;
            case 3:
                if(findAnnex(SasisopaTypeEnum.A3_1.ordinal()) && findAnnex(SasisopaTypeEnum.A3_2.ordinal())){
                    return true;
                }

                break;
            case 4:
                return findAnnex(SasisopaTypeEnum.A4.ordinal());
            case 5:
                return evidencesDate != null && evidencesDate.getDate() > 0;
            case 6:
                return findAnnex(SasisopaTypeEnum.A6.ordinal());
            case 7:
                if(findAnnex(SasisopaTypeEnum.A7_1.ordinal()) && findAnnex(SasisopaTypeEnum.A7_2.ordinal())){
                    return true;
                }

                break;
            case 8:
                return true;
            case 9:
                return findAnnex(SasisopaTypeEnum.A9.ordinal());
            default:
                return false;
        }

        return false;
    }
}
