/*
 * Turns user actions into requests on the MwasalatApi client, and their answers into EventBus
 * events. Most public methods build a call with a token read afresh from shared preferences and
 * hand it to the private enqueue. That enqueue checks for an expired session, then runs a lambda
 * that maps the success flag, body, error code and message to an event; a lambda that returns null
 * has nothing posted for it. Recurring shapes share helpers: fetchImage for pictures,
 * enqueuePaymentPage for gateway HTML, and enqueuePayTabs and enqueueOoredooPayment for payment
 * answers. Apart from the singleton's context and client, the shared state is LoggedUserPrefs and
 * UserData, which some handlers write. getUserPreference must have stored the preference id before
 * setUserPreference can send it.
 */
package sa.elraro.makkahbuses.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.AccountDataForLoginReceivedEvent;
import sa.elraro.makkahbuses.eventbus.AccountDataReceivedEvent;
import sa.elraro.makkahbuses.eventbus.AccountGrantedAccessInfoReceivedEvent;
import sa.elraro.makkahbuses.eventbus.AccountNumberForCompleteAccountReceivedEvent;
import sa.elraro.makkahbuses.eventbus.AccountNumberReceivedEvent;
import sa.elraro.makkahbuses.eventbus.AccountPaymentLimitsReceivedEvent;
import sa.elraro.makkahbuses.eventbus.ActiveTicketsLoadEvent;
import sa.elraro.makkahbuses.eventbus.AllowAccessUserProfileImageReceivedEvent;
import sa.elraro.makkahbuses.eventbus.ArrivalsFavoriteDeletedEvent;
import sa.elraro.makkahbuses.eventbus.ArrivalsFavoriteUpdatedEvent;
import sa.elraro.makkahbuses.eventbus.BuyTicketRouteTypesReceivedEvent;
import sa.elraro.makkahbuses.eventbus.BuyTicketRoutesForRouteTypeReceivedEvent;
import sa.elraro.makkahbuses.eventbus.ChangeAccountTypeActiveRequestReceivedEvent;
import sa.elraro.makkahbuses.eventbus.ChangeAccountTypeCancelRequestEvent;
import sa.elraro.makkahbuses.eventbus.ChangeAccountTypeCancelStatusEvent;
import sa.elraro.makkahbuses.eventbus.ChangeAccountTypeRequestSubmittedEvent;
import sa.elraro.makkahbuses.eventbus.CreditQrCodeDataReceivedEvent;
import sa.elraro.makkahbuses.eventbus.DeleteAccountEvent;
import sa.elraro.makkahbuses.eventbus.FareProductsReceivedEvent;
import sa.elraro.makkahbuses.eventbus.FavoritesReceivedEvent;
import sa.elraro.makkahbuses.eventbus.GeneralNetworkResponseEvent;
import sa.elraro.makkahbuses.eventbus.GetIncompleteTransactionsEvent;
import sa.elraro.makkahbuses.eventbus.GrantedPermissionUserProfileImageReceivedEvent;
import sa.elraro.makkahbuses.eventbus.JourneyPlannerFavoritesLoadEvent;
import sa.elraro.makkahbuses.eventbus.LinkedAccountRemovedPermissionEvent;
import sa.elraro.makkahbuses.eventbus.LinkedAccountsAvailablePermissionsReceivedEvent;
import sa.elraro.makkahbuses.eventbus.LogoutEvent;
import sa.elraro.makkahbuses.eventbus.OoredooPaymentResponseReceivedEvent;
import sa.elraro.makkahbuses.eventbus.OoredooSendOtpResponseReceivedEvent;
import sa.elraro.makkahbuses.eventbus.PayTabsDetailsReceivedEvent;
import sa.elraro.makkahbuses.eventbus.PayTabsRegisterCardDetailsEvent;
import sa.elraro.makkahbuses.eventbus.PaymentGatewaysReceivedEvent;
import sa.elraro.makkahbuses.eventbus.PaymentHtmlResponseReceivedEvent;
import sa.elraro.makkahbuses.eventbus.PaymentMethodDeletedEvent;
import sa.elraro.makkahbuses.eventbus.ProductDetailsReceivedEvent;
import sa.elraro.makkahbuses.eventbus.PurchaseTypesFilterEvent;
import sa.elraro.makkahbuses.eventbus.QRCodeLoadedEvent;
import sa.elraro.makkahbuses.eventbus.RecurringSubscriptionDeletedEvent;
import sa.elraro.makkahbuses.eventbus.RecurringSubscriptionReceivedEvent;
import sa.elraro.makkahbuses.eventbus.RecurringSubscriptionUpdatedEvent;
import sa.elraro.makkahbuses.eventbus.RefreshTicketsFragmentEvent;
import sa.elraro.makkahbuses.eventbus.RegisterCreditCardHtmlReceived;
import sa.elraro.makkahbuses.eventbus.RegisterFirebaseTokenErrorEvent;
import sa.elraro.makkahbuses.eventbus.RiderTypeListReceivedEvent;
import sa.elraro.makkahbuses.eventbus.SavedPaymentMethodsReceivedEvent;
import sa.elraro.makkahbuses.eventbus.SetAutoTopUpResponseReceivedEvent;
import sa.elraro.makkahbuses.eventbus.SetLinkedAccountPermissionEvent;
import sa.elraro.makkahbuses.eventbus.SingleStopFavoriteUpdatedEvent;
import sa.elraro.makkahbuses.eventbus.SmartCardBlockedEvent;
import sa.elraro.makkahbuses.eventbus.SmartCardDeletedEvent;
import sa.elraro.makkahbuses.eventbus.SmartCardEditedEvent;
import sa.elraro.makkahbuses.eventbus.SmartCardReasonGroupsResponseEvent;
import sa.elraro.makkahbuses.eventbus.SmartCardRegistrationEvent;
import sa.elraro.makkahbuses.eventbus.TicketPriceResponseReceivedEvent;
import sa.elraro.makkahbuses.eventbus.TicketTypesReceivedEvent;
import sa.elraro.makkahbuses.eventbus.UsedTicketsLoadEvent;
import sa.elraro.makkahbuses.eventbus.UserCardsListReceivedEvent;
import sa.elraro.makkahbuses.eventbus.UserDeviceStatusChangedEvent;
import sa.elraro.makkahbuses.eventbus.UserDevicesReceivedEvent;
import sa.elraro.makkahbuses.eventbus.UserDocumentImageReceivedEvent;
import sa.elraro.makkahbuses.eventbus.UserLanguagePreferenceReceivedEvent;
import sa.elraro.makkahbuses.eventbus.UserPaymentsLoadEvent;
import sa.elraro.makkahbuses.eventbus.UserPenaltiesReceivedEvent;
import sa.elraro.makkahbuses.eventbus.UserProfileImageForListReceivedEvent;
import sa.elraro.makkahbuses.eventbus.UserProfileImageReceivedEvent;
import sa.elraro.makkahbuses.eventbus.UserProfilePictureChangedEvent;
import sa.elraro.makkahbuses.eventbus.UserTripsLoadEvent;
import sa.elraro.makkahbuses.eventbus.ZoneTicketTypesReceivedEvent;
import sa.elraro.makkahbuses.network.data.ChangeAccountTypeSubmittedDocumentProperties;
import sa.elraro.makkahbuses.network.data.OoredooPaymentResponse;
import sa.elraro.makkahbuses.network.data.PayTabsDetailsResponse;
import sa.elraro.makkahbuses.utility.LoggedUserPrefs;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.UserData;
import sa.elraro.makkahbuses.utility.constants.Constants;
import sa.elraro.makkahbuses.utility.constants.ErrorConstants;

/**
 * Requests of a logged-in user, and the anonymous purchase requests that share their endpoints.
 * Each sends the stored access token and posts its outcome on the main thread as the event its
 * callers subscribe to, through the client and helpers of NetworkUtil. An answer that the session
 * has expired also logs the user out.
 */
public class UserLoggedInNetworkUtil {

    private static final String TAG = "UserLoggedInNetworkUtil";

    /**
     * Created by the first getInstance call and then reused, so all callers share one context and
     * one api client.
     */
    private static UserLoggedInNetworkUtil instance;

