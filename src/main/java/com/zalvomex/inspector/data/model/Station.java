/*
 * Carries one station's record as mutable fields with plain accessors, plus three nested lists
 * (dispensers, fuel tanks, work shifts) and a location. clone() makes a shallow copy through
 * Object.clone and then replaces each non-null list and the location with copies built from their
 * elements' own clone() methods, so edits to the copy's nested items leave the source's items
 * untouched. equals() compares field by field and hands the three lists to the private
 * hasChangesOn helpers, which pair items one to one regardless of order. getTestStation() returns
 * a fully populated sample instance.
 */
package com.zalvomex.inspector.data.model;

import com.zalvomex.inspector.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing Cloneable is what lets super.clone() in clone() succeed instead of throwing
 * CloneNotSupportedException.
 */
public class Station implements Cloneable {
    private String address;
    private String businessName;
    private String crePermission;
    /**
     * Compared without regard to order in equals and copied element by element in clone; fuelTanks
     * and workShifts are handled the same way.
     */
    private ArrayList<Dispenser> dispensers;
    private String email;
    private ArrayList<FuelTank> fuelTanks;
    private Long id;
    private Long idConsultancy;
    private Long idLegalRepresentative;
    /**
     * Copied through its own clone() and compared with its own equals(); a null location here
     * matches only a null location on the other station.
     */
    private GeoPt location;
    private String legalRepresentativeName;
    private int monitoringWells;
    private String name;
    private int observationWells; //Pozos de observación
    private String phoneNumber;
    private int progress;
    private String rfc;
    private int type;
    private int workers;
    private ArrayList<WorkShift> workShifts;
    private boolean complete;
    private Long stationTaskId;
    private int paymentStatus;
    private int doneTasks;
    private int totalTasks;
    private boolean vapourRecoverySystem;
    /**
     * Not part of equals, so two stations that differ only in groupName compare equal.
     */
    private String groupName;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getCrePermission() {
        return crePermission;
    }

