/*
 * Supplies Room with static pairs of methods that turn entity field values into strings for
 * storage and back. In each pair, CommonUtils.toJson writes and CommonUtils.toObject reads. Room
 * picks a method by its parameter and return types, so each reader must accept exactly the string
 * its paired writer produces. There are three reading styles: a Class for single objects, a Gson
 * TypeToken for generic ArrayLists, and an array class wrapped by Arrays.asList for the List types
 * and some ArrayLists. The later pairs return null for null input themselves; the earlier ones
 * pass null straight to CommonUtils.
 */
package com.zalvomex.inspector.utils;

import androidx.room.TypeConverter;

import com.google.gson.reflect.TypeToken;
import com.zalvomex.inspector.data.model.BCard;
import com.zalvomex.inspector.data.model.Dispenser;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.FuelTank;
import com.zalvomex.inspector.data.model.GeoPt;
import com.zalvomex.inspector.data.model.WorkShift;
import com.zalvomex.inspector.data.model.report.FireExtinguisher;
import com.zalvomex.inspector.data.model.report.HWGReport;
import com.zalvomex.inspector.data.model.report.VRSDispensary;
import com.zalvomex.inspector.data.model.report.VRSTank;
import com.zalvomex.inspector.data.model.sasisopa.Brigade;
import com.zalvomex.inspector.data.model.sasisopa.EvidencesDate;
import com.zalvomex.inspector.data.model.sasisopa.FullSasisopa;
import com.zalvomex.inspector.data.model.sasisopa.SasisopaDocument;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Every method is static and keeps no state of its own, so the calls do not depend on one another
 * or on their order.
 */
public class Converters {

    @TypeConverter
    public static GeoPt fromGeoPt(String json) {
        // There is no null check here, so a null column value reaches CommonUtils.toObject and the
        // result depends on that method. The same holds for every converter up to and including
        // the EvidencesDate pair.
        return CommonUtils.toObject(json, GeoPt.class);
    }

    @TypeConverter
    public static String geoPtToString(GeoPt geoPt) {
        return CommonUtils.toJson(geoPt);
    }

    @TypeConverter
    public static FileCS fromFileCs(String json) {
        return CommonUtils.toObject(json, FileCS.class);
    }

    @TypeConverter
    public static String fileCSToString(FileCS fileCs) {
        return CommonUtils.toJson(fileCs);
    }

    @TypeConverter
    public static BCard fromBCard(String json) {
        return CommonUtils.toObject(json, BCard.class);
    }

    @TypeConverter
    public static String bCardToString(BCard bCard) {
        return CommonUtils.toJson(bCard);
    }

    @TypeConverter
    public static ArrayList<FuelTank> fromListFuelTank(String json) {
        // An anonymous TypeToken subclass keeps the full type ArrayList<FuelTank> available at
        // runtime, which a plain class literal cannot express. Without it the elements would not
        // come back as FuelTank objects.
        return CommonUtils.toObject(json, new TypeToken<ArrayList<FuelTank>>() {}.getType());
    }

    @TypeConverter
    public static String fuelTankListToString(ArrayList<FuelTank> fuelTanks) {
        return CommonUtils.toJson(fuelTanks);
    }

    @TypeConverter
    public static ArrayList<WorkShift> fromWorkShiftList(String json) {
        return CommonUtils.toObject(json, new TypeToken<ArrayList<WorkShift>>() {}.getType());
    }

    @TypeConverter
    public static String workShiftListToString(ArrayList<WorkShift> workShift) {
        return CommonUtils.toJson(workShift);
    }

    @TypeConverter
    public static ArrayList<Dispenser> fromDispenserList(String json) {
        return CommonUtils.toObject(json, new TypeToken<ArrayList<Dispenser>>() {}.getType());
    }

    @TypeConverter
    public static String dispenserListToString(ArrayList<Dispenser> dispenser) {
        return CommonUtils.toJson(dispenser);
    }

    @TypeConverter
    public static Brigade fromBrigade(String json) {
        return CommonUtils.toObject(json, Brigade.class);
    }

    @TypeConverter
    public static String brigadeToString(Brigade brigade) {
        return CommonUtils.toJson(brigade);
    }

    @TypeConverter
    public static EvidencesDate fromEvidencesDate(String json) {
        return CommonUtils.toObject(json, EvidencesDate.class);
    }

    @TypeConverter
    public static String evidencesDateToString(EvidencesDate value) {
        return CommonUtils.toJson(value);
    }

