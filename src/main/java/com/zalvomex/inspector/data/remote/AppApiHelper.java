/*
 * Maps each ApiHelper call onto one of two Retrofit interfaces built from a single Retrofit
 * instance: Communication for the backend and Maps for geocoding. The constructor reads both
 * addresses from string resources, installs an OkHttp interceptor that redirects Maps requests,
 * and posts callbacks to the main looper. Most methods forward their arguments unchanged to a
 * Communication method of the same or a similar name. A few add a fixed value, such as the device
 * type at sign-in, or build a full endpoint address with endpointUrl for the calls that
 * Communication takes by URL, which mostly return a raw body instead of JSON.
 */
package com.zalvomex.inspector.data.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalvomex.inspector.R;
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
import com.zalvomex.inspector.utils.AppConstants;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit implementation of ApiHelper. The backend (Communication) lives at the base URL of the
 * setting R.string.api_base_url; geocoding requests (Maps) are sent to R.string.geocoding_url
 * instead of the Google address fixed in Maps. Every method returns an unstarted Call.
 */
public class AppApiHelper implements ApiHelper {

    /**
     * Kept after construction because endpointUrl joins it to Communication.PathApi for the calls
     * that take a full URL.
     */
    private final String baseUrl;
    /**
     * Both proxies come from the same Retrofit, so they share one OkHttp client with its
     * interceptor, the Gson converter and the main-thread callback executor.
     */
    private final Communication communication;
    private final Maps maps;