    /**
     * The application context. It is used for the token, the language argument, LoggedUserPrefs,
     * UserData and the api base URL string.
     */
    private Context mContext;
    /**
     * Obtained once in the constructor. The token is not built into it: each method passes the
     * current one, so a login or logout needs no new client.
     */
    private MwasalatApi mApi;

    /**
     * Only the first caller's context is used, through its application context.
     */
    public static UserLoggedInNetworkUtil getInstance(Context context) {
        if (instance == null)
            instance = new UserLoggedInNetworkUtil(context);
        return instance;
    }

    private UserLoggedInNetworkUtil(Context context) {
        // A static field that held an activity would keep that activity alive after it closed; the
        // application context lives as long as the process.
        mContext = context.getApplicationContext();
        mApi = NetworkUtil.getApi(mContext);
    }

    /**
     * Read on every call because login and logout change it. It is stored with its "Bearer "
     * prefix; when logged out it is null and Retrofit leaves the header off.
     */
    private String getAccessToken() {
        return mContext.getSharedPreferences(Constants.SHARED_PREF_DEFAULT, Context.MODE_PRIVATE)
                .getString(Constants.USER_ACCESS_TOKEN_SHARED_PREF_KEY, null);
    }

    /**
     * NetworkUtil.enqueue, and when the server says the session has expired the user is logged
     * out as well (BaseActivity handles LogoutEvent).
     */
    private <T> void enqueue(Call<T> call, NetworkUtil.ResponseHandler<T> handler) {
        // The expiry check wraps the caller's handler. LogoutEvent is therefore posted from inside
        // the wrapper, before whatever event the handler's return value becomes.
        NetworkUtil.enqueue(call, (isSuccessful, body, errorCode, errorMessage) -> {
            // The comparison is called on the constant, so a null errorMessage simply fails it.
            // Only failed answers are checked, and only an exact match of the message triggers the
            // logout.
            if (!isSuccessful && ErrorConstants.ACCESS_TOKEN_EXPIRED.equals(errorMessage))
                EventBus.getDefault().post(new LogoutEvent(true));
            // The caller's handler still runs on an expired session. Its screen gets its own
            // failure event as well as the logout.
            return handler.toEvent(isSuccessful, body, errorCode, errorMessage);
        });
    }
    /* Session, account and profile */

    /**
     * Asks for the account number as a cheap check of the stored token. When the server answers
     * that the session has expired, enqueue posts LogoutEvent(true); nothing else is posted.
     */
    public void checkAutoLogout() {
        // Reuses the getAccountNumber endpoint. A successful answer's account number is discarded,
        // because only the expiry check in enqueue matters here.
        enqueue(mApi.getAccountNumber(getAccessToken()), (isSuccessful, accountNumber, errorCode, errorMessage) -> null);
    }

    /**
     * Only a failure is posted. The token is kept as the device's FCM token, which the Logger
     * reads.
     */
    public void registerFirebaseToken(String firebaseToken) {
        // A fresh map for each call, sent as the request body with the token under the key
        // registrationToken.
        Map<String, String> body = new HashMap<>();
        body.put("registrationToken", firebaseToken);
        enqueue(mApi.registerFirebaseToken(getAccessToken(), body), (isSuccessful, response, errorCode, errorMessage) -> {
            // A failure is reported with its message only; the error code is not passed on.
            if (!isSuccessful)
                return new RegisterFirebaseTokenErrorEvent(errorMessage);
            // Saved only after the server accepted it, so the stored FCM token is never one whose
            // registration failed.
            UserData.getInstance(mContext).saveUserToken(firebaseToken);
            // A successful registration returns null, so no event is posted.
            return null;
        });
    }

    // The login and the complete-account screens each wait for their own event.
    public void getAccountNumber(boolean forCompleteAccount) {
        // Both events carry the same four values; only the class differs, and the class decides
        // which subscriber receives the answer.
        enqueue(mApi.getAccountNumber(getAccessToken()), (isSuccessful, accountNumber, errorCode, errorMessage) ->
                forCompleteAccount
                        ? new AccountNumberForCompleteAccountReceivedEvent(isSuccessful, accountNumber, errorCode, errorMessage)
                        : new AccountNumberReceivedEvent(isSuccessful, accountNumber, errorCode, errorMessage));
    }

    /**
     * forLogin only picks the event class. true gives AccountDataForLoginReceivedEvent; false
     * gives AccountDataReceivedEvent, which searchForAccount also posts, so a subscriber to that
     * class can receive either answer.
     */
    public void getAccountData(String accountNumber, boolean forLogin) {
        enqueue(mApi.getAccountData(getAccessToken(), accountNumber), (isSuccessful, accountData, errorCode, errorMessage) ->
                forLogin
                        ? new AccountDataForLoginReceivedEvent(isSuccessful, accountData, errorCode, errorMessage)
                        : new AccountDataReceivedEvent(isSuccessful, accountData, errorCode, errorMessage));
    }

    /**
     * Stores the account's preferences: the id is needed to update them, and the language and
     * calendar are those the screens use while logged in. Only with notify is the event posted,
     * because BaseActivity answers it by restarting the app in the stored language.
     */
    public void getUserPreference(String accountNumber, boolean notify) {
        // The stored preferences change only on success; a failure leaves them as they were and
        // posts nothing, even when notify is true.
        enqueue(mApi.getUserPreference(getAccessToken(), accountNumber), (isSuccessful, preference, errorCode, errorMessage) -> {
            if (!isSuccessful)
                return null;
            LoggedUserPrefs userPrefs = LoggedUserPrefs.getInstance(mContext);
            // setUserPreference puts this id in its request. Until a successful call here has
            // stored it, setUserPreference sends whatever id was stored before.
            userPrefs.setUserAccountPreferenceId(preference.getId());
            userPrefs.selectLanguage(preference.getLocale());
            userPrefs.selectCalendar(preference.getCalendarType());
            // With notify false the preferences are still stored, but no screen is told. A caller
            // that only wants the values saved passes false to avoid the restart.
            return notify ? new UserLanguagePreferenceReceivedEvent(preference) : null;
        });
    }

    // Updates the preferences stored by getUserPreference; nobody waits for the answer.
    public void setUserPreference(String accountNumber, String language, String calendarType) {
        // The locale and calendar type go in the body. The local LoggedUserPrefs are not changed
        // here: the stored language changes only when getUserPreference next succeeds.
        Map<String, String> body = new HashMap<>();
        body.put("locale", language);
        body.put("calendarType", calendarType);
        // The handler returns null, so the outcome is never posted. An expired session still
        // causes a logout through enqueue.
        enqueue(mApi.setUserPreference(getAccessToken(), accountNumber,
                LoggedUserPrefs.getInstance(mContext).getUserAccountPreferenceId(), body),
                (isSuccessful, response, errorCode, errorMessage) -> null);
    }

    /**
     * This method and eight others post GeneralNetworkResponseEvent, so the event class alone does
     * not tell which request an answer belongs to.
     */
    public void setPersonalData(String accountNumber, Map<String, String> personalData) {
        enqueue(mApi.setPersonalData(getAccessToken(), accountNumber, personalData), (isSuccessful, response, errorCode, errorMessage) ->
                new GeneralNetworkResponseEvent(isSuccessful, response, errorCode, errorMessage));
    }

    // partName names the multipart part that holds the picture.
    public void setUserProfileImage(String accountNumber, MultipartBody.Part image, String partName) {
        // The part name travels as a separate field beside the multipart image. This is how the
        // server finds the picture among the parts.
        Map<String, String> photo = new HashMap<>();
        photo.put("partName", partName);
        // The event carries the flag, code and message but no body. A screen that shows the new
        // picture has to request it again.
        enqueue(mApi.setUserProfileImage(getAccessToken(), accountNumber, photo, image), (isSuccessful, response, errorCode, errorMessage) ->
                new UserProfilePictureChangedEvent(isSuccessful, errorCode, errorMessage));
    }

    /**
     * UserProfileImageReceivedEvent has no success flag. A null image is the only sign of a
     * failure or of a missing id.
     */
    public void getUserProfileImage(String imageId) {
        fetchImage(imageId, (isSuccessful, image, errorCode, errorMessage) -> new UserProfileImageReceivedEvent(image));
    }

    /**
     * Several list rows may have image requests in flight at once, and their replies need not come
     * back in the order sent. The position carried back ties each bitmap to its row.
     */
    public void getListOfUserProfileImage(String imageId, int listPosition) {
        fetchImage(imageId, (isSuccessful, image, errorCode, errorMessage) -> new UserProfileImageForListReceivedEvent(image, listPosition));
    }

