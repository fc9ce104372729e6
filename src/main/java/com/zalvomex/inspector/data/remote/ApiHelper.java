/*
 * Declares every remote operation as a Retrofit Call, so nothing is sent until the caller runs
 * execute or enqueue, and each Call runs once unless cloned. Single entities arrive wrapped in
 * EntityResponse and lists in EntityCollectionResponse. DefaultResponse serves as a bare
 * acknowledgement, and raw ResponseBody carries file, PDF, calendar, export and geocoding
 * payloads. Users, stations, documents, consultancies, files, Sgm and Sasisopa records, station
 * tasks and several report families each get their own group of methods.
 */
package com.zalvomex.inspector.data.remote;

import com.zalvomex.inspector.data.model.AppUtil;
import com.zalvomex.inspector.data.model.BCard;
import com.zalvomex.inspector.data.model.Consultancy;
import com.zalvomex.inspector.data.model.ConsultancyBasicData;
import com.zalvomex.inspector.data.model.CustomProcedure;
import com.zalvomex.inspector.data.model.DefaultResponse;
import com.zalvomex.inspector.data.model.Document;
import com.zalvomex.inspector.data.model.EntityCollectionResponse;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Notification;
import com.zalvomex.inspector.data.model.OtherDocStation;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.PersonInformation;
import com.zalvomex.inspector.data.model.PersonLite;
import com.zalvomex.inspector.data.model.ReportComplete;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.data.model.StationBasicData;
import com.zalvomex.inspector.data.model.StationLite;
import com.zalvomex.inspector.data.model.StationTask;
import com.zalvomex.inspector.data.model.Task;
import com.zalvomex.inspector.data.model.report.ActivityReport;
import com.zalvomex.inspector.data.model.report.CompressorReport;
import com.zalvomex.inspector.data.model.report.FEReport;
import com.zalvomex.inspector.data.model.report.FRReport;
import com.zalvomex.inspector.data.model.report.HWCReport;
import com.zalvomex.inspector.data.model.report.IncidenceReport;
import com.zalvomex.inspector.data.model.report.OMReport;
import com.zalvomex.inspector.data.model.report.ScannedReport;
import com.zalvomex.inspector.data.model.report.UTask;
import com.zalvomex.inspector.data.model.report.VRSReport;
import com.zalvomex.inspector.data.model.sasisopa.Brigade;
import com.zalvomex.inspector.data.model.sasisopa.EvidencesDate;
import com.zalvomex.inspector.data.model.sasisopa.FullSasisopa;
import com.zalvomex.inspector.data.model.sasisopa.Sasisopa;
import com.zalvomex.inspector.data.model.sasisopa.SasisopaDocument;
import com.zalvomex.inspector.data.model.sgm.FullSgm;
import com.zalvomex.inspector.data.model.sgm.Sgm;
import com.zalvomex.inspector.data.model.sgm.SgmSelection;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

public interface ApiHelper {

    /**
     * Only signIn and signOut take the firebaseToken; signInWithLink yields the same Person
     * wrapper from credentials alone.
     */
    Call<EntityResponse<Person>> signIn(String userName, String password, String firebaseToken);

    Call<EntityResponse<Person>> signInWithLink(String userName, String password);

    Call<DefaultResponse> signOut(String firebaseToken);

    Call<EntityCollectionResponse<PersonLite>> listPersonStationByConsultancy(Long consultantId);

    /**
     * Takes the same consultant id as listPersonStationByConsultancy, plus a validated flag.
     */
    Call<EntityCollectionResponse<PersonLite>> listCollaborators(Long consultantId, boolean validated);

    Call<EntityResponse<Person>> getPerson(Long personId);

    Call<EntityResponse<Person>> createReferencedPerson(Person person);

    Call<EntityResponse<Person>> updatePerson(Person person);

    /**
     * The role is sent as a plain int personType, not a typed value.
     */
    Call<EntityResponse<Person>> updateRolePerson(Long personId, int personType);

    Call<DefaultResponse> deletePerson(Long personId);

    Call<DefaultResponse> sendSignInLink(String email);

    Call<EntityResponse<Station>> createStation(Station station);

    Call<EntityResponse<Station>> updateStation(Station station);

    Call<EntityResponse<Station>> getStation(Long stationId);

    /**
     * One method covers both enabling and disabling through the boolean and returns the updated
     * Station wrapper.
     */
    Call<EntityResponse<Station>> enableStation(Long stationId, boolean enable);

