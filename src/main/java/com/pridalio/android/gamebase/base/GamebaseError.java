package com.pridalio.android.gamebase.base;

import android.content.Intent;
import android.os.Bundle;

import com.pridalio.android.gamebase.base.util.StringUtility;

/**
 * This class provides error codes and error messages.
 */
@SuppressWarnings("unused")
public class GamebaseError {

    /**
     * isSuccess compares against this value, so no error constant may reuse 0.
     */
    public static final int SUCCESS = 0;

    // Start of initialization error codes (1 ~ 99)
    public static final int NOT_INITIALIZED                                      = 1;
    /**
     * Every code in this class must stay unique: the switch statements below use these constants
     * as case labels, and a duplicate value would not compile.
     */
    public static final int NOT_LOGGED_IN                                        = 2;
    public static final int INVALID_PARAMETER                                    = 3;
    public static final int INVALID_JSON_FORMAT                                  = 4;
    public static final int USER_PERMISSION                                      = 5;
    public static final int INVALID_MEMBER                                       = 6;
    public static final int BANNED_MEMBER                                        = 7;
    public static final int SAME_REQUESTOR                                       = 8;
    public static final int NOT_GUEST_OR_HAS_OTHERS                              = 9;
    public static final int NOT_SUPPORTED                                        = 10;
    public static final int NOT_SUPPORTED_ANDROID                                = 11;
    public static final int NOT_SUPPORTED_IOS                                    = 12;
    public static final int NOT_SUPPORTED_UNITY_EDITOR                           = 13;
    public static final int NOT_SUPPORTED_UNITY_STANDALONE                       = 14;
    public static final int NOT_SUPPORTED_UNITY_WEBGL                            = 15;
    // End of initialization error codes

    // Start of socket error codes (100 ~ 199)
    public static final int SOCKET_RESPONSE_TIMEOUT                              = 101;
    /**
     * 102 to 109 and 111 to 198 are unused within the socket range.
     */
    public static final int SOCKET_ERROR                                         = 110;
    // End of socket error codes

    // Start of unknown error code (999)
    public static final int SOCKET_UNKNOWN_ERROR                                  = 999;
    // End of unknown error code

    // Start of Android error code
    public static final int ANDROID_ACTIVITY_DESTROYED                           = 31;
    /**
     * These Android codes, and the iOS code 51, fall numerically inside the 1~99 initialization
     * range even though they are grouped separately. A new initialization code must avoid 31, 32
     * and 51.
     */
    public static final int ANDROID_ACTIVEAPP_NOT_CALLED                         = 32;
    // End of Android error code

    // Start of iOS error code
    public static final int IOS_GAMECENTER_DENIED                               = 51;
    // End of iOS error code

    // Start of launching error codes (2000 ~ 2099)
    public static final int LAUNCHING_SERVER_ERROR                               = 2001;
    /**
     * These codes come from newClientErrorCode, which maps the server values -4040301 to -4040303.
     */
    public static final int LAUNCHING_NOT_EXIST_CLIENT_ID                        = 2002;
    public static final int LAUNCHING_UNREGISTERED_APP                           = 2003;
    public static final int LAUNCHING_UNREGISTERED_CLIENT                        = 2004;
    // End of launching error codes

    // Start of auth error codes (3000 ~ 3999)
    public static final int AUTH_USER_CANCELED                                   = 3001;
    public static final int AUTH_NOT_SUPPORTED_PROVIDER                          = 3002;
    public static final int AUTH_NOT_EXIST_MEMBER                                = 3003;
    public static final int AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR           = 3006;
    public static final int AUTH_EXTERNAL_LIBRARY_ERROR                          = 3009;
    public static final int AUTH_ALREADY_IN_PROGRESS_ERROR                       = 3010;

    /**
     * Token-login failures use 3101~3103. AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO is also what server
     * code -4000404 maps to when apiName is "tokenLogin".
     */
    public static final int AUTH_TOKEN_LOGIN_FAILED                              = 3101;
    public static final int AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO                  = 3102;
    public static final int AUTH_TOKEN_LOGIN_INVALID_LAST_LOGGED_IN_IDP          = 3103;

    public static final int AUTH_IDP_LOGIN_FAILED                                = 3201;
    public static final int AUTH_IDP_LOGIN_INVALID_IDP_INFO                      = 3202;

    /**
     * Forced-mapping failures use 3311~3315, kept apart from the plain mapping codes 3301~3305.
     */
    public static final int AUTH_ADD_MAPPING_FAILED                              = 3301;
    public static final int AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER      = 3302;
    public static final int AUTH_ADD_MAPPING_ALREADY_HAS_SAME_IDP                = 3303;
    public static final int AUTH_ADD_MAPPING_INVALID_IDP_INFO                    = 3304;
    public static final int AUTH_ADD_MAPPING_CANNOT_ADD_GUEST_IDP                = 3305;
    public static final int AUTH_ADD_MAPPING_FORCIBLY_NOT_EXIST_KEY              = 3311;
    public static final int AUTH_ADD_MAPPING_FORCIBLY_ALREADY_USED_KEY           = 3312;
    public static final int AUTH_ADD_MAPPING_FORCIBLY_EXPIRED_KEY                = 3313;
    public static final int AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_IDP              = 3314;
    public static final int AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_AUTHKEY          = 3315;

