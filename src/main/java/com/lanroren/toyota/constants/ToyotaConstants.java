/*
 * Holds the app's shared fixed values: integer codes and counts, keys for bundles, maps, JSON
 * bodies and stored settings, display text and view tags, record labels and format patterns. It
 * has no methods. Every field is public static final, so other code reads them directly. Primitive
 * and string-literal fields are compile-time constants, so the compiler copies their values into
 * the code that uses them, and a changed value reaches that code only once it is recompiled.
 * Several fields hold identical text, so comparing strings cannot tell them apart.
 */
package com.lanroren.toyota.constants;

/**
 * A final class that retains constants used in
 * the application.
 *
 */

@SuppressWarnings("unused")
public final class ToyotaConstants {

	//To Read values from .properties file
	public static final String CONF_PATH_URI="conf/volvo.properties";
	
	/**
	 * string value for profile key
	 */
	public static final String DB_PROFILE_KEY = "profile_editMode";

	/**
	 * string value for firstprofile key
	 */
	public static final String DB_FIRST_TO_PROFILE_FLAG = "firstProfileTag";

	/**
	 * Paired with DB_FIRST_TO_PROFILE_FLAG above: one names the flag entry and this one names the
	 * entry that holds its value.
	 */
	public static final String DB_FIRST_TO_PROFILE_VALUE = "firstProfileValue";

	/**
	 * GPS Constants 
	 */
	public static final int GPSTimeDelta =10 ;
	/**
	 * Units are not stated in this class; the 10 above and this 100 are bare numbers that callers
	 * interpret.
	 */
	public static final int GPSDistanceDelta = 100;
	/**
	 * Named by value only, like the numbered constants below, so the name says nothing of where 12
	 * or 13 is used.
	 */
	public static final int TWELVE = 12;
	public static final int THIRTEEN = 13;
	
	/**
	 * Integer value zero.
	 */
	public static final int ZERO = 0;
	
	/**
	 * Integer value one.
	 */
	public static final int ONE = 1;
	
	/**
	 * Integer value two.
	 */
	public static final int TWO = 2;
	
	/**
	 * Integer value three.
	 */
	public static final int THREE = 3;
	/**
	 * Integer value four.
	 */
	public static final int FOUR = 4;
	
	/**
	 * Integer value five.
	 */
	public static final int FIVE = 5;
	
	/**
	 * Integer value six.
	 */
	public static final int SIX = 6;
	
	/**
	 * Integer value eight.
	 */
	public static final int EIGHT = 8;
	/**
	 * Integer value nine.
	 */
	public static final int NINE = 9;
	
	/**
	 * Integer value ten.
	 */
	public static final int TEN = 10;
	
	/**
	 * Integer value forty-seven.
	 */
	public static final int FOURTYSEVEN = 47;
	
	
	/**
	 * Integer value sixteen.
	 */
	public static final int SIXTEEN = 16;
	
	/**
	 * Integer value sixty-one.
	 */
	public static final int SIXTYONE = 61;

	/**
	 * Integer value negative two.
	 */
	public static final int NEGATIVETWO = -2;
	
	/**
	 * Integer value negative one.
	 */
	public static final int NEGATIVEONE = -1;
	
	/**
	 * Three consecutive status codes, 20 to 22. None of them equals any other int constant in this
	 * class, so a status stored in an int cannot be mistaken for ZERO through SIXTEEN,
	 * FOURTYSEVEN, SIXTYONE or the GPS deltas.
	 */
	public static final int GPSOFF = 20;
	public static final int GPSFAILED = 21;
	public static final int GPSUCCESSFUL = 22;
	
	/**
	 * Splash Screen Display Time Delay
	 */
	public static final int SplashDisplayTime = 3000;
	
	/**
	 * Text form of ZERO, for string comparisons where the int cannot be used.
	 */
	public static final String STRING_ZERO = "0";
	/**
	 * Bundle key String.
	 */
	public static final String BUNDLE_BACK_KEY = "back";
	
	/**
	 * Bundle key String.
	 */
	public static final String BUNDLE_END_KEY_UP_CASE = "END";
	
	/**
	 * Bundle key String.
	 */
	public static final String BUNDLE_STATUS_KEY = "status";
	