    /**
     * turnOnNotification and turnOffNotification take the same pair of ids and differ only in the
     * direction of the change.
     */
    Call<DefaultResponse> turnOnNotification(Long personId, Long notificationId);

    Call<DefaultResponse> turnOffNotification(Long personId, Long notificationId);

    Call<EntityCollectionResponse<Notification>> listNotification(Long personId, Long consultancyId);

    Call<EntityResponse<StationBasicData>> getStationBasicData(Long stationId);

    Call<DefaultResponse> deleteNotification(Long notificationId);

    Call<DefaultResponse> resetStation(Long stationId);

    /**
     * The document kind is selected by a plain int type.
     */
    Call<EntityCollectionResponse<Document>> listDocumentByStation(Long stationId, int type);

    Call<EntityResponse<Document>> createDocument(Document document);

    Call<EntityResponse<Document>> updateDocument(Document document);

    Call<EntityResponse<Consultancy>> getConsultancyById(Long id);

    Call<EntityResponse<Consultancy>> updateConsultancy(Consultancy consultancy);

    /**
     * consultancyId is a primitive long while personId is a boxed Long, so a null consultancy id
     * cannot be passed.
     */
    Call<DefaultResponse> updateLegalOwner(long consultancyId, Long personId);

    Call<DefaultResponse> resendValidationEmail(Long idPerson);

    Call<EntityResponse<ConsultancyBasicData>> getConsultancyBasicData(Long consultancyId, Long idAdministrator);

    Call<EntityResponse<ConsultancyBasicData>> getLegalRepresentativeBasicData(Long consultancyId, Long idLegalRepresentative);

    Call<EntityResponse<AppUtil>> getUtils();

    /**
     * Raw ResponseBody results must be read and closed by the caller, or the connection is not
     * released.
     */
    Call<ResponseBody> exportReport(Long id, Integer reportType, Integer periodType, Long stationId);

    /**
     * The file is sent as a multipart part; owner id and file type go as strings, and is360 is a
     * separate flag.
     */
    Call<EntityResponse<FileCS>> uploadFile(MultipartBody.Part file, String idOwner, String fileType, boolean is360);

    /**
     * Takes a full URL string and returns the raw body for the caller to read and close.
     */
    Call<ResponseBody> downloadFilefromUrl(String url);

    Call<DefaultResponse> deleteFile(String fileName);

    Call<EntityCollectionResponse<CustomProcedure>> customProcedureList(Long stationId);

    Call<EntityResponse<CustomProcedure>> saveCustomProcedure(CustomProcedure customProcedure);

    /**
     * The reply nests a DefaultResponse inside an EntityResponse, so callers unwrap twice.
     */
    Call<EntityResponse<DefaultResponse>> hasCompleteSignatures(Long documentId);

    Call<ResponseBody> joinPdf(Long documentId, boolean deliverPage);

    Call<EntityResponse<Sgm>> getSgm(Long documentId);

    Call<EntityResponse<Sasisopa>> getSasisopa(Long documentId);

    Call<EntityResponse<Brigade>> getBrigade(Long brigadeId);

    Call<EntityResponse<Brigade>> saveBrigate(Brigade brigade);

    Call<EntityResponse<OtherDocStation>> getOtherDocStation(Long stationId);

    Call<EntityResponse<OtherDocStation>> saveOtherDocStation(OtherDocStation otherDocStation);

    Call<EntityResponse<SasisopaDocument>> saveSasisopaDocument(SasisopaDocument sasisopaDocument);

    /**
     * origin is a boxed Integer that may be null while typeId is a primitive int; the result is a
     * collection of Task, not Sgm.
     */
    Call<EntityCollectionResponse<Task>> getAllSgm(Long stationId, Integer origin, int typeId, String dateFilter);

    Call<EntityResponse<SgmSelection>> saveSgmSelection(SgmSelection sgmSelection);

    Call<EntityResponse<FullSgm>> saveFullSgm(FullSgm sgm);

    Call<EntityResponse<EvidencesDate>> saveEvidencesDate(EvidencesDate evidencesDate);

    /**
     * Takes only an id and returns the full record wrapper; generateSasisopaDoc does the same for
     * FullSasisopa.
     */
    Call<EntityResponse<FullSgm>> generateSgmDoc(Long sgmId);

    Call<EntityResponse<FullSasisopa>> saveFullSasisopa(FullSasisopa sasisopa);

    Call<EntityResponse<FullSasisopa>> generateSasisopaDoc(Long sasisopaId);

    Call<EntityResponse<PersonInformation>> getPersonInformation(long personId);