    /**
     * Logout (3501) is declared before remove-mapping (34xx). Only the numeric value matters here,
     * not the order of declaration.
     */
    public static final int AUTH_LOGOUT_FAILED                                   = 3501;

    public static final int AUTH_REMOVE_MAPPING_FAILED                           = 3401;
    public static final int AUTH_REMOVE_MAPPING_LAST_MAPPED_IDP                  = 3402;
    public static final int AUTH_REMOVE_MAPPING_LOGGED_IN_IDP                    = 3403;

    /**
     * AUTH_WITHDRAW_FAILED is reached both directly from server code -4100401 and from -4000404
     * when apiName is "withdraw".
     */
    public static final int AUTH_WITHDRAW_FAILED                                 = 3601;
    public static final int AUTH_WITHDRAW_ALREADY_TEMPORARY_WITHDRAW             = 3602;
    public static final int AUTH_WITHDRAW_NOT_TEMPORARY_WITHDRAW                 = 3603;

    public static final int AUTH_NOT_PLAYABLE                                    = 3701;

    /**
     * Transfer-account codes 3041~3048 lie numerically between the general auth codes and 3101, so
     * they still fall within the 3000~3999 auth range.
     */
    public static final int AUTH_TRANSFERACCOUNT_EXPIRED                         = 3041;
    public static final int AUTH_TRANSFERACCOUNT_BLOCK                           = 3042;
    public static final int AUTH_TRANSFERACCOUNT_INVALID_ID                      = 3043;
    public static final int AUTH_TRANSFERACCOUNT_INVALID_PASSWORD                = 3044;
    public static final int AUTH_TRANSFERACCOUNT_CONSOLE_NO_CONDITION            = 3045;
    public static final int AUTH_TRANSFERACCOUNT_NOT_EXIST                       = 3046;
    public static final int AUTH_TRANSFERACCOUNT_ALREADY_EXIST_ID                = 3047;
    public static final int AUTH_TRANSFERACCOUNT_ALREADY_USED                    = 3048;

    /**
     * 3999 is the catch-all for -4000404 when apiName matches none of the known auth API names.
     */
    public static final int AUTH_UNKNOWN_ERROR                                   = 3999;
    // End of auth error codes


    // Start of purchase error codes (4000 ~ 4999)
    public static final int PURCHASE_NOT_INITIALIZED                             = 4001;
    public static final int PURCHASE_USER_CANCELED                               = 4002;
    public static final int PURCHASE_NOT_FINISHED_PREVIOUS_PURCHASING            = 4003;
    /**
     * Still handled by newErrorMessage, so an existing code keeps producing "Not enough cash".
     */
    @Deprecated
    public static final int PURCHASE_NOT_ENOUGH_CASH                             = 4004;
    public static final int PURCHASE_INACTIVE_PRODUCT_ID                         = 4005;
    public static final int PURCHASE_NOT_EXIST_PRODUCT_ID                        = 4006;
    public static final int PURCHASE_LIMIT_EXCEEDED                              = 4007;
    /**
     * 4008 and 4009 are unused.
     */
    public static final int PURCHASE_NOT_SUPPORTED_MARKET                        = 4010;

    /**
     * Shares its message with PUSH_EXTERNAL_LIBRARY_ERROR through fall-through in newErrorMessage,
     * and isExternalLibraryError checks for it.
     */
    public static final int PURCHASE_EXTERNAL_LIBRARY_ERROR                      = 4201;

    public static final int PURCHASE_UNKNOWN_ERROR                               = 4999;
    // End of purchase error codes


    // Start of push error codes (5000 ~ 5999)
    public static final int PUSH_EXTERNAL_LIBRARY_ERROR                          = 5101;
    /**
     * 5001 to 5100 are unused; push codes begin at 5101.
     */
    public static final int PUSH_ALREADY_IN_PROGRESS_ERROR                       = 5102;
    public static final int PUSH_UNKNOWN_ERROR                                   = 5999;
    // End of push error codes


    // Start of UI error codes (6900 ~ 6999)
    public static final int UI_IMAGE_NOTICE_TIMEOUT                              = 6901;

    /**
     * UI codes are grouped by tens: 690x image notice, 691x contact, 692x terms.
     */
    public static final int UI_CONTACT_FAIL_INVALID_URL                          = 6911;
    public static final int UI_CONTACT_FAIL_ISSUE_SHORT_TERM_TICKET              = 6912;
    public static final int UI_CONTACT_FAIL_ANDROID_DUPLICATED_VIEW              = 6913;