	/**
	 * Bundle key String.
	 */
	public static final String BUNDLE_VALUE_KEY = "value";
	
	/**
	 * Bundle key String.
	 */
	public static final String BUNDLE_VIEW_KEY = "view";
	
	/**
	 * Bundle keys match case-sensitively, so this key must be used exactly as written, capital M
	 * included.
	 */
	public static final String BUNDLE_MILLAGE_KEY = "Milleage";
	
	/**
	 * Bundle key String.
	 */
	public static final String BUNDLE_SELECT_LIST_NICK_NAME = "selectList_nickName";
	
	/**
	 * Bundle value String.
	 */
	public static final String BUNDLE_VALUE_NICK_NAME_KEY = "value_nickname";

	public static final String BUNDLE_DEALER_KEY = "dealer";
	public static final String BUNDLE_ACCEPT_KEY = "accept";
	/**
	 * Holds a class name as its text, unlike the neighbouring keys, which hold short snake-case or
	 * camel-case words.
	 */
	public static final String BUNDLE_VALUE_CLASS_NAME_KEY = "ProfileFilledActivity";
	/**
	 * Named as a value rather than a key, like BACK_ABOUT_US_VALUE further down.
	 */
	public static final String BACK_TERMS_CONDITIONS_VALUE = "terms_conditions";
	public static final String BUNDLE_INTO_STATE_KEY = "intoState";
	public static final String BUNDLE_RECALL_VEHICLE_KEY = "recall_vehicle";
	public static final String BUNDLE_RECALL_DATE_KEY = "recall_date";
	public static final String BUNDLE_WHICH_VEHICLE_KEY = "which_vehicle";
	public static final String BUNDLE_RECALL_SUBJECT_KEY = "recall_subject";
	public static final String BUNDLE_RECALL_OBJECT_KEY = "recall_object";
	public static final String BUNDLE_DEFECT_SUMMARY_KEY = "defect_summary";
	public static final String BUNDLE_CORRECTIVE_SUMMARY_KEY = "corrective_summary";
	public static final String BUNDLE_RECALL_TITLE_DATE_KEY = "recall_title_date";
	
	/**
	 * Key for a list of person entries, named with the ARRAY_LIST prefix like the address list
	 * keys further down.
	 */
	public static final String ARRAY_LIST_PERSON_KEY = "personInfo";
	
	public static final String BUNDLE_VEHICLE_OBJECT_KEY = "vehicle_object";
	public static final String BUNDLE_COLOR_KEY = "color";
	public static final String BUNDLE_CLASS_NAME_KEY = "className";
	public static final String BUNDLE_DEALER_LIST_KEY = "dealerlist";
	public static final String BUNDLE_FOR_COLOR_KEY = "forColor";
	public static final String BUNDLE_COLOR_ITEM_KEY = "colorItem";
	public static final String BUNDLE_STATE_ITEM_KEY = "stateItem";
	
	/**
	 * Profile Constants
	 */
	public static final String DB_PROFILE_NAME = "profileShow";
	/**
	 * Stored entries are looked up by exact name, so this spelling must stay as it is for existing
	 * data to be found.
	 */
	public static final String DB_HISTORY_PROFILE_NAME = "histroyProfile";
	/**
	 * The only DB_ name here with a file suffix.
	 */
	public static final String DB_START_NAME = "startFlag.xml";
	public static final String DB_FIRST_USE_FLAG = "firstFlag";
	
	/**
	 * Key under which an error message is passed.
	 */
	public static final String MESSAGE_ERROR_KEY = "error";

	/**
	 * Long-typed counterpart of THREE, for places that need a long operand.
	 */
	public static final long LONGTHREE = 3;
	
	/**
	 * Format string for String.format with positional arguments: %1$s is the make, %2$s the model
	 * and %3$s the year, each inserted as text. The query asks for a JSON response.
	 */
	public static final String STRING_RECALL_URL = "http://search.usa.gov/search/recalls?api_key=YOUR_API_KEY&format=json&organization=NHTSA&code=V&make=%1$s&model=%2$s&year=%3$s";
	/**
	 * Single space, used as a separator when text is joined.
	 */
	public static final String STRING_ONE_SPACE = " ";
	/**
	 * Colour strings in #rrggbb hex form.
	 */
	public static final String COLOR_333333 = "#333333";
	public static final String COLOR_666666 = "#666666";
	public static final String COLOR_WHITE = "#ffffff";
	
