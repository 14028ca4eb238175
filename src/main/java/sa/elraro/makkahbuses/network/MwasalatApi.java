/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface. Each method maps to one
 * request, and its annotations fix the verb, the path, and where every argument goes: path
 * segment, query, header, body or multipart part. A Retrofit instance built elsewhere turns the
 * interface into a client. Each method returns a Call that sends nothing until it is executed or
 * enqueued; a Call runs only once, so a retry needs clone(). Many methods pair a token in the
 * Authorization header with an account number in the path. Results typed ResponseBody arrive
 * unparsed, and the caller must read and close them.
 */
package sa.elraro.makkahbuses.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import sa.elraro.makkahbuses.network.data.AccountDataResponse;
import sa.elraro.makkahbuses.network.data.AccountGrantedAccessInfoResponse;
import sa.elraro.makkahbuses.network.data.AccountNumberResponse;
import sa.elraro.makkahbuses.network.data.AccountPaymentLimitsResponse;
import sa.elraro.makkahbuses.network.data.ActiveTicketsResponse;
import sa.elraro.makkahbuses.network.data.AttractionCategory;
import sa.elraro.makkahbuses.network.data.BusRoutesGeneralResponse;
import sa.elraro.makkahbuses.network.data.BusStopsGeneralResponse;
import sa.elraro.makkahbuses.network.data.BuyTicketRouteResponse;
import sa.elraro.makkahbuses.network.data.CalculateTicketPriceResponse;
import sa.elraro.makkahbuses.network.data.CalculatedData;
import sa.elraro.makkahbuses.network.data.CategoryList;
import sa.elraro.makkahbuses.network.data.ChangeAccountTypeRequestResponse;
import sa.elraro.makkahbuses.network.data.ContactInfoResponse;
import sa.elraro.makkahbuses.network.data.CreateAccountResponse;
import sa.elraro.makkahbuses.network.data.CreditQrCodeDataResponse;
import sa.elraro.makkahbuses.network.data.DefaultResponse;
import sa.elraro.makkahbuses.network.data.FareProductResponse;
import sa.elraro.makkahbuses.network.data.FoundItemList;
import sa.elraro.makkahbuses.network.data.GeneralNetworkResponse;
import sa.elraro.makkahbuses.network.data.GeocodeData;
import sa.elraro.makkahbuses.network.data.HelpGeneralResponse;
import sa.elraro.makkahbuses.network.data.HelpItemsLostAndFind;
import sa.elraro.makkahbuses.network.data.JourneyPOI;
import sa.elraro.makkahbuses.network.data.LinkedAccountsAvailablePermissionsResponse;
import sa.elraro.makkahbuses.network.data.LostItem;
import sa.elraro.makkahbuses.network.data.MultipleGeocodeResponse;
import sa.elraro.makkahbuses.network.data.MwasalatVehiclesGeneralResponse;
import sa.elraro.makkahbuses.network.data.NearbyStopsGeneralResponse;
import sa.elraro.makkahbuses.network.data.OoredooInitResponse;
import sa.elraro.makkahbuses.network.data.OoredooOtpResponse;
import sa.elraro.makkahbuses.network.data.OoredooPaymentResponse;
import sa.elraro.makkahbuses.network.data.OtpTripsPlanResponse;
import sa.elraro.makkahbuses.network.data.OtpVersionResponse;
import sa.elraro.makkahbuses.network.data.POI;
import sa.elraro.makkahbuses.network.data.PayTabsDetailsResponse;
import sa.elraro.makkahbuses.network.data.PaymentDetailsResponse;
import sa.elraro.makkahbuses.network.data.PaymentGatewayResponse;
import sa.elraro.makkahbuses.network.data.ProductDetailsResponse;
import sa.elraro.makkahbuses.network.data.PurchaseFilterResponse;
import sa.elraro.makkahbuses.network.data.QRCodeGenerateResponse;
import sa.elraro.makkahbuses.network.data.RecurringSubscriptionGeneralResponse;
import sa.elraro.makkahbuses.network.data.RiderTypesGeneralResponse;
import sa.elraro.makkahbuses.network.data.RouteTypeFare;
import sa.elraro.makkahbuses.network.data.RouteTypesOtpResponse;
import sa.elraro.makkahbuses.network.data.SavedPaymentMethodsGeneralResponse;
import sa.elraro.makkahbuses.network.data.SmartCard.ProductGroupListResponse;
import sa.elraro.makkahbuses.network.data.SmartCardReasonGroupsResponse;
import sa.elraro.makkahbuses.network.data.StopDistanceGeneralResponse;
import sa.elraro.makkahbuses.network.data.TermsAndConditionsResponse;
import sa.elraro.makkahbuses.network.data.TicketTypesResponse;
import sa.elraro.makkahbuses.network.data.TrafficAlertResponse;
import sa.elraro.makkahbuses.network.data.TrafficAlertsGeneralResponse;
import sa.elraro.makkahbuses.network.data.UserCardResponse;
import sa.elraro.makkahbuses.network.data.UserDevicesGeneralResponse;
import sa.elraro.makkahbuses.network.data.UserLoginResponse;
import sa.elraro.makkahbuses.network.data.UserPaymentsResponse;
import sa.elraro.makkahbuses.network.data.UserPenaltiesGeneralResponse;
import sa.elraro.makkahbuses.network.data.UserPreferenceResponse;
import sa.elraro.makkahbuses.network.data.UserTripsResponse;
import sa.elraro.makkahbuses.network.data.VehicleInfo;
import sa.elraro.makkahbuses.network.data.ZoneTicketTypeResponse;
import sa.elraro.makkahbuses.network.data.ewallet.EWalletActiveProductResponse;
import sa.elraro.makkahbuses.network.data.reminders.Reminder;
import sa.elraro.makkahbuses.network.data.search.ApiSearch;
import sa.elraro.makkahbuses.network.data.sysetmPref.SystemPreferencesResponse;

/**
 * Retrofit backs this interface with a proxy, so each method needs exactly one HTTP-verb
 * annotation. A relative path resolves against the base URL given to the Retrofit builder. Methods
 * sharing a name, such as getUserTrips and getNearbyRoutes, are separate methods to Retrofit and
 * may target different paths.
 */
public interface MwasalatApi {

    /**
     * No Authorization header is declared, so this works before any token exists. The map's keys
     * become the keys of the request body through the client's converter.
     */
    @POST("api/v1/authenticate/mobile/login")
    Call<UserLoginResponse> login(@Body Map<String, String> loginRequestBody);

    /**
     * The header value is sent exactly as given, so any prefix the backend needs must already be
     * in the string. If the value is null, Retrofit leaves the header out instead of failing.
     */
    @POST("api/v1/notifications/registration-token")
    Call<ResponseBody> registerFirebaseToken(@Header("Authorization") String token,
                                               @Body Map<String, String> registrationTokenBody);

    /**
     * The raw ResponseBody should still be closed even when its content is ignored, because OkHttp
     * holds the connection until the body is closed.
     */
    @POST("api/v1/authenticate/mobile/logout")
    Call<ResponseBody> logout(@Header("Authorization") String token);

    /**
     * No token is needed. searchTypes is a single string, so several types must be joined by the
     * caller in a form the backend reads. A null query or searchTypes drops that parameter from
     * the URL.
     */
    @GET("api/v1/search")
    Call<ApiSearch> getSearchList(@Query("locale") String locale,
                                  @Query("query") String searchQuery,
                                  @Query("searchTypes") String searchTypes);

    /**
     * The fixed details-level=FULL query lives in the relative URL, and Retrofit appends lang
     * after it. Account 123 with locale en gives
     * api/v2/user/smartcards/account/123?details-level=FULL&lang=en.
     */
    @GET("api/v2/user/smartcards/account/{accountNumber}?details-level=FULL")
    Call<ArrayList<UserCardResponse>> getUserSmartCardList(@Header("Authorization") String token,
                                                           @Path("accountNumber") String accountNumber,
                                                           @Query("lang") String locale);

    /**
     * A null accountNumber makes Retrofit throw IllegalArgumentException, because path values may
     * not be null. The value is also percent-encoded, so a slash inside it cannot split the path
     * into extra segments.
     */
    @GET("api/v1/tickets/{accountNumber}/active")
    Call<ActiveTicketsResponse> getActiveTickets(@Header("Authorization") String token,
                                                 @Path("accountNumber") String accountNumber,
                                                 @Query("locale") String locale);