    public static final int UI_TERMS_NOT_EXIST_IN_CONSOLE                        = 6921;
    public static final int UI_TERMS_NOT_EXIST_FOR_DEVICE_COUNTRY                = 6922;
    public static final int UI_TERMS_UNREGISTERED_SEQ                            = 6923;
    public static final int UI_TERMS_ALREADY_IN_PROGRESS_ERROR                   = 6924;
    public static final int UI_TERMS_ANDROID_DUPLICATED_VIEW                     = 6925;

    public static final int UI_UNKNOWN_ERROR                                     = 6999;
    // End of UI error code


    // Start of Webview error codes(7000 ~ 7999)
    public static final int WEBVIEW_INVALID_URL                                  = 7001;
    /**
     * 7005 to 7998 are unused.
     */
    public static final int WEBVIEW_TIMEOUT                                      = 7002;
    public static final int WEBVIEW_HTTP_ERROR                                   = 7003;
    public static final int WEBVIEW_OPENED_NEW_BROWSER_BEFORE_CLOSE              = 7004;

    public static final int WEBVIEW_UNKNOWN_ERROR                                = 7999;

    // End of Webview error codes

    // Start of server error codes (8000 ~ 8999)
    public static final int SERVER_INTERNAL_ERROR                                = 8001;
    /**
     * SERVER_INTERNAL_ERROR, SERVER_REMOTE_SYSTEM_ERROR and SERVER_UNKNOWN_ERROR are the results
     * newClientErrorCode gives for server-side failures and for unmapped server codes.
     */
    public static final int SERVER_REMOTE_SYSTEM_ERROR                           = 8002;
    public static final int SERVER_UNKNOWN_ERROR                                 = 8999;
    // End of server error codes

    // Start of logger error codes
    public static final int LOGGER_NOT_INITIALIZED                               = 6001;

    // Start of external logger library error code
    public static final int LOGGER_EXTERNAL_LIBRARY_ERROR                        = 6048;
    // End of external logger library error code

    public static final int LOGGER_UNKNOWN_ERROR                                 = 6049;
    // End of logger error codes

    /**
     * Based on the error codes, this method creates and returns GamebaseError objects.
     * <p> For more details, refer to the error code message attached to each object.
     * Key: domain, Value: domain string defined specific module as package
     * Key: GamebaseError, Value: error code, message and data.
     *
     * @param domain    Domain string defined as a specific module package.
     * @param errorCode Error code.
     * @return The Gamebase error object.
     */
    public static GamebaseException newError(final String domain, final int errorCode) {
        // Every overload delegates to the five-argument newErrorWithAppendMessage, so message
        // composition and extras copying live in one place.
        return newErrorWithAppendMessage(domain, errorCode, null, null, null);
    }

    /**
     * Based on the error codes, this method creates and returns GamebaseError objects.
     * For more details, refer to the error code message and data.
     * <p>Add a additional error message, "appendMessage", to the end of the basic message.
     *
     * @param domain        Domain string defined as a specific module package.
     * @param errorCode     Error code.
     * @param appendMessage Extra message to append to the basic message.
     * @return The Gamebase error object.
     */
    public static GamebaseException newErrorWithAppendMessage(final String domain,
                                                              final int errorCode,
                                                              String appendMessage) {
        // A null or empty appendMessage leaves the basic message unchanged, with no parentheses
        // added.
        return newErrorWithAppendMessage(domain, errorCode, appendMessage, null, null);
    }

    /**
     * Based on the error codes, this method creates and returns GamebaseError objects.
     * For more details, refer to the error code message and intent data.
     * <p>Add a additional intent data, "intentData".
     *
     * @param domain     Domain string defined as a specific module package.
     * @param errorCode  Error code.
     * @param intentData Additional intent data to holding specific data.
     * @return The Gamebase error object.
     */
    public static GamebaseException newError(final String domain,
                                             final int errorCode,
                                             final Intent intentData) {
        // Only the intent's extras are used; a null intent adds nothing.
        return newErrorWithAppendMessage(domain, errorCode, null, intentData, null);
    }

    /**
     * Based on the error codes, this method creates and returns GamebaseError objects.
     * <p>Add a additional intent data, "intentData", to the end of the basic message.
     * For more details, refer to the error code message and intent data.
     *
     * @param domain        Domain string defined as a specific module package.
     * @param errorCode     Error code.
     * @param appendMessage Extra message to append to the basic message.
     * @param intentData    Additional data to adding specific data.
     * @return The Gamebase error object.
     */
    public static GamebaseException newErrorWithAppendMessage(final String domain,
                                                              final int errorCode,
                                                              String appendMessage,
                                                              final Intent intentData) {
        // Same as the five-argument form with no throwable cause.
        return newErrorWithAppendMessage(domain, errorCode, appendMessage, intentData, null);
    }