    Call<EntityResponse<PersonInformation>> savePersonInformation(PersonInformation personInformation);

    /**
     * The image travels as a base64 string alongside the Person object.
     */
    Call<EntityResponse<BCard>> createBusinessCard(Person person, String base64Image);

    /**
     * The two trailing flags are boxed Integers, so either can be sent as null.
     */
    Call<ResponseBody> exportCalendarByTaskList(Long persId, boolean assigned, Integer year, Integer month, Integer printOnlyNoCollaborator, Integer hasCheckList);

    Call<EntityCollectionResponse<UTask>> listUTask(Long stationId, int personType, String extra);

    Call<EntityResponse<StationTask>> getStationTask(long uTaskId);

    Call<EntityResponse<StationTask>> createStationTask(StationTask stationTask);

    /**
     * Takes only the UTask id and returns a StationTask wrapper, like getStationTask.
     */
    Call<EntityResponse<StationTask>> buildTaskByStation(long uTaskId);

    /**
     * Deleting a station task returns a StationLite wrapper, not an acknowledgement.
     */
    Call<EntityResponse<StationLite>> deleteTask(Long stationTaskId);

    /**
     * Dates and status codes are sent as plain strings, and paging starts from the boxed startPage
     * value.
     */
    Call<EntityCollectionResponse<Task>> listTaskDateStatus(Long stationId, String startDate, String endDate, String statusCodes, Integer cancelKeepRequests, Integer startPage);

    /**
     * Each report family pairs a list call taking a primitive long stationId with a create call
     * whose ReportComplete pairs a task with the saved report.
     */
    Call<EntityCollectionResponse<FRReport>> listFRReport(long stationId);

    Call<EntityResponse<ReportComplete<UTask, FRReport>>> createFRReport(FRReport report);

    /**
     * Only the FR, HWC, Incidence and Activity families pair with UTask and have an AndTask
     * variant that also takes personId and stationId.
     */
    Call<EntityResponse<ReportComplete<UTask, FRReport>>> createFRReportAndTask(FRReport report, Long personId, Long stationId);

    Call<EntityCollectionResponse<HWCReport>> listHWCReport(long stationId);

    Call<EntityResponse<ReportComplete<UTask, HWCReport>>> createHWCReport(HWCReport report);

    Call<EntityResponse<ReportComplete<UTask, HWCReport>>> createHWCReportAndTask(HWCReport report, Long personId, Long stationId);

    Call<EntityCollectionResponse<IncidenceReport>> listIncidenceReport(long stationId);

    Call<EntityResponse<ReportComplete<UTask, IncidenceReport>>> createIncidenceReport(IncidenceReport report);

    Call<EntityResponse<ReportComplete<UTask, IncidenceReport>>> createIncidenceReportAndTask(IncidenceReport report, Long personId, Long stationId);

    Call<EntityCollectionResponse<VRSReport>> listVRSReport(long stationId);

    /**
     * VRS, OM, Scanned, FE and Compressor reports pair with Task and have no AndTask variant.
     */
    Call<EntityResponse<ReportComplete<Task, VRSReport>>> createVRSReport(VRSReport report);

    Call<EntityCollectionResponse<OMReport>> listOMReport(long stationId);

    Call<EntityResponse<ReportComplete<Task, OMReport>>> createOMReport(OMReport report);

    Call<EntityCollectionResponse<ActivityReport>> listActivityReport(long stationId);

    Call<EntityResponse<ReportComplete<UTask, ActivityReport>>> createActivityReport(ActivityReport report);

    Call<EntityResponse<ReportComplete<UTask, ActivityReport>>> createActivityReportAndTask(ActivityReport report, Long personId, Long stationId);

    Call<EntityCollectionResponse<ScannedReport>> listScannedReport(long stationId);

    Call<EntityResponse<ReportComplete<Task, ScannedReport>>> createScannedReport(ScannedReport report);

    Call<EntityCollectionResponse<FEReport>> listFEReport(long stationId);

    Call<EntityResponse<ReportComplete<Task, FEReport>>> createFEReport(FEReport report);

    Call<EntityCollectionResponse<CompressorReport>> listCompressorReport(long stationId);

    Call<EntityResponse<ReportComplete<Task, CompressorReport>>> createCompressorReport(CompressorReport report);

    /**
     * Both geocoding calls take a search text and a center as strings and return raw bodies for
     * the caller to parse.
     */
    Call<ResponseBody> getAddresFromLocation(String searchText, String center);

    Call<ResponseBody> getLocationFromAddress(String searchText, String center);
}