    /**
     * from and to are primitive longs, so both parameters are always sent, even as 0. Their time
     * unit is set by the backend and the caller's values, not by this declaration. Used tickets
     * parse into the same ActiveTicketsResponse as active ones.
     */
    @GET("api/v1/tickets/{accountNumber}/used")
    Call<ActiveTicketsResponse> getUsedTickets(@Header("Authorization") String token,
                                               @Path("accountNumber") String accountNumber,
                                               @Query("from") long fromTimestamp,
                                               @Query("to") long toTimestamp,
                                               @Query("locale") String locale);

    /**
     * Paging and filters travel in the query map, and each entry becomes key=value through
     * toString(). Retrofit rejects a null map, key or value with IllegalArgumentException, so
     * optional filters must be left out of the map rather than set to null.
     */
    @GET("api/v2/users/{accountNumber}/payments")
    Call<UserPaymentsResponse> getUserPayments(@Header("Authorization") String token,
                                               @Path("accountNumber") String accountNumber,
                                               @QueryMap() Map<String, Object> queryMap);


    /**
     * Follows the same query-map rules as getUserPayments, on the incomplete sub-path, and parses
     * into the same UserPaymentsResponse, so a change to that model affects both lists.
     */
    @GET("api/v2/users/{accountNumber}/payments/incomplete")
    Call<UserPaymentsResponse> getIncompleteTransactions(@Header("Authorization") String token,
                                                         @Path("accountNumber") String accountNumber,
                                                         @QueryMap() Map<String, Object> queryMap);

    /**
     * The lists above sit under api/v2, while this single-payment lookup sits under api/v1. Both
     * path values are percent-encoded as whole segments.
     */
    @GET("api/v1/users/{accountNumber}/payments/{fareItemIssuedNumber}")
    Call<PaymentDetailsResponse> getPaymentDetails(@Header("Authorization") String token,
                                                   @Path("accountNumber") String accountNumber,
                                                   @Path("fareItemIssuedNumber") String fareItemIssuedNumber);

    /**
     * The other getUserTrips overload sends to api/v2 with an {account-number} placeholder and
     * three extra filter queries. Editing this v1 declaration does not change that one. Here both
     * window bounds are primitive and always sent.
     */
    @GET("api/v1/users/{accountNumber}/trips")
    Call<UserTripsResponse> getUserTrips(@Header("Authorization") String token,
                                         @Path("accountNumber") String accountNumber,
                                         @Query("from") long from,
                                         @Query("to") long to);

    /*
    * Trips api with filters in the request
    * */
    @GET("api/v2/users/{account-number}/trips")
    Call<UserTripsResponse> getUserTrips(@Header("Authorization") String token,
                                         @Path("account-number") String accountNumber,
                                         @Query("from") long from,
                                         @Query("to") long to,
                                         @Query("fareMediaType") String fareMediaType,
                                         @Query("smartCardUid") String smartCardUid,
                                         @Query("productGroupType") String productGroupType);

    /**
     * Read side of the preferences pair. setUserPreference writes a single entry back, addressed
     * by its numeric id.
     */
    @GET("api/v1/users/{accountNumber}/preferences")
    Call<UserPreferenceResponse> getUserPreference(@Header("Authorization") String token,
                                                   @Path("accountNumber") String accountNumber);

    /**
     * Fines parse into UserPenaltiesGeneralResponse. Paying a fine goes through the gateway
     * methods whose paths end in /fine.
     */
    @GET("api/v1/users/{accountNumber}/fines")
    Call<UserPenaltiesGeneralResponse> getUserPenalties(@Header("Authorization") String token,
                                                        @Path("accountNumber") String accountNumber);

    /**
     * preferenceId is a long rendered in decimal, so 42 gives .../preferences/42. The new setting
     * travels as a string-only body map with PUT.
     */
    @PUT("api/v1/users/{accountNumber}/preferences/{preferenceId}")
    Call<ResponseBody> setUserPreference(@Header("Authorization") String token,
                                         @Path("accountNumber") String accountNumber,
                                         @Path("preferenceId") long preferenceId,
                                         @Body Map<String, String> preferenceBody);

    /**
     * The response is parsed into QRCodeGenerateResponse by the converter rather than returned as
     * raw bytes. The request map must contain only string values.
     */
    @POST("api/v1/tickets/{accountNumber}/generate_qrcode")
    Call<QRCodeGenerateResponse> generateQRCode(@Header("Authorization") String token,
                                                @Path("accountNumber") String accountNumber,
                                                @Body Map<String, String> getQrCodeRequestBody);

    /**
     * searchForAccount further down returns the same AccountDataResponse type from a search path,
     * so both results share one model.
     */
    @GET("api/v1/user-management/users/{accountNumber}/account")
    Call<AccountDataResponse> getAccountData(@Header("Authorization") String token,
                                             @Path("accountNumber") String accountNumber);

    /**
     * Takes only the token. It is the declared way to obtain the account number that the
     * path-based methods here need when only a token is at hand.
     */
    @GET("api/v1/user-management/users/account-number")
    Call<AccountNumberResponse> getAccountNumber(@Header("Authorization") String token);

    /**
     * The path ends in send-code, so this starts a code step for an email address held in the map.
     * The phone counterpart is the addUserAccessPhone and confirmAddUserAccessPhone pair.
     */
    @POST("api/v1/user-management/{accountNumber}/add-email-app-user/send-code")
    Call<GeneralNetworkResponse> addUserAccessEmail(@Header("Authorization") String token,
                                                    @Path("accountNumber") String accountNumber,
                                                    @Body Map<String, String> requestBody);

    /**
     * There is no account segment, but a token is still sent when one is given; with a null token
     * Retrofit omits the header. The Object-valued map lets non-string values reach the converter
     * unchanged.
     */
    @POST("api/v1/tickets/calculate-price")
    Call<CalculateTicketPriceResponse> calculateAnonymousTicketPrice(@Header("Authorization") String token,
                                                                     @Body Map<String, Object> calculateTicketPriceRequestMap);

    /**
     * Account-scoped twin of calculateAnonymousTicketPrice. Both parse into
     * CalculateTicketPriceResponse, so a change to that model affects both.
     */
    @POST("api/v1/tickets/{accountNumber}/calculate-price")
    Call<CalculateTicketPriceResponse> calculateTicketPrice(@Header("Authorization") String token,
                                                            @Path("accountNumber") String accountNumber,
                                                            @Body Map<String, Object> calculateTicketPriceRequestMap);

    /**
     * This path and the change-phone-number path both end in send-code. Each starts a code step,
     * with the new value in the body map.
     */
    @POST("api/v1/user-management/users/{accountNumber}/change-email/send-code")
    Call<GeneralNetworkResponse> changeUserEmail(@Header("Authorization") String token,
                                                 @Path("accountNumber") String accountNumber,
                                                 @Body Map<String, String> requestBody);

    /**
     * Has the same parameter shape as changeUserEmail; only the path differs. Swapping the two
     * calls still compiles but hits the wrong endpoint.
     */
    @POST("api/v1/user-management/users/{accountNumber}/change-phone-number/send-code")
    Call<GeneralNetworkResponse> changeUserPhone(@Header("Authorization") String token,
                                                 @Path("accountNumber") String accountNumber,
                                                 @Body Map<String, String> requestBody);

    /**
     * This path has no send-code step, so the password map goes straight to change-password, and
     * the outcome is parsed into GeneralNetworkResponse.
     */
    @POST("api/v1/user-management/users/{accountNumber}/change-password")
    Call<GeneralNetworkResponse> changeUserPassword(@Header("Authorization") String token,
                                                    @Path("accountNumber") String accountNumber,
                                                    @Body Map<String, String> requestBody);

    /**
     * A POST with no body, naming the account through the hyphenated {account-number} placeholder.
     * The annotation name must match that spelling or Retrofit fails when building the method.
     */
    @POST("api/v1/user-management/users/{account-number}/deactivate")
    Call<ResponseBody> deleteAccount(@Header("Authorization") String token,
                                     @Path("account-number") String accountNumber);