	/**
	 * Single dot, for joining or splitting text on a period.
	 */
	public static final String STRING_LITTLE_SPOT = ".";
	public static final String STRING_NO_SPACE = "";
	/**
	 * Same text as CASE_IS_AT_DISA_LOCATION_YES_VALUE.
	 */
	public static final String STRING_YES_L_CASE = "yes";
	
	/** 
	 * Json
	 */
	public static final String JSON_HEADER_KEY = "Header";
	/**
	 * JSON member names match case-sensitively, so these capitalised keys must stay exactly as
	 * written.
	 */
	public static final String JSON_YEAR_KEY = "Year";
	public static final String JSON_MODEL_KEY = "Model";
	public static final String JSON_BODY_KEY = "Body";
	public static final String JSON_MAKE_KEY = "Make";
	public static final String JSON_SUCCESS_KEY = "Success";
	public static final String JSON_CUSTOMER_REF_NUMBER_KEY = "CustomerReferenceNumber";
	public static final String JSON_DRIVE_LINE_KEY = "DriveLine";
	public static final String JSON_NAME_KEY = "Name";
	public static final String JSON_ZIP_CODE_KEY = "Zipcode";
	public static final String JSON_SERVICE_PROVIDER_KEY = "ServiceProvider";
	/**
	 * Spelled as the constant name stands; only the string value matters when keys are matched.
	 */
	public static final String JSON_REHISTRATION_ID_KEY = "RegistrationId";
	public static final String JSON_VEHICLE_KEY = "Vehicle";
	public static final String JSON_STATE_KEY = "State";
	public static final String JSON_SERVICE_TYPE_KEY = "ServiceType";
	public static final String JSON_COORDINATES_KEY = "Coordinates";
	/**
	 * The only lower-case key in this JSON group; it holds the same text as
	 * CASE_IS_VAHICLE_AT_HOME.
	 */
	public static final String JSON_NO_KEY = "no";
	public static final String JSON_ADDRESS_1_KEY = "Address1";
	public static final String JSON_CITY_KEY = "City";
	public static final String JSON_VIN_KEY = "Vin";
	public static final String JSON_COLOR_KEY = "Color";
	public static final String JSON_IS_VERSION_VALID_KEY = "IsVersionValid";	
	public static final String JSON_FOOTNOTES_KEY = "Footnotes";
	public static final String JSON_TIME_OF_DISPATCH_KEY = "TimeOfDispatch";
	/**
	 * The hyphen in these two keys means they cannot map to Java identifiers by name, so they can
	 * only be read by string lookup.
	 */
	public static final String JSON_SERVICE_INTERVAL_KEY = "Service-Interval";
	public static final String JSON_SERVICE_SCHEDULE_KEY = "Service-Schedule";
	public static final String JSON_SERVICE_RESPONSE_KEY = "ServiceResponse";
	public static final String JSON_SERVICE_KEY = "Service";
	public static final String JSON_SERVICE_NAME_KEY = "ServiceName";
	
	/**
	 * Map Key.
	 */	
	public static final String MAP_RECALL_LIST_HEAD_NAME_KEY = "recall_list_head";
	/**
	 * Keys for entries in key-value maps; they match by exact text.
	 */
	public static final String MAP_RECALL_LIST_NUMBER_NAME_KEY = "recall_list_number";
	public static final String MAP_ADDRESS_KEY = "address";
	public static final String MAP_PHONE_IMG = "img";
	public static final String MAP_DISTANCE_KEY = "distance";
	public static final String MAP_CITY_KEY = "city";
	public static final String MAP_NAME_KEY = "name";
	public static final String MAP_PHONE_KEY = "phone";
	/**
	 * Same text as BUNDLE_SELECT_LIST_NICK_NAME, so one string serves both a map entry and a
	 * bundle entry.
	 */
	public static final String MAP_SELECT_NICK_NAME_KEY = "selectList_nickName";
	public static final String MAP_MAINTENANCE_MILEAGE_TEXT = "maintenance_mileage_text";