    /**
     * Based on the error codes, this method creates and returns GamebaseError objects.
     * For more details, refer to the error code message and throwable.
     *
     * @param domain    Domain string defined as a specific module package.
     * @param errorCode Error code.
     * @param throwable Add an error message and throwable exception.
     * @return The Gamebase error object.
     */
    public static GamebaseException newError(final String domain,
                                             final int errorCode,
                                             final Throwable throwable) {
        // Passes a null append message, so the message is only the basic text for errorCode.
        return newErrorWithAppendMessage(domain, errorCode, null, throwable);
    }

    /**
     * Based on the error codes, this method creates and returns GamebaseError objects.
     * <p>Add a additional error message, "appendMessage", to the end of the basic message.
     * For more details, refer to the error code message and throwable.
     *
     * @param domain        Domain string defined as a specific module package.
     * @param errorCode     Error code.
     * @param appendMessage Extra message to append to the basic message.
     * @param throwable     Add an error message and throwable exception.
     * @return The Gamebase error object.
     */
    public static GamebaseException newErrorWithAppendMessage(final String domain,
                                                              final int errorCode,
                                                              String appendMessage,
                                                              final Throwable throwable) {
        // The throwable is passed to GamebaseException as its cause; the intent is null here.
        return newErrorWithAppendMessage(domain, errorCode, appendMessage, null, throwable);
    }

    /**
     * Builds the message from the code table, optionally appends text, then copies any intent
     * extras into the exception. Domain, code and throwable are passed to GamebaseException
     * unchanged.
     */
    public static GamebaseException newErrorWithAppendMessage(final String domain,
                                                              final int errorCode,
                                                              String appendMessage,
                                                              final Intent intentData,
                                                              final Throwable throwable) {
        // Codes without a case in newErrorMessage get "Unknown error" here.
        String errorMessage = newErrorMessage(errorCode);
        // Example: errorCode 3 with appendMessage "userId" gives "Invalid parameter (userId)".
        // With appendMessage null or "" it gives "Invalid parameter".
        String appendedMessage = StringUtility.isNullOrEmpty(appendMessage) ?
                errorMessage :
                errorMessage + " (" + appendMessage + ")";

        // The exception is created before extras are copied, so it still exists even if copying
        // fails.
        GamebaseException exception = new GamebaseException(domain, errorCode, appendedMessage, throwable);
        // A null intent skips copying, which is the normal path for the overloads without intent
        // data.
        if (intentData != null) {
            // Any failure while reading extras is swallowed, so building the error never throws.
            // Keys copied before the failure stay on the exception.
            try {
                Bundle bundle = intentData.getExtras();
                // getExtras returns null when the intent has no extras.
                if (bundle != null) {
                    for (String key : bundle.keySet()) {
                        // Values are copied one key at a time as Object, keeping whatever type the
                        // bundle held.
                        exception.putExtra(key, bundle.get(key));
                    }
                }
            } catch (Exception e) {
                // Ignoring as an error occurred when adding intent data.
            }
        }
        // The returned exception is the result and is not thrown here; callers decide whether to
        // deliver or throw it.
        return exception;
    }