    /**
     * Same flow as the other list images, but under its own event class so this list's adapter
     * does not receive the other lists' pictures.
     */
    public void getListOfAllowAccessProfileImage(String imageId, int listPosition) {
        fetchImage(imageId, (isSuccessful, image, errorCode, errorMessage) -> new AllowAccessUserProfileImageReceivedEvent(image, listPosition));
    }

    /**
     * The granted-permission list's images have their own event class too; the position carried
     * back has the same role as in getListOfUserProfileImage.
     */
    public void getListOfGrantedPermissionProfileImage(String imageId, int listPosition) {
        fetchImage(imageId, (isSuccessful, image, errorCode, errorMessage) -> new GrantedPermissionUserProfileImageReceivedEvent(image, listPosition));
    }

    /**
     * The document's properties go back with the image, so the screen knows which submitted
     * document the picture belongs to. Documents are fetched from the same image endpoint as
     * profile pictures.
     */
    public void getUserDocumentImage(String imageId, ChangeAccountTypeSubmittedDocumentProperties submittedProperty) {
        fetchImage(imageId, (isSuccessful, image, errorCode, errorMessage) -> new UserDocumentImageReceivedEvent(image, submittedProperty));
    }

    /**
     * Hands the decoded image, or null when there is none or it could not be had, to the handler.
     * An empty or missing id has no image, yet its event is still posted, as a reply would be:
     * the list screens count one reply per request.
     */
    private void fetchImage(String imageId, NetworkUtil.ResponseHandler<Bitmap> handler) {
        // TextUtils.isEmpty is true for both null and "". Neither case sends a request.
        if (TextUtils.isEmpty(imageId)) {
            // The handler gets false, a null body, code 0 and a null message. For example,
            // getUserDocumentImage("", p) posts UserDocumentImageReceivedEvent(null, p) on the
            // main thread without contacting the server.
            postAsReply(handler.toEvent(false, null, 0, null));
            return;
        }
        // Only on success is the body read. BitmapFactory.decodeStream returns null for bytes it
        // cannot decode, so a successful reply can still yield a null image.
        enqueue(mApi.getUserProfileImage(getAccessToken(), imageId), (isSuccessful, body, errorCode, errorMessage) ->
                handler.toEvent(isSuccessful, isSuccessful ? BitmapFactory.decodeStream(body.byteStream()) : null, errorCode, errorMessage));
    }

