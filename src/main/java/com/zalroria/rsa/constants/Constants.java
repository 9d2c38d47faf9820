/*
 * Holds the program's shared constants, and nothing here runs. String keys are grouped in nested
 * classes by the record they belong to: request and response headers, device, caller, vehicle,
 * case, address, coordinates, service and provider. Top-level fields cover request-service names,
 * preference and action names, push-messaging extras, and timing, status and message-code numbers.
 * Each field is a static final primitive or String set from a constant expression, so Java copies
 * its value into the code that uses it, and a changed value reaches only classes compiled again
 * afterwards. Several names in different groups hold the same string.
 */
package com.zalroria.rsa.constants;

public final class Constants {

		/** Transaction elements*/
		public static final String CaseId = "CaseId";
		public static final String TransactionId = "TransactionId";
		public static final String CustomerReferenceNumber = "CustomerReferenceNumber";
	
		/** Email element*/
		public static final String Submitted = "Submitted";

		public static final String CCAS_GATEWAY = "CCAS_GATEWAY";
		
		public static final String APP_REG = "APP_REG";
		/**
		 * Kept as a String, so it is handled as the text "1.0" rather than a number.
		 */
		public static final String CCAS_VERSION_ID = "1.0";
		public static final String ANDROID = "Android";
		public static final int WELCOME_SCREEN_TIMES = 1500;
		public static final int HOME_WAIT_TIMES = 1000; // 1 second
		/**
		 * Derived from HOME_WAIT_TIMES: 1000 * 2 = 2000 ms, so changing the wait also changes this
		 * interval.
		 */
		public static final int HOME_UPDATE_TIMES = HOME_WAIT_TIMES * 2; // 2 seconds
		public static final String PUSH_NOTIFICATION_MESSAGES = "PUSH_NOTIFICATION_MESSAGES";
		/**
		 * The stored value is "PUSH_NOTIFICATION__LAST_MESSAGES", with two underscores and a
		 * plural, not the field name; data kept under it is found again only with this exact
		 * string.
		 */
		public static final String PUSH_NOTIFICATION_LAST_MESSAGE = "PUSH_NOTIFICATION__LAST_MESSAGES";
		/**
		 * 60 * 1000 * 10 = 600000 ms, which is 10 minutes and fits easily in an int.
		 */
		public static final int PUSH_NOTIFICATION_CHECK_OUT_OF_DATE_INTERVAL = 60 * 1000 * 10; // every 10 minutes

		/**
		 * Key names for request-header fields, referenced as Constants.RequestHeader.X. Vin and
		 * RequestNumber hold the same strings as Vehicle.Vin and ResponseHeader.RequestNumber.
		 */
		public static final class RequestHeader {
			/** key **/
			public static final String RequestType = "RequestType";
			public static final String RequestService = "RequestService";
			public static final String ApplicationKey = "ApplicationKey";
			public static final String AuthToken = "AuthToken";
			public static final String AuthTokenValue = "YOUR_AUTH_TOKEN";
			public static final String RequestTimeStamp = "RequestTimeStamp";
			public static final String RequestNumber = "RequestNumber";
			public static final String DevicePlatform = "DevicePlatform";
			public static final String MobileDeviceID = "MobileDeviceID";
			public static final String Vin = "Vin";
			public static final String VersionId = "VersionId";
			public static final String Locale = "Locale";
			public static final String Reserved1 = "Reserved1";
			public static final String Reserved2 = "Reserved2";
			public static final String RegistrationID = "RegistrationID";
		}
		
		/** History page elements **/
		public static final String History_Key = "key";
		
		/**
		 * ApplicationKey, RequestNumber, Reserved1 and Reserved2 reuse the strings from
		 * RequestHeader; Success, the three error keys and Reserved3 appear only here.
		 */
		public static final class ResponseHeader {
			/** Key **/
			public static final String ResponseType = "ResponseType";
			public static final String ResponseService = "ResponseService";
			public static final String ApplicationKey = "ApplicationKey";
			public static final String RequestNumber = "RequestNumber";
			public static final String Success = "Success";
			public static final String ErrorCode = "ErrorCode";
			public static final String ErrorType = "ErrorType";
			public static final String ErrorDescription = "ErrorDescription";
			public static final String Reserved1 = "Reserved1";
			public static final String Reserved2 = "Reserved2";
			public static final String Reserved3 = "Reserved3";
			
		}

