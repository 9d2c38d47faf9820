/*
 * Builds the SAVE_RSA_DTA roadside request. The body holds the call reason with its answered
 * questions, caller details from the profile, fixed case settings and the temporary vehicle. The
 * question list is padded with null entries so that at least Question_Size entries are sent. The
 * request it returns is what RSAUtils.saveRoadsideCallRequest later fills with location,
 * timestamp, VIN and call ID, and RSAUtils.isEmergency reads its Send911EmergencyHelp value.
 */
package com.lanroren.toyota.utils;

import android.content.Context;

import com.lanroren.toyota.R;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.Question;
import com.zalroria.rsa.models.RSARequestJSONObject;
import com.zalroria.rsa.models.RequestHeader;
import com.zalroria.rsa.models.Vehicle;
import com.zalroria.rsa.utils.LogTool;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveRoadsideAssistanceUtils {
    /**
     * The number of question entries the request is padded up to.
     */
    public final static int Question_Size = 10;

    /**
     * @param context
     * @param disableName 车祸名称
     * @param result       问题列表
     * @param send911EmergencyHelp send 911
     * @return Json request
     */
    public static RSARequestJSONObject generate(Context context, String disableName, List<Question> result, String send911EmergencyHelp) {
        String phoneNumber;
        String firstName;
        String lastName;
        ProfileInfoProvider profileInfoProvider = ProfileInfoProvider.getProfileInfoInstance(context);
        RSARequestJSONObject rsaRequestJSONObject = new RSARequestJSONObject();
        RequestHeader header = new RequestHeader(context, "SAVE_RSA_DTA", context.getString(R.string.Application_Key));
        rsaRequestJSONObject.setHeader(header);

        JSONObject bodyJsonObject = new JSONObject();

        JSONObject callReasonJsonObject = new JSONObject();

        // Any JSONException aborts the rest of this block. setBody is reached only at its end, so
        // on failure the request carries a header but no body.
        try {
            callReasonJsonObject.put("CallReasonName", disableName);
            JSONArray callReasonQuestionAnswers = new JSONArray();
            int realSize = 0;
            if (result != null) {
                for (Question question : result) {
                    JSONObject questionJsonObject = new JSONObject();
                    // Questions with a null result are skipped and do not count toward realSize.
                    if (question.getResult() != null) {
                        // fill the question info
                        questionJsonObject.put("Answer", RSAUtils.getValue(question.getResult()));
                        questionJsonObject.put("Question", RSAUtils.getValue(question.getQuestion()));
                        callReasonQuestionAnswers.put(questionJsonObject);
                        realSize++;
                    }
                }

            }
            // for keep the question's size
            if (realSize != Question_Size) {
                for (int i = 0; i < Question_Size - realSize; i++) {
                    JSONObject questionJsonObject = new JSONObject();
                    questionJsonObject.put("Answer", JSONObject.NULL);
                    questionJsonObject.put("Question", JSONObject.NULL);
                    callReasonQuestionAnswers.put(questionJsonObject);
                }
            }

            callReasonJsonObject.put("CallReasonQuestionAnswers", callReasonQuestionAnswers);

            bodyJsonObject.put("CallReason", callReasonJsonObject);

            JSONObject callerJsonObject = new JSONObject();

            /**
             * caller's information
             */

            phoneNumber = profileInfoProvider.getPersonInfo().getPhone();
            firstName = profileInfoProvider.getPersonInfo().getFirstName();
            lastName = profileInfoProvider.getPersonInfo().getLastName();

            callerJsonObject.put("CallBackNumber", phoneNumber);
            callerJsonObject.put("CallerFirstName", firstName);
            callerJsonObject.put("CallerLastName", lastName);
            // The reference number is the callback number in dashed form.
            callerJsonObject.put("ClientsReferenceNumber", formatPhoneNumber(phoneNumber));
            callerJsonObject.put("MembershipNumber", "");
            callerJsonObject.put("PersonId", "");
            callerJsonObject.put("PolicyNumber", "");

            bodyJsonObject.put("Caller", callerJsonObject);

            JSONObject caseJsonObject = new JSONObject();

            // send911EmergencyHelp must be non-null. Only the exact value "no" leaves CallFlowType
            // empty; "yes" or any other value selects "Intrado".
            if (send911EmergencyHelp.equals("no")) {
                caseJsonObject.put("CallFlowType", "");
            } else {
                caseJsonObject.put("CallFlowType", "Intrado");
            }

            caseJsonObject.put("CallOriginClient", "IPHONE");
            caseJsonObject.put("CallerType", "OEM");
            caseJsonObject.put("CaseComments", JSONObject.NULL);
            caseJsonObject.put("IsCustomerAtDisablementLocation", "yes");
            caseJsonObject.put("IsVehicleAtHome", "no");
            caseJsonObject.put("LocationType", JSONObject.NULL);
            caseJsonObject.put("ProgramName", "Toyota");
            caseJsonObject.put("SelectedTowDestinationRow", JSONObject.NULL);
            caseJsonObject.put("Send911EmergencyHelp", send911EmergencyHelp);

            bodyJsonObject.put("Case", caseJsonObject);

            JSONObject vehicleJsonObject = new JSONObject();

            // Expects getTempVehicle to return a vehicle; its color, fuel type and VIN are copied
            // as they are.
            Vehicle vehicle = ProfileInfoProvider.getProfileInfoInstance(context).getTempVehicle();
            vehicleJsonObject.put("Color", vehicle.getColor());
            vehicleJsonObject.put("FuelType", vehicle.getFuelType());
            vehicleJsonObject.put("LicensePlate", JSONObject.NULL);
            vehicleJsonObject.put("Vin", vehicle.getVin());

            bodyJsonObject.put("Vehicle", vehicleJsonObject);
            rsaRequestJSONObject.setBody(bodyJsonObject);
        } catch (JSONException e) {
            LogTool.e("SaveRoadsideAssistanceUtils", "generate", e);
            e.printStackTrace();
        }

        return rsaRequestJSONObject;
    }


    /**
     * @param phoneNumber
     * @return format the phoneNumber
     */
    private static String formatPhoneNumber(String phoneNumber) {
        // Null or empty input gives "". Other input needs at least six characters, or substring
        // throws StringIndexOutOfBoundsException. For example, "5551234567" becomes
        // "555-123-4567".
        return phoneNumber != null && !phoneNumber.equals("") ? phoneNumber
                .substring(0, 3)
                + "-"
                + phoneNumber.substring(3, 6)
                + "-"
                + phoneNumber.substring(6)
                : "";
    }

}