    // Posted later on the main thread, as a reply would be, also for callers on other threads.
    private void postAsReply(Object event) {
        // A new Handler on the main looper is made for each post. The runnable is queued, so even
        // a main-thread caller receives the event only after its current method has returned.
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(event));
    }

    /**
     * The password map is passed through as it is. Its keys are set by the calling screen.
     */
    public void changeUserPassword(String accountNumber, Map<String, String> passwordData) {
        enqueue(mApi.changeUserPassword(getAccessToken(), accountNumber, passwordData), (isSuccessful, response, errorCode, errorMessage) ->
                new GeneralNetworkResponseEvent(isSuccessful, response, errorCode, errorMessage));
    }

    /**
     * Same shape as changeUserPassword against its own endpoint; both answer with
     * GeneralNetworkResponseEvent.
     */
    public void changeInitialPassword(String accountNumber, Map<String, String> passwordData) {
        enqueue(mApi.changeInitialPassword(getAccessToken(), accountNumber, passwordData), (isSuccessful, response, errorCode, errorMessage) ->
                new GeneralNetworkResponseEvent(isSuccessful, response, errorCode, errorMessage));
    }

    // The password is that of the new login; the e-mail is confirmed through the link sent to it.
    public void addUserAccessEmail(String accountNumber, String password, String email) {
        // The body has two keys, password and email, built fresh for this call.
        Map<String, String> body = new HashMap<>();
        body.put("password", password);
        body.put("email", email);
        enqueue(mApi.addUserAccessEmail(getAccessToken(), accountNumber, body), (isSuccessful, response, errorCode, errorMessage) ->
                new GeneralNetworkResponseEvent(isSuccessful, response, errorCode, errorMessage));
    }

    // The password is that of the new login; the phone number is confirmed with the code sent to it.
    public void addUserAccessPhone(String accountNumber, String password, String phoneNumber) {
        // Same body shape as addUserAccessEmail, with phoneNumber in place of email.
        Map<String, String> body = new HashMap<>();
        body.put("password", password);
        body.put("phoneNumber", phoneNumber);
        enqueue(mApi.addUserAccessPhone(getAccessToken(), accountNumber, body), (isSuccessful, response, errorCode, errorMessage) ->
                new GeneralNetworkResponseEvent(isSuccessful, response, errorCode, errorMessage));
    }

    /**
     * The second step after addUserAccessPhone. Only the code goes in the body, under the key
     * code.
     */
    public void confirmAddUserAccessPhone(String accountNumber, String code) {
        Map<String, String> body = new HashMap<>();
        body.put("code", code);
        enqueue(mApi.confirmAddUserAccessPhone(getAccessToken(), accountNumber, body), (isSuccessful, response, errorCode, errorMessage) ->
                new GeneralNetworkResponseEvent(isSuccessful, response, errorCode, errorMessage));
    }

    // username is the e-mail address or phone number of the login.
    public void removeAppUser(String accountNumber, String username) {
        // No body is sent; the login to remove is named only by username in the call.
        enqueue(mApi.removeAppUser(getAccessToken(), accountNumber, username), (isSuccessful, response, errorCode, errorMessage) ->
                new GeneralNetworkResponseEvent(isSuccessful, response, errorCode, errorMessage));
    }

    // The answer has no body worth passing on; the screen waits for the same event as removeAppUser.
    public void setAccountAsPrimary(String accountNumber, String username) {
        enqueue(mApi.setAccountAsPrimary(getAccessToken(), accountNumber, username), (isSuccessful, response, errorCode, errorMessage) ->
                new GeneralNetworkResponseEvent(isSuccessful, null, errorCode, errorMessage));
    }

    public void deleteAccount(String accountNumber) {
        // DeleteAccountEvent takes the response and message, but not the error code.
        enqueue(mApi.deleteAccount(getAccessToken(), accountNumber), (isSuccessful, response, errorCode, errorMessage) ->
                new DeleteAccountEvent(isSuccessful, response, errorMessage));
    }

    public void getRiderTypes() {
        // Only the message of a failure reaches RiderTypeListReceivedEvent; the error code is
        // dropped.
        enqueue(mApi.getRiderTypes(getAccessToken()), (isSuccessful, riderTypes, errorCode, errorMessage) ->
                new RiderTypeListReceivedEvent(isSuccessful, riderTypes, errorMessage));
    }

    public void getChangeAccountTypeRequest(String accountNumber) {
        // The wrapper's list is read only when the request succeeded. A failure hands the event
        // null instead, a pattern the list requests below share.
        enqueue(mApi.getChangeAccountTypeRequest(getAccessToken(), accountNumber), (isSuccessful, requests, errorCode, errorMessage) ->
                new ChangeAccountTypeActiveRequestReceivedEvent(isSuccessful, isSuccessful ? requests.getChangeAccountTypeRequests() : null,
                        errorCode, errorMessage));
    }

    public void cancelChangeAccountTypeRequest(String accountNumber, String changeAccountTypeRequestId) {
        // The event keeps the flag and message only. A screen that needs the error code cannot get
        // it from this answer.
        enqueue(mApi.cancelChangeAccountTypeRequest(getAccessToken(), accountNumber, changeAccountTypeRequestId),
                (isSuccessful, response, errorCode, errorMessage) -> new ChangeAccountTypeCancelRequestEvent(isSuccessful, errorMessage));
    }

    // Ends the account type granted by a verified request.
    public void cancelChangeAccountTypeStatus(String accountNumber) {
        // Unlike cancelChangeAccountTypeRequest, this event keeps the error code as well as the
        // message.
        enqueue(mApi.cancelChangeAccountTypeStatus(getAccessToken(), accountNumber), (isSuccessful, response, errorCode, errorMessage) ->
                new ChangeAccountTypeCancelStatusEvent(isSuccessful, errorCode, errorMessage));
    }

    // The request data names the document parts that hold the files.
    public void submitChangeAccountTypeRequest(String accountNumber, ArrayList<MultipartBody.Part> documents, Map<String, Object> requestData) {
        // ChangeAccountTypeRequestSubmittedEvent takes its arguments in the order flag, message,
        // code, unlike the events built with code before message.
        enqueue(mApi.submitChangeAccountTypeRequest(getAccessToken(), accountNumber, documents, requestData),
                (isSuccessful, response, errorCode, errorMessage) -> new ChangeAccountTypeRequestSubmittedEvent(isSuccessful, errorMessage, errorCode));
    }

    public void updateRejectedChangeAccountTypeRequest(String accountNumber, String changeAccountTypeRequestId,
                                                       ArrayList<MultipartBody.Part> documents, Map<String, Object> requestData) {
        // Resubmitting a rejected request posts the same event class as a first submission, so one
        // subscriber handles both outcomes.
        enqueue(mApi.updateRejectedChangeAccountTypeRequest(getAccessToken(), accountNumber, changeAccountTypeRequestId, documents, requestData),
                (isSuccessful, response, errorCode, errorMessage) -> new ChangeAccountTypeRequestSubmittedEvent(isSuccessful, errorMessage, errorCode));
    }

    // No request: the push messages and the payment screen ask the open screens to reload.
    public void refreshTicketsFragment(Constants.SCREEN_TO_REFRESH screenToRefresh) {
        // No server call and no token: this bypasses enqueue, so it can never trigger a logout. It
        // is only deferred to the main thread like a real reply.
        postAsReply(new RefreshTicketsFragmentEvent(screenToRefresh));
    }

    /* Linked accounts, account search and devices */

    public void getAccountGrantedAccessInfo(String accountNumber) {
        // The whole access-info body goes into the event; on a failure the body passed on is
        // whatever the failed call produced.
        enqueue(mApi.getAccountGrantedAccessInfo(getAccessToken(), accountNumber), (isSuccessful, accessInfo, errorCode, errorMessage) ->
                new AccountGrantedAccessInfoReceivedEvent(isSuccessful, accessInfo, errorCode, errorMessage));
    }

    public void getLinkedAccountsAvailablePermissions() {
        // The body is read only on success. A failure gives the event a null permission list and
        // drops the error code.
        enqueue(mApi.getLinkedAccountsAvailablePermissions(getAccessToken()), (isSuccessful, permissions, errorCode, errorMessage) ->
                new LinkedAccountsAvailablePermissionsReceivedEvent(isSuccessful,
                        isSuccessful ? permissions.getLinkedAccountAvailablePermissions() : null, errorMessage));
    }

    // Gives the account accountNumber the permission on the user's own account.
    public void setLinkedAccountPermissions(String accountNumber, String permissionAfcUid) {
        // The account number and permission go in the body built by linkedAccountBody rather than
        // in the path.
        enqueue(mApi.setLinkedAccountPermissions(getAccessToken(), linkedAccountBody(accountNumber, permissionAfcUid)),
                (isSuccessful, response, errorCode, errorMessage) -> new SetLinkedAccountPermissionEvent(isSuccessful, errorCode, errorMessage));
    }

    public void editLinkedAccountPermissions(String accountNumber, String permissionAfcUid) {
        // Edit sends the same body and posts the same event class as set, so one subscriber
        // handles both outcomes.
        enqueue(mApi.editLinkedAccountPermissions(getAccessToken(), linkedAccountBody(accountNumber, permissionAfcUid)),
                (isSuccessful, response, errorCode, errorMessage) -> new SetLinkedAccountPermissionEvent(isSuccessful, errorCode, errorMessage));
    }

    /**
     * One builder for both set and edit keeps their key names identical: accountNumber and
     * permissionAfcUid.
     */
    private Map<String, Object> linkedAccountBody(String accountNumber, String permissionAfcUid) {
        Map<String, Object> body = new HashMap<>();
        body.put("accountNumber", accountNumber);
        body.put("permissionAfcUid", permissionAfcUid);
        return body;
    }

    // linkedAccountId is the id of the link, as the granted-access lists give it.
    public void removeLinkedAccountPermission(String linkedAccountId) {
        // Only the link id is sent; the event reports the flag, code and message.
        enqueue(mApi.removeLinkedAccountPermission(getAccessToken(), linkedAccountId), (isSuccessful, response, errorCode, errorMessage) ->
                new LinkedAccountRemovedPermissionEvent(isSuccessful, errorCode, errorMessage));
    }

    // searchValue is an e-mail address, a phone number or an account id. A successful answer
    // without data means no account matched.
    public void searchForAccount(String searchValue) {
        // The answer posts AccountDataReceivedEvent, the same class as getAccountData with
        // forLogin false.
        enqueue(mApi.searchForAccount(getAccessToken(), searchValue), (isSuccessful, accountData, errorCode, errorMessage) ->
                new AccountDataReceivedEvent(isSuccessful, accountData, errorCode, errorMessage));
    }

    public void getUserDeviceList(String accountNumber) {
        // The device list is unwrapped only on success; on a failure the event receives null.
        enqueue(mApi.getUserDeviceList(getAccessToken(), accountNumber), (isSuccessful, devices, errorCode, errorMessage) ->
                new UserDevicesReceivedEvent(isSuccessful, isSuccessful ? devices.getUserDeviceList() : null, errorCode, errorMessage));
    }

    // Blocks the device, or unblocks a blocked one.
    public void toggleBlockDevice(String deviceId) {
        // A single endpoint flips the state, so two quick taps can send two toggles. The event
        // does not say which state the device ended in.
        enqueue(mApi.toggleBlockDevice(getAccessToken(), deviceId), (isSuccessful, response, errorCode, errorMessage) ->
                new UserDeviceStatusChangedEvent(isSuccessful, errorMessage));
    }

    public void removeDeviceFromList(String deviceId) {
        // Posts the same event class as toggleBlockDevice; a subscriber learns only that the
        // device's status changed, not which action caused it.
        enqueue(mApi.removeDeviceFromList(getAccessToken(), deviceId), (isSuccessful, response, errorCode, errorMessage) ->
                new UserDeviceStatusChangedEvent(isSuccessful, errorMessage));
    }

    /* Tickets and fares */

    public void getActiveTickets(String accountNumber) {
        // The language argument is fetched again on each call, so the ticket data follows the
        // app's language at the time of the request.
        enqueue(mApi.getActiveTickets(getAccessToken(), accountNumber, Tools.getLanguageFromSharedPref(mContext)),
                (isSuccessful, tickets, errorCode, errorMessage) ->
                        new ActiveTicketsLoadEvent(isSuccessful, isSuccessful ? tickets.getTickets() : null, errorCode, errorMessage));
    }

    // from and to are epoch milliseconds.
    public void getUsedTickets(String accountNumber, long from, long to) {
        // UsedTicketsLoadEvent has two constructors: success carries the tickets, and failure
        // carries the code and message with no list.
        enqueue(mApi.getUsedTickets(getAccessToken(), accountNumber, from, to, Tools.getLanguageFromSharedPref(mContext)),
                (isSuccessful, tickets, errorCode, errorMessage) -> isSuccessful
                        ? new UsedTicketsLoadEvent(true, tickets.getTickets())
                        : new UsedTicketsLoadEvent(false, errorCode, errorMessage));
    }

    // A luggage item is asked for by its own issued number, with its own purchase date.
    public void generateQRCode(String accountNumber, String ticketNumber, String purchaseDate) {
        // The ticket number and purchase date go in the body. Each call produces a new code.
        Map<String, String> body = new HashMap<>();
        body.put("ticketNumber", ticketNumber);
        body.put("purchaseDate", purchaseDate);
        // On success the event carries the QR data and the expiration timestamp the server
        // returned; a failure carries only the code and message.
        enqueue(mApi.generateQRCode(getAccessToken(), accountNumber, body), (isSuccessful, qrCode, errorCode, errorMessage) ->
                isSuccessful ? new QRCodeLoadedEvent(true, qrCode.getQrCodeData(), qrCode.getExpirationTimestamp())
                        : new QRCodeLoadedEvent(false, errorCode, errorMessage));
    }

    public void getRouteTypesForAnonymousPurchase() {
        // The token argument is still passed. With no stored token it is null, and Retrofit leaves
        // the header off.
        enqueue(mApi.getRouteTypesForAnonymousPurchase(getAccessToken(), Tools.getLanguageFromSharedPref(mContext)),
                (isSuccessful, routeTypes, errorCode, errorMessage) ->
                        new BuyTicketRouteTypesReceivedEvent(isSuccessful, routeTypes, errorCode, errorMessage));
    }

    public void getRouteTypesForAccount(String accountNumber) {
        // Posts the same event class as the anonymous variant, so the route-type screen handles
        // both the guest and the account case with one subscriber.
        enqueue(mApi.getRouteTypesForAccount(getAccessToken(), accountNumber, Tools.getLanguageFromSharedPref(mContext)),
                (isSuccessful, routeTypes, errorCode, errorMessage) ->
                        new BuyTicketRouteTypesReceivedEvent(isSuccessful, routeTypes, errorCode, errorMessage));
    }

    public void getRoutesForRouteType(long routeTypeId) {
        // The route list is unwrapped only on success; a failure posts the event with null routes.
        enqueue(mApi.getRoutesForRouteType(getAccessToken(), routeTypeId, Tools.getLanguageFromSharedPref(mContext)),
                (isSuccessful, routes, errorCode, errorMessage) ->
                        new BuyTicketRoutesForRouteTypeReceivedEvent(isSuccessful, isSuccessful ? routes.getRoutesList() : null,
                                errorCode, errorMessage));
    }

    public void getRoutesForAccount(long routeTypeId, String accountNumber) {
        // Same event as getRoutesForRouteType, narrowed to what the given account may buy.
        enqueue(mApi.getRoutesForAccount(getAccessToken(), routeTypeId, accountNumber, Tools.getLanguageFromSharedPref(mContext)),
                (isSuccessful, routes, errorCode, errorMessage) ->
                        new BuyTicketRoutesForRouteTypeReceivedEvent(isSuccessful, isSuccessful ? routes.getRoutesList() : null,
                                errorCode, errorMessage));
    }

    public void getTicketTypesAnonymous() {
        // The ticket items are read only on success. This shares TicketTypesReceivedEvent with
        // getTicketTypes.
        enqueue(mApi.getTicketTypesAnonymous(getAccessToken()), (isSuccessful, ticketTypes, errorCode, errorMessage) ->
                new TicketTypesReceivedEvent(isSuccessful, isSuccessful ? ticketTypes.getTicketItems() : null, errorCode, errorMessage));
    }

    public void getTicketTypes(String accountNumber, long routeTypeId) {
        // Uses the same event class as getTicketTypesAnonymous, so the ticket-type list does not
        // need to know whether the buyer is logged in.
        enqueue(mApi.getTicketTypes(getAccessToken(), accountNumber, routeTypeId), (isSuccessful, ticketTypes, errorCode, errorMessage) ->
                new TicketTypesReceivedEvent(isSuccessful, isSuccessful ? ticketTypes.getTicketItems() : null, errorCode, errorMessage));
    }

    public void getZoneTicketTypes(String accountNumber, long routeTypeId) {
        // The zone ticket types are unwrapped only on success; on a failure the event receives
        // null.
        enqueue(mApi.getZoneTicketTypes(getAccessToken(), accountNumber, routeTypeId), (isSuccessful, zoneTypes, errorCode, errorMessage) ->
                new ZoneTicketTypesReceivedEvent(isSuccessful, isSuccessful ? zoneTypes.getTicketTypes() : null, errorCode, errorMessage));
    }

    // Asked for by guests too, so the token may be null.
    public void getFareProducts(long routeTypeId) {
        enqueue(mApi.getFareProducts(getAccessToken(), routeTypeId, Tools.getLanguageFromSharedPref(mContext)),
                (isSuccessful, fareProducts, errorCode, errorMessage) ->
                        new FareProductsReceivedEvent(isSuccessful, isSuccessful ? fareProducts.getFareProducts() : null,
                                errorCode, errorMessage));
    }

    public void calculateTicketPrice(String accountNumber, Map<String, Object> ticketData) {
        // The ticket data map is sent as the body without being changed. The anonymous variant
        // posts the same event.
        enqueue(mApi.calculateTicketPrice(getAccessToken(), accountNumber, ticketData), (isSuccessful, price, errorCode, errorMessage) ->
                new TicketPriceResponseReceivedEvent(isSuccessful, price, errorCode, errorMessage));
    }

    public void calculateAnonymousTicketPrice(Map<String, Object> ticketData) {
        // Has no account number; otherwise it is identical to calculateTicketPrice, including the
        // event class.
        enqueue(mApi.calculateAnonymousTicketPrice(getAccessToken(), ticketData), (isSuccessful, price, errorCode, errorMessage) ->
                new TicketPriceResponseReceivedEvent(isSuccessful, price, errorCode, errorMessage));
    }

    /* Purchase and trip history, penalties */

    // The filters travel in the query: from and to in epoch milliseconds, the others only when set.
    public void getUserPayments(String accountNumber, Map<String, Object> filters) {
        // The payment list is unwrapped only on success; a failure posts the event with null.
        enqueue(mApi.getUserPayments(getAccessToken(), accountNumber, filters), (isSuccessful, payments, errorCode, errorMessage) ->
                new UserPaymentsLoadEvent(isSuccessful, isSuccessful ? payments.getPaymentTransactionList() : null,
                        errorCode, errorMessage));
    }

    public void getIncompleteTransactions(String accountNumber, Map<String, Object> filters) {
        // Unlike getUserPayments, the body is passed without unwrapping, in the order flag,
        // message, body. The error code is dropped.
        enqueue(mApi.getIncompleteTransactions(getAccessToken(), accountNumber, filters), (isSuccessful, payments, errorCode, errorMessage) ->
                new GetIncompleteTransactionsEvent(isSuccessful, errorMessage, payments));
    }

    // The three filters may be null, which leaves them off the query.
    public void getUserTrips(String accountNumber, long from, long to, String fareMediaType, String smartCardUid,
                             String productGroupType) {
        // Journeys are read from the body only on success. The dates are epoch values passed
        // straight into the query.
        enqueue(mApi.getUserTrips(getAccessToken(), accountNumber, from, to, fareMediaType, smartCardUid, productGroupType),
                (isSuccessful, trips, errorCode, errorMessage) ->
                        new UserTripsLoadEvent(isSuccessful, isSuccessful ? trips.getJournies() : null, errorCode, errorMessage));
    }

    public void getPurchaseHistoryFilters() {
        // getTripFilters posts the same event class with the same argument order, so a screen that
        // asked for both could not tell the answers apart by class.
        enqueue(mApi.getPurchaseHistoryFilters(getAccessToken()), (isSuccessful, filters, errorCode, errorMessage) ->
                new PurchaseTypesFilterEvent(isSuccessful, errorMessage, errorCode, filters));
    }

    public void getTripFilters() {
        // Shares PurchaseTypesFilterEvent with getPurchaseHistoryFilters; see there.
        enqueue(mApi.getTripFilters(getAccessToken()), (isSuccessful, filters, errorCode, errorMessage) ->
                new PurchaseTypesFilterEvent(isSuccessful, errorMessage, errorCode, filters));
    }

    public void getUserPenalties(String accountNumber) {
        // The whole penalties body goes into the event; it is not unwrapped.
        enqueue(mApi.getUserPenalties(getAccessToken(), accountNumber), (isSuccessful, penalties, errorCode, errorMessage) ->
                new UserPenaltiesReceivedEvent(isSuccessful, penalties, errorCode, errorMessage));
    }

    /* Card registration, PayTabs, web view gateways and Ooredoo */

    // relativeUrl is the gateway's register-card path (CyberSource or MTB SIMPG).
    public void registerCyberSourceCreditCard(String relativeUrl, String afcShortId) {
        // The query holds accountShortId and locale; the relative URL comes first because the api
        // call takes the path ahead of the token.
        Map<String, String> query = new HashMap<>();
        query.put("accountShortId", afcShortId);
        query.put("locale", Tools.getLanguageFromSharedPref(mContext));
        // true marks a card registration, so enqueuePaymentPage posts
        // RegisterCreditCardHtmlReceived rather than the checkout event.
        enqueuePaymentPage(mApi.registerCyberSourceCreditCard(relativeUrl, getAccessToken(), query), "cyberSource", true);
    }

    public void registerOmanNetCreditCard(String afcShortId) {
        // The short id and locale go in as separate arguments, not as a query map. The answer is
        // posted as a registration page for "omanNet".
        enqueuePaymentPage(mApi.registerOmanNetCreditCard(getAccessToken(), afcShortId, Tools.getLanguageFromSharedPref(mContext)),
                "omanNet", true);
    }

    /**
     * SelectNewPaymentMethodActivity waits for PayTabsRegisterCardDetailsEvent and AutoTopUpActivity
     * for PayTabsDetailsReceivedEvent. Only the screen in front is registered, so both are posted.
     */
    public void registerPayTabsCreditCard(Map<String, Object> queryMap) {
        // The same details are posted as two event classes, so the registration answer reaches
        // whichever of the two screens is registered.
        enqueue(mApi.registerPayTabsCreditCard(getAccessToken(), queryMap), (isSuccessful, details, errorCode, errorMessage) -> {
            if (!isSuccessful) {
                // Posted directly, before the returned PayTabsDetailsReceivedEvent is handed back
                // to be posted. Both failure events carry the same message and code.
                EventBus.getDefault().post(new PayTabsRegisterCardDetailsEvent(false, errorMessage, errorCode));
                return new PayTabsDetailsReceivedEvent(false, errorMessage, errorCode);
            }
            // The false in second place is the ad hoc flag that enqueuePayTabs fills in. A card
            // registration is always reported as not ad hoc.
            EventBus.getDefault().post(new PayTabsRegisterCardDetailsEvent(true, false, details, null, 0));
            return new PayTabsDetailsReceivedEvent(true, false, details, null, 0);
        });
    }

    public void payTabsBuyTicket(Map<String, Object> queryMap) {
        // Each saved-card PayTabs call here passes false, and each AdHoc one passes true. The flag
        // ends up in PayTabsDetailsReceivedEvent, so one subscriber can tell which kind of answer
        // it has.
        enqueuePayTabs(mApi.payTabsBuyTicket(getAccessToken(), queryMap), false);
    }

    public void payTabsBuyTicketAdHoc(Map<String, Object> queryMap) {
        enqueuePayTabs(mApi.payTabsBuyTicketAdHoc(getAccessToken(), queryMap), true);
    }

    public void payTabsTopUp(Map<String, Object> queryMap) {
        enqueuePayTabs(mApi.payTabsTopUp(getAccessToken(), queryMap), false);
    }

    public void payTabsTopUpAdHoc(Map<String, Object> queryMap) {
        enqueuePayTabs(mApi.payTabsTopUpAdHoc(getAccessToken(), queryMap), true);
    }

    public void payTabsPenalty(Map<String, Object> queryMap) {
        enqueuePayTabs(mApi.payTabsPenalty(getAccessToken(), queryMap), false);
    }

    public void payTabsPenaltyAdHoc(Map<String, Object> queryMap) {
        enqueuePayTabs(mApi.payTabsPenaltyAdHoc(getAccessToken(), queryMap), true);
    }

    public void payTabsProductPurchase(Map<String, Object> queryMap) {
        enqueuePayTabs(mApi.payTabsProductPurchase(getAccessToken(), queryMap), false);
    }

    public void payTabsProductPurchaseAdHoc(Map<String, Object> queryMap) {
        enqueuePayTabs(mApi.payTabsProductPurchaseAdHoc(getAccessToken(), queryMap), true);
    }

    public void purchaseTicketWithOmanNet(Map<String, Object> queryMap) {
        // Eight OmanNet payment methods follow, all with "omanNet" and false. Unlike PayTabs, the
        // ad hoc ones are not flagged, so their events look the same as the saved-card ones.
        enqueuePaymentPage(mApi.purchaseTicketWithOmanNet(getAccessToken(), queryMap), "omanNet", false);
    }

    public void purchaseTicketWithOmanNetAdHoc(Map<String, Object> queryMap) {
        enqueuePaymentPage(mApi.purchaseTicketWithOmanNetAdHoc(getAccessToken(), queryMap), "omanNet", false);
    }

    public void purchaseProductWithOmanNet(Map<String, Object> queryMap) {
        enqueuePaymentPage(mApi.purchaseProductWithOmanNet(getAccessToken(), queryMap), "omanNet", false);
    }

    public void purchaseProductWithOmanNetAdHoc(Map<String, Object> queryMap) {
        enqueuePaymentPage(mApi.purchaseProductWithOmanNetAdHoc(getAccessToken(), queryMap), "omanNet", false);
    }

    public void payPenaltyWithOmanNet(Map<String, Object> queryMap) {
        enqueuePaymentPage(mApi.payPenaltyWithOmanNet(getAccessToken(), queryMap), "omanNet", false);
    }

    public void payPenaltyWithOmanNetAdHoc(Map<String, Object> queryMap) {
        enqueuePaymentPage(mApi.payPenaltyWithOmanNetAdHoc(getAccessToken(), queryMap), "omanNet", false);
    }

    public void topUpAccountOmanNet(Map<String, Object> queryMap) {
        enqueuePaymentPage(mApi.topUpAccountOmanNet(getAccessToken(), queryMap), "omanNet", false);
    }

    public void topUpAccountAdHocOmanNet(Map<String, Object> queryMap) {
        enqueuePaymentPage(mApi.topUpAccountAdHocOmanNet(getAccessToken(), queryMap), "omanNet", false);
    }

    // relativeUrl comes from the cart: the gateway, saved or ad hoc, and the kind of purchase.
    public void purchaseTicketWithCyberSource(String relativeUrl, Map<String, Object> queryMap) {
        // Five CyberSource payment methods take the cart's relative URL first and pass
        // "cyberSource" and false. Their answers are checkout pages posted as
        // PaymentHtmlResponseReceivedEvent.
        enqueuePaymentPage(mApi.purchaseTicketWithCyberSource(relativeUrl, getAccessToken(), queryMap), "cyberSource", false);
    }

    public void purchaseTicketWithCyberSourceAdHoc(String relativeUrl, Map<String, Object> queryMap) {
        enqueuePaymentPage(mApi.purchaseTicketWithCyberSourceAdHoc(relativeUrl, getAccessToken(), queryMap), "cyberSource", false);
    }

    public void payPenaltyWithCyberSource(String relativeUrl, Map<String, Object> queryMap) {
        enqueuePaymentPage(mApi.payPenaltyWithCyberSource(relativeUrl, getAccessToken(), queryMap), "cyberSource", false);
    }

    public void topUpAccountCyberSource(String relativeUrl, Map<String, Object> queryMap) {
        enqueuePaymentPage(mApi.topUpAccountCyberSource(relativeUrl, getAccessToken(), queryMap), "cyberSource", false);
    }

    public void topUpAccountAdHocCyberSource(String relativeUrl, Map<String, Object> queryMap) {
        enqueuePaymentPage(mApi.topUpAccountAdHocCyberSource(relativeUrl, getAccessToken(), queryMap), "cyberSource", false);
    }

    public void sendOoreddooOtp(String afcShortId, String phoneNumber, double amount) {
        // The short id identifies the account. Phone and amount go in the body built by
        // otpRequestBody.
        enqueue(mApi.sendOoreddooOtp(getAccessToken(), afcShortId, otpRequestBody(phoneNumber, amount)),
                (isSuccessful, otp, errorCode, errorMessage) ->
                        new OoredooSendOtpResponseReceivedEvent(isSuccessful, otp, errorCode, errorMessage));
    }

    public void sendOoreddooOtpAnonymous(String phoneNumber, double amount) {
        // The guest variant of sendOoreddooOtp: there is no short id, and the token may be null.
        // It posts the same event.
        enqueue(mApi.sendOoreddooOtpAnonymous(getAccessToken(), otpRequestBody(phoneNumber, amount)),
                (isSuccessful, otp, errorCode, errorMessage) ->
                        new OoredooSendOtpResponseReceivedEvent(isSuccessful, otp, errorCode, errorMessage));
    }

    public void topUpOoredoo(Map<String, Object> queryMap, Map<String, String> otpBody) {
        // The query map describes the payment, and otpBody carries what was entered after
        // sendOoreddooOtp.
        enqueueOoredooPayment(mApi.topUpOoredoo(getAccessToken(), queryMap, otpBody));
    }

    public void topUpOoredooAdHoc(Map<String, Object> queryMap, Map<String, String> otpBody) {
        enqueueOoredooPayment(mApi.topUpOoredooAdHoc(getAccessToken(), queryMap, otpBody));
    }

    public void payPenaltyOoredoo(Map<String, Object> queryMap, Map<String, String> otpBody) {
        enqueueOoredooPayment(mApi.payPenaltyOoredoo(getAccessToken(), queryMap, otpBody));
    }

    public void payPenaltyOoredooAdHoc(Map<String, Object> queryMap, Map<String, String> otpBody) {
        enqueueOoredooPayment(mApi.payPenaltyOoredooAdHoc(getAccessToken(), queryMap, otpBody));
    }

    /**
     * The ticket variants take their OTP body as Map<String, Object>, whereas top-up and penalty
     * take Map<String, String>.
     */
    public void buyTicketOoredoo(Map<String, Object> queryMap, Map<String, Object> otpBody) {
        enqueueOoredooPayment(mApi.buyTicketOoredoo(getAccessToken(), queryMap, otpBody));
    }

    // endpoint is "ticket", or "anonymous-ticket" for a guest.
    public void buyTicketOoredooAdhoc(String endpoint, Map<String, Object> queryMap, Map<String, Object> otpBody) {
        // endpoint is passed to the api as it is, so the guest and logged-in ad hoc ticket
        // purchases share this method.
        enqueueOoredooPayment(mApi.buyTicketOoredooAdhoc(getAccessToken(), endpoint, queryMap, otpBody));
    }

    /**
     * The card pages of the gateways: a registration page, or a checkout page that PaymentWebviewActivity
     * shows. Their relative links resolve against the server's address.
     */
    private void enqueuePaymentPage(Call<ResponseBody> call, String paymentMethod, boolean isCardRegistration) {
        // Read from resources once, before the request. It travels in the event so the web view
        // can resolve the page's relative links.
        String baseUrl = mContext.getString(R.string.api_base_url);
        enqueue(call, (isSuccessful, page, errorCode, errorMessage) -> {
            // Copies of the flag and message, so a failure while reading the body can turn a
            // successful reply into a failed event.
            boolean isRead = isSuccessful;
            String html = null;
            String message = errorMessage;
            if (isSuccessful) {
                try {
                    // ResponseBody.string() reads the whole stream and may throw while doing so.
                    // On a failure the body is not touched, and html stays null.
                    html = page.string();
                } catch (IOException e) {
                    // For example, a successful reply whose stream breaks while being read gives
                    // isRead false, html null, and the exception's toString as the message. The
                    // error code passed along is the one given for the successful reply.
                    isRead = false;
                    message = e.toString();
                }
            }
            // isCardRegistration only picks the event class; both classes receive the same six
            // values.
            return isCardRegistration
                    ? new RegisterCreditCardHtmlReceived(isRead, html, paymentMethod, baseUrl, errorCode, message)
                    : new PaymentHtmlResponseReceivedEvent(isRead, html, paymentMethod, baseUrl, errorCode, message);
        });
    }

    // An ad hoc answer carries what the card form needs; a saved card is charged by the server.
    private void enqueuePayTabs(Call<PayTabsDetailsResponse> call, boolean isAdHocPayment) {
        // On success the details and the ad hoc flag are passed, with null and 0 in the error
        // places; a failure carries only the message and code.
        enqueue(call, (isSuccessful, details, errorCode, errorMessage) -> isSuccessful
                ? new PayTabsDetailsReceivedEvent(true, isAdHocPayment, details, null, 0)
                : new PayTabsDetailsReceivedEvent(false, errorMessage, errorCode));
    }

    private Map<String, String> otpRequestBody(String phoneNumber, double amount) {
        // The body keys are phoneNumber and amount. String.valueOf on a double always keeps a
        // decimal point: 5 becomes "5.0" and 12.5 becomes "12.5".
        Map<String, String> body = new HashMap<>();
        body.put("phoneNumber", phoneNumber);
        body.put("amount", String.valueOf(amount));
        return body;
    }

    private void enqueueOoredooPayment(Call<OoredooPaymentResponse> call) {
        // One event class for the top-up, penalty and ticket payments alike, so the Ooredoo
        // payment screen needs only one subscriber.
        enqueue(call, (isSuccessful, payment, errorCode, errorMessage) ->
                new OoredooPaymentResponseReceivedEvent(isSuccessful, payment, errorCode, errorMessage));
    }

    /* Smart cards and the e-wallet QR code */

    public void getListOfUserCards(String accountNumber) {
        // On success the whole cards body goes into the event without unwrapping. The failure
        // constructor carries the code and message instead.
        enqueue(mApi.getUserSmartCardList(getAccessToken(), accountNumber, Tools.getLanguageFromSharedPref(mContext)),
                (isSuccessful, cards, errorCode, errorMessage) -> isSuccessful
                        ? new UserCardsListReceivedEvent(true, cards)
                        : new UserCardsListReceivedEvent(false, errorCode, errorMessage));
    }

    public void deleteSmartCard(String uid) {
        // SmartCardDeletedEvent carries only the flag; a failed delete gives no code or message to
        // show.
        enqueue(mApi.deleteSmartCard(getAccessToken(), uid), (isSuccessful, response, errorCode, errorMessage) ->
                new SmartCardDeletedEvent(isSuccessful));
    }

    // The body holds the reasonCode picked from getCardBlockReasons.
    public void blockUserSmartCard(String uid, Map<String, Integer> blockReason) {
        // Only the flag and message are passed; the error code is dropped.
        enqueue(mApi.blockUserSmartCard(getAccessToken(), uid, blockReason), (isSuccessful, response, errorCode, errorMessage) ->
                new SmartCardBlockedEvent(isSuccessful, errorMessage));
    }

    // The body holds the card's new alias and whether it is the default card.
    public void updateSmartCardByUID(String uid, Map<String, Object> cardData) {
        // The event takes message before code, the same order as SmartCardRegistrationEvent.
        enqueue(mApi.updateSmartCardByUID(getAccessToken(), uid, cardData), (isSuccessful, response, errorCode, errorMessage) ->
                new SmartCardEditedEvent(isSuccessful, errorMessage, errorCode));
    }

    /**
     * Asked for by the smart card screen just before it opens BlockCardActivity, which is the
     * subscriber. The event has no success flag: null lists tell that screen the request failed.
     */
    public void getCardBlockReasons() {
        // Sticky: the answer may come before BlockCardActivity has started and registered.
        enqueue(mApi.getCardBlockReasons(getAccessToken()), (isSuccessful, reasons, errorCode, errorMessage) -> {
            // EventBus keeps a sticky event until it is removed or replaced by a newer one of the
            // same class, so a subscriber that registers later still receives this answer. A
            // failure gives three null lists.
            EventBus.getDefault().postSticky(isSuccessful
                    ? new SmartCardReasonGroupsResponseEvent(reasons.getBlockReasons(), reasons.getUnblockReasons(), reasons.getRechargeReasons())
                    : new SmartCardReasonGroupsResponseEvent(null, null, null));
            // The sticky post above is the only delivery; returning null stops a second,
            // non-sticky event from being posted.
            return null;
        });
    }

    public void getQrCodeData(String accountNumber) {
        // The whole QR code body goes to the event; on a failure the code and message go with it.
        enqueue(mApi.getQrCodeData(getAccessToken(), accountNumber), (isSuccessful, qrCodeData, errorCode, errorMessage) ->
                new CreditQrCodeDataReceivedEvent(isSuccessful, qrCodeData, errorCode, errorMessage));
    }

    /* Payment configuration, saved payment methods and auto top-up */

    // Guests paying ad hoc ask for the gateways too, so the token may be null.
    public void getSupportedPaymentGatewayList() {
        enqueue(mApi.getSupportedPaymentGatewayList(getAccessToken()), (isSuccessful, gateways, errorCode, errorMessage) ->
                new PaymentGatewaysReceivedEvent(isSuccessful, gateways, errorCode, errorMessage));
    }

    public void getUserSavedPaymentMethods(String accountNumber) {
        // The saved methods body is passed whole, not unwrapped.
        enqueue(mApi.getUserSavedPaymentMethods(getAccessToken(), accountNumber), (isSuccessful, savedPaymentMethods, errorCode, errorMessage) ->
                new SavedPaymentMethodsReceivedEvent(isSuccessful, savedPaymentMethods, errorCode, errorMessage));
    }

    public void deleteSavedPaymentMethod(String accountNumber, long savedPaymentMethodId) {
        // The id identifies the saved method within the account. The event reports the flag, code
        // and message.
        enqueue(mApi.deleteSavedPaymentMethod(getAccessToken(), accountNumber, savedPaymentMethodId),
                (isSuccessful, response, errorCode, errorMessage) -> new PaymentMethodDeletedEvent(isSuccessful, errorCode, errorMessage));
    }

    public void getAccountPaymentLimits(String accountNumber) {
        // The limits body goes to the event whole, with the error code and message.
        enqueue(mApi.getAccountPaymentLimits(getAccessToken(), accountNumber), (isSuccessful, limits, errorCode, errorMessage) ->
                new AccountPaymentLimitsReceivedEvent(isSuccessful, limits, errorCode, errorMessage));
    }

    // productType names a product type, e.g. "StoredValueRelative" for a free top-up amount.
    public void getProductDetails(String productType, String accountNumber) {
        enqueue(mApi.getProductDetails(getAccessToken(), productType, accountNumber), (isSuccessful, productDetails, errorCode, errorMessage) ->
                new ProductDetailsReceivedEvent(isSuccessful, productDetails, errorCode, errorMessage));
    }

    public void getUserRecurringSubscriptions(String accountNumber) {
        // Unfiltered: it returns the account's subscriptions of every media type. The filtered
        // variant posts the same event.
        enqueue(mApi.getRecurringSubscriptions(getAccessToken(), accountNumber), (isSuccessful, subscriptions, errorCode, errorMessage) ->
                new RecurringSubscriptionReceivedEvent(isSuccessful, subscriptions, errorCode, errorMessage));
    }

    // mediaType is "ACCOUNT" or "SMARTCARD", and identifierId the card's printed id (null for the account).
    public void getUserRecurringSubscriptionsForMediaType(String accountNumber, String mediaType, String identifierId) {
        // Shares RecurringSubscriptionReceivedEvent with the unfiltered request, so a subscriber
        // cannot tell from the class which of the two was answered.
        enqueue(mApi.getRecurringSubscriptionsForMediaType(getAccessToken(), accountNumber, mediaType, identifierId),
                (isSuccessful, subscriptions, errorCode, errorMessage) ->
                        new RecurringSubscriptionReceivedEvent(isSuccessful, subscriptions, errorCode, errorMessage));
    }

    // The body holds savedPaymentMethodId, minCreditCondition and recurringAmount, and for a smart
    // card its identifierId and mediaType.
    public void createRecurringSubscription(String accountNumber, Map<String, Object> recurringSubscription) {
        // Creating posts SetAutoTopUpResponseReceivedEvent, while update and delete each post
        // their own event class.
        enqueue(mApi.createRecurringSubscription(getAccessToken(), accountNumber, recurringSubscription),
                (isSuccessful, response, errorCode, errorMessage) -> new SetAutoTopUpResponseReceivedEvent(isSuccessful, errorCode, errorMessage));
    }

    public void updateRecurringSubscription(String accountNumber, int recurringSubscriptionId, Map<String, Object> recurringSubscription) {
        // The subscription id goes in the call beside the new values in the body.
        enqueue(mApi.updateRecurringSubscription(getAccessToken(), accountNumber, recurringSubscriptionId, recurringSubscription),
                (isSuccessful, response, errorCode, errorMessage) -> new RecurringSubscriptionUpdatedEvent(isSuccessful, errorCode, errorMessage));
    }

    public void deleteRecurringSubscription(String accountNumber, int recurringSubscriptionId) {
        // Deletes by subscription id. Its own event class keeps the answer apart from create and
        // update.
        enqueue(mApi.deleteRecurringSubscriptionPaymentMethod(getAccessToken(), accountNumber, recurringSubscriptionId),
                (isSuccessful, response, errorCode, errorMessage) -> new RecurringSubscriptionDeletedEvent(isSuccessful, errorCode, errorMessage));
    }

    /* Favourites */

    // calledFrom ("arrivals" or "singleStop") travels back, so each screen takes only its own answer.
    public void getFavorites(String accountNumber, String calledFrom) {
        // calledFrom is not sent to the server; it only travels into the event. Both favourites
        // methods use the jpGetFavorites endpoint.
        enqueue(mApi.jpGetFavorites(getAccessToken(), accountNumber), (isSuccessful, favorites, errorCode, errorMessage) ->
                new FavoritesReceivedEvent(isSuccessful, favorites, errorCode, errorMessage, calledFrom));
    }

    public void jpGetFavorites(String accountNumber) {
        // Same endpoint as getFavorites, but posted as the journey planner's event, which has
        // separate success and failure constructors.
        enqueue(mApi.jpGetFavorites(getAccessToken(), accountNumber), (isSuccessful, favorites, errorCode, errorMessage) -> isSuccessful
                ? new JourneyPlannerFavoritesLoadEvent(true, favorites)
                : new JourneyPlannerFavoritesLoadEvent(false, errorCode, errorMessage));
    }

    // The body holds name, latitude, longitude, favoriteType and iconCode.
    public void saveLocationToFavorite(String accountNumber, Map<String, Object> favorite, String calledFrom) {
        // The event class depends on calledFrom, through favoriteUpdatedEvent.
        enqueue(mApi.saveLocationToFavorite(getAccessToken(), accountNumber, favorite), (isSuccessful, response, errorCode, errorMessage) ->
                favoriteUpdatedEvent(calledFrom, isSuccessful, errorCode, errorMessage));
    }

    public void updateFavorite(String accountNumber, long favoriteId, Map<String, Object> favorite, String calledFrom) {
        // Picks its event in the same way as saveLocationToFavorite, so the screen that opened the
        // dialog receives the answer to either request.
        enqueue(mApi.updateFavorite(getAccessToken(), accountNumber, favoriteId, favorite), (isSuccessful, response, errorCode, errorMessage) ->
                favoriteUpdatedEvent(calledFrom, isSuccessful, errorCode, errorMessage));
    }

    // Only the arrivals tab deletes favourites.
    public void deleteFavoriteArrivals(String accountNumber, long favoriteId) {
        // A fixed event class, so calledFrom is not needed here.
        enqueue(mApi.deleteFavorite(getAccessToken(), accountNumber, favoriteId), (isSuccessful, response, errorCode, errorMessage) ->
                new ArrivalsFavoriteDeletedEvent(isSuccessful, errorCode, errorMessage));
    }

    // The favourite dialog is opened from a stop's screen, the arrivals tab and the journey
    // planner; the stop's screen waits for its own event, the two tabs for the arrivals one.
    private Object favoriteUpdatedEvent(String calledFrom, boolean isSuccessful, int errorCode, String errorMessage) {
        // Only an exact match of Constants.SINGLE_STOP gives the stop's event. Any other value,
        // including null, gives ArrivalsFavoriteUpdatedEvent.
        return Constants.SINGLE_STOP.equals(calledFrom)
                ? new SingleStopFavoriteUpdatedEvent(isSuccessful, errorCode, errorMessage)
                : new ArrivalsFavoriteUpdatedEvent(isSuccessful, errorCode, errorMessage);
    }

    /* Smart card registration and the Ooredoo number */

    // The body holds the card's printed id, its alias, whether it becomes the default card and
    // its smart card type.
    public void registerSmartCard(Map<String, Object> cardData) {
        // The card data map is sent as the body unchanged. The event takes message before code.
        enqueue(mApi.registerSmartCard(getAccessToken(), cardData), (isSuccessful, response, errorCode, errorMessage) ->
                new SmartCardRegistrationEvent(isSuccessful, errorMessage, errorCode));
    }

    // Saves the phone number as an Ooredoo payment method of the account; the body holds the
    // phoneNumber and the paymentGatewayId.
    public void storeOoredooNumber(String afcShortId, Map<String, String> phoneData) {
        // The short id identifies the account. The answer shares GeneralNetworkResponseEvent with
        // the profile and login requests above.
        enqueue(mApi.storeOoredooNumber(getAccessToken(), afcShortId, phoneData), (isSuccessful, response, errorCode, errorMessage) ->
                new GeneralNetworkResponseEvent(isSuccessful, response, errorCode, errorMessage));
    }
}