		/**
		 * Device.UDID is "UDID", but the top-level UDID and UdId are both "UdId", so the two sets
		 * of constants name different keys.
		 */
		public static final class Device {
			/** Key **/
			public static final String Device = "Device";
			public static final String DevicePhoneNumber = "DevicePhoneNumber";
			public static final String UDID = "UDID";
			public static final String DeviceType = "DeviceType";
			public static final String DeviceToken = "DeviceToken";
		}

		public static final String RVRS_GEOCD = "RVRS_GEOCD";

		public static final String VIN_DCD = "VIN_DCD";
		
		/**
		 * Unlike its neighbours, whose values repeat their own names, REQUEST_PULL_NUM holds a
		 * lowercase string.
		 */
		public static final String REQUEST_PULL_NUM = "request_pull_num";
		public static final String SAVE_ROADSIDE_CALL_REQUEST_JSON = "SAVE_ROADSIDE_CALL_REQUEST_JSON";
		public static final String SAVE_RSA_DTA = "SAVE_RSA_DTA";
		public static final String TMS_CREAT_TKN = "TMS_CREAT_TKN";
		public static final String GET_NTFCTN_ID = "GET_NTFCTN_ID";
		public static final String GET_NTFCTN_DTA = "GET_NTFCTN_DTA";
		public static final String GET_CLSD_LOOP_DTA = "GET_CLSD_LOOP_DTA";
		public static final String REG_DEVTKN_PUSH = "REG_DEVTKN_PUSH";
		
		/** Response Body */
		public static final String Header = "Header";
		public static final String Body = "Body";
		public static final String TimeStamp = "TimeStamp";
		public static final String NotificationEventType = "NotificationEventType";
		/**
		 * As in most groups below, the first constant repeats the group name as the key for the
		 * whole record, and the others are keys for its fields.
		 */
		public static final class Service {
			public static final String Service = "Service";
			public static final String PerformSurvey = "PerformSurvey";
			public static final String ServiceName = "ServiceName";
			public static final String EstimatedTimeOfArrival = "EstimatedTimeOfArrival";
			public static final String EstimatedTimeOfArrivalInMinutes = "EstimatedTimeOfArrivalInMinutes";
			public static final String ServiceType = "ServiceType";
			public static final String TimeOfDispatch = "TimeOfDispatch";
		}
		/**
		 * City and State here hold the same strings as Address.City and Address.State, and Name
		 * matches the "Name" tag checked in TransforMethodFactory.
		 */
		public static final class ServiceProvider {
			public static final String ServiceProvider = "ServiceProvider";
			public static final String VendorId = "VendorId";
			public static final String Name = "Name";
			public static final String Address1 = "Address1";
			public static final String Address2 = "Address2";
			public static final String City = "City";
			public static final String State = "State";
			public static final String Zipcode = "Zipcode";
			public static final String PhoneNumber = "PhoneNumber";
		}

		/** Notification data*/
		public static final class Notification {
			/**
			 * Dotted action-style strings in one namespace; the sending and receiving code must
			 * use the same constant for an action to match.
			 */
			public static final String PUSH = "com.crosscountry.notification.push";
			public static final String CLEAR = "com.crosscountry.notification.clear";
			public static final String CLEAR_OUT_OF_DATE = "com.crosscountry.notification.clear.outofdate";
			public static final String CLEAR_TRIGGER = "com.crosscountry.notification.clear.trigger";
			public static final String RETRY = "com.crosscountry.notification.retry";
		}

		/** Service Type **/
		public static final String EMERGENCY_CALL = "Emergency Call";

		public static final class C2DM {
			public static final String APP = "app";
			public static final String IS_SHUTDOWN = "is_shutdown";
			public static final String BACKOFF = "backoff";

			/**
			 * 2 * 60 * 1000 = 120000 ms; declared long, unlike the int intervals above.
			 */
			public static final long DEFAULT_BACKOFF = 2 * 60 * 1000; // 2 minutes

			public static final String C2DM_DATA = "C2DM_DATA";
			public static final String C2DM_RETRY_INTENT = "com.google.android.c2dm.intent.RETRY";

			public static final String REGISTRATION_ID = "registration_id";

			public static final String SUBMITED_TO_CCAS = "submited_to_ccas";

			public static final String ERROR = "error";