    /**
     * Returns a log message corresponding to the error code.
     *
     * @param errorCode The error code.
     * @return Message corresponding to the error code.
     */
    public static String newErrorMessage(final int errorCode) {
        // Fallback for any code without its own case, including codes declared above that have no
        // case, such as SAME_REQUESTOR or NOT_SUPPORTED_ANDROID. Give a new constant a case here
        // if it needs a specific message.
        String message = "Unknown error";

        // Order of the cases does not matter; each code maps to exactly one message.
        switch (errorCode) {
        case LOGGER_NOT_INITIALIZED:
            message = "Logger not initialized.";
            break;
        case LOGGER_EXTERNAL_LIBRARY_ERROR:
            message = "Logger external library error";
            break;
        case LOGGER_UNKNOWN_ERROR:
            message = "Logger unknown error";
            break;
        case NOT_INITIALIZED:
            message = "The Gamebase SDK must be initialized";
            break;
        case NOT_LOGGED_IN:
            message = "Call this API after log in";
            break;
        case INVALID_PARAMETER:
            message = "Invalid parameter";
            break;
        case INVALID_JSON_FORMAT:
            message = "Invalid JSON format";
            break;
        case USER_PERMISSION:
            message = "Permission error";
            break;
        case INVALID_MEMBER:
            message = "This user is invalid";
            break;
        case BANNED_MEMBER:
            message = "This user is banned";
            break;
        case NOT_SUPPORTED:
            message = "Not supported";
            break;
        case SOCKET_RESPONSE_TIMEOUT:
            message = "Socket response timeout";
            break;
        case SOCKET_ERROR:
            message = "Socket error";
            break;
        case SOCKET_UNKNOWN_ERROR:
            message = "Socket unknown error";
            break;
        case SERVER_INTERNAL_ERROR:
            message = "Gamebase Server internal error";
            break;
        case SERVER_REMOTE_SYSTEM_ERROR:
            message = "Gamebase Server remote system error";
            break;
        case SERVER_UNKNOWN_ERROR:
            message = "Gamebase Server unknown error";
            break;
        case LAUNCHING_SERVER_ERROR:
            message = "Launching server error";
            break;
        case LAUNCHING_NOT_EXIST_CLIENT_ID:
            message = "The client ID does not exist.";
            break;
        case LAUNCHING_UNREGISTERED_APP:
            message = "This app is not registered.";
            break;
        case LAUNCHING_UNREGISTERED_CLIENT:
            message = "This client is not registered.";
            break;
        case AUTH_NOT_SUPPORTED_PROVIDER:
            message = "Not supported provider";
            break;
        case AUTH_NOT_EXIST_MEMBER:
            message = "Not exist member";
            break;
        case AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR:
            message = "Failed to initialize external library.";
            break;
        case AUTH_EXTERNAL_LIBRARY_ERROR:
            message = "External library error";
            break;
        case AUTH_USER_CANCELED:
            message = "User cancel";
            break;
        case AUTH_TOKEN_LOGIN_FAILED:
            message = "Login failed";
            break;
        case AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO:
            message = "Invalid token info";
            break;
        case AUTH_TOKEN_LOGIN_INVALID_LAST_LOGGED_IN_IDP:
            message = "Invalid last logged in provider";
            break;
        case AUTH_ADD_MAPPING_FAILED:
            message = "Mapping failed";
            break;
        case AUTH_ADD_MAPPING_ALREADY_HAS_SAME_IDP:
            message = "Already has same IDP";
            break;
        case AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER:
            message = "Already mapped to other member";
            break;
        case AUTH_ADD_MAPPING_CANNOT_ADD_GUEST_IDP:
            message = "Mapping with guest IdP is unavailable";
            break;
        case AUTH_ADD_MAPPING_FORCIBLY_NOT_EXIST_KEY:
            message = "The forcingMappingKey does not exist.";
            break;
        case AUTH_ADD_MAPPING_FORCIBLY_ALREADY_USED_KEY:
            message = "This forcingMappingKey was already used.";
            break;
        case AUTH_ADD_MAPPING_FORCIBLY_EXPIRED_KEY:
            message = "This forcingMappingKey has expired.";
            break;
        case AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_IDP:
            message = "Failed as trying to mapping with different idP.";
            break;
        case AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_AUTHKEY:
            message = "Failed as trying to mapping with different authKey(account).";
            break;
        // Mapping and IdP-login failures with bad IdP info share one message through fall-through.
        case AUTH_ADD_MAPPING_INVALID_IDP_INFO:
            // fall through to "Invalid IDP information"
        case AUTH_IDP_LOGIN_INVALID_IDP_INFO:
            message = "Invalid IDP information";
            break;
        case AUTH_IDP_LOGIN_FAILED:
            // Same text as AUTH_TOKEN_LOGIN_FAILED, so the message alone does not tell token login
            // from IdP login; use the code.
            message = "Login failed";
            break;
        case AUTH_REMOVE_MAPPING_LAST_MAPPED_IDP:
            message = "Remove mapping failed because this provider is last mapped IDP";
            break;
        case AUTH_REMOVE_MAPPING_LOGGED_IN_IDP:
            message = "Currently logged-in provider can not be remove mapping";
            break;
        case AUTH_LOGOUT_FAILED:
            message = "Logout failed";
            break;
        case AUTH_REMOVE_MAPPING_FAILED:
            message = "Remove mapping failed";
            break;
        case AUTH_WITHDRAW_ALREADY_TEMPORARY_WITHDRAW:
            message = "You are already applying for withdrawal.";
            break;
        case AUTH_WITHDRAW_NOT_TEMPORARY_WITHDRAW:
            message = "You have never asked withdraw.";
            break;
        case AUTH_WITHDRAW_FAILED:
            message = "Withdraw failed";
            break;
        case AUTH_TRANSFERACCOUNT_EXPIRED:
            message = "The transfer account has expired.";
            break;
        case AUTH_TRANSFERACCOUNT_BLOCK:
            message = "The transfer account has been blocked due to multiple trials of invalid id and password.";
            break;
        case AUTH_TRANSFERACCOUNT_INVALID_ID:
            message = "Invalid ID";
            break;
        case AUTH_TRANSFERACCOUNT_INVALID_PASSWORD:
            message = "Invalid Password";
            break;
        case AUTH_TRANSFERACCOUNT_CONSOLE_NO_CONDITION:
            message = "The transfer account configuration is not set in TOAST console.";
            break;
        case AUTH_TRANSFERACCOUNT_NOT_EXIST:
            message = "There does not exist issued transfer account. Please issue it first.";
            break;
        case AUTH_TRANSFERACCOUNT_ALREADY_EXIST_ID:
            message = "Transfer Account already exists.";
            break;
        case AUTH_TRANSFERACCOUNT_ALREADY_USED:
            message = "This transfer account was already used.";
            break;
        case AUTH_NOT_PLAYABLE:
            message = "Not playable";
            break;
        case AUTH_UNKNOWN_ERROR:
            message = "Auth unknown error";
            break;
        case AUTH_ALREADY_IN_PROGRESS_ERROR:
            message = "Previous authentication process is not finished yet.";
            break;
        case PURCHASE_NOT_INITIALIZED:
            message = "Purchase not initialized";
            break;
        case PURCHASE_USER_CANCELED:
            message = "User canceled purchase";
            break;
        case PURCHASE_NOT_FINISHED_PREVIOUS_PURCHASING:
            message = "Not finished previous purchasing yet";
            break;
        case PURCHASE_NOT_ENOUGH_CASH:
            message = "Not enough cash";
            break;
        case PURCHASE_INACTIVE_PRODUCT_ID:
            message = "GamebaseProductID is not activated.";
            break;
        case PURCHASE_NOT_EXIST_PRODUCT_ID:
            message = "GamebaseProductID is not exist.";
            break;
        case PURCHASE_LIMIT_EXCEEDED:
            message = "Purchase limit exceeded.";
            break;
        case PURCHASE_NOT_SUPPORTED_MARKET:
            message = "Store code is invalid";
            break;
        case PURCHASE_UNKNOWN_ERROR:
            message = "Purchase unknown error";
            break;
        // Purchase and push external-library errors share one message through fall-through;
        // AUTH_EXTERNAL_LIBRARY_ERROR has its own case with the same text.
        case PURCHASE_EXTERNAL_LIBRARY_ERROR:
            // fall through to "External library error"
        case PUSH_EXTERNAL_LIBRARY_ERROR:
            message = "External library error";
            break;
        case PUSH_ALREADY_IN_PROGRESS_ERROR:
            message = "Push API is already in progress";
            break;
        case PUSH_UNKNOWN_ERROR:
            message = "Push unknown error";
            break;
        case UI_IMAGE_NOTICE_TIMEOUT:
            message = "Timeout occurred while displaying image notices.";
            break;
        case UI_UNKNOWN_ERROR:
            message = "UI unknown error";
            break;
        case UI_CONTACT_FAIL_INVALID_URL:
            message = "Service center URL generation failed.";
            break;
        case UI_CONTACT_FAIL_ISSUE_SHORT_TERM_TICKET:
            message = "Failed to create ShortTermTicket.";
            break;
        case UI_CONTACT_FAIL_ANDROID_DUPLICATED_VIEW:
            message = "Service center is already open.";
            break;
        case UI_TERMS_NOT_EXIST_IN_CONSOLE:
            message = "The terms and conditions information is not registered on the console.";
            break;
        case UI_TERMS_UNREGISTERED_SEQ:
            message = "The unregistered terms Seq value.";
            break;
        case UI_TERMS_ALREADY_IN_PROGRESS_ERROR:
            message = "Terms API is already in progress";
            break;
        case UI_TERMS_ANDROID_DUPLICATED_VIEW:
            message = "The terms and conditions web view is already open.";
            break;
        case WEBVIEW_INVALID_URL:
            message = "The url is invalid. Please check it first.";
            break;
        case WEBVIEW_TIMEOUT:
            message = "Timeout occurred while displaying web view.";
            break;
        case WEBVIEW_HTTP_ERROR:
            message = "Display of the webview failed due to an HTTP error.";
            break;
        case WEBVIEW_OPENED_NEW_BROWSER_BEFORE_CLOSE:
            message = "A new webview is opened before closing the browser type webview.";
            break;
        case WEBVIEW_UNKNOWN_ERROR:
            message = "Web view unknown error.";
            break;
        case UI_TERMS_NOT_EXIST_FOR_DEVICE_COUNTRY:
            message = "The terms and conditions information corresponding to the device country code is not registered on the console.";
            break;
        // Keeps the same text as the initial value, so every unmatched code returns "Unknown
        // error".
        default:
            message = "Unknown error";
            break;
        }
        return message;
    }