    /**
     * Multipart request. The map becomes a part named profile-photo, encoded by the converter.
     * profileImage is added exactly as built, so its form name and filename must be set when the
     * MultipartBody.Part is created.
     */
    @Multipart
    @POST("api/v1/user-management/users/{accountNumber}/set-profile-img")
    Call<CreateAccountResponse> setUserProfileImage(@Header("Authorization") String token,
                                                    @Path("accountNumber") String accountNumber,
                                                    @Part("profile-photo") Map<String, String> photo,
                                                    @Part MultipartBody.Part profileImage);

    /**
     * Addresses the image by account number and returns it as a raw body. getUserProfileImage
     * addresses it by an image UUID under api/v2 instead.
     */
    @GET("api/v1/user-management/users/{accountNumber}/get-profile-img")
    Call<ResponseBody> getUserProfileImageOld(@Header("Authorization") String token,
                                              @Path("accountNumber") String accountNumber);

    /**
     * The ResponseBody stream can be read once only. A caller that needs the bytes twice must copy
     * them first.
     */
    @GET("api/v2/images/{imageUuid}")
    Call<ResponseBody> getUserProfileImage(@Header("Authorization") String token,
                                           @Path("imageUuid") String imageUuid);

    /**
     * The body map is string-only, so every personal-data field must be turned into text by the
     * caller before sending.
     */
    @POST("api/v1/user-management/users/{accountNumber}/set-personal-data")
    Call<GeneralNetworkResponse> setPersonalData(@Header("Authorization") String token,
                                                 @Path("accountNumber") String accountNumber,
                                                 @Body Map<String, String> requestBody);

    /**
     * Returned unparsed, so the caller decodes it. getProductDetails, by contrast, parses into
     * ProductDetailsResponse.
     */
    @GET("api/v1/payment/products/accounts/{accountNumber}")
    Call<ResponseBody> getSupportedProducts(@Header("Authorization") String token,
                                            @Path("accountNumber") String accountNumber);

    /**
     * The argument order is productType then accountNumber, matching the URL. Both are Strings, so
     * swapping them compiles and silently requests a different resource.
     */
    @GET("api/v1/payment/products/{productType}/accounts/{accountNumber}")
    Call<ProductDetailsResponse> getProductDetails(@Header("Authorization") String token,
                                                   @Path("productType") String productType,
                                                   @Path("accountNumber") String accountNumber);

    /**
     * Limits come back per account as AccountPaymentLimitsResponse. Only the token and the path
     * segment are sent.
     */
    @GET("api/v1/payment/account-limits/{accountNumber}")
    Call<AccountPaymentLimitsResponse> getAccountPaymentLimits(@Header("Authorization") String token,
                                                               @Path("accountNumber") String accountNumber);

    /**
     * Lists gateways for the token holder. The purchase, top-up and fine methods below are grouped
     * by the gateway segment in their api/vx/payment-gateway paths.
     */
    @GET("api/v1/payment-gateway/list")
    Call<PaymentGatewayResponse> getSupportedPaymentGatewayList(@Header("Authorization") String token);

    /**
     * Fetches the permission set offered for linked accounts. The grant-access and update-access
     * calls send chosen permissions back in an Object-valued map.
     */
    @GET("api/v1/user/linked-account/available-permissions")
    Call<LinkedAccountsAvailablePermissionsResponse> getLinkedAccountsAvailablePermissions(@Header("Authorization") String token);

    /**
     * A DELETE carrying only path data. linkedAccountId is a String here, while the saved-method
     * and subscription ids further down are longs.
     */
    @DELETE("api/v1/user/linked-account/remove-granted-access/{linkedAccountId}")
    Call<ResponseBody> removeLinkedAccountPermission(@Header("Authorization") String token,
                                                     @Path("linkedAccountId") String linkedAccountId);

    /**
     * Returns what access this account has granted, as AccountGrantedAccessInfoResponse.
     */
    @GET("api/v1/user/linked-account/granted-access/{accountNumber}")
    Call<AccountGrantedAccessInfoResponse> getAccountGrantedAccessInfo(@Header("Authorization") String token,
                                                                       @Path("accountNumber") String accountNumber);

    /**
     * grant-access and update-access take identical parameters and differ only in path. Calling
     * the wrong one compiles and reaches the other endpoint.
     */
    @POST("api/v1/user/linked-account/grant-access")
    Call<ResponseBody> setLinkedAccountPermissions(@Header("Authorization") String token,
                                                   @Body Map<String, Object> linkedAccountRequestBody);

    @POST("api/v1/user/linked-account/update-access")
    Call<ResponseBody> editLinkedAccountPermissions(@Header("Authorization") String token,
                                                    @Body Map<String, Object> linkedAccountRequestBody);

    /**
     * Rider types come back as RiderTypesGeneralResponse. The trip-plan methods take a
     * rider-type-id as a plain String query.
     */
    @GET("api/v1/user/rider-types")
    Call<RiderTypesGeneralResponse> getRiderTypes(@Header("Authorization") String token);

    /**
     * No token is sent. The alert id is a path segment and lang a query.
     */
    @GET("api/v1/traffic-alerts/{trafficAlertId}")
    Call<TrafficAlertResponse> getTrafficAlertDetails(@Path("trafficAlertId") String trafficAlertId,
                                                      @Query("lang") String locale);

    /**
     * start and limit are primitive ints, so both are always present. start=20 and limit=10 give
     * api/v1/traffic-alerts?lang=en&start=20&limit=10 for locale en.
     */
    @GET("api/v1/traffic-alerts")
    Call<TrafficAlertsGeneralResponse> getTrafficAlertList(@Query("lang") String locale,
                                                           @Query("start") int start,
                                                           @Query("limit") int limit);

    /**
     * Here the account number is a query, not a path segment. A null value therefore drops the
     * parameter instead of throwing.
     */
    @GET("api/v1/user-access/user-devices-list")
    Call<UserDevicesGeneralResponse> getUserDeviceList(@Header("Authorization") String token,
                                                       @Query("accountNumber") String accountNumber);

    /**
     * No Authorization header is sent. The report is a string-only body map, and lang rides
     * alongside as a query.
     */
    @POST("api/v1/issue-report/create-new-issue")
    Call<DefaultResponse> reportIssue(@Body Map<String, String> reportBody,
                                      @Query("lang") String locale);

    /**
     * Public help content, selected by the lang query only.
     */
    @GET("api/v1/content/help")
    Call<HelpGeneralResponse> getHelpContent(@Query("lang") String locale);

    /*
    * OTP
    * */
    @GET("api/v1/otp/routes/patterns/stops")
    Call<BusRoutesGeneralResponse> getAllRoutesWithPattern(@Query("include-geometry") boolean includeGeometry,
                                                           @Query("locale") String locale);

    /**
     * Public and locale-only. It parses into BusStopsGeneralResponse, the same model as
     * getBusStopLocationForTripId.
     */
    @GET("api/v1/otp/stops/routes")
    Call<BusStopsGeneralResponse> getAllStopsWithRoutes(@Query("locale") String locale);


    /**
     * number-of-departures and start-time are primitives and always sent. Their meaning and units
     * are set by the backend.
     */
    @GET("api/v1/otp/stops/{stopId}/eta")
    Call<NearbyStopsGeneralResponse> getArrivalsForSingleBusStop(@Path("stopId") String stopId,
                                                                 @Query("number-of-departures") int numberOfDepartures,
                                                                 @Query("start-time") long startTime,
                                                                 @Query("locale") String locale);

    /**
     * Unlike the single-stop variant, this takes no locale, so no locale query is added to the
     * URL.
     */
    @GET("api/v1/otp/patterns/{patternId}/stops/eta")
    Call<NearbyStopsGeneralResponse> getArrivalsForSingleRoute(@Path("patternId") String patternId,
                                                               @Query("number-of-departures") int numberOfDepartures,
                                                               @Query("start-time") long startTime);

    /**
     * The trip id is the only input and becomes a percent-encoded path segment.
     */
    @GET("api/v1/otp/trips/{tripId}/stops")
    Call<BusStopsGeneralResponse> getBusStopLocationForTripId(@Path("tripId") String tripId);