			public static final String UNREGISTERED = "unregistered";

			public static final String PAYLOAD = "payload";

			public static final String MESSAGE = "message";

			/**
			 * These com.google.android.c2dm.intent values are the action names used by Android
			 * Cloud to Device Messaging, so they have to match those names exactly.
			 */
			public static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
			public static final String RECEIVE_INTENT = "com.google.android.c2dm.intent.RECEIVE";
			public static final String REGISTER_INTENT = "com.google.android.c2dm.intent.REGISTER";
			public static final String UNREGISTERED_INTENT = "com.google.android.c2dm.intent.UNREGISTER";
			/**
			 * Unlike the four actions above, this one is in the program's own namespace rather
			 * than Android's.
			 */
			public static final String REGISTRATION_SEND_TO_CCAS_INTENT = "com.crosscountry.push.sendtoccas";

			public static final String REGISTRATION_C2DM_SUCCESSFUL = "Registration Successful";

			public static final String SENDER = "sender";
		}

		/** Question and Answer*/
		public static final class CallReasonQuestionAnswers {
			/**
			 * This Question, DisableType.QUESTION and the top-level QUESTION all hold "Question",
			 * so any of them reads the same key.
			 */
			public static final String CallReasonQuestionAnswers = "CallReasonQuestionAnswers";
			public static final String Question = "Question";
			public static final String Answer = "Answer";
		}
		public static final String QUESTION_ID = "id";
		public static final String QUESTION = "Question";
			//disable type message
		public static final class DisableType {
			/**
			 * DISABLE_TYPES ("DisableTypes") and DISABLE_TYPE ("DisableType") differ only by the
			 * final s. CALL_REASON_NAME holds the same string as CallReason.CallReasonName.
			 */
			public static final String DISABLE_TYPES = "DisableTypes";
			public static final String TYPE = "Type";
			public static final String TITLE = "Title";
			public static final String QUESTION = "Question";
			public static final String CALL_REASON_NAME = "CallReasonName";
			public static final String DISABLE_TYPE = "DisableType";
		}
		
		public static final int ECLAIR = 7;

		public static final String NOTIFICATIONCOUNTS = "notification_count";
		public static final String NOTIFICATION_SERVICE = "notification_service";

		/** Caller Data*/
		public static final class Caller {
			/** Key **/
			public static final String Caller = "Caller";
			public static final String PersonId = "PersonId";
			public static final String MembershipNumber = "MembershipNumber";
			public static final String CallerFirstName = "CallerFirstName";
			public static final String CallerLastName = "CallerLastName";
			public static final String ClientsReferenceNumber = "ClientsReferenceNumber";
			public static final String CallBackNumber = "CallBackNumber";
			public static final String PolicyNumber = "PolicyNumber";
		}
		
		/** Call Reason*/
		public static final class CallReason {
			/** Key **/
			public static final String CallReason = "CallReason";
			public static final String CallReasonName = "CallReasonName";
		}
		
		/** Vehicle Data*/
		public static final class Vehicle {
			/** Key **/
			public static final String Vehicle = "Vehicle";
			public static final String Vin = "Vin";
			public static final String FuelType = "FuelType";
			public static final String Color = "Color";
			public static final String Mileage = "Mileage";
			public static final String LicensePlate = "LicensePlate";
		}
		
		/** Case Data*/
		public static final class Case {
			/** Key **/
			public static final String Case = "Case";
			public static final String CaseComments = "CaseComments";
			public static final String CallOriginClient = "CallOriginClient";
			public static final String CallFlowType = "CallFlowType";
			public static final String CallerType = "CallerType";
			public static final String SelectedTowDestinationRow = "SelectedTowDestinationRow";
			public static final String LocationType = "LocationType";
			public static final String ProgramName = "ProgramName";
			public static final String IsCustomerAtDisablementLocation = "IsCustomerAtDisablementLocation";
			public static final String IsVehicleAtHome = "IsVehicleAtHome";
			public static final String Send911EmergencyHelp = "Send911EmergencyHelp";
		}
		
		/** DisablementLocation Data*/
		public static final class DisablementLocation {
			/** Key **/
			public  static final String DisablementLocation = "DisablementLocation";
		}
		