    /**
     * Converts a server result code into one of the client codes above; any server code not listed
     * becomes SERVER_UNKNOWN_ERROR. apiName is read only for -4000404, where a null value would
     * throw NullPointerException.
     */
    public static int newClientErrorCode(final int serverErrorCode, final String apiName) {
        // The default is set before the switch, and the default branch sets the same value.
        int errorCode = SERVER_UNKNOWN_ERROR;
        switch (serverErrorCode) {
        //auth api error code
        case -4040401:
            errorCode = AUTH_NOT_EXIST_MEMBER;
            break;
        case -4120402:
            errorCode = AUTH_ADD_MAPPING_ALREADY_HAS_SAME_IDP;
            break;
        case -4120401:
            errorCode = AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER;
            break;
        case -4001001:
            errorCode = PURCHASE_INACTIVE_PRODUCT_ID;
            break;
        // Two distinct server codes both mean the caller is not logged in.
        case -4010101:
            // fall through to "NOT_LOGGED_IN"
        case -4010003:
            errorCode = NOT_LOGGED_IN;
            break;
        case -4010203:
            errorCode = AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO;
            break;
        case -4010002:
            // fall through to "INVALID_PARAMETER"
        case -4010001:
            errorCode = INVALID_PARAMETER;
            break;
        case -4040303:
            errorCode = LAUNCHING_UNREGISTERED_CLIENT;
            break;
        case -4040302:
            errorCode = LAUNCHING_UNREGISTERED_APP;
            break;
        case -4040301:
            errorCode = LAUNCHING_NOT_EXIST_CLIENT_ID;
            break;
        // Many server validation failures collapse into INVALID_PARAMETER, so the client cannot
        // tell them apart by code.
        case -4000006:
            // fall through to "INVALID_PARAMETER"
        case -4000005:
            // fall through to "INVALID_PARAMETER"
        case -4000004:
            // fall through to "INVALID_PARAMETER"
        case -4000003:
            // fall through to "INVALID_PARAMETER"
        case -4000002:
            // fall through to "INVALID_PARAMETER"
        case -4000001:
            // fall through to "INVALID_PARAMETER"
        case -4000202:
            // fall through to "INVALID_PARAMETER"
        case -4000401:
            // fall through to "INVALID_PARAMETER"
        case -4040201:
            // fall through to "INVALID_PARAMETER"
        case -4010202:
            // fall through to "INVALID_PARAMETER"
        case -4010004:
            errorCode = INVALID_PARAMETER;
            break;
        // Three server codes map to BANNED_MEMBER.
        case -4010205:
            // fall through to "BANNED_MEMBER"
        case -4000406:
            // fall through to "BANNED_MEMBER"
        case -4000405:
            errorCode = BANNED_MEMBER;
            break;
        case -4010204:
            // fall through to "INVALID_MEMBER"
        case -4000403:
            // fall through to "INVALID_MEMBER"
        case -4000402:
            errorCode = INVALID_MEMBER;
            break;
        case -4041001:
            errorCode = PURCHASE_NOT_EXIST_PRODUCT_ID;
            break;
        // Only -5000002 maps to the remote-system error; the other -5xxxxxx codes listed below
        // become SERVER_INTERNAL_ERROR.
        case -5000002:
            errorCode = SERVER_REMOTE_SYSTEM_ERROR;
            break;
        case -4040901:
            errorCode = AUTH_TRANSFERACCOUNT_CONSOLE_NO_CONDITION;
            break;
        case -4000901:
            errorCode = AUTH_TRANSFERACCOUNT_BLOCK;
            break;
        case -4000925:
            errorCode = AUTH_TRANSFERACCOUNT_ALREADY_EXIST_ID;
            break;
        case -4000927:
            errorCode = AUTH_TRANSFERACCOUNT_INVALID_PASSWORD;
            break;
        case -4040920:
            errorCode = AUTH_TRANSFERACCOUNT_INVALID_ID;
            break;
        case -4100402:
            errorCode = AUTH_TRANSFERACCOUNT_ALREADY_USED;
            break;
        case -4100403:
            errorCode = AUTH_TRANSFERACCOUNT_EXPIRED;
            break;
        case -4040403:
            errorCode = AUTH_TRANSFERACCOUNT_NOT_EXIST;
            break;
        // Both server codes map to NOT_SUPPORTED.
        case -4040202:
            // fall through to "NOT_SUPPORTED"
        case -4040101:
            errorCode = NOT_SUPPORTED;
            break;
        // Both server codes map to INVALID_JSON_FORMAT.
        case -4150101:
            // fall through to "INVALID_JSON_FORMAT"
        case -4000201:
            errorCode = INVALID_JSON_FORMAT;
            break;
        case -4100404:
            errorCode = AUTH_ADD_MAPPING_FORCIBLY_ALREADY_USED_KEY;
            break;
        case -4100405:
            errorCode = AUTH_ADD_MAPPING_FORCIBLY_EXPIRED_KEY;
            break;
        case -4040404:
            errorCode = AUTH_ADD_MAPPING_FORCIBLY_NOT_EXIST_KEY;
            break;
        case -4000410:
            errorCode = AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_IDP;
            break;
        case -4000411:
            errorCode = AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_AUTHKEY;
            break;
        case -4120405:
            errorCode = AUTH_ADD_MAPPING_CANNOT_ADD_GUEST_IDP;
            break;
        case -4050201:
            errorCode = AUTH_REMOVE_MAPPING_LOGGED_IN_IDP;
            break;
        case -4060401:
            errorCode = AUTH_REMOVE_MAPPING_LAST_MAPPED_IDP;
            break;
        // Maps to the withdraw failure code, as -4000404 does for "withdraw".
        case -4100401:
            errorCode = AUTH_WITHDRAW_FAILED;
            break;
        case -4130404:
            errorCode = AUTH_WITHDRAW_ALREADY_TEMPORARY_WITHDRAW;
            break;
        case -4130402:
            errorCode = AUTH_WITHDRAW_NOT_TEMPORARY_WITHDRAW;
            break;
        case -4120404:
            errorCode = NOT_GUEST_OR_HAS_OTHERS;
            break;
        case -4000409:
            errorCode = SAME_REQUESTOR;
            break;
        case -4001110:
            errorCode = UI_TERMS_NOT_EXIST_FOR_DEVICE_COUNTRY;
            break;
        case -4001108:
            errorCode = UI_TERMS_NOT_EXIST_IN_CONSOLE;
            break;
        case -4001106:
            errorCode = UI_TERMS_UNREGISTERED_SEQ;
            break;

        // The same server code means different things per API, so the result depends on apiName,
        // compared ignoring case. Example: -4000404 with "TOKENLOGIN" gives 3102; with "purchase"
        // it gives 3999.
        case -4000404:
            if (apiName.equalsIgnoreCase("tokenLogin")) {
                errorCode = AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO;
            } else if (apiName.equalsIgnoreCase("idPLogin")) {
                errorCode = AUTH_IDP_LOGIN_FAILED;
            } else if (apiName.equalsIgnoreCase("addMapping")) {
                errorCode = AUTH_ADD_MAPPING_FAILED;
            } else if (apiName.equalsIgnoreCase("removeMapping")) {
                errorCode = AUTH_REMOVE_MAPPING_FAILED;
            } else if (apiName.equalsIgnoreCase("withdraw")) {
                errorCode = AUTH_WITHDRAW_FAILED;
            } else if (apiName.equalsIgnoreCase("logout")) {
                errorCode = AUTH_LOGOUT_FAILED;
            } else {
                errorCode = AUTH_UNKNOWN_ERROR;
            }
            break;
        case -5100201:
            errorCode = LAUNCHING_SERVER_ERROR;
            break;
        // These server codes all become SERVER_INTERNAL_ERROR (8001). That includes -4000920 to
        // -4000924, even though they sit among the 400-series values.
        case -5110201:
            // fall through to "SERVER_INTERNAL_ERROR"
        case -5110920:
            // fall through to "SERVER_INTERNAL_ERROR"
        case -5040201:
            // fall through to "SERVER_INTERNAL_ERROR"
        case -5040202:
            // fall through to "SERVER_INTERNAL_ERROR"
        case -5000202:
            // fall through to "SERVER_INTERNAL_ERROR"
        case -5000101:
            // fall through to "SERVER_INTERNAL_ERROR"
        case -5000001:
            // fall through to "SERVER_INTERNAL_ERROR"
        case -4000924:
            // fall through to "SERVER_INTERNAL_ERROR"
        case -4000923:
            // fall through to "SERVER_INTERNAL_ERROR"
        case -4000922:
            // fall through to "SERVER_INTERNAL_ERROR"
        case -4000921:
            // fall through to "SERVER_INTERNAL_ERROR"
        case -4000920:
            errorCode = SERVER_INTERNAL_ERROR;
            break;
        // Unlisted server codes, including any new ones, become 8999.
        default:
            errorCode = SERVER_UNKNOWN_ERROR;
            break;
        }
        return errorCode;
    }

