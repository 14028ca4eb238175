/*
 * Cart entry for buying a ticket. It holds the selected route, the start and end stations, the
 * luggage choices, the route type, the zone ticket type and the flat/one-way flags, plus a phone
 * number that overrides the base accessor. generateURL joins a gateway prefix, chosen by payment
 * method and the flex flag, with a ticket-specific endpoint suffix, chosen by the inherited ad-hoc
 * flag. A payment method must be set first, because it is dereferenced without a null check.
 */
package sa.elraro.makkahbuses.data.payment;

import java.util.ArrayList;

import sa.elraro.makkahbuses.data.BuyTicketData;
import sa.elraro.makkahbuses.network.data.BuyTicketRoute;
import sa.elraro.makkahbuses.network.data.BuyTicketRouteStation;
import sa.elraro.makkahbuses.network.data.FareProduct;
import sa.elraro.makkahbuses.network.data.ZoneTicketType;
import sa.elraro.makkahbuses.utility.constants.PaymentConstants;

public class CartObjectTicket extends CartObject {

    public CartObjectTicket() {
        cartObjectType = PaymentConstants.CART_OBJECT_TYPE.TicketPayment;
        // Starts with an empty BuyTicketData, so getBuyTicketData returns an object before any
        // setter runs, unless setBuyTicketData later replaces it with null.
        buyTicketData = new BuyTicketData();
    }

    /**
     * Ticket endpoints differ from the product ones: a saved method posts to "purchase-ticket",
     * while ad-hoc uses "ad-hoc/ticket".
     */
    private static final String ENDPOINT_SAVED_PAYMENT_METHOD = "mobile/purchase-ticket";
    private static final String ENDPOINT_AD_HOC = "mobile/ad-hoc/ticket";

    /**
     * Route and stations are stored as given; nothing here checks that both stations belong to the
     * selected route.
     */
    private BuyTicketRoute selectedRoute;
    private BuyTicketRouteStation startStation;
    private BuyTicketRouteStation endStation;
    private BuyTicketData buyTicketData;

    /**
     * Stays null until setAdditionalLuggageList is called; the getter returns the same list
     * reference that was stored.
     */
    private ArrayList<FareProduct> additionalLuggageList;

    private String phoneNumber;
    private String luggageType;
    private String routeTypeName;

    private int routeTypeId;

    private ZoneTicketType zoneTicketType;

    /**
     * The two flags are set independently, so any combination of flat and one-way can be stored.
     */
    private boolean isFlatTicket;
    private boolean isOneWayTicket;

    @Override
    public String generateURL(boolean cyberSourceUseFlex) {
        String requestURL;

        // For example, "adHocCyberSource" with flex false, ad hoc, gives
        // "api/vx/payment-gateway/cyber-source/secure-acceptance/mobile/ad-hoc/ticket".
        if(getPaymentMethod().equalsIgnoreCase("cyberSource") ||
                getPaymentMethod().equalsIgnoreCase("adHocCyberSource")){
            if(!cyberSourceUseFlex)
                requestURL = "api/vx/payment-gateway/cyber-source/secure-acceptance/";
            else
                requestURL = "api/vx/payment-gateway/cyber-source/";
        } else {
            requestURL = "api/vx/payment-gateway/" + getPaymentMethod().toLowerCase() + "/";
        }

        // The ad-hoc flag picks the suffix separately from the method name, so "adHocCyberSource"
        // still gets the saved-method suffix if isAdHocPayment is false.
        if(isAdHocPayment())
            requestURL += ENDPOINT_AD_HOC;
        else
            requestURL += ENDPOINT_SAVED_PAYMENT_METHOD;

        return requestURL;
    }

    public boolean isFlatTicket() {
        return isFlatTicket;
    }

    public void setIsFlatTicket(boolean isFlatTicket) {
        this.isFlatTicket = isFlatTicket;
    }

    public void setSelectedRoute(BuyTicketRoute selectedRoute) {
        this.selectedRoute = selectedRoute;
    }

    public BuyTicketRoute getSelectedRoute() {
        return selectedRoute;
    }

    public BuyTicketRouteStation getStartStation() {
        return startStation;
    }

    public void setStartStation(BuyTicketRouteStation startStation) {
        this.startStation = startStation;
    }

    public BuyTicketRouteStation getEndStation() {
        return endStation;
    }

    public void setEndStation(BuyTicketRouteStation endStation) {
        this.endStation = endStation;
    }

    public boolean isOneWayTicket() {
        return isOneWayTicket;
    }

    public void setIsOneWayTicket(boolean isOneWayTicket) {
        this.isOneWayTicket = isOneWayTicket;
    }

    public BuyTicketData getBuyTicketData() {
        return buyTicketData;
    }

    public void setBuyTicketData(BuyTicketData buyTicketData) {
        this.buyTicketData = buyTicketData;
    }

    public String getLuggageType() {
        return luggageType;
    }

    public void setLuggageType(String luggageType) {
        this.luggageType = luggageType;
    }

    public ArrayList<FareProduct> getAdditionalLuggageList() {
        return additionalLuggageList;
    }

    public void setAdditionalLuggageList(ArrayList<FareProduct> additionalLuggageList) {
        this.additionalLuggageList = additionalLuggageList;
    }

    public int getRouteTypeId() {
        return routeTypeId;
    }

    public void setRouteTypeId(int routeTypeId) {
        this.routeTypeId = routeTypeId;
    }

    public String getRouteTypeName() {
        return routeTypeName;
    }

    public void setRouteTypeName(String routeTypeName) {
        this.routeTypeName = routeTypeName;
    }

    public ZoneTicketType getZoneTicketType() {
        return zoneTicketType;
    }

    public void setZoneTicketType(ZoneTicketType zoneTicketType) {
        this.zoneTicketType = zoneTicketType;
    }

    /**
     * Overrides the base accessor and keeps the number in this class's own field.
     */
    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

}