    /**
     * Coordinates and radius go into the path as text. 21.4225, 39.8262 and 500 give
     * otp/stops/21.4225/39.8262/500/eta. A double renders through String.valueOf, so 0.0001
     * appears as 1.0E-4.
     */
    @GET("api/v1/otp/stops/{latitude}/{longitude}/{radius}/eta")
    Call<NearbyStopsGeneralResponse> getNearbyRoutes(@Path("latitude") double latitude,
                                                     @Path("longitude") double longitude,
                                                     @Path("radius") int radius,
                                                     @Query("number-of-departures") int numberOfDepartures,
                                                     @Query("start-time") long startTime,
                                                     @Query("locale") String locale);

    /**
     * This overload has the same path but no number-of-departures, so that query is left out
     * entirely and the count is up to the backend.
     */
    @GET("api/v1/otp/stops/{latitude}/{longitude}/{radius}/eta")
    Call<NearbyStopsGeneralResponse> getNearbyRoutes(@Path("latitude") double latitude,
                                                     @Path("longitude") double longitude,
                                                     @Path("radius") int radius,
                                                     @Query("start-time") long startTime,
                                                     @Query("locale") String locale);

    /**
     * Stop times for one trip, parsed into NearbyStopsGeneralResponse like the arrival calls
     * above.
     */
    @GET("api/v1/otp/trips/{tripId}/stop-times")
    Call<NearbyStopsGeneralResponse> getArrivalsForTripId(@Path("tripId") String tripId,
                                                          @Query("locale") String locale);


    /**
     * Sends no parameters and no token.
     */
    @GET("api/v1/otp/version")
    Call<OtpVersionResponse> getOtpVersion();

    /**
     * A POST whose body is the list of pattern ids, serialized by the converter. The coordinates
     * go into the path as in getNearbyRoutes.
     */
    @POST("api/v1/otp/stops/distances/{latitude}/{longitude}")
    Call<StopDistanceGeneralResponse> getStopDistance(@Path("latitude") double latitude,
                                                      @Path("longitude") double longitude,
                                                      @Body ArrayList<String> orderedPatternIds);

    /**
     * The trip ids travel as the body. Retrofit passes the full generic response type to the
     * converter, so the list elements parse as VehicleInfo.
     */
    @POST("api/v1/otp/patterns/vehicles")
    Call<MwasalatVehiclesGeneralResponse<ArrayList<VehicleInfo>>> getVehiclesInfo(@Body ArrayList<String> tripIds);

    /**
     * A GET for a single pattern, parsed into the same generic vehicle response as
     * getVehiclesInfo.
     */
    @GET("api/v1/otp/patterns/{patternId}/vehicles")
    Call<MwasalatVehiclesGeneralResponse<ArrayList<VehicleInfo>>> getVehicleInfoForPatternId(@Path("patternId") String patternId);

    /**
     * Route types keyed by locale, parsed into RouteTypesOtpResponse.
     */
    @GET("api/v1/otp/routes/types")
    Call<RouteTypesOtpResponse> getOtpRouteTypes(@Query("locale") String locale);

    /**
     * Date and time go under the date and time query names and are percent-encoded by Retrofit.
     * arriveBy is a primitive and is always sent as true or false. A null optional String drops
     * its parameter.
     */
    @GET("api/v1/otp/trips/plan")
    Call<OtpTripsPlanResponse> getOtpTripsPlan(@Header("Authorization") String token,
                                               @Query("from-place") String fromPlace,
                                               @Query("to-place") String toPlace,
                                               @Query("date") String dateInUtc,
                                               @Query("time") String timeInUtc,
                                               @Query("arrive-by") boolean arriveBy,
                                               @Query("locale") String locale,
                                               @Query("max-walk-distance") String maxWalkDistance,
                                               @Query("trip-preference") String tripPreference,
                                               @Query("rider-type-id") String riderTypeId);

    /**
     * Same path, but with the query names dateInUtc and timeInUtc. encoded = true makes Retrofit
     * insert the places, date and time unchanged, so the caller must pass them already URL-safe; a
     * raw space or ampersand would break the query.
     */
    @GET("api/v1/otp/trips/plan")
    Call<OtpTripsPlanResponse> getOtpTripsPlanInUtc(@Header("Authorization") String token,
                                                    @Query(value = "from-place", encoded = true) String fromPlace,
                                                    @Query(value = "to-place", encoded = true) String toPlace,
                                                    @Query(value = "dateInUtc", encoded = true) String dateInUtc,
                                                    @Query(value = "timeInUtc", encoded = true) String timeInUtc,
                                                    @Query("arrive-by") boolean arriveBy,
                                                    @Query("locale") String locale,
                                                    @Query("max-walk-distance") String maxWalkDistance,
                                                    @Query("trip-preference") String tripPreference,
                                                    @Query("rider-type-id") String riderTypeId);

    /**
     * Like getOtpTripsPlanInUtc but without encoded = true, so Retrofit escapes the places, date
     * and time itself. It adds trip-modes as one String.
     */
    @GET("api/v1/otp/trips/plan")
    Call<OtpTripsPlanResponse> getOtpTripsPlanInUtcWithModes(@Header("Authorization") String token,
                                                             @Query("from-place") String fromPlace,
                                                             @Query("to-place") String toPlace,
                                                             @Query("dateInUtc") String dateInUtc,
                                                             @Query("timeInUtc") String timeInUtc,
                                                             @Query("arrive-by") boolean arriveBy,
                                                             @Query("locale") String locale,
                                                             @Query("max-walk-distance") String maxWalkDistance,
                                                             @Query("trip-preference") String tripPreference,
                                                             @Query("rider-type-id") String riderTypeId,
                                                             @Query("trip-modes") String modes);




    /**
     * The caller picks the last path segment through endpoint. Because it is percent-encoded, a
     * slash cannot reach a deeper path. accountShortId is a query, and a null drops it.
     */
    @POST("api/vx/payment-gateway/ooredoo/mobile/{endpoint}")
    Call<OoredooInitResponse> initOoredoo(@Header("Authorization") String token,
                                          @Path("endpoint") String endpoint,
                                          @Query("accountShortId") String accountShortId);

    /**
     * Shares its send-otp path with the method below and simply has no accountShortId query.
     */
    @POST("api/vx/payment-gateway/ooredoo/mobile/send-otp")
    Call<OoredooOtpResponse> sendOoreddooOtpAnonymous(@Header("Authorization") String token,
                                                      @Body Map<String, String> otpRequestBody);

    /**
     * Passing a null accountShortId here yields the same request as the anonymous send-otp method,
     * because Retrofit drops null query values.
     */
    @POST("api/vx/payment-gateway/ooredoo/mobile/send-otp")
    Call<OoredooOtpResponse> sendOoreddooOtp(@Header("Authorization") String token,
                                             @Query("accountShortId") String accountShortId,
                                             @Body Map<String, String> otpRequestBody);

    /**
     * Combines a query map with an Object-valued body. Null keys or values in either map make
     * Retrofit throw when the request is built.
     */
    @POST("api/vx/payment-gateway/ooredoo/mobile/ad-hoc/{endpoint}")
    Call<OoredooPaymentResponse> buyTicketOoredooAdhoc(@Header("Authorization") String token,
                                                        @Path("endpoint") String endpoint,
                                                        @QueryMap() Map<String, Object> queryMap,
                                                        @Body Map<String, Object> otpBody);

    /**
     * Subscriptions for the whole account. The media-type variant below uses the same path.
     */
    @GET("api/v1/payment-gateway/recurring-subscription/account/{accountNumber}")
    Call<RecurringSubscriptionGeneralResponse> getRecurringSubscriptions(@Header("Authorization") String token,
                                                                         @Path("accountNumber") String accountNumber);

    /**
     * Reason codes come back as SmartCardReasonGroupsResponse. blockUserSmartCard sends an
     * Integer-valued body.
     */
    @GET("api/v2/user/smartcards/reason-codes")
    Call<SmartCardReasonGroupsResponse> getCardBlockReasons(@Header("Authorization") String token);

