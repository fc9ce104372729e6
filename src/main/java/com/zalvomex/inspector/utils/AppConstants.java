/*
 * Gathers string keys, path fragments and integer codes as static fields, so code that writes a
 * value under a key and code that reads it share one literal instead of repeating it. Every value
 * is a literal; nothing is computed at runtime.
 */
package com.zalvomex.inspector.utils;

/**
 * Constants Values useful for all the app.
 */
public final class AppConstants {

    /**
     * The private constructor keeps the class from being instantiated; every member is static and
     * is reached through the class name.
     */
    private AppConstants() {

    }

    /**
     * SuffixRootPath ends with a slash, so appending SignInPath to it gives "_ah/api/signin" with
     * no doubled or missing separator.
     */
    public static final String SuffixRootPath = "_ah/api/";
    public static final String SignInPath = "signin";
    public static final String PathCommunication = "communication";
    /**
     * Equal strings address the same entry, so each key's text must differ from every other key
     * that can sit in the same container; the text is case-sensitive.
     */
    public static final String RECOVERY_PASSWORD = "RecoveryPass";
    public static final String BR_SYNC_TASK = "SyncOfflineTask";
    public static final String BR_DOWNLOADED_TASKS = "DownloadedTasks";
    public static final String BR_JOIN_DOCS = "JoinDocs";
    public static final String CONSULTANCY_KEY = "Consultancy";
    public static final String ACTION_CREATE_PDF = "ActionCreatePdf";
    /**
     * REQUEST_PERMISSIONS (1001), REQUEST_PERMISSION_SETTING (1002) and REQUEST_TAKE_PHOTO (10)
     * all lie outside the 100 to 123 block of RC_ codes below, so none of the three equals an RC_
     * value.
     */
    public static final int REQUEST_PERMISSIONS = 1001;
    public static final int REQUEST_PERMISSION_SETTING = 1002;
    public static final int REQUEST_TAKE_PHOTO = 10;
    public static final String CONSULTANCY_CLONE_KEY = "ConsultancyClone";
    public static final String REPORT_LIST_KEY = "ReportListKey";
    public static final String END_SELECTED_DATE_CALENDAR_KEY = "EndSelectedDateCalendar";
    public static final String START_SELECTED_DATE_CALENDAR_KEY = "StartSelectedDateCalendar";
    public static final String START_DATE_CALENDAR_KEY = "StartDateCalendar";
    public static final String PERSON_KEY = "Person";
    public static final String PERSON_CLONE_KEY = "PersonClone";
    public static final String STATION_KEY = "Station";
    public static final String POSITION_KEY = "PositionObject";
    public static final String MULTIMEDIA_COLLECTION_KEY = "MultimediaCollectionObjet";
    public static final String UREPORT_TYPE = "UreportTypeKey";
    public static final String FULL_SASISOPA_KEY = "FullSasisopa";
    public static final String FULL_SGM_KEY = "FullSgm";
    public static final String DOCUMENTATION_LIST_ADDED_KEY = "DocumentationListAdded";
    public static final String DOCUMENTATION_LIST_MODIFIED_KEY = "DocumentationListModified";
    public static final String DOCUMENTATION_LIST_FOUND_KEY = "DocumentationListFound";
    public static final String CUSTOM_PROCEDURE_ID = "customProcedureId";
    public static final String BLOB_TO_DELETE_KEY = "BlobToDelete";
    public static final String SELECT_MODE_KEY = "SelectMode";
    public static final String ID_STATION_KEY = "IdStation";
    public static final String IS_CONSULTANCY_KEY = "isConsultancy";
    public static final String NEW_PROFILE_KEY = "NewProfile";
    public static final String USER_ROLE_KEY = "UserRole";
    /**
     * A date pattern: four-digit year, two-digit month and day, an underscore, then 24-hour hours,
     * minutes and seconds. That gives a fixed 15-character stamp whose text order matches time
     * order.
     */
    public static final String TIMESTAMP_FORMAT = "yyyyMMdd_HHmmss";

    /**
     * Unlike the fields around them, these four are not final. An assignment anywhere in the app
     * changes the value for every reader, and the compiler cannot inline them as constants.
     */
    static public String OriginImage = "OriginImage";
    static public String RatioX = "ratioX";
    static public String RatioY = "ratioY";

    public static String URIFile="UriFile";

    public static final int DEVICE_TYPE = 1;
    public static final String TASK_KEY = "Task";
    public static final String TASK_ID_KEY = "TaskId";
    public static final String LOCATION_KEY = "Location";
    public static final String FILE_LIST_KEY = "FileList";
    public static final String NEW_SIGNATURE_KEY = "NewSignature";
    public static final String ADD_SIGNATURE = "AddSignature";
    public static final String LOCATION_UPDATES_KEY = "LocationUpdates";
    public static final String REQUEST_CODE = "RequestCode";
    public static final String RESULT_CODE = "ResultCode";
    public static final String COUNTRY_CODE_KEY = "CountryCode";
    public static final String COUNTRY_ISO_KEY = "CountryISO";
    /**
     * -2 is distinct from the platform's Activity.RESULT_OK (-1) and RESULT_CANCELED (0), so it
     * can be told apart from both when a returned result code is compared.
     */
    public static final int RESULT_INVALID_RESOURCE = -2;
    /**
     * RC_ codes count up by one from 100. A new code needs a value not already taken in this
     * block, since two equal codes cannot be told apart wherever they are compared.
     */
    public static final int RC_INVALID_RESOURCE = 100;
    public static final int RC_SELECT_PICTURE = 101;
    public static final int RC_TAKE_PHOTO = 102;
    public static final int RC_PERMISSIONS = 103;
    public static final int RC_CROP_IMAGE = 104;
    public static final int RC_SIGNATURE = 105;
    public static final int RC_ADD_TASK = 106;
    public static final int RC_ADDRESS_LOCATOR = 107;
    public static final int RC_SELECTED_COUNTRY = 108;
    public static final int RC_BRAND_SELECTED = 109;
    public static final int RC_OWNER_SELECTED = 110;
    public static final int RC_NO_INTERNET_CONNECTION = 111;
    public static final int RC_ADD_USER = 112;
    public static final int ADD_STATION = 113;
    public static final int RC_SCAN_PDF = 114;
    public static final int RC_SCHEDULE_TASKS = 115;
    public static final int RC_PROCEDURES = 116;
    public static final int RC_SEARCH_TASK = 117;
    public static final int RC_COMMUNICATION_ERROR = 118;
    public static final int RC_ANNEX = 119;
    public static final int RC_DASHBOAD = 120;
    public static final int RC_PROFILE = 121;
    public static final int RC_ADD_PROCEDURES = 122;
    public static final int RC_ADD_LEGAL_OWNER = 123;
    public static final int RC_EDIT_USER = 122;
    public static final String TASK_TEMPLATE_KEY = "TaskTemplate";
    public static final String PERSON_INFORMATION_KEY = "PersonInformation";
    public static final String ADDRESS_COMPONENTS_KEY = "AddressComponents";
    public static final String COLLABORATORS_LIST_KEY = "CollaboratorsList";
    public static final String DOCUMENT_TYPE_KEY = "DocumentType";
    public static final String REGULATION_TYPE_KEY = "RegulationType";
    public static final String FROM_LOGIN_KEY="FromLogIn";
    public static final String ADDRESS_KEY="Address";
    public static final String COUNTRY_KEY="Country";
    public static final String USER_NAME_KEY="UserName";
    public static final String USER_ID_KEY="UserId";
    public static final String FilePathKey="FilePathKey";
    public static final String FileNameKey="FileNameKey";


}