	/**
	 * Array List Constant.
	 */
	public static final String ARRAY_LIST_ADDTIONAL_ADDRESS_KEY = "addtionaladdress";
	/**
	 * Same text as MAP_ADDRESS_KEY.
	 */
	public static final String ARRAY_LIST_ADDRESS_KEY = "address";
	/**
	 * Value counterpart of BACK_TERMS_CONDITIONS_VALUE.
	 */
	public static final String BACK_ABOUT_US_VALUE = "aboutus";
	
	/**
	 * Scheme prefix for telephone URIs: the phone number is appended after the two slashes.
	 */
	public static final String STRING_TEL = "tel://";
	/**
	 * Footnote markers of two, three and four asterisks. The single-asterisk marker is
	 * STRING_KEYVALUE below.
	 */
	public static final String STRING_OTHERFOOTNOTE_TWO = "**";
	public static final String STRING_OTHERFOOTNOTE_THREE = "***";
	public static final String STRING_OTHERFOOTNOTE_FOUR = "****";
	/** value for the case request message */
	public static final String CASE_CALLER_TYPE_VALUE = "OEM";
	
	/** value for the case request message */
	public static final String CASE_CALL_ORIGIN_CLIENT_VALUE = "IPHONE";
	
	/**
	 * Readable labels for records, named by the screen or request they describe.
	 */
	public static final String RECORD_MENU_HOME_SCREEN_REQUEST = "Menu Home Screen Request";
	public static final String RECORD_MENU_UPDATE_SCREEN_REQUEST = "Menu Update Request";
	public static final String RECORD_MENU_RECALL_SCREEN_REQUEST = "Menu Recall Screen Request";
	public static final String RECORD_MENU_MORE_SCREEN_REQUEST = "Menu More Screen Request";
	public static final String RECORD_MENU_ROADSIDE_SCREEN_REQUEST = "Menu Roadside Screen Request";
	public static final String RECORD_MENU_RETAILER_SCREEN_REQUEST = "Menu Retailer Screen Request";
	public static final String RECORD_PROFILE_SCREEN = "Profile Screen";
	public static final String RECORD_HISTORY_SCREEN = "History Screen";
	public static final String RECORD_VEHICLE_COLOR_SCREEN = "Vehicle Color Request";
	public static final String RECORD_HOME_SCREEN = "Home Screen";
	public static final String RECORD_PROFILE_REGISTER_REQUEST = "Profile Register Request";
	
	/** value for the case request message */
	public static final String CASE_CALL_FLOW_TYPE_INTRADO_VALUE = "Intrado";
	
	/** value for the case request message */
	public static final String CASE_CALL_FLOW_TYPE_DEFAULT_VALUE = "";
	
	/** value for the case request message */
	public static final String CASE_IS_VAHICLE_AT_HOME = "no";
	
	
	/** value for the case request message */
	public static final String CASE_PROGRAM_NAME = "Toyota";
	
	/**
	 * Labels for the three location or assistance records. Their screen variants appear a few
	 * lines below with " Screen" appended.
	 */
	public static final String RECORD_VEHICLE_LOCATION = "Vehicle Location";
	public static final String RECORD_SAFE_LOCATION = "Safe Location";
	public static final String RECORD_ROADSIDE_ASSISTANCE = "RoadSide Assistance";
	
	public static final String RECORD_SHOW_ON_MAP_REQUEST = "Show On Map Request";
	/**
	 * Prefixed "Home Screen - " to mark the screen the request came from.
	 */
	public static final String RECORD_HOME_SCREEN_TO_ROADSIDE_ASS_REQUEST = "Home Screen - Roadside Assistance Request";
	public static final String RECORD_HOME_SCREEN_TO_HOME_HIS_REQUEST = "Home Screen - Home History Request";
	public static final String RECORD_HOME_SCREEN_TO_MAINTENANCE_REQUEST = "Home Screen - Maintenance Request";
	public static final String RECORD_HOME_SCREEN_TO_ABOUT_REQUEST = "Home Screen - AboutUs Request";
	
	/**
	 * Each screen label equals the matching record label above plus " Screen".
	 */
	public static final String RECORD_VEHICLE_LOCATION_SCREEN = "Vehicle Location Screen";  
    public static final String RECORD_SAFE_LOCATION_SCREEN = "Safe Location Screen"; 
    public static final String RECORD_ROADSIDE_ASSISTANCE_SCREEN = "RoadSide Assistance Screen"; 
    