    /**
     * With both mediaType and identifierId null, this sends exactly the request
     * getRecurringSubscriptions sends, since null queries are dropped.
     */
    @GET("api/v1/payment-gateway/recurring-subscription/account/{accountNumber}")
    Call<RecurringSubscriptionGeneralResponse> getRecurringSubscriptionsForMediaType(@Header("Authorization") String token,
                                                                                     @Path("accountNumber") String accountNumber,
                                                                                     @Query("media-type") String mediaType,
                                                                                     @Query("identifier-id") String identifierId);

    /**
     * Creates a subscription from an Object-valued map and returns the raw body.
     */
    @POST("api/v1/payment-gateway/recurring-subscription/add/{accountNumber}")
    Call<ResponseBody> createRecurringSubscription(@Header("Authorization") String token,
                                                   @Path("accountNumber") String accountNumber,
                                                   @Body Map<String, Object> recurringSubscription);

    /**
     * A PUT with two path segments. Account 123 and subscription 7 give .../update/123/7.
     */
    @PUT("api/v1/payment-gateway/recurring-subscription/update/{accountNumber}/{recurringSubscriptionId}")
    Call<ResponseBody> updateRecurringSubscription(@Header("Authorization") String token,
                                                   @Path("accountNumber") String accountNumber,
                                                   @Path("recurringSubscriptionId") long recurringSubscriptionId,
                                                   @Body Map<String, Object> recurringSubscription);


    /**
     * Saved methods for the account, parsed into SavedPaymentMethodsGeneralResponse.
     */
    @GET("api/v1/payment-gateway/payment-method/list/{accountNumber}")
    Call<SavedPaymentMethodsGeneralResponse> getUserSavedPaymentMethods(@Header("Authorization") String token,
                                                                        @Path("accountNumber") String accountNumber);

    /**
     * The long id renders in decimal after the account, so 123 and 7 give .../delete/123/7.
     */
    @DELETE("api/v1/payment-gateway/payment-method/delete/{accountNumber}/{savedPaymentMethodId}")
    Call<ResponseBody> deleteSavedPaymentMethod(@Header("Authorization") String token,
                                                @Path("accountNumber") String accountNumber,
                                                @Path("savedPaymentMethodId") long savedPaymentMethodId);


    /**
     * Same path shape and same {savedPaymentMethodId} placeholder, but under the
     * recurring-subscription prefix.
     */
    @DELETE("api/v1/payment-gateway/recurring-subscription/delete/{accountNumber}/{savedPaymentMethodId}")
    Call<ResponseBody> deleteRecurringSubscriptionPaymentMethod(@Header("Authorization") String token,
                                                         @Path("accountNumber") String accountNumber,
                                                         @Path("savedPaymentMethodId") long savedPaymentMethodId);


    /**
     * In this gateway group, every parameter travels in the query map and no body is sent. Each
     * call is paired with an ad-hoc variant on a sibling path.
     */
    @POST("api/vx/payment-gateway/paytabs/mobile/purchase-ticket")
    Call<PayTabsDetailsResponse> payTabsBuyTicket(@Header("Authorization") String token,
                                                  @QueryMap() Map<String, Object> queryMap);

    /**
     * Ad-hoc ticket variant. It parses into the same PayTabsDetailsResponse as the plain purchase.
     */
    @POST("api/vx/payment-gateway/paytabs/mobile/ad-hoc/ticket")
    Call<PayTabsDetailsResponse> payTabsBuyTicketAdHoc(@Header("Authorization") String token,
                                                       @QueryMap() Map<String, Object> queryMap);

    /**
     * Top-up under the top-up-with-token path. All inputs go through the query map.
     */
    @POST("api/vx/payment-gateway/paytabs/mobile/top-up-with-token")
    Call<PayTabsDetailsResponse> payTabsTopUp(@Header("Authorization") String token,
                                              @QueryMap() Map<String, Object> queryMap);

    /**
     * Ad-hoc top-up, with the same query-map rules: no null keys or values.
     */
    @POST("api/vx/payment-gateway/paytabs/mobile/ad-hoc/top-up")
    Call<PayTabsDetailsResponse> payTabsTopUpAdHoc(@Header("Authorization") String token,
                                                   @QueryMap() Map<String, Object> queryMap);

    /**
     * Pays a fine through the query map. The ad-hoc form follows.
     */
    @POST("api/vx/payment-gateway/paytabs/mobile/fine")
    Call<PayTabsDetailsResponse> payTabsPenalty(@Header("Authorization") String token,
                                                @QueryMap() Map<String, Object> queryMap);

    /**
     * Ad-hoc fine payment, parsed into PayTabsDetailsResponse.
     */
    @POST("api/vx/payment-gateway/paytabs/mobile/ad-hoc/fine")
    Call<PayTabsDetailsResponse> payTabsPenaltyAdHoc(@Header("Authorization") String token,
                                                     @QueryMap() Map<String, Object> queryMap);

    /**
     * Product purchase through the query map.
     */
    @POST("api/vx/payment-gateway/paytabs/mobile/product-purchase")
    Call<PayTabsDetailsResponse> payTabsProductPurchase(@Header("Authorization") String token,
                                                        @QueryMap() Map<String, Object> queryMap);

    /**
     * Ad-hoc product purchase on the ad-hoc sibling path.
     */
    @POST("api/vx/payment-gateway/paytabs/mobile/ad-hoc/product-purchase")
    Call<PayTabsDetailsResponse> payTabsProductPurchaseAdHoc(@Header("Authorization") String token,
                                                             @QueryMap() Map<String, Object> queryMap);

    /**
     * Card registration also parses into PayTabsDetailsResponse, so one model serves purchases,
     * top-ups, fines and registration for this gateway.
     */
    @POST("api/vx/payment-gateway/paytabs/mobile/register-card")
    Call<PayTabsDetailsResponse> registerPayTabsCreditCard(@Header("Authorization") String token,
                                                           @QueryMap() Map<String, Object> queryMap);

    /**
     * This gateway's card registration takes two separate query values instead of a map, so a null
     * in either just drops it. It returns a raw body.
     */
    @POST("api/vx/payment-gateway/omannet/mobile/register-card")
    Call<ResponseBody> registerOmanNetCreditCard(@Header("Authorization") String token,
                                                 @Query("accountShortId") String accountShortId,
                                                 @Query("locale") String locale);

    @POST()
    Call<ResponseBody> registerCyberSourceCreditCard(@Url String baseUrl,
                                                     @Header("Authorization") String token,
                                                     @QueryMap() Map<String, String> queryMap);

    /**
     * Sends the number as a string body map, with accountShortId as a query.
     */
    @POST("api/vx/payment-gateway/ooredoo/mobile/store")
    Call<GeneralNetworkResponse> storeOoredooNumber(@Header("Authorization") String token,
                                                    @Query("accountShortId") String accountShortId,
                                                    @Body Map<String, String> phoneData);

    /**
     * Ad-hoc product purchase for the gateway under the omannet segment. The result is a raw body.
     */
    @POST("api/vx/payment-gateway/omannet/mobile/ad-hoc/product-purchase")
    Call<ResponseBody> purchaseProductWithOmanNetAdHoc(@Header("Authorization") String token,
                                                       @QueryMap() Map<String, Object> queryMap);

    /**
     * Non-ad-hoc product purchase on the same gateway, with the same query-map rules.
     */
    @POST("api/vx/payment-gateway/omannet/mobile/product-purchase")
    Call<ResponseBody> purchaseProductWithOmanNet(@Header("Authorization") String token,
                                                  @QueryMap() Map<String, Object> queryMap);

    /**
     * Top-up under top-up-with-token for this gateway. The raw body is returned.
     */
    @POST("api/vx/payment-gateway/omannet/mobile/top-up-with-token")
    Call<ResponseBody> topUpAccountOmanNet(@Header("Authorization") String token,
                                           @QueryMap() Map<String, Object> queryMap);

    /**
     * Ad-hoc top-up counterpart, on the ad-hoc/top-up path.
     */
    @POST("api/vx/payment-gateway/omannet/mobile/ad-hoc/top-up")
    Call<ResponseBody> topUpAccountAdHocOmanNet(@Header("Authorization") String token,
                                                @QueryMap() Map<String, Object> queryMap);

    @POST
    Call<ResponseBody> topUpAccountCyberSource(@Url String url,
                                               @Header("Authorization") String token,
                                               @QueryMap() Map<String, Object> queryMap);

