/*
 * Holds a brigade's id and member list, and compares that list with another list to detect edits.
 * hasChanges drives the comparison and calls elementExist once for each incoming member.
 * cloneBrigadeList builds a new list from clone() of each stored member.
 */
package com.zalvomex.inspector.data.model.sasisopa;

import java.util.ArrayList;
import java.util.List;

public class Brigade {
    private List<BrigadeElem> brigadeElems;
    private Long id;

    public List<BrigadeElem> getBrigadeElems() {
        return brigadeElems;
    }

    public void setBrigadeElems(List<BrigadeElem> brigadeElems) {
        this.brigadeElems = brigadeElems;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Returns true when list differs from the stored members. With nothing stored, only a
     * non-empty list counts as a change. Otherwise a null list is treated as empty, a size
     * mismatch returns at once, and then each incoming member must match a stored one. Example:
     * stored [A, B] and list [A, C] have equal sizes, but C is not found, so the result is true.
     */
    public boolean hasChanges(List<BrigadeElem> list) {
        boolean flag = false;


        if(brigadeElems == null){
            if(list != null && list.size() > 0){
                flag = true;
            }
        }else {

            if (list == null) {
                list = new ArrayList<>();
            }

            if(brigadeElems.size() != list.size()){
                return true;
            }

            for(BrigadeElem elem : list){
                if(!elementExist(elem)){
                    flag = true;
                    break;
                }
            }
        }


        return flag;
    }

    /**
     * A match needs name, last name and position to be non-null on both sides and equal, so any
     * null field never matches.
     */
    private boolean elementExist(BrigadeElem brigadeElem){
        for(BrigadeElem elem : brigadeElems){
            if(brigadeElem.getName() != null && elem.getName() != null &&
                    elem.getName().equals(brigadeElem.getName()) ) {
                if (brigadeElem.getLastName() != null && elem.getLastName() != null &&
                        elem.getLastName().equals(brigadeElem.getLastName())) {
                    if (brigadeElem.getPosition() != null && elem.getPosition() != null &&
                            elem.getPosition().equals(brigadeElem.getPosition())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public List<BrigadeElem> cloneBrigadeList(){
        List<BrigadeElem> list = new ArrayList<>();

        // With no stored members the result is an empty list, never null.
        if(brigadeElems != null && brigadeElems.size() != 0) {
            for (BrigadeElem elem : brigadeElems) {
                list.add(elem.clone());
            }
        }

        return list;
    }
}
