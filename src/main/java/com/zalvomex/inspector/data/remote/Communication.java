/*
 * Declares the Retrofit service that maps the app's backend calls onto HTTP requests, grouped by
 * area: tasks, business cards, files, stations, people, consultancies, documents, reports,
 * sign-in, SGM, SASISOPA and notifications. Retrofit builds the implementation from the
 * annotations. Each method returns an unexecuted Call whose reply is parsed into EntityResponse,
 * EntityCollectionResponse or DefaultResponse, or is left as a raw ResponseBody. Most paths are
 * joined to the base URL under one shared API prefix. Methods taking an @Url argument reach
 * whatever address the caller passes. File upload sends a multipart body, and sign-in sends the
 * password as a form field while its other values travel in the query. Nothing goes over the
 * network until the caller executes or enqueues the returned Call.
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
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Request values typed as boxed Long, Integer or String are left out of the query when null.
 * Primitive int, long and boolean values are always sent, so a parameter's type decides whether
 * the caller can omit it.
 */
public interface Communication
{
    /**
     * There is no leading slash, so Retrofit resolves every path built from this prefix relative
     * to the base URL's own path instead of replacing it. Adding a slash would drop any path
     * segment the base URL carries.
     */
    String PathApi = "_ah/api/communication/v1";
    /*TASK*/
    @GET(PathApi + "/listTask")
    Call<EntityCollectionResponse<Task>> listTaskDateStatus(@Query("stationTaskId") Long stationTaskId
                                                                , @Query("cursor") String cursor
                                                                , @Query("fromDate") String fromDate
                                                                , @Query("untilDate") String untilDate
                                                                , @Query("status") Integer status
                                                                , @Query("type") Integer type);

    /**
     * Results are paged with limit and cursor. limit is a primitive int and is always sent, while
     * a null status or cursor is simply not added to the query. The listing is typed as a
     * collection of Task, not a collection of Sgm.
     */
    @GET(PathApi + "/getAllSgm")
    Call<EntityCollectionResponse<Task>> getAllSgm(@Query("stationTaskId") Long stationTaskId
                                                  , @Query("status") Integer status
                                                  , @Query("limit") int limit
                                                  , @Query("cursor") String cursor);
    /*BCARD*/
    @GET
    Call<EntityResponse<BCard>> createBusinessCard ( @Url String url
                                                   , @Query("profileImage") String profileImage
                                                   , @Query("profileImageThumbnail") String profileImageThumbnail
                                                   , @Query("company") String company
                                                   , @Query("name") String name
                                                   , @Query("lastName") String lastName
                                                   , @Query("workPosition") String workPosition
                                                   , @Query("phone") String phone
                                                   , @Query("email") String email
                                                   , @Query("countryCode") String countryCode
                                                   , @Query("industryCode") String idsutryCode
                                                   , @Query("website") String website
                                                   , @Query("bCardId") Long bCardId);
    /*FILES*/
    @Multipart
    @POST("upload")
    Call<EntityResponse<FileCS>> uploadFile (@Part MultipartBody.Part file, @Query("fileName") String fileName, @Query("path") String path, @Query("isImage") boolean isImage);