    /**
     * More screen labels, in the same pattern of a screen name followed by " Screen".
     */
    public static final String RECORD_DISABLE_TYPE_SCREEN = "Disable Type Screen";
    public static final String RECORD_VIN_CHECK_SCREEN = "VIN Check Screen";
    public static final String RECORD_COLOR_LIST_SCREEN = "Color List Screen"; 
    public static final String RECORD_MORE_SCREEN = "More Screen"; 
    public static final String RECORD_ABOUT_US_SCREEN = "AboutUS Screen"; 
	
    /**
     * Request labels. The ones holding " - " put the source screen first and the action second.
     */
    public static final String RECORD_CALL_FOR_SERVICE_REQUEST = "Call For Service Request";
    public static final String RECORD_VIN_CHECK_REQUEST = "Verify VIN  Request";
    public static final String RECORD_COLOR_LIST_REQUEST = "Color List Request";
    public static final String RECORD_MS_ADOUT_US_REQUEST = "More Screen - About us Request";
    public static final String RECORD_MS_SUPPORT_REQUEST = "More Screen - Support Request";
    public static final String RECORD_MS_TELL_FRIEND_REQUEST = "More Screen - Tell A Friend Request";
    public static final String RECORD_SUPPORT_REQUEST = "APP Support Request";
    public static final String RECORD_SUGGESTION_REQUEST = "APP Suggestion Request";
    public static final String RECORD_SL_EMERGENCY_HELP_REQUEST = "Safe Location - Emergency Help Request";
	/**
	 * The SL_ and RA_ prefixes stand for Safe Location and RoadSide Assistance, the screens named
	 * at the start of each text.
	 */
	public static final String RECORD_SL_IN_SAFE_LOCATION_REQUEST = "Safe Location - I am In Safe Location Request";
	public static final String RECORD_RA_SHOW_ON_MAP_REQUEST = "RoadSide Assistance - Show On Map Request";
	public static final String RECORD_RA_CALL_FOR_SERVICE_REQUEST = "RoadSide Assistance - Call For Service Request";
	/**
	 * The three HS_ labels hold the same text as the HOME_SCREEN_TO_ labels above, so either name
	 * yields the same string.
	 */
	public static final String RECORD_HS_ROADSIDE_ASSISTANCE_REQUEST = "Home Screen - Roadside Assistance Request";
	public static final String RECORD_HS_HOME_HISTORY_REQUEST = "Home Screen - Home History Request";
	public static final String RECORD_HS_MAINTENANCE_REQUEST = "Home Screen - Maintenance Request";
	public static final String RECORD_ADD_NEW_ADDRESS_REQUEST = "Add New Address Request";
	public static final String RECORD_VL_NEW_ADDRESS_REQUEST = "Vehicle Location - New Address Request";
	/**
	 * Labels compare by exact text, so the wording here must stay as written.
	 */
	public static final String RECORD_VL_USER_CURRENT_ADDRESS_REQUEST = "Vehicle Location - Use CurrentLocation Addess Request";
	
