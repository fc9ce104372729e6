/*
 * Gives the app one access point to three stores: preferences for the session user, consultancy,
 * station, token and offline flag; the local database behind AppDatabase and its DAOs; and the
 * remote API behind ApiHelper, whose Retrofit calls are queued or handed back. Most database
 * writes run on AsyncTask subclasses that pick the DAO operation by a numeric code or by the DAO's
 * runtime type, then report to an APICallback on the main thread. Many reads and all offline
 * report methods call the DAOs on the caller's thread. The ids that the save methods put into
 * preferences decide which rows the id-less getters and requests use. A user, consultancy or
 * station must therefore be saved before those getters are relied on.
 */
package com.zalvomex.inspector.data;

import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.data.db.AppDatabase;
import com.zalvomex.inspector.data.db.dao.ConsultancyDAO;
import com.zalvomex.inspector.data.db.dao.DocumentDAO;
import com.zalvomex.inspector.data.db.dao.GroupIconDAO;
import com.zalvomex.inspector.data.db.dao.PersonDAO;
import com.zalvomex.inspector.data.db.dao.PersonInformationDAO;
import com.zalvomex.inspector.data.db.dao.ProcedureDAO;
import com.zalvomex.inspector.data.db.dao.ProfecoDocumentDAO;
import com.zalvomex.inspector.data.db.dao.SasisopaDAO;
import com.zalvomex.inspector.data.db.dao.SasisopaTemplateDAO;
import com.zalvomex.inspector.data.db.dao.SgmDocumentDAO;
import com.zalvomex.inspector.data.db.dao.StationDAO;
import com.zalvomex.inspector.data.db.dao.TaskDAO;
import com.zalvomex.inspector.data.db.dao.TaskTemplateDAO;
import com.zalvomex.inspector.data.db.dao.UTaskDAO;
import com.zalvomex.inspector.data.db.dao.UTaskTemplateDAO;
import com.zalvomex.inspector.data.enums.StatusEnum;
import com.zalvomex.inspector.data.model.BCard;
import com.zalvomex.inspector.data.model.Consultancy;
import com.zalvomex.inspector.data.model.CustomProcedure;
import com.zalvomex.inspector.data.model.DefaultResponse;
import com.zalvomex.inspector.data.model.Document;
import com.zalvomex.inspector.data.model.EntityCollectionResponse;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.GroupIcon;
import com.zalvomex.inspector.data.model.Notification;
import com.zalvomex.inspector.data.model.OtherDocStation;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.PersonInformation;
import com.zalvomex.inspector.data.model.PersonLite;
import com.zalvomex.inspector.data.model.Procedure;
import com.zalvomex.inspector.data.model.ReportComplete;
import com.zalvomex.inspector.data.model.Station;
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
import com.zalvomex.inspector.data.model.utils.ProfecoDocument;
import com.zalvomex.inspector.data.model.utils.SasisopaTemplate;
import com.zalvomex.inspector.data.model.utils.SgmDocument;
import com.zalvomex.inspector.data.model.utils.TaskTemplate;
import com.zalvomex.inspector.data.model.utils.UTaskTemplate;
import com.zalvomex.inspector.data.prefs.AppPreferenceHelper;
import com.zalvomex.inspector.data.remote.APICallback;
import com.zalvomex.inspector.data.remote.ApiHelper;
import com.zalvomex.inspector.data.remote.AppApiHelper;
import com.zalvomex.inspector.utils.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppDataManager {

    private static final String TAG = AppDataManager.class.getSimpleName();
    /**
     * Cached on the first call to getLDUserInSession and bound to the session id read at that
     * moment; a different person saved later does not retarget it.
     */
    private LiveData<Person> userInSession;
    /**
     * Cached on the first call to getConsultancy, keyed by the consultancy id in preferences at
     * that moment.
     */
    private LiveData<Consultancy> consultancyInfo;
    private final Context context;
    private AppPreferenceHelper appPreferenceHelper;
    private AppDatabase appDatabase;
    private ApiHelper apiHelper;

    /**
     * Builds all three helpers from the same context, with the database taken from
     * AppDatabase.getInstance rather than built here; every other method expects these fields to
     * be non-null, which no longer holds after detach.
     */
    public AppDataManager(Context context) {
        this.context = context;
        appPreferenceHelper = new AppPreferenceHelper(context);
        appDatabase = AppDatabase.getInstance(context);
        apiHelper = new AppApiHelper(context);
    }

    public boolean hasUserInSession() {
        // A session exists only when the stored user id is positive, so zero or a negative id
        // counts as no session.
        return appPreferenceHelper.getUserInSessionId() > 0;
    }

    public LiveData<Person> getLDUserInSession() {
        // The LiveData is created once and reused, so all observers share it; a session user saved
        // afterwards is not picked up by this object.
        if (userInSession == null) {
            userInSession = appDatabase.personDAO().getLDPerson(appPreferenceHelper.getUserInSessionId());
        }
        return userInSession;
    }

    public Person getUserInSessionFromDB() {
        // Synchronous DAO query on the calling thread, keyed by the preference id; the preference
        // copy from getUserInSessionFromPreferences can differ if only one of the two was updated.
        return appDatabase.personDAO().getPerson(appPreferenceHelper.getUserInSessionId());
    }

    public Person getUserInSessionFromPreferences() {
        return appPreferenceHelper.getUserInSession();
    }

    /**
     * Unlike getLDUserInSession, this builds a new LiveData on every call and uses no cache.
     */
    public LiveData<Person> getUserById(Long id) {
        return appDatabase.personDAO().getLDPerson(id);
    }

    public LiveData<PersonInformation> getPersonInformationByIdUser(long idUser) {
        return appDatabase.personInformationDAO().getPersonInformation(idUser);
    }

    public Long getConsultancyId() {
        // These getters read straight from preferences, so they return whatever
        // saveConsultancyInfo, saveStation and savePersonInSession last stored.
        return appPreferenceHelper.getConsultancyId();
    }

    public String getConsultancyRfc() {
        return appPreferenceHelper.getConsultancyRfc();
    }

    public Long getStationId() {
        return appPreferenceHelper.getStationId();
    }

    public Long getUserInSessionId() {
        return appPreferenceHelper.getUserInSessionId();
    }

    public LiveData<Consultancy> getConsultancy() {
        // Same lazy caching as the session user: the consultancy id is read only on the first
        // call.
        if (consultancyInfo == null) {
            consultancyInfo = appDatabase.consultancyDAO().getConsultancy(appPreferenceHelper.getConsultancyId());
        }
        return consultancyInfo;
    }

    public void savePersonInSession(Person person) {
        // The id and the person go into preferences at once, then the row is inserted on a
        // background thread with operation code 1, so a database read made right after this call
        // may not see it yet.
        appPreferenceHelper.setUserInSessionId(person.getId());
        appPreferenceHelper.setPersonInSession(person);
        new userAsyncTask(appDatabase.personDAO(), 1).execute(person);
    }

    public void savePersonInSession(Person person, APICallback<Boolean> callback) {
        // Unlike the one-argument overload, this does not write the session id, only the
        // preference copy; callback gets true on the main thread after SaveModel's insert
        // finishes.
        appPreferenceHelper.setPersonInSession(person);
        new SaveModel<>(appDatabase.personDAO(), callback).execute(person);
    }

    public void deletePersonInSession() {
        // Deletes the row whose id matches the preference copy of the person, using operation code
        // 3; the preferences themselves are left as they are.
        new userAsyncTask(appDatabase.personDAO(), 3).execute(appPreferenceHelper.getUserInSession());
    }

    public void deletePersonById(Person person) {
        // Only the id of the given person is used for the delete.
        new userAsyncTask(appDatabase.personDAO(), 3).execute(person);
    }

    public void saveFirebaseToken(String token) {
        appPreferenceHelper.setFirebaseToken(token);
    }

    public void removeUserPreferences(APICallback<Boolean> callback) {
        // DeleteDBAsyncTask clears preferences again in the background; the clear on the next line
        // runs on the calling thread right after the task is started, so preferences can already
        // be empty before the callback fires. The callback must be non-null because it is called
        // without a check.
        new DeleteDBAsyncTask(callback).execute();
        appPreferenceHelper.clearPreferences();
    }

    public void saveConsultancyInfo(Consultancy item) {
        // Id and RFC go to preferences at once and the row is inserted in the background with code
        // 1; a LiveData that getConsultancy has already cached keeps its earlier id.
        appPreferenceHelper.setConsultancyId(item.getId());
        appPreferenceHelper.setConsultancyRfc(item.getRfc());
        new consultancyAsyncTask(appDatabase.consultancyDAO(), 1).execute(item);
    }

    public void saveGroupIcons(List<GroupIcon> groupIconList) {
        // toArray yields an Object array that becomes SaveModel's varargs; an empty list inserts
        // nothing, and with a null callback nothing is reported.
        new SaveModel<>(appDatabase.groupIconDAO(), null).execute(groupIconList.toArray());
    }

    public LiveData<List<GroupIcon>> getAllGroupIcon() {
        return appDatabase.groupIconDAO().getAllGroupIcon();
    }

    public void getGroupIconById(Integer id, APICallback callback) {
        // The Integer id is looked up in the background, and the GroupIcon, or null when none
        // matches, is delivered to the callback on the main thread; the callback must be non-null.
        new listModel<>(appDatabase.groupIconDAO(), callback).execute(id);
    }

    public String getGroupIconNameById(int id) {
        // Synchronous query on the calling thread; a missing icon gives an empty string instead of
        // null.
        GroupIcon icon = appDatabase.groupIconDAO().getGroupIcon(id);
        return icon == null ? "" : icon.getName();
    }

    public void saveQuerySearch(String query) {
        appPreferenceHelper.setQueyString(query);
    }

    public String getQuerySearch() {
        return appPreferenceHelper.getQueryString();
    }

    public void saveStation(Station station, APICallback<Boolean> callback) {
        // The station becomes current in preferences before the insert starts: getStationId and
        // getStationFromPreferences reflect it at once, while getStationFromDB sees the row only
        // after the background insert, which is when callback gets true.
        appPreferenceHelper.setStationId(station.getId());
        appPreferenceHelper.setStation(station);
        new SaveModel<>(appDatabase.stationDAO(), callback).execute(station);
    }

    public void saveStations(List<StationLite> station) {
        // The elements go through SaveModel's StationDAO branch, which casts each one to Station
        // before inserting it; no callback is given.
        new SaveModel<>(appDatabase.stationDAO(), null).execute(station.toArray());
    }

    public LiveData<Station> getLDStation() {
        // Keyed by the station id in preferences at call time; a later saveStation does not
        // retarget a LiveData already returned.
        return appDatabase.stationDAO().getLDStation(appPreferenceHelper.getStationId());
    }

    public Station getStationFromDB() {
        // Synchronous query on the calling thread for the current station id.
        return appDatabase.stationDAO().getStation(appPreferenceHelper.getStationId());
    }

    public Station getStationFromPreferences() {
        return appPreferenceHelper.getStation();
    }

    public LiveData<Station> getStationById(Long stationId) {
        return appDatabase.stationDAO().getLDStation(stationId);
    }

    public void savePersonInformation(PersonInformation item) {
        // Inserted in the background with no callback, so the caller gets no completion signal;
        // the same holds for the procedure, template, sasisopa, SGM and Profeco saves below.
        new SaveModel<>(appDatabase.personInformationDAO(), null).execute(item);
    }

    public void saveProcedures(List<Procedure> itemList) {
        new SaveModel<>(appDatabase.procedureDAO(), null).execute(itemList.toArray());
    }

    public void saveProcedure(Procedure procedure) {
        new SaveModel<>(appDatabase.procedureDAO(), null).execute(procedure);
    }

    public void saveProcedure(CustomProcedure procedure) {
        // Goes through SaveModel's ProcedureDAO branch, which casts the element to Procedure.
        new SaveModel<>(appDatabase.procedureDAO(), null).execute(procedure);
    }

    public LiveData<List<Procedure>> getProcedures() {
        return appDatabase.procedureDAO().getProcedures();
    }

    public void getNameProcedureById(long idProcedure, APICallback<String> callback) {
        // The primitive id is boxed to Long, the type listModel's ProcedureDAO branch casts to;
        // the callback receives the procedure's name, or null when no row matches.
        new listModel<>(appDatabase.procedureDAO(), callback).execute(idProcedure);
    }

    public Procedure getProcedureById(long idProcedure) {
        return appDatabase.procedureDAO().getProcedure(idProcedure);
    }

    public void saveTaskTempleteList(List<TaskTemplate> taskTemplateList) {
        new SaveModel<>(appDatabase.taskTemplateDAO(), null).execute(taskTemplateList.toArray());
    }

    public void saveUTaskTempleteList(List<UTaskTemplate> taskTemplateList) {
        new SaveModel<>(appDatabase.utaskTemplateDAO(), null).execute(taskTemplateList.toArray());
    }

    public LiveData<List<TaskTemplate>> getScheduleTask() {
        // Returns what the task template DAO exposes as its editable templates.
        return appDatabase.taskTemplateDAO().getTaskTemplateEditable();
    }

    public TaskTemplate getTaskTemplateById(Long id) {
        // Synchronous lookups on the calling thread; the LD variants below return observable
        // results instead.
        return appDatabase.taskTemplateDAO().getTaskTemplate(id);
    }

    public UTaskTemplate getUTaskTemplateById(Long id) {
        return appDatabase.utaskTemplateDAO().getUTaskTemplate(id);
    }

    public LiveData<TaskTemplate> getLDTaskTemplateById(Long id) {
        return appDatabase.taskTemplateDAO().getTaskTemplateById(id);
    }

    public LiveData<UTaskTemplate> getLDUTaskTemplateById(Long id) {
        return appDatabase.utaskTemplateDAO().getUTaskTemplateById(id);
    }

    public void saveDocuments(List<Document> itemList, APICallback callback) {
        // Callback gets true after every document is inserted; an empty list still reports true.
        new SaveModel<>(appDatabase.documentDAO(), callback).execute(itemList.toArray());
    }

    public LiveData<List<Document>> getDocumentsByStationId(Long stationId) {
        return appDatabase.documentDAO().getDocumentsByIdStation(stationId);
    }

    public void saveTasks(List<Task> itemList, APICallback callback) {
        // Each task is inserted in list order in the background; callback gets true afterwards,
        // even for an empty list.
        new SaveModel<>(appDatabase.taskDAO(), callback).execute(itemList.toArray());
    }

    public void saveUTasks(List<UTask> itemList, APICallback callback) {
        // SaveModel's UTaskDAO branch empties the whole UTask table before inserting, so this
        // replaces every stored UTask, for all stations, with the given list; an empty list leaves
        // the table empty and still reports true.
        new SaveModel<>(appDatabase.utaskDAO(), callback).execute(itemList.toArray());
    }

    public long saveUTask(UTask item) {
        // Synchronous insert on the calling thread that, unlike saveUTasks, keeps the existing
        // rows; returns whatever the DAO insert returns.
        return appDatabase.utaskDAO().insert(item);
    }

    public void updateCompleteReport(ReportComplete reportComplete) {
        // Stores the report's task, as a Task or a UTask according to its runtime type, and its
        // station in the background; no completion is reported.
        new ReportCompleteAsyncTask(appDatabase.taskDAO(), appDatabase.utaskDAO()
                , appDatabase.stationDAO()).execute(reportComplete);
    }

    public LiveData<Task> getLDTaskById(long idTask) {
        return appDatabase.taskDAO().getLDTasksById(idTask);
    }

    public Task getTaskById(long idTask) {
        return appDatabase.taskDAO().getTasksById(idTask);
    }

    public LiveData<UTask> getLDUTaskById(long idTask) {
        return appDatabase.utaskDAO().getLDUTasksById(idTask);
    }

    public UTask getUTaskById(long idTask) {
        return appDatabase.utaskDAO().getUTasksById(idTask);
    }

    public int getScheduleTaskCount() {
        // Synchronous count on the calling thread.
        return appDatabase.taskTemplateDAO().getTaskTemplateCount();
    }

    public LiveData<List<Task>> getTaskByStation(long idStation) {
        return appDatabase.taskDAO().getTasksByStationId(idStation);
    }

    public LiveData<List<UTask>> getUTaskByStation(long type, long idStation) {
        // Both the type and the station id are passed through to the DAO query.
        return appDatabase.utaskDAO().getUTasksByStationId(type, idStation);
    }

    public void setLastTaskRequest(Date date) {
        // Kept as milliseconds since the epoch; getLastTaskRequest rebuilds the same instant from
        // that number.
        appPreferenceHelper.setLastTaskRequest(date.getTime());
    }

    public Date getLastTaskRequest() {
        // Wraps the stored millisecond value in a new Date, so a stored 0 gives the epoch start.
        return new Date(appPreferenceHelper.getLastTaskRequest());
    }

    public LiveData<List<TaskTemplate>> getLDAllTaskTemplate() {
        return appDatabase.taskTemplateDAO().getLDTaskTemplates();
    }

    public List<TaskTemplate> getAllTaskTemplate() {
        return appDatabase.taskTemplateDAO().getTaskTemplates();
    }

    public Sasisopa getSasisopaByIdStation(long idStation) {
        // Synchronous lookup by the given station id on the calling thread.
        return appDatabase.sasisopaDAO().getSasisopasById(idStation);
    }

    public void saveSasisopa(Sasisopa sasisopa) {
        new SaveModel<>(appDatabase.sasisopaDAO(), null).execute(sasisopa);
    }

    public void saveSasisopaTemplates(List<SasisopaTemplate> sasisopaTemplates) {
        new SaveModel<>(appDatabase.sasisopaTemplateDAO(), null).execute(sasisopaTemplates.toArray());
    }

    public SasisopaTemplate getSasisopaTemplateById(Long id) {
        return appDatabase.sasisopaTemplateDAO().getSasisopaTemplatesById(id);
    }

    public void saveSgmDocuments(List<SgmDocument> sgmDocument) {
        new SaveModel<>(appDatabase.sgmDocumentDAO(), null).execute(sgmDocument.toArray());
    }

    public SgmDocument getSgmDocumentById(Long id) {
        return appDatabase.sgmDocumentDAO().getSgmDocumentsById(id);
    }

    public void saveProfecoDocuments(List<ProfecoDocument> profecoDocuments) {
        new SaveModel<>(appDatabase.profecoDocumentDAO(), null).execute(profecoDocuments.toArray());
    }

    public void saveProfecoDocument(ProfecoDocument profecoDocument) {
        new SaveModel<>(appDatabase.profecoDocumentDAO(), null).execute(profecoDocument);
    }

    public ProfecoDocument getProfecoDocumentById(long id) {
        return appDatabase.profecoDocumentDAO().getProfecoDocumentsById(id);
    }

    /**
     * OfflineMode
     **/

    public void setOfflineMode(boolean isOffline) {
        // Only the flag is written here; the offline date is read from the helper and never
        // written directly by this class.
        appPreferenceHelper.setOfflineMode(isOffline);
    }

    public boolean isOfflineMode() {
        return appPreferenceHelper.isOfflineMode();
    }

    public Date getOfflineModeDate() {
        return appPreferenceHelper.getOfflineModeDate();
    }

    public void saveOMReport(List<OMReport> reports) {
        // The offline report methods from here on call their DAOs synchronously on the caller's
        // thread; each save turns the list into a typed array, so an empty list passes an empty
        // array.
        appDatabase.omReportDAO().insert(reports.toArray(new OMReport[0]));
    }

    public List<OMReport> getOMReportByTaskId(Long id) {
        // Returns the stored OM reports linked to the given task id.
        return appDatabase.omReportDAO().getReportsByTaskId(id);
    }

    public void deleteOMReport(Long id) {
        // The id is handed straight to the DAO's deleteReportById; the task or station is not
        // checked here.
        appDatabase.omReportDAO().deleteReportById(id);
    }

    public void saveCompressorReport(List<CompressorReport> reports) {
        appDatabase.compressorReportDAO().insert(reports.toArray(new CompressorReport[0]));
    }

    public List<CompressorReport> getCompressorReportByTaskId(Long id) {
        return appDatabase.compressorReportDAO().getReportsByTaskId(id);
    }

    public void deleteCompressorReport(Long id) {
        appDatabase.compressorReportDAO().deleteReportById(id);
    }

    public void saveVRSReport(List<VRSReport> reports) {
        appDatabase.vrsReportDAO().insert(reports.toArray(new VRSReport[0]));
    }

    public List<VRSReport> getVRSReportByTaskId(Long id) {
        return appDatabase.vrsReportDAO().getReportsByTaskId(id);
    }

    public void deleteVRSReport(Long id) {
        appDatabase.vrsReportDAO().deleteReportById(id);
    }

    public void saveScannedReport(List<ScannedReport> reports) {
        appDatabase.scannedReportDAO().insert(reports.toArray(new ScannedReport[0]));
    }

    public List<ScannedReport> getScannedReportByTaskId(Long id) {
        return appDatabase.scannedReportDAO().getReportsByTaskId(id);
    }

    public void deleteScannedReport(Long id) {
        appDatabase.scannedReportDAO().deleteReportById(id);
    }

    public void saveHWCReport(List<HWCReport> reports) {
        appDatabase.hwcReportDAO().insert(reports.toArray(new HWCReport[0]));
    }

    public List<HWCReport> getHWCReportByTaskId(Long id) {
        return appDatabase.hwcReportDAO().getReportsByTaskId(id);
    }

    public void deleteHWCReport(Long id) {
        appDatabase.hwcReportDAO().deleteReportById(id);
    }

    public void saveFRReport(List<FRReport> reports) {
        appDatabase.frReport().insert(reports.toArray(new FRReport[0]));
    }

    public List<FRReport> getFRReportByTaskId(Long id) {
        return appDatabase.frReport().getReportsByTaskId(id);
    }

    public void deleteFRReport(Long id) {
        appDatabase.frReport().deleteReportById(id);
    }

    public void saveFEReport(List<FEReport> reports) {
        appDatabase.feReportDAO().insert(reports.toArray(new FEReport[0]));
    }

    public List<FEReport> getFEReportByTaskId(Long id) {
        return appDatabase.feReportDAO().getReportsByTaskId(id);
    }

    public void deleteFEReport(Long id) {
        appDatabase.feReportDAO().deleteReportById(id);
    }

    public void saveIncidenceReport(List<IncidenceReport> reports) {
        appDatabase.incidenceReportDAO().insert(reports.toArray(new IncidenceReport[0]));
    }

    public List<IncidenceReport> getIncidenceReportByTaskId(Long id) {
        return appDatabase.incidenceReportDAO().getReportsByTaskId(id);
    }

    public void deleteIncidenceReport(Long id) {
        appDatabase.incidenceReportDAO().deleteReportById(id);
    }

    public void saveActivityReport(List<ActivityReport> reports) {
        // The activity save works like the other report saves above: a typed array, inserted
        // synchronously.
        appDatabase.activityReportDAO().insert(reports.toArray(new ActivityReport[0]));
    }

    public List<ActivityReport> getActivityReportByTaskId(long id) {
        // Takes a primitive long, unlike the other report getters, so a null id cannot be passed
        // here.
        return appDatabase.activityReportDAO().getReportsByTaskId(id);
    }

    public void deleteActivityReport(Long id) {
        appDatabase.activityReportDAO().deleteReportById(id);
    }

    public boolean areThereOfflineTask() {
        // Each null list from the DAOs is swapped for an empty one, so no rows gives false instead
        // of an exception; both queries use the current station id from preferences.
        List<Task> taskList = appDatabase.taskDAO().getOfflineTask(appPreferenceHelper.getStationId());
        taskList = taskList == null ? new ArrayList<>() : taskList;
        List<UTask> uTaskList = appDatabase.utaskDAO().getOfflineUTask(appPreferenceHelper.getStationId());
        uTaskList = uTaskList == null ? new ArrayList<>() : uTaskList;
        // True when at least one Task or UTask is pending; for example, 0 tasks and 2 UTasks give
        // true.
        return taskList.size() > 0 || uTaskList.size() > 0;
    }

    public List<Task> getOfflineTask() {
        // Returns the DAO result as it is, without the null-to-empty step used in
        // areThereOfflineTask.
        return appDatabase.taskDAO().getOfflineTask(appPreferenceHelper.getStationId());
    }

    public LiveData<List<Task>> getLDOfflineTask() {
        return appDatabase.taskDAO().getLDOfflineTask(appPreferenceHelper.getStationId());
    }

    public List<UTask> getOfflineUTask() {
        return appDatabase.utaskDAO().getOfflineUTask(appPreferenceHelper.getStationId());
    }

    public void deleteTaskByStationId() {
        // Removes tasks of the station currently in preferences; deleteUTaskByStationId does the
        // same for UTasks.
        appDatabase.taskDAO().deleteTaskByStation(appPreferenceHelper.getStationId());
    }

    public void deleteUTaskByStationId() {
        appDatabase.utaskDAO().deleteUTaskByStation(appPreferenceHelper.getStationId());
    }

    public void deleteOfflineTaskAndUTask() {
        // Tasks and UTasks are removed only for the current station. Every stored report of the
        // nine kinds below is removed regardless of station.
        appDatabase.taskDAO().deleteOfflineTask(appPreferenceHelper.getStationId());
        appDatabase.utaskDAO().deleteOfflineUTask(appPreferenceHelper.getStationId());
        appDatabase.omReportDAO().deleteAll();
        appDatabase.compressorReportDAO().deleteAll();
        appDatabase.vrsReportDAO().deleteAll();
        appDatabase.scannedReportDAO().deleteAll();
        appDatabase.hwcReportDAO().deleteAll();
        appDatabase.frReport().deleteAll();
        appDatabase.feReportDAO().deleteAll();
        appDatabase.incidenceReportDAO().deleteAll();
        appDatabase.activityReportDAO().deleteAll();
    }

    public void deleteOfflineTask(Long idTask) {
        // Deletes by task id alone; the current station is not checked.
        appDatabase.taskDAO().delete(idTask);
    }

    public void deleteOfflineUTask(Long idTask) {
        appDatabase.utaskDAO().delete(idTask);
    }

    /**
     * API
     **/

    public void resetStation(Long stationId, Callback<DefaultResponse> callback) {
        // From here on, most methods only queue a Retrofit call, so the Callback runs later;
        // methods returning Call leave it to the caller to enqueue or execute it.
        apiHelper.resetStation(stationId).enqueue(callback);
    }

    public void deleteTask(Long taskId, Callback<EntityResponse<StationLite>> callback) {
        apiHelper.deleteTask(taskId).enqueue(callback);
    }

    public void signInUser(String userName, String password, Callback callback) {
        // The Firebase token last passed to saveFirebaseToken is sent along with the credentials.
        apiHelper.signIn(userName, password, appPreferenceHelper.getFirebaseToken()).enqueue(callback);
    }

    public void updateToken(Callback callback) {
        // The session person's stored email and password (preference copy) are sent again together
        // with the current Firebase token. Without a stored person no request is sent.
        Person person = appPreferenceHelper.getUserInSession();
        if (person != null) {
            // The password is taken from the preference copy of the person, so it must have been
            // stored there by a save method.
            apiHelper.signIn(person.getEmail(), person.getPassword(),
                    appPreferenceHelper.getFirebaseToken()).enqueue(callback);
        }
    }

    public void sendSignInLink(String email, Callback callback) {
        apiHelper.sendSignInLink(email).enqueue(callback);
    }

    public void signInWithLink(String idLink, Callback callback) {
        // Also sends the stored Firebase token, as signInUser does.
        apiHelper.signInWithLink(idLink, appPreferenceHelper.getFirebaseToken()).enqueue(callback);
    }

    public Call<EntityResponse<FileCS>> uploadFile(MultipartBody.Part file, String name, String pathImage, boolean image) {
        // Returns the Call without running it, so the caller can execute it synchronously or
        // enqueue it.
        return apiHelper.uploadFile(file, name, pathImage, image);
    }

    public void uploadFile(MultipartBody.Part file, String name, String pathImage, Callback callback) {
        // This overload always sends false for the image flag.
        apiHelper.uploadFile(file, name, pathImage, false).enqueue(callback);
    }

    public void uploadFile(MultipartBody.Part file, String name, String pathImage, boolean image, Callback callback) {
        apiHelper.uploadFile(file, name, pathImage, image).enqueue(callback);
    }

    public void deleteFile(String name, Callback<DefaultResponse> callback) {
        apiHelper.deleteFile(name).enqueue(callback);
    }

    public void signOut(Callback callback) {
        // Logger.customizeLoggerInfo(null) runs before the request is queued, so it happens
        // whether or not sign-out succeeds; preferences and the database are left alone here.
        Logger.customizeLoggerInfo(null);
        apiHelper.signOut(appPreferenceHelper.getFirebaseToken()).enqueue(callback);
    }

    public void getConsuntancyInfo(Long idConsultancy, Callback callback) {
        apiHelper.getConsultancyById(idConsultancy).enqueue(callback);
    }

    public void getConsuntancyBasicData(Long idConsultancy, Long personId, Callback callback) {
        apiHelper.getConsultancyBasicData(idConsultancy, personId).enqueue(callback);
    }

    public void updatePerson(Person person, Callback callback) {
        apiHelper.updatePerson(person).enqueue(callback);
    }

    public void updateConsultancy(Consultancy consultancy, Callback callback) {
        apiHelper.updateConsultancy(consultancy).enqueue(callback);
    }

    public void getAddressFromLocation(String address, String key, Callback callback) {
        apiHelper.getAddresFromLocation(address, key).enqueue(callback);
    }

    public void getLocationFromAddress(String location, String key, Callback callback) {
        apiHelper.getLocationFromAddress(location, key).enqueue(callback);
    }

    public void requestUtils(Callback callback) {
        apiHelper.getUtils().enqueue(callback);
    }

    public void createReferencedPerson(Person person, Callback callback) {
        apiHelper.createReferencedPerson(person).enqueue(callback);
    }

    public void listPersonStationByConsultancy(Callback callback) {
        // Uses the consultancy id from preferences, so saveConsultancyInfo must have run first.
        apiHelper.listPersonStationByConsultancy(getConsultancyId()).enqueue(callback);
    }

    public void turnOnNotification(Callback callback, Long idStation) {
        // Both notification calls send the session user id from preferences together with the
        // given station id.
        apiHelper.turnOnNotification(appPreferenceHelper.getUserInSessionId(), idStation).enqueue(callback);
    }

    public void tunrOffNotification(Callback callback, Long idStation) {
        apiHelper.turnOffNotification(appPreferenceHelper.getUserInSessionId(), idStation).enqueue(callback);
    }

    public void createStation(Station station, Callback<EntityResponse<Station>> callback) {
        apiHelper.createStation(station).enqueue(callback);
    }

    public void savePersonInformationFromApi(PersonInformation personInformation, Callback<EntityResponse<PersonInformation>> callback) {
        apiHelper.savePersonInformation(personInformation).enqueue(callback);
    }

    public void listDocumentByStation(Long idStation, int regulationType, Callback callback) {
        apiHelper.listDocumentByStation(idStation, regulationType).enqueue(callback);
    }

    public void createDocument(Document document, Callback callback) {
        apiHelper.createDocument(document).enqueue(callback);
    }

    public void updateDocument(Document document, Callback callback) {
        apiHelper.updateDocument(document).enqueue(callback);
    }

    public void getLegalRepresentativeBasicData(Long idConsultancy, Long idLegalRepresentative, Callback callback) {
        apiHelper.getLegalRepresentativeBasicData(idConsultancy, idLegalRepresentative).enqueue(callback);
    }

    public void getStationBasicData(Long idUser, Callback callback) {
        apiHelper.getStationBasicData(idUser).enqueue(callback);
    }

    public void getStationFromApi(Long idStation, APICallback<Boolean> callback) {
        Callback<EntityResponse<Station>> callback1 = new Callback<EntityResponse<Station>>() {
            @Override
            public void onResponse(Call<EntityResponse<Station>> call, Response<EntityResponse<Station>> response) {
                // Only a body with code 200 is saved, through saveStation, which also makes it the
                // current station in preferences. Any other code, a missing body or a network
                // failure reports false to the APICallback.
                if (response != null) {
                    if (response.body() != null) {
                        if (response.body().getCode() == 200) {
                            // The APICallback is handed on to saveStation, so true comes from
                            // SaveModel only after the station row has been inserted, not from
                            // here.
                            saveStation(response.body().getItem(), callback);
                            return;
                        }
                    }
                }
                // A null callback is allowed; the failure then goes unreported.
                if (callback != null) {
                    callback.onSuccess(false);
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<Station>> call, Throwable t) {
                if (callback != null) {
                    callback.onSuccess(false);
                }
            }
        };
        // The wrapper callback above is what Retrofit invokes; the caller's APICallback only sees
        // a boolean.
        apiHelper.getStation(idStation).enqueue(callback1);
    }

    public void getStationFromApi(Long idStation, Callback<EntityResponse<Station>> callback) {
        // Plain variant: nothing is saved, and the caller handles the response.
        apiHelper.getStation(idStation).enqueue(callback);
    }

    public void deletePerson(Long idPerson, Callback<DefaultResponse> callback) {
        apiHelper.deletePerson(idPerson).enqueue(callback);
    }

    public void updateRolePerson(Long idPerson, int role, Callback<EntityResponse<Person>> callback) {
        apiHelper.updateRolePerson(idPerson, role).enqueue(callback);
    }

    public void listCollaborators(Long refId, boolean isConsultancy, Callback<EntityCollectionResponse<PersonLite>> callback) {
        apiHelper.listCollaborators(refId, isConsultancy).enqueue(callback);
    }

    public void updateStation(Station station, Callback<EntityResponse<Station>> callback) {
        apiHelper.updateStation(station).enqueue(callback);
    }

    public void getPersonInformationFromApi(long personId, Callback<EntityResponse<PersonInformation>> callback) {
        apiHelper.getPersonInformation(personId).enqueue(callback);
    }

    public void downloadFileFromUrl(String url, Callback<ResponseBody> callback) {
        apiHelper.downloadFilefromUrl(url).enqueue(callback);
    }

    public void createStationTask(StationTask stationTask, Callback<EntityResponse<StationTask>> callback) {
        apiHelper.createStationTask(stationTask).enqueue(callback);
    }

    public void listTaskDateStatus(Long id, String cursor, String fromDate, String untilDate, Integer status, Integer type, Callback<EntityCollectionResponse<Task>> callback) {
        // All filters, including the cursor, are forwarded as they are to the helper.
        apiHelper.listTaskDateStatus(id, cursor, fromDate, untilDate, status, type).enqueue(callback);
    }

    public void getBusinessCard(Person person, String company, Callback<EntityResponse<BCard>> callback) {
        apiHelper.createBusinessCard(person, company).enqueue(callback);
    }

    public void buildTaskByStation(long id, Callback<EntityResponse<StationTask>> callback) {
        apiHelper.buildTaskByStation(id).enqueue(callback);
    }

    public void getStationTask(long id, Callback<EntityResponse<StationTask>> callback) {
        apiHelper.getStationTask(id).enqueue(callback);
    }

    public void listOMReportByTaskId(long id, Callback<EntityCollectionResponse<OMReport>> callback) {
        apiHelper.listOMReport(id).enqueue(callback);
    }

    public Call<EntityResponse<ReportComplete<Task, OMReport>>> createOMReport(OMReport report) {
        // Each report type has a pair of create methods: one returns the Call, one enqueues it.
        // OM, Compressor, Scanned, FE and VRS reports come back as ReportComplete over Task; FR,
        // HWC, Incidence and Activity reports come back over UTask.
        return apiHelper.createOMReport(report);
    }

    public void createOMReport(OMReport report, Callback<EntityResponse<ReportComplete<Task, OMReport>>> callback) {
        apiHelper.createOMReport(report).enqueue(callback);
    }

    public void listCompressorReportByTaskId(long id, Callback<EntityCollectionResponse<CompressorReport>> callback) {
        apiHelper.listCompressorReport(id).enqueue(callback);
    }

    public Call<EntityResponse<ReportComplete<Task, CompressorReport>>> createCompressorReport(CompressorReport report) {
        return apiHelper.createCompressorReport(report);
    }

    public void createCompressorReport(CompressorReport report, Callback<EntityResponse<ReportComplete<Task, CompressorReport>>> callback) {
        apiHelper.createCompressorReport(report).enqueue(callback);
    }

    public void listScannedReportByTaskId(long id, Callback<EntityCollectionResponse<ScannedReport>> callback) {
        apiHelper.listScannedReport(id).enqueue(callback);
    }

    public Call<EntityResponse<ReportComplete<Task, ScannedReport>>> createScannedReport(ScannedReport report) {
        return apiHelper.createScannedReport(report);
    }

    public void createScannedReport(ScannedReport report, Callback<EntityResponse<ReportComplete<Task, ScannedReport>>> callback) {
        apiHelper.createScannedReport(report).enqueue(callback);
    }

    public void listFEReportByTaskId(long id, Callback<EntityCollectionResponse<FEReport>> callback) {
        apiHelper.listFEReport(id).enqueue(callback);
    }

    public Call<EntityResponse<ReportComplete<Task, FEReport>>> createFEReport(FEReport report) {
        return apiHelper.createFEReport(report);
    }

    public void createFEReport(FEReport report, Callback<EntityResponse<ReportComplete<Task, FEReport>>> callback) {
        apiHelper.createFEReport(report).enqueue(callback);
    }

    public void listVRSReportByTaskId(long id, Callback<EntityCollectionResponse<VRSReport>> callback) {
        apiHelper.listVRSReport(id).enqueue(callback);
    }

    public Call<EntityResponse<ReportComplete<Task, VRSReport>>> createVRSReport(VRSReport report) {
        return apiHelper.createVRSReport(report);
    }

    public void createVRSReport(VRSReport report, Callback<EntityResponse<ReportComplete<Task, VRSReport>>> callback) {
        apiHelper.createVRSReport(report).enqueue(callback);
    }

    public void listFRReportByTaskId(long id, Callback<EntityCollectionResponse<FRReport>> callback) {
        apiHelper.listFRReport(id).enqueue(callback);
    }

    public Call<EntityResponse<ReportComplete<UTask, FRReport>>> createFRReportAndTask(FRReport report,
                                                                                       Long type, Long idStation) {
        // The AndTask variants also send a type and a station id, while createFRReport below sends
        // only the report.
        return apiHelper.createFRReportAndTask(report, type, idStation);
    }

    public void createFRReportAndTask(FRReport report, Long type, Long idStation, Callback<EntityResponse<ReportComplete<UTask, FRReport>>> callback) {
        apiHelper.createFRReportAndTask(report, type, idStation).enqueue(callback);
    }

    public Call<EntityResponse<ReportComplete<UTask, FRReport>>> createFRReport(FRReport report) {
        return apiHelper.createFRReport(report);
    }

    public void createFRReport(FRReport report, Callback<EntityResponse<ReportComplete<UTask, FRReport>>> callback) {
        apiHelper.createFRReport(report).enqueue(callback);
    }

    public void listHWCReportByTaskId(long id, Callback<EntityCollectionResponse<HWCReport>> callback) {
        apiHelper.listHWCReport(id).enqueue(callback);
    }

    public Call<EntityResponse<ReportComplete<UTask, HWCReport>>> createHWCReportAndTask(HWCReport report, Long type, Long idStation) {
        return apiHelper.createHWCReportAndTask(report, type, idStation);
    }

    public void createHWCReportAndTask(HWCReport report, Long type, Long idStation, Callback<EntityResponse<ReportComplete<UTask, HWCReport>>> callback) {
        apiHelper.createHWCReportAndTask(report, type, idStation).enqueue(callback);
    }

    public Call<EntityResponse<ReportComplete<UTask, HWCReport>>> createHWCReport(HWCReport report) {
        return apiHelper.createHWCReport(report);
    }

    public void createHWCReport(HWCReport report, Callback<EntityResponse<ReportComplete<UTask, HWCReport>>> callback) {
        apiHelper.createHWCReport(report).enqueue(callback);
    }

    public void listIncidenceReportByTaskId(long id, Callback<EntityCollectionResponse<IncidenceReport>> callback) {
        apiHelper.listIncidenceReport(id).enqueue(callback);
    }

    public Call<EntityResponse<ReportComplete<UTask, IncidenceReport>>> createIncidenceReportAndTask(IncidenceReport report,
                                                                                                     Long type, Long idStation) {
        return apiHelper.createIncidenceReportAndTask(report, type, idStation);
    }

    public void createIncidenceReportAndTask(IncidenceReport report, Long type, Long idStation, Callback<EntityResponse<ReportComplete<UTask, IncidenceReport>>> callback) {
        apiHelper.createIncidenceReportAndTask(report, type, idStation).enqueue(callback);
    }

    public Call<EntityResponse<ReportComplete<UTask, IncidenceReport>>> createIncidenceReport(IncidenceReport report) {
        return apiHelper.createIncidenceReport(report);
    }

    public void createIncidenceReport(IncidenceReport report, Callback<EntityResponse<ReportComplete<UTask, IncidenceReport>>> callback) {
        apiHelper.createIncidenceReport(report).enqueue(callback);
    }

    public void listActivityReportByTaskId(long id, Callback<EntityCollectionResponse<ActivityReport>> callback) {
        apiHelper.listActivityReport(id).enqueue(callback);
    }

    public void createActivityReportAndTask(ActivityReport report, Long type, Long idStation, Callback<EntityResponse<ReportComplete<UTask, ActivityReport>>> callback) {
        apiHelper.createActivityReportAndTask(report, type, idStation).enqueue(callback);
    }

    public Call<EntityResponse<ReportComplete<UTask, ActivityReport>>> createActivityReportAndTask(ActivityReport report, Long type, Long idStation) {
        return apiHelper.createActivityReportAndTask(report, type, idStation);
    }

    public Call<EntityResponse<ReportComplete<UTask, ActivityReport>>> createActivityReport(ActivityReport report) {
        return apiHelper.createActivityReport(report);
    }

    public void createActivityReport(ActivityReport report, Callback<EntityResponse<ReportComplete<UTask, ActivityReport>>> callback) {
        apiHelper.createActivityReport(report).enqueue(callback);
    }

    public void listUTask(Long id, int type, String cursor, Callback<EntityCollectionResponse<UTask>> callback) {
        // The type and cursor go with the id to the UTask listing.
        apiHelper.listUTask(id, type, cursor).enqueue(callback);
    }

    public void listNotifications(Long id, Long idStation, Callback<EntityCollectionResponse<Notification>> callback) {
        apiHelper.listNotification(id, idStation).enqueue(callback);
    }

    public void deleteNotification(Long id, Callback<DefaultResponse> callback) {
        apiHelper.deleteNotification(id).enqueue(callback);
    }

    public void getBrigade(Long stationId, Callback<EntityResponse<Brigade>> callback) {
        apiHelper.getBrigade(stationId).enqueue(callback);
    }

    public void getSasisopa(Long stationId, Callback<EntityResponse<Sasisopa>> callback) {
        apiHelper.getSasisopa(stationId).enqueue(callback);
    }

    public void saveBrigade(Brigade brigade, Callback<EntityResponse<Brigade>> callback) {
        apiHelper.saveBrigate(brigade).enqueue(callback);
    }

    public void saveEvidencesDate(EvidencesDate evidencesDate, Callback<EntityResponse<EvidencesDate>> callback) {
        apiHelper.saveEvidencesDate(evidencesDate).enqueue(callback);
    }

    public void saveSasisopaDocument(SasisopaDocument sasisopaDocument, Callback<EntityResponse<SasisopaDocument>> callback) {
        apiHelper.saveSasisopaDocument(sasisopaDocument).enqueue(callback);
    }

    public void generateSasisopaDoc(Long stationId, Callback<EntityResponse<FullSasisopa>> callback) {
        apiHelper.generateSasisopaDoc(stationId).enqueue(callback);
    }

    public void getSgm(Long stationId, Callback<EntityResponse<Sgm>> callback) {
        apiHelper.getSgm(stationId).enqueue(callback);
    }

    public void generateSgmDoc(Long stationId, Callback<EntityResponse<FullSgm>> callback) {
        apiHelper.generateSgmDoc(stationId).enqueue(callback);
    }

    public void getPerson(Long personId, Callback<EntityResponse<Person>> callback) {
        apiHelper.getPerson(personId).enqueue(callback);
    }

    public void saveSgmSelection(SgmSelection sgmSelection, Callback<EntityResponse<SgmSelection>> callback) {
        apiHelper.saveSgmSelection(sgmSelection).enqueue(callback);
    }

    public void enableStation(Long stationId, boolean enable, Callback<EntityResponse<Station>> callback) {
        apiHelper.enableStation(stationId, enable).enqueue(callback);
    }

    public void requestReportFromTaskList(Long stationTaskId, String fromDate, String untilDate, Integer status,
                                          Integer typeTask, Callback<ResponseBody> callback) {
        // fromDate and untilDate are parsed with Integer.valueOf before the call is built: null
        // stays null, a numeric string such as "42" becomes 42, and any other text throws
        // NumberFormatException on the caller's thread, so no request is sent. This method passes
        // false where the UTask variant passes true.
        apiHelper.exportCalendarByTaskList(stationTaskId, false,
                fromDate == null ? null : Integer.valueOf(fromDate) ,
                untilDate == null ? null : Integer.valueOf(untilDate), status,
                typeTask).enqueue(callback);
    }

    public void requestReportFromUTaskList(Long stationTaskId, Integer typeTask, Callback<ResponseBody> callback) {
        // Same export call with true and no date or status filters.
        apiHelper.exportCalendarByTaskList(stationTaskId, true, null, null, null,
                typeTask).enqueue(callback);
    }

    public void requestReportFromTask(Long idTask, Integer type, Long idTemplate, Callback<ResponseBody> callback) {
        // idTemplate is narrowed with intValue, so it must be non-null and values beyond the int
        // range wrap, for example 2147483648 becomes -2147483648; the current station id from
        // preferences is added.
        apiHelper.exportReport(idTask, type, idTemplate.intValue(), appPreferenceHelper.getStationId()).enqueue(callback);
    }

    public void updateLegalOwner(long idUser, Long idStation, Callback<DefaultResponse> callback) {
        apiHelper.updateLegalOwner(idUser, idStation).enqueue(callback);
    }

    public void resendValidationEmail(Long idPersonLite, Callback<DefaultResponse> callback) {
        apiHelper.resendValidationEmail(idPersonLite).enqueue(callback);
    }

    public void getOtherDocStation(Callback<EntityResponse<OtherDocStation>> callback) {
        // Uses the current station id from preferences.
        apiHelper.getOtherDocStation(getStationId()).enqueue(callback);
    }

    public void saveOtherDocStation(OtherDocStation otherDocStation, Callback<EntityResponse<OtherDocStation>> callback) {
        apiHelper.saveOtherDocStation(otherDocStation).enqueue(callback);
    }

    public void getAllSgm(Long stationTaskId, String cursor, Callback<EntityCollectionResponse<Task>> callback) {
        // Sends the ordinal of StatusEnum.DONE, so reordering that enum's constants changes the
        // number sent; the fixed 25 and the cursor go along with it.
        apiHelper.getAllSgm(stationTaskId, StatusEnum.DONE.ordinal(), 25, cursor).enqueue(callback);
    }

    public void customProcedureList(Long idStation, Callback<EntityCollectionResponse<CustomProcedure>> callback) {
        apiHelper.customProcedureList(idStation).enqueue(callback);
    }

    public void saveCustomProcedure(CustomProcedure customProcedure, Callback<EntityResponse<CustomProcedure>> callback) {
        apiHelper.saveCustomProcedure(customProcedure).enqueue(callback);
    }

    public void detach() {
        // After this, every method that touches preferences, the database or the API throws
        // NullPointerException. A DeleteDBAsyncTask whose background work has not run yet also
        // reads these fields, so detach must come after it finishes; ReportCompleteAsyncTask holds
        // its own DAOs and is not affected.
        appPreferenceHelper = null;
        appDatabase = null;
        apiHelper = null;
    }

    /**
     * Runs one person operation off the main thread, chosen by operationType: 1 inserts, 3 deletes
     * by the person's id, and 2 or any other value does nothing. Only the first argument is used,
     * so execute must receive at least one person.
     */
    private static class userAsyncTask extends AsyncTask<Person, Void, Void> {

        private PersonDAO personDAO;
        private final int operationType;

        public userAsyncTask(PersonDAO personDAO, int operationType) {
            this.personDAO = personDAO;
            this.operationType = operationType;
        }

        @Override
        protected Void doInBackground(Person... models) {
            switch (operationType) {
                case 1:
                    // Any second or later person passed to execute is ignored.
                    personDAO.insert(models[0]);
                    break;
                case 2:
                    break;
                case 3:
                    // Only the id is needed; the other fields of the object play no part.
                    personDAO.delete(models[0].getId());
                    break;
                default:
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The DAO reference is dropped after completion; AsyncTask allows only one execute per
            // instance, so no later run needs it.
            personDAO = null;
        }
    }

    /**
     * Same operation codes as userAsyncTask, applied to one consultancy; being static, it holds no
     * reference to the manager.
     */
    public static class consultancyAsyncTask extends AsyncTask<Consultancy, Void, Void> {

        private ConsultancyDAO consultancyDAO;
        private final int operationType;

        public consultancyAsyncTask(ConsultancyDAO consultancyDAO, int operationType) {
            this.consultancyDAO = consultancyDAO;
            this.operationType = operationType;
        }

        @Override
        protected Void doInBackground(Consultancy... consultancies) {
            switch (operationType) {
                case 1:
                    consultancyDAO.insert(consultancies[0]);
                    break;
                case 2:
                    break;
                case 3:
                    consultancyDAO.delete(consultancies[0].getId());
                    break;
                default:
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            consultancyDAO = null;
        }
    }

    /**
     * Async to save models DAOs
     *
     * @param <V>
     */
    public static class SaveModel<V> extends AsyncTask<Object, Void, Object> {

        /**
         * SaveModel picks the insert by the runtime type of dao, testing the branches in order and
         * taking the first match, and casts each element to that branch's entity type. A DAO with
         * no branch inserts nothing, yet the callback still gets true. The callback may be null.
         */
        private final APICallback callback;
        private final V dao;

        public SaveModel(V dao, APICallback callback) {
            this.callback = callback;
            this.dao = dao;
        }

        @Override
        protected Object doInBackground(Object... models) {
            // Every branch inserts the elements one at a time, in array order.
            if (dao instanceof StationDAO) {
                for (Object model : models) {
                    ((StationDAO) dao).insert((Station) model);
                }
            } else if (dao instanceof PersonInformationDAO) {
                for (Object model : models) {
                    ((PersonInformationDAO) dao).insert((PersonInformation) model);
                }
            } else if (dao instanceof ProcedureDAO) {
                for (Object model : models) {
                    ((ProcedureDAO) dao).insert((Procedure) model);
                }
            } else if (dao instanceof GroupIconDAO) {
                for (Object model : models) {
                    ((GroupIconDAO) dao).insert((GroupIcon) model);
                }
            } else if (dao instanceof TaskTemplateDAO) {
                for (Object model : models) {
                    ((TaskTemplateDAO) dao).insert((TaskTemplate) model);
                }
            } else if (dao instanceof DocumentDAO) {
                for (Object model : models) {
                    ((DocumentDAO) dao).insert((Document) model);
                }
            } else if (dao instanceof TaskDAO) {
                for (Object model : models) {
                    ((TaskDAO) dao).insert((Task) model);
                }
            } else if (dao instanceof PersonDAO) {
                for (Object model : models) {
                    ((PersonDAO) dao).insert((Person) model);
                }
            } else if (dao instanceof UTaskTemplateDAO) {
                for (Object model : models) {
                    ((UTaskTemplateDAO) dao).insert((UTaskTemplate) model);
                }
            } else if (dao instanceof UTaskDAO) {
                ((UTaskDAO) dao).deleteAll();
                // The deleteAll just above runs before any insert, so the table ends up holding
                // only the passed elements; for example, 5 stored rows and 2 passed leave 2.
                for (Object model : models) {
                    ((UTaskDAO) dao).insert((UTask) model);
                }
            } else if (dao instanceof SasisopaDAO) {
                for (Object model : models) {
                    ((SasisopaDAO) dao).insert((Sasisopa) model);
                }
            } else if (dao instanceof SasisopaTemplateDAO) {
                for (Object model : models) {
                    ((SasisopaTemplateDAO) dao).insert((SasisopaTemplate) model);
                }
            } else if (dao instanceof SgmDocumentDAO) {
                for (Object model : models) {
                    ((SgmDocumentDAO) dao).insert((SgmDocument) model);
                }
            } else if (dao instanceof ProfecoDocumentDAO) {
                for (Object model : models) {
                    ((ProfecoDocumentDAO) dao).insert((ProfecoDocument) model);
                }
            }
            // No result is produced, so success is reported in onPostExecute whatever the branch
            // did.
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Runs on the main thread after doInBackground returns; true is sent even for an empty
            // array.
            if (callback != null) {
                callback.onSuccess(true);
            }
        }
    }

    /**
     * Looks up one value in the background, choosing the query by the runtime type of dao, and
     * hands the result to the callback on the main thread.
     */
    public static class listModel<V> extends AsyncTask<Object, Void, Object> {

        /**
         * Must be non-null, since onPostExecute calls it without a check.
         */
        private final APICallback callback;
        private final V dao;

        public listModel(V dao, APICallback callback) {
            this.callback = callback;
            this.dao = dao;
        }

        @Override
        protected Object doInBackground(Object... params) {
            if (dao instanceof GroupIconDAO) {
                // params[0] must be an Integer, because it is cast; getGroupIconById passes one.
                return ((GroupIconDAO) dao).getGroupIcon((Integer) params[0]);
            }
            if (dao instanceof ProcedureDAO) {
                // params[0] must be a Long, and a boxed int would fail the cast. The procedure's
                // name is returned rather than the Procedure, or null when no row exists.
                Procedure procedure = ((ProcedureDAO) dao).getProcedure((Long) params[0]);
                return procedure == null ? null : procedure.getName();
            }
            // Any other DAO type gives null to the callback.
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            callback.onSuccess(o);
        }
    }

    /**
     * Async class to save task and station when a report of type completed is saved
     */
    private class ReportCompleteAsyncTask extends AsyncTask<ReportComplete, Void, Void> {

        /**
         * This inner class holds the manager but uses only the DAOs captured at construction.
         */
        private final TaskDAO taskDAO;
        private final UTaskDAO uTaskDAO;
        private final StationDAO stationDAO;

        public ReportCompleteAsyncTask(TaskDAO taskDAO, UTaskDAO uTaskDAO, StationDAO stationDAO) {
            this.taskDAO = taskDAO;
            this.uTaskDAO = uTaskDAO;
            this.stationDAO = stationDAO;
        }

        @Override
        protected Void doInBackground(ReportComplete... reportCompletes) {
            // A call with no arguments returns at once; otherwise each report is handled in order.
            if (reportCompletes.length == 0) {
                return null;
            }
            for (ReportComplete reportComplete : reportCompletes) {
                // The task is tested against both types separately; an object of neither type
                // leads only to the station insert.
                if (reportComplete.getTask() instanceof Task) {
                    taskDAO.insert((Task) reportComplete.getTask());
                }
                if (reportComplete.getTask() instanceof UTask) {
                    uTaskDAO.insert((UTask) reportComplete.getTask());
                }
                // The station is inserted for every report, whatever type its task has.
                stationDAO.insert(reportComplete.getStation());
            }
            return null;
        }
    }

    /**
     * Async class to delete all data in DB and preferences
     */
    private class DeleteDBAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Must be non-null; it receives true after the deletes, without any check.
         */
        private final APICallback<Boolean> callback;

        public DeleteDBAsyncTask(APICallback<Boolean> callback) {
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Reads the manager's fields when it runs rather than capturing DAOs, so those fields
            // must still be set at that point.
            appPreferenceHelper.clearPreferences();
            // Only these seven tables are emptied here; report, template, group icon, procedure
            // and the other document tables are not deleted by this task.
            appDatabase.personDAO().deleteAll();
            appDatabase.stationDAO().deleteAll();
            appDatabase.consultancyDAO().deleteAll();
            appDatabase.personInformationDAO().deleteAll();
            appDatabase.documentDAO().deleteAll();
            appDatabase.taskDAO().deleteAll();
            appDatabase.utaskDAO().deleteAll();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            callback.onSuccess(true);
        }
    }
}