    /**
     * Uses the relative path upload outside the API prefix, the same path the multipart upload
     * above posts to. The file is picked by its blobName query value, and only a DefaultResponse
     * comes back.
     */
    @DELETE("upload")
    Call<DefaultResponse> deleteFile (@Query("blobName") String blobName);

    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);

    /*UTASK*/
    @GET(PathApi + "/listUTask")
    Call<EntityCollectionResponse<UTask>> listUTask(@Query("stationTaskId") Long stationTaskId
                        , @Query("type") int type
                        , @Query("cursor") String cursor);

    /*DEFAULTS*/
    @GET(PathApi + "/getUtils")
    Call<EntityResponse<AppUtil>> getUtils();

    /*STATION*/
    @POST(PathApi + "/createStation")
    Call<EntityResponse<Station>> createStation(@Body Station station);

    /**
     * Sends the full Station as the body with PUT, while creation above uses POST with the same
     * body type. Both replies are typed as an EntityResponse wrapping a Station.
     */
    @PUT(PathApi + "/updateStation")
    Call<EntityResponse<Station>> updateStation(@Body Station station);

    /**
     * The Java parameter active goes out under the query name enable. It is a primitive boolean,
     * so false is sent explicitly rather than omitted.
     */
    @POST(PathApi + "/enableStation")
    Call<EntityResponse<Station>> enableStation(@Query("id") Long id, @Query("enable") boolean active);

    /**
     * The id parameter is named idStation in Java but is sent as the query value id.
     */
    @GET(PathApi + "/getStation")
    Call<EntityResponse<Station>> getStation (@Query("id") Long idStation);

    /**
     * Keyed by a person id rather than a station id.
     */
    @GET(PathApi + "/getStationBasicData")
    Call<EntityResponse<StationBasicData>> getStationBasicData(@Query("personId") Long personId);
    /*DELEGATE*/
    @PUT(PathApi + "/updateRolePerson")
    Call<EntityResponse<Person>> updateRolePerson (@Query("personId") Long personId, @Query("role") int roleId);

    /**
     * Updating uses PUT, while createReferencedPerson below posts the same Person type with POST.
     */
    @PUT(PathApi + "/updatePerson")
    Call<EntityResponse<Person>> updatePerson (@Body Person person);

    @POST(PathApi + "/createReferencedPerson")
    Call<EntityResponse<Person>> createReferencedPerson (@Body Person person);

    /**
     * Returns only a DefaultResponse, not the deleted Person.
     */
    @DELETE(PathApi + "/deletePerson")
    Call<DefaultResponse> deletePerson(@Query("id") Long id);

    @GET(PathApi + "/getPerson")
    Call<EntityResponse<Person>> getPerson (@Query("id") Long idpersona);

    /**
     * isConsultancy is a primitive boolean and is always sent alongside refId, so one endpoint
     * serves both kinds of reference id.
     */
    @GET(PathApi + "/listCollaborators")
    Call<EntityCollectionResponse<PersonLite>> listCollaborators (@Query("refId") Long id, @Query("isConsultancy") boolean isConsultancy);

    /*CONSULTANCY*/
    @PUT(PathApi + "/updateConsultancy")
    Call<EntityResponse<Consultancy>> updateConsultancy (@Body Consultancy consultancy);

    @GET(PathApi + "/getConsultancy")
    Call<EntityResponse<Consultancy>> getConsultancy (@Query("id") Long id);

    /**
     * Both ids are boxed, so either one can be left out of the query by passing null.
     */
    @GET(PathApi + "/getConsultancyBasicData")
    Call<EntityResponse<ConsultancyBasicData>> getConsultancyBasicData(@Query("consultancyId") Long consultancyId, @Query("personId") Long personId);

    /**
     * Replies with the same ConsultancyBasicData type as the call above, but is keyed by a legal
     * representative id instead of a person id.
     */
    @GET(PathApi + "/getLegalRepresentativeBasicData")
    Call<EntityResponse<ConsultancyBasicData>> getLegalRepresentativeBasicData(@Query("consultancyId") Long consultancyId, @Query("legalRepresentativeId") Long legalRepresentativeId);

    /*STATIONTASK*/
    @POST(PathApi + "/createStationTask")
    Call<EntityResponse<StationTask>> createStationTask(@Body StationTask stationTask);

    /**
     * The id is a primitive long, so a value is always sent, and a missing id shows up as 0 rather
     * than as an absent parameter.
     */
    @GET(PathApi + "/getStationTask")
    Call<EntityResponse<StationTask>> getStationTask(@Query("id") long id);

    /**
     * POST carrying no body; the station task is picked only by its primitive id in the query.
     */
    @POST(PathApi + "/buildTaskByStation")
    Call<EntityResponse<StationTask>> buildTaskByStation(@Query("stationTaskId") long stationTaskId);

    /*DOCUMENT*/
    @POST(PathApi + "/createDocument")
    Call<EntityResponse<Document>> createDocument(@Body Document document);

    @PUT(PathApi + "/updateDocument")
    Call<EntityResponse<Document>> updateDocument (@Body Document document);

    /**
     * regulationType is a primitive int and is always sent. idStation is boxed and is dropped from
     * the query when null.
     */
    @GET(PathApi + "/listDocumentByStation")
    Call<EntityCollectionResponse<Document>> listDocumentByStation(@Query("idStation") Long idStation
                                                                  ,@Query("regulationType") int idRegulationType);


    /*REPORTS*/
    /*REPORT_REQUEST*/
    @GET(PathApi + "/listIncidenceReport")
    Call<EntityCollectionResponse<IncidenceReport>> listIncidenceReport(@Query("taskId") long taskId);

    @GET(PathApi + "/listIncidenceReport")
    Call<EntityCollectionResponse<ActivityReport>> listActivityReport(@Query("taskId") long taskId);

    /**
     * Like the other report listings in this group, it takes a primitive taskId that is always
     * sent. The reply is typed as a collection of the matching report class.
     */
    @GET(PathApi + "/listFRReport")
    Call<EntityCollectionResponse<FRReport>> listFRReport(@Query("taskId") long taskId);

    @GET(PathApi + "/listHWCReport")
    Call<EntityCollectionResponse<HWCReport>> listHWCReport(@Query("taskId") long taskId);

    @GET(PathApi + "/listOMReport")
    Call<EntityCollectionResponse<OMReport>> listOMReport(@Query("taskId") long taskId);

    @GET(PathApi + "/listVRSReport")
    Call<EntityCollectionResponse<VRSReport>> listVRSReport(@Query("taskId") long taskId);

    @GET(PathApi + "/listScannedReport")
    Call<EntityCollectionResponse<ScannedReport>> listScannedReport(@Query("taskId") long taskId);

    @GET(PathApi + "/listFEReport")
    Call<EntityCollectionResponse<FEReport>> listFEReport(@Query("taskId") long taskId);

    @GET(PathApi + "/listCompressorReport")
    Call<EntityCollectionResponse<CompressorReport>> listCompressorReport(@Query("taskId") long taskId);

    /**
     * Keyed by the consultancy creation id, and the reply is typed as lite person entries.
     */
    @GET(PathApi +  "/listPersonStationByConsultancy")
    Call<EntityCollectionResponse<PersonLite>> listPersonStationByConsultancy(@Query("consultancyCreationId") Long consultancyCreationId);

    /*REPORT*/
    @GET
    Call<ResponseBody> exportCalendarByTaskList(@Url String url
            , @Query("stationTaskId") Long stationTaskId
            , @Query("uTask") boolean uTask
            , @Query("fromDate") Integer fromDate
            , @Query("untilDate") Integer untilDate
            , @Query("status") Integer status
            , @Query("typeTask") Integer typeTask);

    /**
     * Like the calendar export above, it is sent to a caller-supplied URL and returns the raw
     * ResponseBody. Each boxed filter that is null is left out of the query.
     */
    @GET
    Call<ResponseBody> exportReport(@Url String url
                    , @Query("taskId") Long taskId
                    , @Query("typeReport") Integer typeReport
                    , @Query("templateId") Integer templateId
                    , @Query("stationId") Long stationId);

    /**
     * isSGM is a primitive boolean and is always sent, so the call states every time which kind of
     * document set to join for the station.
     */
    @GET
    Call<ResponseBody> joinPdf(@Url String url, @Query("stationId") Long stationId,  @Query("isSGM") boolean isSGM);

    /**
     * The reply is typed as a StationLite wrapper rather than a DefaultResponse.
     */
    @DELETE(PathApi + "/deleteTask")
    Call<EntityResponse<StationLite>> deleteTask(@Query("taskId") Long taskId);

    /**
     * The reply is typed as a ReportComplete pairing a UTask with the incidence report.
     */
    @POST(PathApi + "/createIncidenceReport")
    Call<EntityResponse<ReportComplete<UTask, IncidenceReport>>> createIncidenceReport(@Body IncidenceReport incidenceReport);

    /**
     * Adds a task type and a station id as query values next to the report body, and has the same
     * ReportComplete reply type as the plain create call.
     */
    @POST(PathApi + "/createIncidenceReportAndTask")
    Call<EntityResponse<ReportComplete<UTask, IncidenceReport>>> createIncidenceReportAndTask(@Body IncidenceReport incidenceReport, @Query("type") Long uTaskType, @Query("stationId") Long stationId);

    @POST(PathApi + "/createIncidenceReport")
    Call<EntityResponse<ReportComplete<UTask, ActivityReport>>> createActivityReport(@Body ActivityReport activityReport);

    @POST(PathApi + "/createIncidenceReportAndTask")
    Call<EntityResponse<ReportComplete<UTask, ActivityReport>>> createActivityReportAndTask(@Body ActivityReport activityReport, @Query("type") Long uTaskType, @Query("stationId") Long stationId);

    @POST(PathApi + "/createFRReport")
    Call<EntityResponse<ReportComplete<UTask, FRReport>>> createFRReport(@Body FRReport frReport);

    @POST(PathApi + "/createFRReportAndTask")
    Call<EntityResponse<ReportComplete<UTask, FRReport>>> createFRReportAndTask(@Body FRReport frReport, @Query("type") Long uTaskType, @Query("stationId") Long stationId);

    @POST(PathApi + "/createHWCReport")
    Call<EntityResponse<ReportComplete<UTask, HWCReport>>> createHWCReport(@Body HWCReport hwcReport);

    @POST(PathApi + "/createHWCReportAndTask")
    Call<EntityResponse<ReportComplete<UTask, HWCReport>>> createHWCReportAndTask(@Body HWCReport hwcReport, @Query("type") Long uTaskType, @Query("stationId") Long stationId);

    /**
     * From here on, report creation replies pair the report with a Task instead of a UTask, and
     * these report kinds have no AndTask variant.
     */
    @POST(PathApi + "/createOMReport")
    Call<EntityResponse<ReportComplete<Task, OMReport>>> createOMReport(@Body OMReport omReport);

    @POST(PathApi + "/createVRSReport")
    Call<EntityResponse<ReportComplete<Task, VRSReport>>> createVRSReport(@Body VRSReport vrsReport);

    @POST(PathApi + "/createScannedReport")
    Call<EntityResponse<ReportComplete<Task, ScannedReport>>> createScannedReport(@Body ScannedReport scannedReport);

    @POST(PathApi + "/createFEReport")
    Call<EntityResponse<ReportComplete<Task, FEReport>>> createFEReport(@Body FEReport FEReport);

    @POST(PathApi + "/createCompressorReport")
    Call<EntityResponse<ReportComplete<Task, CompressorReport>>> createCompressorReport(@Body CompressorReport compressorReport);
    /*AUTH*/
    @FormUrlEncoded
    @POST(PathApi + "/signIn")
    Call<EntityResponse<Person>> signIn (@Query("email") String email, @Field("password") String password, @Query("token") String token, @Query("type") int type);

    /**
     * Unlike signIn above, which is form-encoded and sends only the password in the body, this
     * call sends id, token and type in the query and has no body. type is a primitive int and is
     * always sent.
     */
    @POST(PathApi + "/signInWithLink")
    Call<EntityResponse<Person>> signInWithLink (@Query("id") String id, @Query("token") String token, @Query("type") int type);

    /**
     * Only the email is passed, and the reply is a plain DefaultResponse.
     */
    @POST(PathApi + "/sendSignInLink")
    Call<DefaultResponse> sendSignInLink (@Query("email") String email);

    @POST(PathApi + "/sendEmailToValidateAccount")
    Call<DefaultResponse> sendEmailToValidateAccount (@Query("id") Long id);

    /**
     * Signs out by the token passed here; no person id is sent.
     */
    @POST(PathApi + "/signOut")
    Call<DefaultResponse> signOut (@Query("token") String token);


    /*OTHER_DOCUMENT*/
    @GET(PathApi + "/getOtherDocStation")
    Call<EntityResponse<OtherDocStation>> getOtherDocStation(@Query("id") Long otherDocStationId);

    /**
     * One POST serves saving of the OtherDocStation; the reply is typed as the same class.
     */
    @POST(PathApi + "/saveOtherDocStation")
    Call<EntityResponse<OtherDocStation>> saveOtherDocStation(@Body OtherDocStation otherDocStation);

    /*CUSTOM_PROCEDURE*/
    @POST(PathApi + "/customProcedureList")
    Call<EntityCollectionResponse<CustomProcedure>> customProcedureList(@Query("stationId") Long stationId);

    @POST(PathApi + "/createCustomProcedure")
    Call<EntityResponse<CustomProcedure>> createCustomProcedure(@Body CustomProcedure customProcedure);

    /*PERSON_INFORMATION*/
    @GET(PathApi + "/getPersonInformation")
    Call<EntityResponse<PersonInformation>> getPersonInformation(@Query("id") long id);

    /**
     * Saves with POST and the full PersonInformation as the body, while the read above uses GET
     * with a primitive id.
     */
    @POST(PathApi + "/savePersonInformation")
    Call<EntityResponse<PersonInformation>> savePersonInformation(@Body PersonInformation personInformation);

    /*SGM*/
    @POST(PathApi + "/fullSgmRequest")
    Call<EntityResponse<FullSgm>> fullSgmRequest(@Query("stationId") Long stationId);

    /**
     * Reads with GET by station, while fullSgmRequest above uses POST with only a stationId and
     * its reply is typed as the larger FullSgm.
     */
    @GET(PathApi + "/getSgm")
    Call<EntityResponse<Sgm>> getSgm(@Query("stationId") Long stationId);

    /**
     * The complete FullSgm travels as the body, and the reply is typed as a FullSgm.
     */
    @POST(PathApi + "/saveFullSgm")
    Call<EntityResponse<FullSgm>> saveFullSgm(@Body FullSgm fullSgm);

    /**
     * Only the selection object is posted, separate from the full SGM save.
     */
    @POST(PathApi + "/saveSgmSelection")
    Call<EntityResponse<SgmSelection>> saveSgmSelection(@Body SgmSelection sgmSelection);

    /*SASISOPA*/
    @POST(PathApi + "/fullSasisopaRequest")
    Call<EntityResponse<FullSasisopa>> fullSasisopaRequest(@Query("stationId") Long stationId);

    /**
     * Reads with GET, while fullSasisopaRequest above uses POST with the same stationId and its
     * reply is typed as FullSasisopa.
     */
    @GET(PathApi + "/getSasisopa")
    Call<EntityResponse<Sasisopa>> getSasisopa (@Query("stationId") Long stationId);

    /**
     * POST with only a stationId and no body; the reply is a plain DefaultResponse.
     */
    @POST(PathApi + "/resetStation")
    Call<DefaultResponse> resetStation (@Query("stationId") Long stationId);

    @POST(PathApi + "/saveEvidencesDate")
    Call<EntityResponse<EvidencesDate>> saveEvidencesDate(@Body EvidencesDate evidencesDate);

    /**
     * The Java method is named saveBrigate, but the path is saveBrigade.
     */
    @POST(PathApi + "/saveBrigade")
    Call<EntityResponse<Brigade>> saveBrigate(@Body Brigade brigade);

    @GET(PathApi + "/getBrigade")
    Call<EntityResponse<Brigade>> getBrigade(@Query("id") Long brigadeId);

    /**
     * Posts the complete FullSasisopa as the body.
     */
    @POST(PathApi + "/saveFullSasisopa")
    Call<EntityResponse<FullSasisopa>> saveFullSasisopa(@Body FullSasisopa fullSasisopa);

    /**
     * The DefaultResponse is nested inside an EntityResponse here, whereas the other calls that
     * answer with DefaultResponse return it directly.
     */
    @POST(PathApi + "/hasCompleteSignatures")
    Call<EntityResponse<DefaultResponse>> hascompletesignatures(@Query("stationId") Long stationId);

    @POST(PathApi + "/saveSasisopaDocument")
    Call<EntityResponse<SasisopaDocument>> saveSasisopaDocument(@Body SasisopaDocument sasisopaDocument);

    /*NOTIFICATION*/
    @GET(PathApi + "/listNotifications")
    Call<EntityCollectionResponse<Notification>> listNotifications(@Query("personId") Long personId, @Query("stationId") Long stationId);

    /**
     * Takes the same person and station pair as turnOnNotificationStation below; the two differ
     * only in the path.
     */
    @POST(PathApi + "/turnOffNotificationStation")
    Call<DefaultResponse> turnOffNotificationStation(@Query("personId") Long personId, @Query("stationId") Long stationId);

    @POST(PathApi + "/turnOnNotificationStation")
    Call<DefaultResponse> turnOnNotificationStation(@Query("personId") Long personId, @Query("stationId") Long stationId);

    /**
     * Removes one notification by its id, with no person or station given.
     */
    @DELETE(PathApi + "/deleteNotification")
    Call<DefaultResponse> deleteNotification(@Query("id") Long id);

    /**
     * Sent to updateLegalRepresentativeInStation. personId is a primitive long and is always sent,
     * while a null stationId is omitted.
     */
    @PUT(PathApi + "/updateLegalRepresentativeInStation")
    Call<DefaultResponse> updateLegalOwner(@Query("personId") long personId, @Query("stationId") Long stationId);

}