    @POST
    Call<ResponseBody> topUpAccountAdHocCyberSource(@Url String url,
                                                    @Header("Authorization") String token,
                                                    @QueryMap() Map<String, Object> queryMap);

    @POST
    Call<ResponseBody> purchaseTicketWithCyberSource(@Url String url,
                                                     @Header("Authorization") String token,
                                                     @QueryMap() Map<String, Object> queryMap);

    @POST
    Call<ResponseBody> purchaseTicketWithCyberSourceAdHoc(@Url String url,
                                                          @Header("Authorization") String token,
                                                          @QueryMap() Map<String, Object> queryMap);

    /**
     * Ticket purchase on the fixed purchase-ticket path.
     */
    @POST("api/vx/payment-gateway/omannet/mobile/purchase-ticket")
    Call<ResponseBody> purchaseTicketWithOmanNet(@Header("Authorization") String token,
                                                 @QueryMap() Map<String, Object> queryMap);

    /**
     * Ad-hoc form on ad-hoc/ticket. The path does not simply add ad-hoc to purchase-ticket.
     */
    @POST("api/vx/payment-gateway/omannet/mobile/ad-hoc/ticket")
    Call<ResponseBody> purchaseTicketWithOmanNetAdHoc(@Header("Authorization") String token,
                                                      @QueryMap() Map<String, Object> queryMap);

    /**
     * Ad-hoc fine payment. Parameters go in the query map and the result is a raw body.
     */
    @POST("api/vx/payment-gateway/omannet/mobile/ad-hoc/fine")
    Call<ResponseBody> payPenaltyWithOmanNetAdHoc(@Header("Authorization") String token,
                                                  @QueryMap() Map<String, Object> queryMap);

    /**
     * Fine payment for a signed-in account on the fine path.
     */
    @POST("api/vx/payment-gateway/omannet/mobile/fine")
    Call<ResponseBody> payPenaltyWithOmanNet(@Header("Authorization") String token,
                                             @QueryMap() Map<String, Object> queryMap);

    @POST()
    Call<ResponseBody> payPenaltyWithCyberSourceAdHoc(@Url String url,
                                                      @Header("Authorization") String token,
                                                      @QueryMap() Map<String, Object> queryMap);

    @POST()
    Call<ResponseBody> payPenaltyWithCyberSource(@Url String url,
                                                 @Header("Authorization") String token,
                                                 @QueryMap() Map<String, Object> queryMap);

    /**
     * Here the fine and top-up calls take a String-valued body, while the two ticket calls of this
     * gateway take an Object-valued body.
     */
    @POST("api/vx/payment-gateway/ooredoo/mobile/ad-hoc/fine")
    Call<OoredooPaymentResponse> payPenaltyOoredooAdHoc(@Header("Authorization") String token,
                                                        @QueryMap() Map<String, Object> queryMap,
                                                        @Body Map<String, String> otpBody);

    /**
     * Non-ad-hoc fine, with the same query map plus string body.
     */
    @POST("api/vx/payment-gateway/ooredoo/mobile/fine")
    Call<OoredooPaymentResponse> payPenaltyOoredoo(@Header("Authorization") String token,
                                                        @QueryMap() Map<String, Object> queryMap,
                                                        @Body Map<String, String> otpBody);

    /**
     * Top-up with the query map and a string body map.
     */
    @POST("api/vx/payment-gateway/ooredoo/mobile/top-up")
    Call<OoredooPaymentResponse> topUpOoredoo(@Header("Authorization") String token,
                                              @QueryMap() Map<String, Object> queryMap,
                                              @Body Map<String, String> otpBody);

    /**
     * Ad-hoc top-up, in the same shape.
     */
    @POST("api/vx/payment-gateway/ooredoo/mobile/ad-hoc/top-up")
    Call<OoredooPaymentResponse> topUpOoredooAdHoc(@Header("Authorization") String token,
                                                   @QueryMap() Map<String, Object> queryMap,
                                                   @Body Map<String, String> otpBody);

    /**
     * The ticket body is Object-valued, as in the ad-hoc ticket call above.
     */
    @POST("api/vx/payment-gateway/ooredoo/mobile/ticket")
    Call<OoredooPaymentResponse> buyTicketOoredoo(@Header("Authorization") String token,
                                                  @QueryMap() Map<String, Object> queryMap,
                                                  @Body Map<String, Object> otpBody);


    /**
     * categoryId is a boxed Integer, so null leaves out the category-id filter. A null
     * locationType likewise drops location-type.
     */
    @GET("api/v1/lost-found/found-items")
    Call<FoundItemList> getFoundItems(@Query("lang") String language,
                                      @Query("category-id") Integer categoryId,
                                      @Query("location-type") String locationType);

    /**
     * Categories depend only on the language query.
     */
    @GET("api/v1/lost-found/categories")
    Call<CategoryList> getCategories(@Query("lang") String language);

    /**
     * Retrofit treats this Content-Type header specially: its value replaces the media type the
     * converter gives the LostItem body. A value that is not a parsable media type makes Retrofit
     * throw IllegalArgumentException.
     */
    @POST("api/v1/lost-found/create-item-enquiry")
    Call<ResponseBody> createLostItem(@Header(value = "Content-Type") String contentType, @Body LostItem body, @Query("lang") String lang);

    /**
     * Lost-and-found help text for the given language.
     */
    @GET("api/v1/lost-found/help")
    Call<HelpItemsLostAndFind> getHelpItems(@Query("lang") String language);

    /**
     * lat and lon are boxed Doubles. Passing null for both sends only lang.
     */
    @GET("api/v1/points-of-interest")
    Call<ArrayList<POI>> getAllAttractions(@Query("lang") String language,
                                           @Query("lat") Double lat,
                                            @Query("lon") Double lng);

    /**
     * Same path plus category_id, spelled with an underscore. categoryId is a primitive int, so it
     * is always sent, even as 0.
     */
    @GET("api/v1/points-of-interest")
    Call<ArrayList<POI>> getAttractionsByCategory(@Query("category_id") int categoryId,
                                                  @Query("lang") String language,
                                                  @Query("lat") Double lat,
                                                  @Query("lon") Double lng);

    /**
     * Categories arrive as a JSON list parsed into ArrayList<AttractionCategory>.
     */
    @GET("api/v1/points-of-interest/categories")
    Call<ArrayList<AttractionCategory>> getAttractionCategories(@Query("lang") String language);


    /**
     * The body is a Double-valued map, and the result parses into a single GeocodeData.
     */
    @POST("api/v1/geocode/reverse")
    Call<GeocodeData> getReverseGeocode(@Body Map<String, Double> verseGeocodeBody, @Query("lang") String lang);

    /**
     * Sends a list of Double-valued maps and gets a list of MultipleGeocodeResponse back.
     */
    @POST("api/v1/geocode/reverse-multiple")
    Call<ArrayList<MultipleGeocodeResponse>> getReverseGeocodeMultiple(@Body ArrayList<Map<String, Double>> verseGeocodeBody,
                                                                 @Query("lang") String lang);

    /**
     * Forward search with a string body. It returns a list of GeocodeData.
     */
    @POST("api/v1/geocode/search")
    Call<ArrayList<GeocodeData>> jpSearch(@Body Map<String, String> searchGeocodeBody, @Query("lang") String lang);

    /**
     * The saved location is an Object-valued map. The Java parameter is account_number, but the
     * path placeholder is {accountNumber}, and only the annotation name must match the path.
     */
    @POST("api/v1/users/{accountNumber}/journey-planner/favorites")
    Call<ResponseBody> saveLocationToFavorite(@Header("Authorization") String token,
                                              @Path("accountNumber") String account_number,
                                              @Body Map<String,Object> favoriteRequestBody);

    /**
     * Favorites come back as JourneyPOI, the same type as recents.
     */
    @GET("api/v1/users/{accountNumber}/journey-planner/favorites")
    Call<ArrayList<JourneyPOI>> jpGetFavorites(@Header("Authorization") String token,
                                               @Path("accountNumber") String account_number);