    /**
     * Checks whether the error code is successful or not.
     * <p> The error code 0 is successful.
     *
     * @param gamebaseException GamebaseException object.
     * @return Returns true if the error code is successful, and false if not.
     */
    public static boolean isSuccess(final GamebaseException gamebaseException) {
        // A null exception counts as success, so callers may pass null for "no error".
        if (gamebaseException == null) {
            return true;
        }

        // Only code 0 is success; any other value, including unknown codes, is a failure.
        return gamebaseException.getCode() == SUCCESS;
    }

    /**
     * Checks whether the error was caused by a user cancel.
     */
    public static boolean isCanceled(final GamebaseException gamebaseException) {
        // A null exception is not a cancel.
        if (gamebaseException == null) {
            return false;
        }

        int code = gamebaseException.getCode();
        // Only the auth and purchase cancel codes count; other user-driven aborts are not treated
        // as cancels here.
        return code == AUTH_USER_CANCELED || code == PURCHASE_USER_CANCELED;
    }

    /**
     * Checks whether the error is an external library error.
     */
    public static boolean isExternalLibraryError(final GamebaseException gamebaseException) {
        // A null exception is not an external library error.
        if (gamebaseException == null) {
            return false;
        }

        final int code = gamebaseException.getCode();
        // Checks the four external-library codes. AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR
        // (3006) is not one of them, so it returns false.
        return code == LOGGER_EXTERNAL_LIBRARY_ERROR
                || code == AUTH_EXTERNAL_LIBRARY_ERROR
                || code == PURCHASE_EXTERNAL_LIBRARY_ERROR
                || code == PUSH_EXTERNAL_LIBRARY_ERROR;
    }
}