    @TypeConverter
    public static List<SasisopaDocument>
                      fromSasisopaDocumentList(String json) {
        // Arrays.asList wraps the parsed array in a fixed-size list. Callers can replace elements,
        // but add or remove throws UnsupportedOperationException; the VRSTank and FireExtinguisher
        // readers behave the same way.
        return json == null ?
                null :
                Arrays.asList(
                        CommonUtils.toObject(
                                                       json,
                                SasisopaDocument[].class));
    }

    @TypeConverter
    public static String sasisopaDocumentListToString(
            List<SasisopaDocument> value) {
        // The list is written through toArray() as a JSON array, the form the paired reader parses
        // into SasisopaDocument[].
        return value == null ?
                null :
                CommonUtils.toJson(value.toArray());
    }

    @TypeConverter
    public static FullSasisopa fromFullSasisopa(String json) {
        // From this pair on, null maps to null in both directions without calling CommonUtils, so
        // a null field is stored as SQL NULL and read back as null.
        return json == null ?
                null :
                CommonUtils.toObject(
                        json,
                        FullSasisopa.class);
    }

    @TypeConverter
    public static String fullSasisopaToString(FullSasisopa value) {
        return value == null ?
                null :
                CommonUtils.toJson(value);
    }

    @TypeConverter
    public static Date jsonToDate(String json) {
        // A Date is kept as the text toJson produces for it rather than as a number, so SQL
        // comparisons or ORDER BY on such a column compare strings, not instants.
        return json == null ?
                null :
                CommonUtils.toObject(
                        json,
                        Date.class);
    }

    @TypeConverter
    public static String dateToJson(Date value) {
        return value == null ?
                null :
                CommonUtils.toJson(value);
    }

    @TypeConverter
    public static HWGReport jsonToHwgReport(String json) {
        return json == null ?
                null :
                CommonUtils.toObject(
                        json,
                        HWGReport.class);
    }

    @TypeConverter
    public static String hwgReportToJson(HWGReport value) {
        return value == null ?
                null :
                CommonUtils.toJson(value);
    }

    @TypeConverter
    public static ArrayList<String> jsonToStringList(String json) {
        // Copying into a new ArrayList makes the result resizable, unlike the Arrays.asList
        // results returned by the List-typed readers.
        return json == null ?
                null :
                new ArrayList<>(Arrays.asList(
                        CommonUtils
                                .toObject(
                                        json,
                                        String[].class)));
    }

    @TypeConverter
    public static String stringListToJson(ArrayList<String> value) {
        return value == null ?
                null :
                CommonUtils.toJson(value.toArray());
    }

    @TypeConverter
    public static ArrayList<Integer> jsonToIntegerList(String json) {
        return json == null ?
                null :
                new ArrayList<>(Arrays.asList(
                        CommonUtils
                                .toObject(
                                        json,
                                        Integer[].class)));
    }

    @TypeConverter
    public static String integerListToJson(ArrayList<Integer> value) {
        return value == null ?
                null :
                CommonUtils.toJson(value.toArray());
    }

    @TypeConverter
    public static VRSDispensary jsonToVRSDispensary(String json) {
        return json == null ?
                null :
                CommonUtils.toObject(
                        json,
                        VRSDispensary.class);
    }

    @TypeConverter
    public static String vrsDispensaryToJson(VRSDispensary value) {
        return value == null ?
                null :
                CommonUtils.toJson(value);
    }

    @TypeConverter
    public static List<VRSTank> jsonToVRSTankList(String json) {
        return json == null ?
                null :
                Arrays.asList(
                        CommonUtils.toObject(
                                json,
                                VRSTank[].class));
    }

    @TypeConverter
    public static String vrsTankListToJson(List<VRSTank> value) {
        return value == null ?
                null :
                CommonUtils.toJson(value.toArray());
    }

    @TypeConverter
    public static List<FireExtinguisher>
    jsonToFireExtinguisherList(String json) {
        return json == null ?
                null :
                Arrays.asList(
                        CommonUtils.toObject(
                                json,
                                FireExtinguisher[].class));
    }

    @TypeConverter
    public static String fireExtinguisherListToJson(
            List<FireExtinguisher> value) {
        return value == null ?
                null :
                CommonUtils.toJson(value.toArray());
    }

    @TypeConverter
    public static ArrayList<FileCS> jsonToFileCSList(String json) {
        // The FileCS pair near the top stores one FileCS as a single JSON object, while this pair
        // stores a JSON array. A column must therefore always be written and read with the same
        // pair.
        return json == null ?
                null :
                new ArrayList<>(Arrays.asList(
                        CommonUtils
                                .toObject(
                                        json,
                                        FileCS[].class)));
    }

    @TypeConverter
    public static String fileCSListToJson(ArrayList<FileCS> value) {
        return value == null ?
                null :
                CommonUtils.toJson(value.toArray());
    }


}