		/** Address Data*/
		public static final class Address {
			/** Key **/
			public static final String Address = "Address";
			/**
			 * Address keys. City and State match the values in ServiceProvider, and StreetAddress1
			 * and StreetAddress2 differ from ServiceProvider's Address1 and Address2.
			 */
			public static final String StreetAddress1 = "StreetAddress1";
			public static final String StreetAddress2 = "StreetAddress2";
			public static final String City = "City";
			public static final String State = "State";
			public static final String Country = "Country";
			public static final String Zip = "Zip";
		}
		
		/** GeographicCoordinates Data*/
		public static final class GeographicCoordinates {
			/** Key **/
			public static final String GeographicCoordinates = "GeographicCoordinates";
			/**
			 * GeographicCoordinates and Coordinates use identical Longitude and Latitude keys and
			 * differ only in their group key.
			 */
			public static final String Longitude = "Longitude";
			public static final String Latitude = "Latitude";
		}
		
		/** Coordinates Data*/
		public static final class Coordinates {
			/** Key **/
			public static final String Coordinates = "Coordinates";
			public static final String Longitude = "Longitude";
			public static final String Latitude = "Latitude";
		}
		
		public static final int SLEEPTIME = 100;  
		/**
		 * Connection and socket timeouts are separate constants with equal values, so either can
		 * change without the other.
		 */
		public static final int TIMEOUTCONNECTION = 60000;
		public static final int TIMEOUTSOCKET = 60000;
		public static final String EMAIL_TYPE = "application/octet-stream";
		/**
		 * Equal to WELCOME_SCREEN_TIMES (1500) but a separate constant, so changing one leaves the
		 * other as it is.
		 */
		public static final int SPLASH_SCREEN_TIMES = 1500;
		public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
		/**
		 * CHECK_VIN_SUCCESS and GPS_FINDING_SUCCESS are both 1, so the number alone does not tell
		 * which check it came from. The VIN codes are 1 and 2; the GPS codes are 1 and 0.
		 */
		public static final int CHECK_VIN_SUCCESS = 1;
		public static final int CHECK_VIN_FAIL = 2;
		public static final int GPS_FINDING_SUCCESS = 1;
		public static final int GPS_FINDING_TIMEOUT = 0; 
		
		/**
		 * 0xff is 255 and 0xfe is 254, two distinct int codes that do not collide with the small
		 * status codes above.
		 */
		public static final int EVENT_TIME_TO_LOAD_DATA = 0xff;
		public static final int EVENT_TIME_TO_LOAD_ERROR = 0xfe;
		
		/** String type Tag*/
		public static final String TITLE = "TITLE";
		/**
		 * MSG_TYPE holds "TYPE" rather than its own name, and RSACALLID holds "RSACallUniqueID";
		 * the other tags mostly repeat their names.
		 */
		public static final String MSG = "MSG";
		public static final String END = "END";
		public static final String HIDDEN = "hidden";
		public static final String SUCCESS = "SUCCESS";
		public static final String SERVICE_NOT_ARRIVED = "SERVICE_NOT_ARRIVED";
		public static final String DISABLE_NAME = "DISABLE_NAME";
		public static final String DISABLE_QUESTION = "DISABLE_QUESTION";
		public static final String DISABLE_TYPE = "DISABLE_TYPE";
		public static final String RSACALLID = "RSACallUniqueID";
		public static final String GEOCD = "GEOCD";
		public static final String STATE = "STATE";
		public static final String STREET = "STREET";
		public static final String CITY = "CITY";
		public static final String SERVICE = "SERVICE";
		public static final String REFERENCE_NUMBER = "REFERENCE_NUMBER";
		public static final String ETA = "ETA";
		public static final String LOCATION = "LOCATION";
		public static final String MSG_TYPE = "TYPE";
		public static final String SERVICE_PROVIDER = "SERVICE_PROVIDER";
		public static final String DeviceToken = "DeviceToken";
		public static final String DevicePhoneNumber = "DevicePhoneNumber";
		/**
		 * UDID and UdId are two names for the value "UdId". DeviceToken and DevicePhoneNumber
		 * repeat the values of the same keys in the Device group.
		 */
		public static final String UDID = "UdId";
		public static final String UdId = "UdId";
		public static final String RequestType = "RequestType";
		/**
		 * Relative paths to two .ttf font files under a fonts directory.
		 */
		public static final String FONT_PATH_NAME = "fonts/mazda.ttf";
		public static final String DEF_PATH_NAME = "fonts/trebuc_0.ttf";
}