    /**
     * A PUT addressed by the account and a long favoriteId, so 123 and 5 give .../favorites/5
     * under account 123.
     */
    @PUT("api/v1/users/{accountNumber}/journey-planner/favorites/{favoriteId}")
    Call<ResponseBody> updateFavorite(@Header("Authorization") String token,
                                      @Path("accountNumber") String account_number,
                                      @Path("favoriteId") long favoriteId,
                                      @Body Map<String,Object> favoriteRequestBody);

    /**
     * Same path as updateFavorite, with DELETE and no body.
     */
    @DELETE("api/v1/users/{accountNumber}/journey-planner/favorites/{favoriteId}")
    Call<ResponseBody> deleteFavorite(@Header("Authorization") String token,
                                      @Path("accountNumber") String account_number,
                                      @Path("favoriteId") long favoriteId);

    @POST("api/v1/users/{account_number}/journey-planner/recents")
    Call<ResponseBody> saveRecent(@Header("Authorization") String token,
                                  @Path("account_number") String account_number,
                                  @Body Map<String,Object> recentRequestBody);

    /**
     * Recents come back as JourneyPOI, like favorites.
     */
    @GET("api/v1/users/{accountNumber}/journey-planner/recents")
    Call<ArrayList<JourneyPOI>> jpGetRecents(@Header("Authorization") String token,
                                             @Path("accountNumber") String account_number);



    /**
     * Searches points of interest with q and lang. No token is sent.
     */
    @GET("api/v1/points-of-interest/search")
    Call<ArrayList<POI>> jpAttractionSearch(@Query("q") String query,
                                            @Query("lang") String lang);

    /**
     * None of the three reset-password calls (this one, resetPassword and getResetPasswordToken)
     * sends an Authorization header.
     */
    @POST("api/v1/user/reset-password/confirm-reset-code")
    Call<CreateAccountResponse> confirmResetCode(@Body Map<String, String> confirmResetCodeBody);

    /**
     * The final reset step also parses into CreateAccountResponse.
     */
    @POST("api/v1/user/reset-password/confirm")
    Call<CreateAccountResponse> resetPassword(@Body Map<String, String> resetPasswordBody);

    /**
     * Confirmation half of the phone flow. addUserAccessPhone, below, is its send-code half.
     */
    @POST("api/v1/user-management/users/{accountNumber}/add-phone-number-app-user/confirm")
    Call<GeneralNetworkResponse> confirmAddUserAccessPhone(@Header("Authorization") String token,
                                                 @Path("accountNumber") String accountNumber,
                                                 @Body Map<String, String> confirmPhoneBody);

    /**
     * Send-code half. The body carries the phone data as strings.
     */
    @POST("api/v1/user-management/users/{accountNumber}/add-phone-number-app-user/send-code")
    Call<GeneralNetworkResponse> addUserAccessPhone(@Header("Authorization") String token,
                                                    @Path("accountNumber") String accountNumber,
                                                    @Body Map<String, String> addPhoneBody);

    /**
     * username is a single percent-encoded path segment after the account number.
     */
    @DELETE("api/v1/user-management/users/{accountNumber}/{username}")
    Call<GeneralNetworkResponse> removeAppUser(@Header("Authorization") String token,
                                                    @Path("accountNumber") String accountNumber,
                                                    @Path("username") String username);

    /**
     * A POST with no body. Both values are path segments.
     */
    @POST("api/v1/user-management/users/{accountNumber}/set-primary/{username}")
    Call<ResponseBody> setAccountAsPrimary(@Header("Authorization") String token,
                                 @Path("accountNumber") String accountNumber,
                                 @Path("username") String username);

    /**
     * A GET with only the device id in the path. The result is a raw body.
     */
    @GET("api/v1/user-access/toggle-block-device/{id}")
    Call<ResponseBody> toggleBlockDevice(@Header("Authorization") String token,
                                              @Path("id") String id);

    /**
     * Deletes by the same String id used by toggleBlockDevice.
     */
    @DELETE("api/v1/user-access/delete-device/{id}")
    Call<ResponseBody> removeDeviceFromList(@Header("Authorization") String token,
                                            @Path("id") String id);

    /**
     * routeTypeId is a long path segment, and lang is a query.
     */
    @GET("api/v1/fare/route-types/{routeTypeId}/routes")
    Call<BuyTicketRouteResponse> getRoutesForRouteType(@Header("Authorization") String token,
                                                       @Path("routeTypeId") long routeTypeId,
                                                       @Query("lang") String locale);

    /**
     * Fare products for one route type, parsed into FareProductResponse.
     */
    @GET("api/v1/fare/products/route-types/{routeTypeId}")
    Call<FareProductResponse> getFareProducts(@Header("Authorization") String token,
                                              @Path("routeTypeId") long routeTypeId,
                                              @Query("lang") String locale);

    /**
     * Account-scoped route list. The route-type id comes before the account in the path.
     */
    @GET("api/v1/fare/route-types/{routeTypeId}/routes/{accountNumber}")
    Call<BuyTicketRouteResponse> getRoutesForAccount(@Header("Authorization") String token,
                                                     @Path("routeTypeId") long routeTypeId,
                                                     @Path("accountNumber") String accountNumber,
                                                     @Query("lang") String locale);


    /**
     * Route types for purchases without an account. A null token simply omits the header.
     */
    @GET("api/v1/tickets/available-route-types/anonymous")
    Call<ArrayList<RouteTypeFare>> getRouteTypesForAnonymousPurchase(@Header("Authorization") String token,
                                                                     @Query("lang") String locale);

    /**
     * Account-scoped version, returning the same ArrayList<RouteTypeFare>.
     */
    @GET("api/v1/tickets/available-route-types/accounts/{accountNumber}")
    Call<ArrayList<RouteTypeFare>> getRouteTypesForAccount(@Header("Authorization") String token,
                                                           @Path("accountNumber") String accountNumber,
                                                           @Query("lang") String locale);

    /**
     * Ticket types without an account or a route type.
     */
    @GET("api/v1/tickets/ticket-types")
    Call<TicketTypesResponse> getTicketTypesAnonymous(@Header("Authorization") String token);

    /**
     * Both ids are path segments, with the account number first.
     */
    @GET("api/v1/tickets/{accountNumber}/ticket-types/{routeTypeId}")
    Call<TicketTypesResponse> getTicketTypes(@Header("Authorization") String token,
                                             @Path("accountNumber") String accountNumber,
                                             @Path("routeTypeId") long routeTypeId);

    /**
     * Same path shape as getTicketTypes but under ticket-details, parsed into
     * ZoneTicketTypeResponse.
     */
    @GET("api/v1/tickets/{accountNumber}/ticket-details/{routeTypeId}")
    Call<ZoneTicketTypeResponse> getZoneTicketTypes(@Header("Authorization") String token,
                                                    @Path("accountNumber") String accountNumber,
                                                    @Path("routeTypeId") long routeTypeId);

    /**
     * This query is named locale, while the content calls below use lang.
     */
    @GET("api/v1/system-preferences")
    Call<SystemPreferencesResponse> getSystemPreferences(@Query("locale") String localeString);

    /**
     * Customer info parsed into ContactInfoResponse.
     */
    @GET("api/v1/content/customer-info")
    Call<ContactInfoResponse> getCustomerInfoContent(@Query("lang") String localeString);

    /**
     * General info returned unparsed.
     */
    @GET("api/v1/content/general-info")
    Call<ResponseBody> getGeneralInfoContent(@Query("lang") String localeString);

    /**
     * Terms parsed into TermsAndConditionsResponse.
     */
    @GET("api/v1/content/terms-conditions")
    Call<TermsAndConditionsResponse> getTermsAndConditions(@Query("lang") String localeString);

    /**
     * Registration sends no token and takes an Object-valued body.
     */
    @POST("api/v1/user/registration/create-account")
    Call<CreateAccountResponse> createAccount(@Body Map<String, Object> createAccountBody);

    /**
     * A GET with the activation code as a percent-encoded path segment.
     */
    @GET("api/v1/user/registration/confirm/email/{activationCode}")
    Call<CreateAccountResponse> sendActivationCode(@Path("activationCode") String activationCode);

    /**
     * The response parses into CreditQrCodeDataResponse.
     */
    @GET("api/v1/user/{accountNumber}/epurse-qr")
    Call<CreditQrCodeDataResponse> getQrCodeData(@Header("Authorization") String token,
                                                         @Path("accountNumber") String accountNumber);