    public void setCrePermission(String crePermission) {
        this.crePermission = crePermission;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this station and in
     * later equals calls.
     */
    public ArrayList<Dispenser> getDispensers() {
        return dispensers;
    }

    public void setDispensers(ArrayList<Dispenser> dispensers) {
        this.dispensers = dispensers;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public ArrayList<FuelTank> getFuelTanks() {
        return fuelTanks;
    }

    public void setFuelTanks(ArrayList<FuelTank> fuelTanks) {
        this.fuelTanks = fuelTanks;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdConsultancy() {
        return idConsultancy;
    }

    public void setIdConsultancy(Long idConsultancy) {
        this.idConsultancy = idConsultancy;
    }

    public Long getIdLegalRepresentative() {
        return idLegalRepresentative;
    }

    public void setIdLegalRepresentative(Long idLegalRepresentative) {
        this.idLegalRepresentative = idLegalRepresentative;
    }

    public GeoPt getLocation() {
        return location;
    }

    public void setLocation(GeoPt location) {
        this.location = location;
    }

    public String getLegalRepresentativeName() {
        return legalRepresentativeName;
    }

    public void setLegalRepresentativeName(String legalRepresentativeName) {
        this.legalRepresentativeName = legalRepresentativeName;
    }

    public int getMonitoringWells() {
        return this.monitoringWells;
    }

    public void setMonitoringWells(int monitoringWells) {
        this.monitoringWells = monitoringWells;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getObservationWells() {
        return observationWells;
    }

    public void setObservationWells(int observationWells) {
        this.observationWells = observationWells;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getRfc() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc = rfc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWorkers() {
        return workers;
    }

    public void setWorkers(int workers) {
        this.workers = workers;
    }

    public ArrayList<WorkShift> getWorkShifts() {
        return workShifts;
    }

    public void setWorkShifts(ArrayList<WorkShift> workShifts) {
        this.workShifts = workShifts;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public Long getStationTaskId() {
        return stationTaskId;
    }

    public void setStationTaskId(Long stationTaskId) {
        this.stationTaskId = stationTaskId;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public int getDoneTasks() {
        return doneTasks;
    }

    public void setDoneTasks(int doneTasks) {
        this.doneTasks = doneTasks;
    }

    public int getTotalTasks() {
        return totalTasks;
    }

    public void setTotalTasks(int totalTasks) {
        this.totalTasks = totalTasks;
    }

    public boolean isVapourRecoverySystem() {
        return vapourRecoverySystem;
    }

    public void setVapourRecoverySystem(boolean vapourRecoverySystem) {
        this.vapourRecoverySystem = vapourRecoverySystem;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    //region Overridden

    @Override
    public Station clone() {
        // Object.clone copies every field shallowly; the steps below swap in fresh copies of the
        // nested mutable objects, while Strings, Longs and primitives are carried over as they
        // are.
        try {
            Station station = (Station) super.clone();
            // The null checks keep a null list null in the copy; calling the helper instead would
            // turn it into a new empty list.
            if( this.dispensers != null )
                station.dispensers = cloneDispensers();

            if( this.fuelTanks != null )
                station.fuelTanks = cloneFuelTanks();

            if( this.location != null )
                station.location = this.location.clone();

            if( this.workShifts != null )
                station.workShifts = cloneWorkShifts();

            return station;
        }
        catch( CloneNotSupportedException e ) {
            // Not reached in practice because the class implements Cloneable; if it were, the
            // caller would get null.
            return null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if( obj == null ) {
            return false;
        }

        if( !(obj instanceof Station) ) {
            return false;
        }

        Station station = (Station) obj;

        // Every listed field must match and the chain stops at the first difference. Each list
        // counts as equal when its helper reports no changes, with the passed station's list as
        // the fresh data. groupName and paymentStatus take no part.
        return CommonUtils.equals( this.getAddress(), station.getAddress() ) &&
                CommonUtils.equals( this.getBusinessName(), station.getBusinessName() ) &&
                CommonUtils.equals( this.getCrePermission(), station.getCrePermission() ) &&
                this.isComplete() == station.isComplete() &&
                !this.hasChangesOnDispensers( station.getDispensers() ) &&
                this.getDoneTasks() == station.getDoneTasks() &&
                CommonUtils.equals( this.getEmail(), station.getEmail() ) &&
                !this.hasChangesOnFuelTanks( station.getFuelTanks() ) &&
                CommonUtils.equals( this.getId(), station.getId() ) &&
                CommonUtils.equals( this.getIdConsultancy(), station.getIdConsultancy() ) &&
                CommonUtils.equals( this.getIdLegalRepresentative(), station.getIdLegalRepresentative() ) &&
                ( ( this.getLocation() == null && station.getLocation() == null ) || ( this.getLocation() != null && this.getLocation().equals(station.getLocation()) ) ) &&
                CommonUtils.equals( this.getLegalRepresentativeName(), station.getLegalRepresentativeName() ) &&
                this.getMonitoringWells() == station.getMonitoringWells() &&
                CommonUtils.equals( this.getName(), station.getName() ) &&
                this.getObservationWells() == station.getObservationWells() &&
                CommonUtils.equals( this.getPhoneNumber(), station.getPhoneNumber() ) &&
                station.getProgress() == this.getProgress() &&
                CommonUtils.equals( this.getRfc(), station.getRfc() ) &&
                CommonUtils.equals( this.getStationTaskId(), station.getStationTaskId() ) &&
                this.getType() == station.getType() &&
                this.getTotalTasks() == station.getTotalTasks() &&
                this.getWorkers() == station.getWorkers() &&
                !this.hasChangesOnWorkShifts( station.getWorkShifts() ) &&
                this.isVapourRecoverySystem() == station.isVapourRecoverySystem();
    }

    //endregion

    private boolean hasChangesOnDispensers( List<Dispenser> list ) {
        // A null list on this side equals only a null given list; even an empty given list counts
        // as a change.
        if( this.dispensers == null ) {
            return list != null;
        }
        else {
            // A null given list against a non-null list here is treated as empty, so it matches an
            // empty list and differs from any non-empty one.
            if( list == null ) {
                list = new ArrayList<>();
            }

            // Equal sizes plus a match of its own for every given item means no change. Order is
            // ignored, so dispensers [1, 2] against [2, 1] count as unchanged.
            if( this.dispensers.size() != list.size() ) {
                return true;
            }

            boolean changes = false;
            // Working copy of this side's items. Each match is removed, so one current item cannot
            // stand in for two given items. Example: current [A, B] against given [A, A]: the
            // first A takes A, the second A finds only B left, and a change is reported.
            List<Dispenser> unmatched = new ArrayList<>( this.dispensers );

            // A null element in the given list throws NullPointerException when its fields are
            // read; the fuel tank and work shift loops below behave the same way.
            for ( Dispenser freshData : list ) {
                boolean equals = false;
                for ( int i = 0; i < unmatched.size(); i++ ) {
                    Dispenser currentData = unmatched.get( i );
                    // A match needs non-null, equal identifiers plus the same getHoses() value and
                    // the same three fuel flags. An item with a null identifier on either side
                    // matches nothing, so its presence always reports a change.
                    if( freshData.getIdentifier() != null &&
                            currentData.getIdentifier() != null &&
                            currentData.getIdentifier().equals( freshData.getIdentifier() ) &&
                            freshData.getHoses() == currentData.getHoses() &&
                            freshData.isMagna() == currentData.isMagna() &&
                            freshData.isDiesel() == currentData.isDiesel() &&
                            freshData.isPremium() == currentData.isPremium() ) {
                        equals = true;
                        // Removing at index i and then breaking at once keeps the index loop from
                        // skipping or overrunning items.
                        unmatched.remove( i );
                        break;
                    }
                }
                if( !equals ) {
                    changes = true;
                    // The first unmatched item settles the result, so the remaining items are not
                    // checked.
                    break;
                }
            }

            // Reaching here with changes still false means every given item used up a distinct
            // current item; with equal sizes, that pairs the two lists one to one.
            return changes;
        }
    }

    /**
     * Uses the same null, size and one-to-one matching rules as hasChangesOnDispensers, with tanks
     * matched on capacity, fuel type and year, each compared with ==.
     */
    private boolean hasChangesOnFuelTanks( List<FuelTank> list ) {
        if( this.fuelTanks == null ) {
            return list != null;
        }
        else {
            if( list == null ) {
                list = new ArrayList<>();
            }

            if( this.fuelTanks.size() != list.size() ) {
                return true;
            }

            boolean changes = false;
            List<FuelTank> unmatched = new ArrayList<>( this.fuelTanks );

            for ( FuelTank freshData : list ) {
                boolean equals = false;
                for ( int i = 0; i < unmatched.size(); i++ ) {
                    FuelTank currentData = unmatched.get( i );
                    // No identifier is involved, so identical tanks are interchangeable: [T, T]
                    // against [T, T] pairs up fully and reports no change.
                    if( freshData.getCapacity() == currentData.getCapacity() &&
                            freshData.getFuelType() == currentData.getFuelType() &&
                            freshData.getYear() == currentData.getYear() ) {
                        equals = true;
                        unmatched.remove( i );
                        break;
                    }
                }
                if( !equals ) {
                    changes = true;
                    break;
                }
            }

            return changes;
        }
    }

    /**
     * Uses the same matching scheme for work shifts, which match when both start and end are
     * non-null and equal on both sides.
     */
    private boolean hasChangesOnWorkShifts( List<WorkShift> list ) {
        if( this.workShifts == null ) {
            return list != null;
        }
        else {
            if( list == null ) {
                list = new ArrayList<>();
            }

            if( this.workShifts.size() != list.size() ) {
                return true;
            }

            boolean changes = false;
            List<WorkShift> unmatched = new ArrayList<>( this.workShifts );

            for ( WorkShift freshData : list ) {
                boolean equals = false;
                for ( int i = 0; i < unmatched.size(); i++ ) {
                    WorkShift currentData = unmatched.get( i );
                    // A shift with a null start or end on either side matches nothing, so its
                    // presence always reports a change.
                    if( freshData.getStart() != null && currentData.getStart() != null &&
                            currentData.getStart().equals( freshData.getStart() ) &&
                            (currentData.getEnd() != null && freshData.getEnd() != null &&
                                    currentData.getEnd().equals( freshData.getEnd() )) ) {
                        equals = true;
                        unmatched.remove( i );
                        break;
                    }
                }
                if( !equals ) {
                    changes = true;
                    break;
                }
            }

            return changes;
        }
    }

    //region Get Test Object

    public static Station getTestStation() {
        // Builds a fixed sample with every list populated; groupName, paymentStatus,
        // observationWells and vapourRecoverySystem stay at their defaults (null, 0, 0, false).
        Station station = new Station();
        station.setAddress("Calle Ejemplo 1, Colonia Centro, 00000 Ciudad Ejemplo");
        station.setBusinessName("NOMBRE DE PRUEBA");
        station.setComplete(true);
        station.setCrePermission("PL/00000/EXP/ES/0000");

        // The three dispensers have distinct, non-null identifiers, so each can find its own
        // partner in equals.
        ArrayList<Dispenser> dispensers = new ArrayList<>();
        dispensers.add( new Dispenser("1", 6, true, true, true) );
        dispensers.add( new Dispenser("2", 6, true, true, true) );
        dispensers.add( new Dispenser("3", 6, true, true, true) );
        station.setDispensers(dispensers);

        // doneTasks, totalTasks and progress are set independently here; nothing in this class
        // derives one from the others.
        station.setDoneTasks(14);
        station.setEmail("contact@station.example");

        ArrayList<FuelTank> fuelTanks = new ArrayList<>();
        fuelTanks.add( new FuelTank(800000.0, 1, 2010) );
        fuelTanks.add( new FuelTank( 50000.0, 3, 2010) );
        fuelTanks.add( new FuelTank( 50000.0, 2, 0)    );
        station.setFuelTanks(fuelTanks);

        station.setId(1L);
        station.setIdConsultancy(5761901967441920L);
        station.setIdLegalRepresentative(5767281011326976L);
        station.setLegalRepresentativeName("REPRESENTANTE DE PRUEBA");
        station.setLocation( new GeoPt( 18.9619111, -99.57766479999998 ) );
        station.setMonitoringWells(3);
        station.setName("ESTACION DE PRUEBA");
        station.setPhoneNumber("5550000000");
        station.setProgress(93);
        station.setRfc("XAXX010101000");
        station.setStationTaskId(5673325816709120L);
        station.setTotalTasks(15);
        station.setType(16);

        ArrayList<WorkShift> workShifts = new ArrayList<>();
        workShifts.add( new WorkShift("1400", "0600" ) );
        workShifts.add( new WorkShift("2200", "1400" ) );
        workShifts.add( new WorkShift("0600", "2200" ) );
        station.setWorkShifts(workShifts);

        station.setWorkers(15);

        return station;
    }

    //endregion

    //region Clone Helpers

    private ArrayList<WorkShift> cloneWorkShifts() {
        // Returns a new list holding each shift's clone() in the same order. A null or empty
        // source gives a new empty list, and a null element would throw NullPointerException.
        ArrayList<WorkShift> workShifts = new ArrayList<>();

        if( this.workShifts == null || this.workShifts.size() == 0 ) {
            return workShifts;
        }

        for ( WorkShift workShift : this.workShifts ) {
            workShifts.add( workShift.clone() );
        }

        return workShifts;
    }

    /**
     * Same element-by-element copy, applied to fuel tanks.
     */
    private ArrayList<FuelTank> cloneFuelTanks() {
        ArrayList<FuelTank> fuelTanks = new ArrayList<>();

        if( this.fuelTanks == null || this.fuelTanks.size() == 0 ) {
            return fuelTanks;
        }

        for ( FuelTank fuelTank : this.fuelTanks ) {
            fuelTanks.add( fuelTank.clone() );
        }

        return fuelTanks;
    }

    /**
     * Same copy, applied to dispensers; clone() calls these helpers only for non-null lists, so
     * their null branch never fires from there.
     */
    private ArrayList<Dispenser> cloneDispensers() {
        ArrayList<Dispenser> dispensers = new ArrayList<>();

        if( this.dispensers == null || this.dispensers.size() == 0 ) {
            return dispensers;
        }

        for ( Dispenser dispenser : this.dispensers ) {
            dispensers.add( dispenser.clone() );
        }

        return dispensers;
    }

    //endregion
}
