/*
 * Checks that each Converters pair for dispenser lists, fuel tank lists, work shift lists and
 * locations turns the stored string back into a value matching the one written.
 */
package com.zalvomex.inspector.utils;

import com.zalvomex.inspector.data.model.Dispenser;
import com.zalvomex.inspector.data.model.FuelTank;
import com.zalvomex.inspector.data.model.GeoPt;
import com.zalvomex.inspector.data.model.WorkShift;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The JSON columns of the station table come back equal to what was stored. */
public class ConvertersTest {

    @Test
    public void stationJsonColumnsRoundTrip() {
        // The two dispensers have different flag patterns, so a converter that dropped, mixed up
        // or reordered flags or entries would fail the comparison.
        ArrayList<Dispenser> dispensers = new ArrayList<>(Arrays.asList(
                new Dispenser("D1", 4, true, true, false), new Dispenser("D2", 2, false, true, true)));
        assertEquals(dispensers, Converters.fromDispenserList(Converters.dispenserListToString(dispensers)));

        ArrayList<FuelTank> tanks = new ArrayList<>(Arrays.asList(new FuelTank(40000, 1, 2015)));
        assertEquals(tanks, Converters.fromListFuelTank(Converters.fuelTankListToString(tanks)));

        ArrayList<WorkShift> shifts = new ArrayList<>(Arrays.asList(new WorkShift("0600", "1400")));
        ArrayList<WorkShift> readShifts = Converters.fromWorkShiftList(Converters.workShiftListToString(shifts));
        assertEquals("0600", readShifts.get(0).getStart());
        assertEquals("1400", readShifts.get(0).getEnd());

        // The latitude and longitude have fractional parts and the longitude is negative, so both
        // sign and decimals must survive the string form.
        GeoPt location = new GeoPt(19.4326, -99.1332);
        assertEquals(location, Converters.fromGeoPt(Converters.geoPtToString(location)));
        // A missing location must be read back as null.
        assertNull(Converters.fromGeoPt(Converters.geoPtToString(null)));
    }
}