    /**
     * Lists the account's change-type requests.
     */
    @GET("api/v1/user/{accountNumber}/change-account-type-request/list")
    Call<ChangeAccountTypeRequestResponse> getChangeAccountTypeRequest(@Header("Authorization") String token,
                                                                       @Path("accountNumber") String accountNumber);

    /**
     * A POST with no body, on the reset sub-path.
     */
    @POST("api/v1/user/{accountNumber}/change-account-type-request/reset")
    Call<GeneralNetworkResponse> cancelChangeAccountTypeStatus(@Header("Authorization") String token,
                                                               @Path("accountNumber") String accountNumber);

    /**
     * Addresses one request by its String id under the account.
     */
    @DELETE("api/v1/user/{accountNumber}/change-account-type-request/{changeAccountTypeRequestId}")
    Call<GeneralNetworkResponse> cancelChangeAccountTypeRequest(@Header("Authorization") String token,
                                                               @Path("accountNumber") String accountNumber,
                                                               @Path("changeAccountTypeRequestId") String changeAccountTypeRequestId);

    /**
     * Multipart PUT. Each document part is added as built, and the data map becomes one part named
     * change-account-type-request, encoded by the converter. An empty documents list adds no file
     * parts.
     */
    @Multipart
    @PUT("api/v1/user/{accountNumber}/change-account-type-request/{changeTypeRequestId}")
    Call<GeneralNetworkResponse> updateRejectedChangeAccountTypeRequest(@Header("Authorization") String token,
                                                                        @Path("accountNumber") String accountNumber,
                                                                        @Path("changeTypeRequestId") String changeTypeRequestId,
                                                         @Part List<MultipartBody.Part> documents,
                                                         @Part("change-account-type-request") Map<String, Object> requestData);

    /**
     * Same parts as the update, POSTed to the collection path without a request id.
     */
    @Multipart
    @POST("api/v1/user/{accountNumber}/change-account-type-request")
    Call<GeneralNetworkResponse> submitChangeAccountTypeRequest(@Header("Authorization") String token,
                                                                @Path("accountNumber") String accountNumber,
                                                 @Part List<MultipartBody.Part> documents,
                                                 @Part("change-account-type-request") Map<String, Object> requestData);



    /*================== Logged in user =================*/

    @GET("api/v2/users/purchases/filter/create")
    Call<PurchaseFilterResponse> getPurchaseHistoryFilters(@Header("Authorization") String token);

    /**
     * Trip filters, the counterpart of the purchase-history filter call just above. Both parse
     * into PurchaseFilterResponse.
     */
    @GET("api/v2/users/trips/filter/create")
    Call<PurchaseFilterResponse> getTripFilters(@Header("Authorization") String token);

    /**
     * The card is addressed by the {uid} segment.
     */
    @DELETE("api/v2/user/smartcards/{uid}")
    Call<GeneralNetworkResponse> deleteSmartCard(@Header("Authorization") String token,
                                                 @Path("uid") String cardReferenceId);

    /**
     * The body is an Integer-valued map.
     */
    @POST("api/v2/user/smartcards/{uid}/block-by-uid")
    Call<GeneralNetworkResponse> blockUserSmartCard(@Header("Authorization") String token,
                                                 @Path("uid") String uid,
                                                    @Body Map<String, Integer> requestBody);
    /**
     * A PUT with an Object-valued body, addressed by card UID.
     */
    @PUT("api/v2/user/smartcards/update/{uid}")
    Call<GeneralNetworkResponse> updateSmartCardByUID(@Header("Authorization") String token,
                                                 @Path("uid") String cardUID,
                                                      @Body Map<String, Object> requestBody);

    /**
     * Registration carries everything in the body, with no path values.
     */
    @POST("api/v2/user/smartcards/register")
    Call<GeneralNetworkResponse> registerSmartCard(@Header("Authorization") String token,
                                   @Body Map<String, Object> requestBody);

    /**
     * Same shape as changeUserPassword but on the change-initial-password path.
     */
    @POST("api/v1/user-management/users/{accountNumber}/change-initial-password")
    Call<GeneralNetworkResponse> changeInitialPassword(@Header("Authorization") String token,
                                                    @Path("accountNumber") String accountNumber,
                                                    @Body Map<String, String> changePasswordRequestBody);

    /**
     * This and the next two declarations share one path. They differ only in return type, raw
     * ResponseBody or parsed AccountDataResponse.
     */
    @GET("api/v1/user-management/users/{searchParam}/account-search")
    Call<ResponseBody> accountSearch(@Header("Authorization") String token,
                                     @Path("searchParam") String searchParam);

    /**
     * Parsed variant: the converter maps the body onto AccountDataResponse.
     */
    @GET("api/v1/user-management/users/{searchParam}/account-search")
    Call<AccountDataResponse> searchForAccount(@Header("Authorization") String token,
                                               @Path("searchParam") String searchParam);

    /**
     * Raw variant of the same request.
     */
    @GET("api/v1/user-management/users/{searchParam}/account-search")
    Call<ResponseBody> searchForAccountTest(@Header("Authorization") String token,
                                               @Path("searchParam") String searchParam);

    /**
     * Starts the reset flow without a token and returns a raw body.
     */
    @POST("api/v1/user/reset-password/send-code")
    Call<ResponseBody> getResetPasswordToken(@Body Map<String, String> resetPasswordBody);

    /*
    * Reminders
    * */
    @GET("api/v1/reminders")
    Call<ArrayList<Reminder>> getReminders(@Header("Authorization") String token);

    /**
     * reminderId is a String here, but unsubscribeReminder takes an int for the same path segment.
     */
    @GET("api/v1/reminders/{reminderId}")
    Call<Reminder> getReminderById(@Header("Authorization") String token,
                                   @Path("reminderId") String reminderId);

    /**
     * Arrival reminder from a string map, returning the created Reminder.
     */
    @POST("api/v1/reminders/arrival")
    Call<Reminder> subscribeArrivalReminder(@Header("Authorization") String token,
                                            @Body Map<String, String> reminderRequestBody);

    /**
     * Journey reminder, with the same shape on the journey path.
     */
    @POST("api/v1/reminders/journey")
    Call<Reminder> subscribeJourneyReminder(@Header("Authorization") String token,
                                            @Body Map<String, String> reminderRequestBody);

    /**
     * The int id renders in decimal, so 12 gives api/v1/reminders/12.
     */
    @DELETE("api/v1/reminders/{reminderId}")
    Call<ResponseBody> unsubscribeReminder(@Header("Authorization") String token,
                                           @Path("reminderId") int reminderId);

    /*
    * Top-up: tax, e-wallet products and product groups
    * */
    /**
     * The body is CalculateTaxJsonUtil's map. A null value, such as the productId of an auto
     * top-up, is left out of the JSON.
     */
    @POST("api/v1/payment/calculate-tax")
    Call<CalculatedData> calculateTax(@Header("Authorization") String token,
                                      @Body Map<String, String> calculateTaxRequestBody);

    /**
     * Active e-wallet products come back as a list.
     */
    @GET("api/v1/payment/ewallet/{accountNumber}/active-products")
    Call<ArrayList<EWalletActiveProductResponse>> getEWalletActiveProducts(@Header("Authorization") String token,
                                                                           @Path("accountNumber") String accountNumber,
                                                                           @Query("lang") String lang);

    /**
     * Product groups for an account, parsed into ProductGroupListResponse.
     */
    @GET("api/v1/payment/product-groups/accounts/{accountNumber}")
    Call<ProductGroupListResponse> getProductGroupTypesForAccount(@Header("Authorization") String token,
                                                                  @Path("accountNumber") String accountNumber,
                                                                  @Query("lang") String lang);

    /**
     * The printed id is a query rather than a path segment because the smart card screen sends an
     * empty one when no card is selected.
     */
    @GET("api/v1/payment/product-groups/smartcards")
    Call<ProductGroupListResponse> getProductGroupTypesForSmartCard(@Header("Authorization") String token,
                                                                    @Query("printed-id") String printedId,
                                                                    @Query("lang") String lang);
}
