/*
 * Holds an id, three boolean flags and an int software value behind plain accessors.
 */
package com.zalvomex.inspector.data.model.sgm;

public class SgmSelection {
    private Long id;
    private boolean magna;
    private boolean premium;
    private boolean diesel;
    private int software;

    public SgmSelection(){

    }

    /**
     * Assigning 0 repeats the int default, so both constructors leave software at 0. The
     * no-argument constructor also leaves id null and every flag false.
     */
    public SgmSelection(Long id){
        this.id = id;
        software = 0;
    }

    public boolean isDiesel() {
        return diesel;
    }

    public void setDiesel(boolean diesel) {
        this.diesel = diesel;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isMagna() {
        return magna;
    }

    public void setMagna(boolean magna) {
        this.magna = magna;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public int getSoftware() {
        return software;
    }

    public void setSoftware(int software) {
        this.software = software;
    }
}