	/**
	 * Single-character separators.
	 */
	public static final String STRING_COLON = ":";
	public static final String STRING_COMMA = ",";
	/**
	 * Line feed only, with no carriage return.
	 */
	public static final String STRING_NEWLINE = "\n";
	public static final String STRING_KEYVALUE = "*";
	/**
	 * Equals STRING_SPACE_MIN_SPOT followed by STRING_SPACE_REMAINING: " min." + " remaining"
	 * gives " min. remaining".
	 */
	public static final String STRING_MIN_REMAINING = " min. remaining";
	/**
	 * Same text as STRING_SPACE_MIN_SPOT.
	 */
	public static final String STRING_MIN_NULL = " min.";
	public static final String STRING_MIN = "min";
	public static final String STRING_COMMA_ONE_SPACE = ", ";
	public static final String STRING_LOADING_RECALL_NOTIFICATIONS = "Loading Recall Notifications";
	/**
	 * Six indexed placeholders over three lines: {0} alone on the first line, {1} and {2}
	 * separated by a space on the second, and {3}, {4} and {5} separated by spaces on the third.
	 */
	public static final String STRING_LOCATIONSTR = "{0}\n{1} {2}\n{3} {4} {5}";
	public static final String STRING_TRAFFIC = "traffic";
	public static final String STRING_DISTANCE_UPCASE = "Distance:";
	public static final String STRING_SPACE_MIN_SPOT = " min.";
	public static final String STRING_SPACE_REMAINING = " remaining";
	/**
	 * Config key and default value pair: the second is the text to use when the key has no entry.
	 */
	public static final String CONF_MENU_ACTIVIIES_KEY = "no_menu_activities";
	public static final String CONF_MENU_ACTIVIIES_DEF_VALUE = "MainActivity";
	/**
	 * Standard charset name accepted by the JDK's encoding methods, such as String.getBytes and
	 * URLEncoder.encode.
	 */
	public static final String STRING_UTF = "UTF-8";
	/**
	 * Date pattern letters: M is the month without padding, dd the day padded to two digits, yy a
	 * two-digit year, h the hour on a 12-hour clock, mm the minutes and a the AM or PM marker,
	 * written directly after the minutes with no space.
	 */
	public static final String DATE_TIME_FORMATE = "M/dd/yy h:mma";
	/**
	 * Display text that pairs a label with a phone number.
	 */
	public static final String STRING_MCALLAREA = "NHTSA HOTLINE: 1-888-327-4236";
	public static final String STRING_SAFERCAR_WEB_URL = "http://www.safercar.gov";
	/**
	 * Space-free camel-case tokens, so they can be compared whole without trimming.
	 */
	public static final String STRING_NEED_EMERGENCY_HELP ="INeedEmergencyHelp";
	public static final String STRING_IN_SAFE_LOCATION="IAmInSafeLocation";
	/**
	 * Lower-case member names, unlike the capitalised JSON keys above.
	 */
	public static final String STRING_RESULTS ="results";
	public static final String STRING_SUCCESS ="success";
	
	/**
	 * Four entries, each 7,500 above the one before. They are stored as text with comma grouping,
	 * so they are ready for display, but Integer.parseInt rejects them as they stand.
	 */
	public static final String[] MILEAGEARRAY = {"7,500","15,000","22,500","30,000"};
	/**
	 * Without the leading space that STRING_SPACE_REMAINING carries.
	 */
	public static final String STRING_REMAINING = "remaining";
	/**
	 * The four-letter text "null", not the Java null reference; equals matches it only against
	 * that literal text.
	 */
	public static final String STRING_NULL = "null";
	
	/**
	 * appType Constant.
	 */
	public static final String STRING_GARMIN_WEB_URL = "http://www.garmin.com";
	/**
	 * Key for the app type, with the two values it may hold on the lines that follow.
	 */
	public static final String STRING_APPTYPE_KEY = "appType";
    public static final String STRING_APPTYPE_SCION_VALUE = "scion";
	public static final String STRING_APPTYPE_DEF_VALUE = "toyota";
	
	/**
	 * Same text as STRING_YES_L_CASE.
	 */
	public static final String CASE_IS_AT_DISA_LOCATION_YES_VALUE = "yes";
	/**
	 * Button captions, shown exactly as written, including their case.
	 */
	public static final String COMP_BUTTON_REMOVE_TEXT = "Remove";
	public static final String COMP_BUTTON_CANCEL_TEXT = "Cancel";
	public static final String COMP_BUTTON_SUBMIT_TEXT = "Submit";
	
	/**
	 * COMP_BUTTON_YES_TEXT_FU below holds the same "OK".
	 */
	public static final String COMP_BUTTON_OK_TEXT = "OK";
	public static final String COMP_BUTTON_SAVE_VEHICLE_TEXT = "SAVE VEHICLE";
	public static final String COMP_BUTTON_SKIP_TEXT = "Skip";
	public static final String COMP_BUTTON_DONE_TEXT = "DONE";
	
	/**
	 * The positive choice reads "OK" rather than "Yes", matching COMP_BUTTON_OK_TEXT.
	 */
	public static final String COMP_BUTTON_YES_TEXT_FU = "OK";
	public static final String COMP_BUTTON_NO_TEXT_FU = "No";
	