    /**
     * The Context is only read for two strings and is not kept. Retrofit.Builder.baseUrl throws
     * IllegalArgumentException when api_base_url is not a valid HTTP or HTTPS URL or its path does
     * not end in '/', so a bad setting fails here rather than on the first request.
     */
    public AppApiHelper(Context context) {
        baseUrl = context.getString(R.string.api_base_url);
        // Declared final so the anonymous interceptor can capture it; it is read once, so a
        // changed resource takes effect only in a new AppApiHelper.
        final String geocodingUrl = context.getString(R.string.geocoding_url);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        // Maps.PATH_API is absolute; its query is kept and put after the
                        // configured geocoding address.
                        Request request = chain.request();
                        String url = request.url().toString();
                        // Only URLs that begin with Maps.PATH_API are changed: a request to
                        // Maps.PATH_API + "?latlng=19.4,-99.1&key=K" goes out as geocodingUrl +
                        // "?latlng=19.4,-99.1&key=K", and any URL without that prefix is sent as
                        // it is.
                        if (url.startsWith(Maps.PATH_API)) {
                            // newBuilder keeps the method, headers and body and replaces only the
                            // URL. geocodingUrl takes the place of the whole PATH_API prefix and
                            // only the rest is appended, so it must already include any path the
                            // geocoding service needs.
                            request = request.newBuilder()
                                    .url(geocodingUrl + url.substring(Maps.PATH_API.length()))
                                    .build();
                        }
                        // Sends the request, rewritten or not, on down the chain; an IOException
                        // from the network reaches the Call's failure path.
                        return chain.proceed(request);
                    }
                })
                .build();
        // Gson turns JSON bodies into the response types, while methods declared to return
        // ResponseBody get the raw stream and bypass the converter.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks run on the main thread, as Retrofit does on a device.
                .callbackExecutor(new Executor() {
                    // Created once with the executor; the main looper is passed in explicitly, so
                    // the constructor works from any thread.
                    private final Handler handler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        // post queues the callback on the main thread and returns at once, so
                        // views can be touched in it. This affects only enqueue: Call.execute
                        // still returns on the calling thread.
                        handler.post(command);
                    }
                })
                .build();
        // Retrofit checks each interface method's annotations when that method is first called, so
        // a bad annotation shows up then, not here.
        communication = retrofit.create(Communication.class);
        maps = retrofit.create(Maps.class);
    }

    /**
     * Full URL of a backend endpoint that Communication takes as @Url, e.g.
     * {base}_ah/api/communication/v1/exportReport.
     */
    private String endpointUrl(String name) {
        // PathApi is joined with no slash in front, so it relies on baseUrl ending in '/'; the '/'
        // added here is the only separator before name, so neither PathApi's end nor name's start
        // should carry one.
        return baseUrl + Communication.PathApi + "/" + name;
    }

    @Override
    public Call<EntityResponse<Person>> signIn(String email, String password, String firebaseToken) {
        // Callers do not pass the device kind: the fixed AppConstants.DEVICE_TYPE is added as the
        // last argument, and signInWithLink does the same.
        return communication.signIn(email, password, firebaseToken, AppConstants.DEVICE_TYPE);
    }

    @Override
    public Call<EntityResponse<Person>> signInWithLink(String linkId, String firebaseToken) {
        return communication.signInWithLink(linkId, firebaseToken, AppConstants.DEVICE_TYPE);
    }

    @Override
    public Call<DefaultResponse> signOut(String firebaseToken) {
        // Sign-out sends only the Firebase token, with no device type.
        return communication.signOut(firebaseToken);
    }

    @Override
    public Call<EntityCollectionResponse<PersonLite>> listPersonStationByConsultancy(Long consultancyCreationId) {
        return communication.listPersonStationByConsultancy(consultancyCreationId);
    }

    @Override
    public Call<EntityCollectionResponse<PersonLite>> listCollaborators(Long refId, boolean isConsultancy) {
        return communication.listCollaborators(refId, isConsultancy);
    }

    @Override
    public Call<EntityResponse<Person>> getPerson(Long personId) {
        return communication.getPerson(personId);
    }

    @Override
    public Call<EntityResponse<Person>> createReferencedPerson(Person person) {
        return communication.createReferencedPerson(person);
    }

    @Override
    public Call<EntityResponse<Person>> updatePerson(Person person) {
        return communication.updatePerson(person);
    }

    @Override
    public Call<EntityResponse<Person>> updateRolePerson(Long personId, int role) {
        return communication.updateRolePerson(personId, role);
    }

    @Override
    public Call<DefaultResponse> deletePerson(Long personId) {
        return communication.deletePerson(personId);
    }

    @Override
    public Call<DefaultResponse> sendSignInLink(String email) {
        return communication.sendSignInLink(email);
    }

    @Override
    public Call<EntityResponse<Station>> createStation(Station station) {
        return communication.createStation(station);
    }

    @Override
    public Call<EntityResponse<Station>> updateStation(Station station) {
        return communication.updateStation(station);
    }

    @Override
    public Call<EntityResponse<Station>> getStation(Long stationId) {
        return communication.getStation(stationId);
    }

    @Override
    public Call<EntityResponse<Station>> enableStation(Long stationId, boolean enable) {
        return communication.enableStation(stationId, enable);
    }

    @Override
    public Call<DefaultResponse> turnOnNotification(Long personId, Long stationId) {
        // The Communication methods for both toggles end in Station; personId and stationId keep
        // the same order.
        return communication.turnOnNotificationStation(personId, stationId);
    }

    @Override
    public Call<DefaultResponse> turnOffNotification(Long personId, Long stationId) {
        return communication.turnOffNotificationStation(personId, stationId);
    }

    @Override
    public Call<EntityCollectionResponse<Notification>> listNotification(Long personId, Long stationId) {
        return communication.listNotifications(personId, stationId);
    }

    @Override
    public Call<EntityResponse<StationBasicData>> getStationBasicData(Long personId) {
        return communication.getStationBasicData(personId);
    }

    @Override
    public Call<DefaultResponse> deleteNotification(Long notificationId) {
        return communication.deleteNotification(notificationId);
    }

    @Override
    public Call<DefaultResponse> resetStation(Long stationId) {
        return communication.resetStation(stationId);
    }

    @Override
    public Call<EntityCollectionResponse<Document>> listDocumentByStation(Long stationId, int regulationType) {
        return communication.listDocumentByStation(stationId, regulationType);
    }

    @Override
    public Call<EntityResponse<Document>> createDocument(Document document) {
        return communication.createDocument(document);
    }

    @Override
    public Call<EntityResponse<Document>> updateDocument(Document document) {
        return communication.updateDocument(document);
    }

    @Override
    public Call<EntityResponse<Consultancy>> getConsultancyById(Long id) {
        // Delegates to communication.getConsultancy; the ById suffix exists only on the ApiHelper
        // side.
        return communication.getConsultancy(id);
    }

    @Override
    public Call<EntityResponse<Consultancy>> updateConsultancy(Consultancy consultancy) {
        return communication.updateConsultancy(consultancy);
    }

    @Override
    public Call<DefaultResponse> updateLegalOwner(long personId, Long stationId) {
        return communication.updateLegalOwner(personId, stationId);
    }

    @Override
    public Call<DefaultResponse> resendValidationEmail(Long personId) {
        // Forwards to sendEmailToValidateAccount: the two names differ, the single argument does
        // not.
        return communication.sendEmailToValidateAccount(personId);
    }

    @Override
    public Call<EntityResponse<ConsultancyBasicData>> getConsultancyBasicData(Long consultancyId, Long personId) {
        return communication.getConsultancyBasicData(consultancyId, personId);
    }

    @Override
    public Call<EntityResponse<ConsultancyBasicData>> getLegalRepresentativeBasicData(Long consultancyId, Long legalRepresentativeId) {
        return communication.getLegalRepresentativeBasicData(consultancyId, legalRepresentativeId);
    }

    @Override
    public Call<EntityResponse<AppUtil>> getUtils() {
        return communication.getUtils();
    }

    @Override
    public Call<ResponseBody> exportReport(Long taskId, Integer typeReport, Integer templateId, Long stationId) {
        // One of the calls Communication takes by full URL, built by endpointUrl; the answer is
        // the raw body, not a parsed JSON entity.
        return communication.exportReport(endpointUrl("exportReport"), taskId, typeReport, templateId, stationId);
    }

    @Override
    public Call<EntityResponse<FileCS>> uploadFile(MultipartBody.Part file, String fileName, String path, boolean isImage) {
        // The file part and its metadata travel together in one call; fileName, path and isImage
        // are passed on with no checks here.
        return communication.uploadFile(file, fileName, path, isImage);
    }

    @Override
    public Call<ResponseBody> downloadFilefromUrl(String url) {
        // The url goes straight through, so it must be complete. A Retrofit Call can run only
        // once, so a retry needs a new call to this method or Call.clone().
        return communication.downloadFileWithDynamicUrlSync(url);
    }

    @Override
    public Call<DefaultResponse> deleteFile(String blobName) {
        // blobName is the same kind of blob name that FileCS.getBlobName returns, as sent in
        // createBusinessCard.
        return communication.deleteFile(blobName);
    }

    @Override
    public Call<EntityCollectionResponse<CustomProcedure>> customProcedureList(Long stationId) {
        return communication.customProcedureList(stationId);
    }

    @Override
    public Call<EntityResponse<CustomProcedure>> saveCustomProcedure(CustomProcedure customProcedure) {
        // Sends through communication.createCustomProcedure, although the ApiHelper name says
        // save.
        return communication.createCustomProcedure(customProcedure);
    }

    @Override
    public Call<EntityResponse<DefaultResponse>> hasCompleteSignatures(Long stationId) {
        // The answer is an EntityResponse wrapping a DefaultResponse, unlike the plain
        // DefaultResponse of the delete calls.
        return communication.hascompletesignatures(stationId);
    }

    @Override
    public Call<ResponseBody> joinPdf(Long stationId, boolean isSGM) {
        // Built with endpointUrl like exportReport; isSGM goes to the server as given, and the
        // result comes back as a raw body rather than JSON.
        return communication.joinPdf(endpointUrl("joinPdf"), stationId, isSGM);
    }

    @Override
    public Call<EntityResponse<Sgm>> getSgm(Long stationId) {
        return communication.getSgm(stationId);
    }

    @Override
    public Call<EntityResponse<Sasisopa>> getSasisopa(Long stationId) {
        return communication.getSasisopa(stationId);
    }

    @Override
    public Call<EntityResponse<Brigade>> getBrigade(Long brigadeId) {
        return communication.getBrigade(brigadeId);
    }

    @Override
    public Call<EntityResponse<Brigade>> saveBrigate(Brigade brigade) {
        return communication.saveBrigate(brigade);
    }

    @Override
    public Call<EntityResponse<OtherDocStation>> getOtherDocStation(Long otherDocStationId) {
        return communication.getOtherDocStation(otherDocStationId);
    }

    @Override
    public Call<EntityResponse<OtherDocStation>> saveOtherDocStation(OtherDocStation otherDocStation) {
        return communication.saveOtherDocStation(otherDocStation);
    }

    @Override
    public Call<EntityResponse<SasisopaDocument>> saveSasisopaDocument(SasisopaDocument sasisopaDocument) {
        return communication.saveSasisopaDocument(sasisopaDocument);
    }

    @Override
    public Call<EntityCollectionResponse<Task>> getAllSgm(Long stationTaskId, Integer status, int limit, String cursor) {
        // limit and cursor are passed through unchanged, together with the station task id and
        // status.
        return communication.getAllSgm(stationTaskId, status, limit, cursor);
    }

    @Override
    public Call<EntityResponse<SgmSelection>> saveSgmSelection(SgmSelection sgmSelection) {
        return communication.saveSgmSelection(sgmSelection);
    }

    @Override
    public Call<EntityResponse<FullSgm>> saveFullSgm(FullSgm sgm) {
        return communication.saveFullSgm(sgm);
    }

    @Override
    public Call<EntityResponse<EvidencesDate>> saveEvidencesDate(EvidencesDate evidencesDate) {
        return communication.saveEvidencesDate(evidencesDate);
    }

    @Override
    public Call<EntityResponse<FullSgm>> generateSgmDoc(Long stationId) {
        // Named generateSgmDoc on the ApiHelper side and fullSgmRequest in Communication;
        // generateSasisopaDoc pairs with fullSasisopaRequest the same way.
        return communication.fullSgmRequest(stationId);
    }

    @Override
    public Call<EntityResponse<FullSasisopa>> saveFullSasisopa(FullSasisopa sasisopa) {
        return communication.saveFullSasisopa(sasisopa);
    }

    @Override
    public Call<EntityResponse<FullSasisopa>> generateSasisopaDoc(Long stationId) {
        return communication.fullSasisopaRequest(stationId);
    }

    @Override
    public Call<EntityResponse<PersonInformation>> getPersonInformation(long personId) {
        return communication.getPersonInformation(personId);
    }

    @Override
    public Call<EntityResponse<PersonInformation>> savePersonInformation(PersonInformation personInformation) {
        return communication.savePersonInformation(personInformation);
    }

    /**
     * Sends the card data of person, with company as the business name. The profile image goes as
     * its blob name and thumbnail URL; bCardId is the person's current card, if any.
     */
    @Override
    public Call<EntityResponse<BCard>> createBusinessCard(Person person, String company) {
        // person must not be null; its profile image and card may each be null, and then the
        // matching arguments are sent as null.
        FileCS profileImage = person.getProfileImage();
        BCard bCard = person.getBCard();
        // The arguments are positional, so their order must match Communication.createBusinessCard
        // exactly; swapping two String arguments would still compile and send the wrong fields.
        return communication.createBusinessCard(endpointUrl("createBusinessCard"),
                profileImage != null ? profileImage.getBlobName() : null,
                profileImage != null ? profileImage.getThumbnail() : null,
                company,
                person.getName(),
                person.getLastName(),
                person.getJobTitle(),
                person.getPhoneNumber(),
                person.getEmail(),
                person.getCountryCode(),
                null,
                person.getWebsite(),
                bCard != null ? bCard.getId() : null);
    }

    @Override
    public Call<ResponseBody> exportCalendarByTaskList(Long stationTaskId, boolean uTask, Integer fromDate, Integer untilDate, Integer status, Integer typeTask) {
        // The dates are boxed Integers here, while listTaskDateStatus takes them as Strings; each
        // is passed on as received, and the result comes back as a raw body.
        return communication.exportCalendarByTaskList(endpointUrl("exportCalendarByTaskList"),
                stationTaskId, uTask, fromDate, untilDate, status, typeTask);
    }

    @Override
    public Call<EntityCollectionResponse<UTask>> listUTask(Long stationTaskId, int type, String cursor) {
        return communication.listUTask(stationTaskId, type, cursor);
    }

    @Override
    public Call<EntityResponse<StationTask>> getStationTask(long id) {
        return communication.getStationTask(id);
    }

    @Override
    public Call<EntityResponse<StationTask>> createStationTask(StationTask stationTask) {
        return communication.createStationTask(stationTask);
    }

    @Override
    public Call<EntityResponse<StationTask>> buildTaskByStation(long stationTaskId) {
        return communication.buildTaskByStation(stationTaskId);
    }

    @Override
    public Call<EntityResponse<StationLite>> deleteTask(Long taskId) {
        // The answer is a StationLite, not the deleted task.
        return communication.deleteTask(taskId);
    }

    @Override
    public Call<EntityCollectionResponse<Task>> listTaskDateStatus(Long stationTaskId, String cursor, String fromDate, String untilDate, Integer status, Integer type) {
        // The date range arrives as Strings and goes on unchanged, together with the cursor,
        // status and type.
        return communication.listTaskDateStatus(stationTaskId, cursor, fromDate, untilDate, status, type);
    }

    @Override
    public Call<EntityCollectionResponse<FRReport>> listFRReport(long taskId) {
        return communication.listFRReport(taskId);
    }

    @Override
    public Call<EntityResponse<ReportComplete<UTask, FRReport>>> createFRReport(FRReport report) {
        // FR, HWC, incidence and activity reports come back paired with a UTask in ReportComplete,
        // and each of these four also has an AndTask variant.
        return communication.createFRReport(report);
    }

    @Override
    public Call<EntityResponse<ReportComplete<UTask, FRReport>>> createFRReportAndTask(FRReport report, Long uTaskType, Long stationId) {
        // The AndTask form adds uTaskType and stationId to the report; its response has the same
        // ReportComplete<UTask, FRReport> shape as createFRReport.
        return communication.createFRReportAndTask(report, uTaskType, stationId);
    }

    @Override
    public Call<EntityCollectionResponse<HWCReport>> listHWCReport(long taskId) {
        return communication.listHWCReport(taskId);
    }

    @Override
    public Call<EntityResponse<ReportComplete<UTask, HWCReport>>> createHWCReport(HWCReport report) {
        return communication.createHWCReport(report);
    }

    @Override
    public Call<EntityResponse<ReportComplete<UTask, HWCReport>>> createHWCReportAndTask(HWCReport report, Long uTaskType, Long stationId) {
        return communication.createHWCReportAndTask(report, uTaskType, stationId);
    }

    @Override
    public Call<EntityCollectionResponse<IncidenceReport>> listIncidenceReport(long taskId) {
        return communication.listIncidenceReport(taskId);
    }

    @Override
    public Call<EntityResponse<ReportComplete<UTask, IncidenceReport>>> createIncidenceReport(IncidenceReport report) {
        return communication.createIncidenceReport(report);
    }

    @Override
    public Call<EntityResponse<ReportComplete<UTask, IncidenceReport>>> createIncidenceReportAndTask(IncidenceReport report, Long uTaskType, Long stationId) {
        return communication.createIncidenceReportAndTask(report, uTaskType, stationId);
    }

    @Override
    public Call<EntityCollectionResponse<VRSReport>> listVRSReport(long taskId) {
        return communication.listVRSReport(taskId);
    }

    @Override
    public Call<EntityResponse<ReportComplete<Task, VRSReport>>> createVRSReport(VRSReport report) {
        // VRS, OM, scanned, FE and compressor reports are paired with a scheduled Task instead,
        // and have no AndTask variant.
        return communication.createVRSReport(report);
    }

    @Override
    public Call<EntityCollectionResponse<OMReport>> listOMReport(long taskId) {
        return communication.listOMReport(taskId);
    }

    @Override
    public Call<EntityResponse<ReportComplete<Task, OMReport>>> createOMReport(OMReport report) {
        return communication.createOMReport(report);
    }

    @Override
    public Call<EntityCollectionResponse<ActivityReport>> listActivityReport(long taskId) {
        return communication.listActivityReport(taskId);
    }

    @Override
    public Call<EntityResponse<ReportComplete<UTask, ActivityReport>>> createActivityReport(ActivityReport report) {
        return communication.createActivityReport(report);
    }

    @Override
    public Call<EntityResponse<ReportComplete<UTask, ActivityReport>>> createActivityReportAndTask(ActivityReport report, Long uTaskType, Long stationId) {
        return communication.createActivityReportAndTask(report, uTaskType, stationId);
    }

    @Override
    public Call<EntityCollectionResponse<ScannedReport>> listScannedReport(long taskId) {
        return communication.listScannedReport(taskId);
    }

    @Override
    public Call<EntityResponse<ReportComplete<Task, ScannedReport>>> createScannedReport(ScannedReport report) {
        return communication.createScannedReport(report);
    }

    @Override
    public Call<EntityCollectionResponse<FEReport>> listFEReport(long taskId) {
        return communication.listFEReport(taskId);
    }

    @Override
    public Call<EntityResponse<ReportComplete<Task, FEReport>>> createFEReport(FEReport report) {
        return communication.createFEReport(report);
    }

    @Override
    public Call<EntityCollectionResponse<CompressorReport>> listCompressorReport(long taskId) {
        return communication.listCompressorReport(taskId);
    }

    @Override
    public Call<EntityResponse<ReportComplete<Task, CompressorReport>>> createCompressorReport(CompressorReport report) {
        return communication.createCompressorReport(report);
    }

    /**
     * Reverse geocoding: latlng is "lat,lng"; the key is passed on as given.
     */
    @Override
    public Call<ResponseBody> getAddresFromLocation(String latlng, String apiKey) {
        // Uses the maps proxy, so the constructor's interceptor redirects this request; latlng and
        // apiKey go on unchanged.
        return maps.getAddressFromLocation(latlng, apiKey);
    }

    @Override
    public Call<ResponseBody> getLocationFromAddress(String address, String apiKey) {
        // Same route as the reverse lookup: address and apiKey are passed on as given, and the raw
        // body comes back for the caller to parse.
        return maps.getLocationFromAddress(address, apiKey);
    }
}