	/**
	 * Common captions and field tags. NAME_TAG and VIN_TAG hold the same text as JSON_NAME_KEY and
	 * JSON_VIN_KEY.
	 */
	public static final String COMP_COMMON_SAVE_TEXT = "SAVE";
	public static final String COMP_COMMON_REGISTER_TEXT = "REGISTER";
	public static final String COMP_COMMON_NAME_TAG = "Name";
	public static final String COMP_COMMON_STREET_TAG = "Street";
	public static final String COMP_COMMON_CITY_TAG = "City";
	public static final String COMP_COMMON_STATE_TAG = "State";
	public static final String COMP_COMMON_ZIP_TAG = "Zip";
	public static final String COMP_COMMON_PHONE_TAG = "Phone";
	public static final String COMP_COMMON_EMAIL_TAG = "Email";
	public static final String COMP_COMMON_NICK_NAME_TAG = "NickName";
	public static final String COMP_COMMON_VIN_TAG = "Vin";
	public static final String COMP_COMMON_DETAILS_STRING = "details";
	
	/**
	 * Upper-case text labels, as they are displayed.
	 */
	public static final String COMP_TV_MY_VEHICLES_TEXT = "MY VEHICLES";
	public static final String COMP_TV_ADD_VEHICLE_TEXT = "ADD VEHICLE";
	public static final String COMP_TV_ADD_ANOTHER_ADDRESS_TEXT = "ADD ANOTHER ADDRESS";
	public static final String COMP_TV_ROADSIDE_UPDATE_TEXT = "ROADSIDE UPDATE";
	/**
	 * Mixed-case section labels, unlike the all-caps labels just above.
	 */
	public static final String COMP_LABLE_MY_LOCATIONS_TEXT = "My Locations";
	public static final String COMP_LABLE_MY_VEHICLE_TEXT = "My Vehicles";
	public static final String COMP_LABLE_MY_INFO_TEXT = "My Information";
	
	/**
	 * The trailing digit is 0 for home, 1 for work and 2 for the additional address, so a tag can
	 * be matched by that index.
	 */
	public static final String COMP_BUTTON_ADDTION_CLEAR_TAG = "clear2";
	public static final String COMP_BUTTON_WORK_CLEAR_TAG = "clear1";
	public static final String COMP_BUTTON_HOME_CLEAR_TAG = "clear0";
	
	/**
	 * Each detail tag is its base tag with "-details" appended: "Home" gives "Home-details".
	 */
	public static final String COMP_PROFILE_LIST_HOME_TAG = "Home";
	public static final String COMP_PROFILE_LIST_WORK_TAG = "Work";
	public static final String COMP_PROFILE_LIST_HOME_DET_TAG = "Home-details";
	public static final String COMP_PROFILE_LIST_WORK_DET_TAG = "Work-details";
	
	
	/**
	 * Tag for a background view, in snake case like the button tags below.
	 */
	public static final String COMP_BACKGROUNDVIEW_TAG = "background_view";
	
	/**
	 * Button tags. All but the last use the button_ snake-case prefix, while the next button's tag
	 * is camel case.
	 */
	public static final String COMP_BUTTON_VEHICLES_TAG = "button_vehicles";
	public static final String COMP_BUTTON_ADD_TAG = "button_add";
	public static final String COMP_BUTTON_REGISTER_TAG = "button_register";
	public static final String COMP_BUTTON_SAVE_TAG = "button_save";
	public static final String COMP_BUTTON_NEXT_TAG = "nextButton";
	
	/**
	 * Label for an address that is neither Home nor Work.
	 */
	public static final String STRING_ADDRESS_OTHER = "Other";
	/**
	 * Regular expression: one or more digits followed by Q, captured as group 1, then one or more
	 * digits. For "12Q34", group 1 is "12Q". The pattern needs at least one digit after the Q to
	 * match.
	 */
	public static final String PATTERN_GETTAG = "(\\d+Q)\\d+";
	public static final String STRING_SUPPRESSWARNINGS_UNCHECKED = "unchecked";
	
	/**
	 * Distance unit suffix.
	 */
	public static final String STRING_MI = "mi";
	
	/**
	 * Message text for exceptions raised by the user interface.
	 */
	public static final String EXCEPTION_UI_ERROR = "UI Error";
	


}
