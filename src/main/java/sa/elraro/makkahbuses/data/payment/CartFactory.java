/*
 * Holds the single cart for the payment flow under way and routes every read and write to it. A
 * caller picks the flow with initCartObject, which drops the previous cart and the selections kept
 * in the wallet and smart-card carts, then builds a top-up, ticket, penalty or product cart. Later
 * setters and getters first check that a cart exists and, for fields that only one kind of cart
 * has, that it is of that kind. When it is not, setters do nothing and getters return an empty
 * string, zero, false or null. generateURL and getActionType then turn the filled cart into the
 * gateway path and the action name used for the payment.
 */
package sa.elraro.makkahbuses.data.payment;

import java.util.ArrayList;

import sa.elraro.makkahbuses.data.BuyProductData;
import sa.elraro.makkahbuses.data.BuyTicketData;
import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import sa.elraro.makkahbuses.network.data.BuyTicketRoute;
import sa.elraro.makkahbuses.network.data.BuyTicketRouteStation;
import sa.elraro.makkahbuses.network.data.FareProduct;
import sa.elraro.makkahbuses.network.data.RouteTypeFare;
import sa.elraro.makkahbuses.network.data.UserCardInfo;
import sa.elraro.makkahbuses.network.data.UserPenaltiesResponse;
import sa.elraro.makkahbuses.network.data.ZoneTicketType;
import sa.elraro.makkahbuses.utility.constants.PaymentConstants;
import sa.elraro.makkahbuses.utility.eWallet.EWalletCart;
import sa.elraro.makkahbuses.utility.smartCars.SmartCardsCart;

/**
 * Lazy singleton: callers share one instance, and so one cart, across screens.
 */
public class CartFactory
{
    private static CartFactory instance = null;
    /**
     * The active cart, null before the first initCartObject or after a call with a type the switch
     * does not map. Its concrete class decides which of the type-specific accessors below take
     * effect.
     */
    private CartObject cartObject;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static CartFactory getInstance()
    {
        if (instance == null)
        {
            instance = new CartFactory();
        }
        return instance;
    }

    private CartFactory()
    {

    }

    /**
     * Starts a new flow. Clearing comes first, so even when the type falls to the default branch
     * the old cart is gone and cartObject stays null, which makes every later setter a no-op until
     * a mapped type is passed. For example, TicketPayment yields a fresh CartObjectTicket with no
     * route, stations or ticket data set.
     */
    public void initCartObject(PaymentConstants.CART_OBJECT_TYPE cartObjectType)
    {
        clearPreviousData();
        switch (cartObjectType)
        {
            default:
                break;
            case TopUpPayment:
                cartObject = new CartObjectTopUp();
                break;
            case TicketPayment:
                cartObject = new CartObjectTicket();
                break;
            case PenaltyPayment:
                cartObject = new CartObjectPenalty();
                break;
            case ProductPurchasePayment:
                cartObject = new CartObjectProduct();
                break;
        }
    }

    /**
     * Read from the cart itself, since each subclass constructor sets its own type; null when no
     * cart exists.
     */
    public PaymentConstants.CART_OBJECT_TYPE getCartObjectType()
    {
        return cartObject != null ? cartObject.getCartObjectType() : null;
    }

    private void clearPreviousData()
    {
        cartObject = null;
        // Also drops the product group chosen in both wallet carts, and the smart card and receipt
        // e-mail of a card top-up, so a selection from an earlier flow does not carry into the new
        // cart.
        EWalletCart.getInstance().selectedProductGroup = null;
        SmartCardsCart.getInstance().selectedProductGroup = null;
        SmartCardsCart.getInstance().selectedSmartCard = null;
        SmartCardsCart.getInstance().recipientEmail = null;
    }

    /**
     * Delegates to the subclass, which builds the path from its payment method and ad hoc flag; an
     * empty string means no cart has been started.
     */
    public String generateURL(boolean cyberSourceUseFlex)
    {
        if (cartObject != null)
        {
            return cartObject.generateURL(cyberSourceUseFlex);
        }
        else
        {
            return "";
        }
    }

    public CartObject getCartObject()
    {
        return cartObject;
    }

    /**
     * Only a top-up cart carries this value. The type is checked through the enum before the cast,
     * so any other cart, or none, gives 0.
     */
    public double getUserStoredValue()
    {
        if (cartObject != null && cartObject.getCartObjectType() == PaymentConstants.CART_OBJECT_TYPE.TopUpPayment)
        {
            return ((CartObjectTopUp) cartObject).getUserStoredValue();
        }
        return 0;
    }

    public LinkedAccountSpinnerData getLinkedAccountData()
    {
        return cartObject != null ? cartObject.getLinkedAccountData() : null;
    }

    /**
     * A missing cart gives an empty string, while a cart with no e-mail set returns its null
     * field, so callers can meet both.
     */
    public String getAnonymousUserEmail()
    {
        return cartObject != null ? cartObject.getAnonymousUserEmail() : "";
    }

    public String getPaymentMethod()
    {
        return cartObject != null ? cartObject.getPaymentMethod() : "";
    }

    public long getSavedPaymentMethod()
    {
        return cartObject != null ? cartObject.getSavedPaymentMethod() : 0;
    }


    public boolean isAnonymousPayment()
    {
        return cartObject != null && cartObject.isAnonymousPayment();
    }

    public boolean isLinkedAccountPayment()
    {
        return cartObject != null && cartObject.isLinkedAccountPayment();
    }

    public boolean isAdHocPayment()
    {
        return cartObject != null && cartObject.isAdHocPayment();
    }

    public double getAccountStoredValue()
    {
        return cartObject != null ? cartObject.getAccountStoredValue() : 0;
    }

    /**
     * The total comes from a different place for each kind of cart. Product carts take the amount
     * for all chosen products from their BuyProductData, and ticket carts take the price of their
     * BuyTicketData. Only the other kinds read the price stored by setPrice, so setPrice changes
     * nothing this method reports for product or ticket carts, and a missing data object reads as
     * 0.
     */
    public double getPrice()
    {
        if (cartObject == null)
        {
            return 0;
        }
        if (cartObject instanceof CartObjectProduct)
        {
            CartObjectProduct cartObjectProduct = (CartObjectProduct) cartObject;
            BuyProductData buyProductData = cartObjectProduct.getProductData();
            return buyProductData != null ? buyProductData.getAmountForAllProduct() : 0;
        }
        else if (cartObject instanceof CartObjectTicket)
        {
            CartObjectTicket cartObjectTicket = (CartObjectTicket) cartObject;
            BuyTicketData buyTicketData = cartObjectTicket.getBuyTicketData();
            return buyTicketData != null ? buyTicketData.getPrice() : 0;
        }
        // Top-up and penalty carts fall through to the stored price field.
        return cartObject.getPrice();
    }

    /**
     * Both ticket and product carts keep a route type id; any other kind, or no cart, reads 0.
     */
    public int getRouteTypeId()
    {
        if (cartObject != null)
        {
            if (cartObject instanceof CartObjectTicket)
            {
                return ((CartObjectTicket) cartObject).getRouteTypeId();
            }
            if (cartObject instanceof CartObjectProduct)
            {
                return ((CartObjectProduct) cartObject).getRouteTypeId();
            }
        }
        return 0;
    }

    /**
     * Unlike the id, the name is kept only by ticket carts, so a product cart returns an empty
     * string here.
     */
    public String getRouteTypeName()
    {
        if (cartObject != null)
        {
            if (cartObject instanceof CartObjectTicket)
            {
                return ((CartObjectTicket) cartObject).getRouteTypeName();
            }
        }
        return "";
    }

    public boolean isFlatTicket()
    {
        if (cartObject != null)
        {
            if (cartObject instanceof CartObjectTicket)
            {
                return ((CartObjectTicket) cartObject).isFlatTicket();
            }
        }
        return false;
    }

    public BuyTicketRoute getSelectedRoute()
    {
        if (cartObject != null)
        {
            if (cartObject instanceof CartObjectTicket)
            {
                return ((CartObjectTicket) cartObject).getSelectedRoute();
            }
        }
        return null;
    }

    public BuyTicketRouteStation getStartStation()
    {
        if (cartObject != null)
        {
            if (cartObject instanceof CartObjectTicket)
            {
                return ((CartObjectTicket) cartObject).getStartStation();
            }
        }
        return null;
    }

    public BuyTicketRouteStation getEndStation()
    {
        if (cartObject != null)
        {
            if (cartObject instanceof CartObjectTicket)
            {
                return ((CartObjectTicket) cartObject).getEndStation();
            }
        }
        return null;
    }

    public boolean isOneWayTicket()
    {
        if (cartObject != null)
        {
            if (cartObject instanceof CartObjectTicket)
            {
                return ((CartObjectTicket) cartObject).isOneWayTicket();
            }
        }
        return false;
    }

    public BuyTicketData getTicketData()
    {
        if (cartObject != null)
        {
            if (cartObject instanceof CartObjectTicket)
            {
                return ((CartObjectTicket) cartObject).getBuyTicketData();
            }
        }
        return null;
    }

    public String getLuggageType()
    {
        if (cartObject != null)
        {
            if (cartObject instanceof CartObjectTicket)
            {
                return ((CartObjectTicket) cartObject).getLuggageType();
            }
        }
        return "";
    }

    /**
     * Returns the list stored by setFareProductLuggageType, or null when the cart is not a ticket
     * cart.
     */
    public ArrayList<FareProduct> getAdditionalLuggageList()
    {
        if (cartObject != null)
        {
            if (cartObject instanceof CartObjectTicket)
            {
                return ((CartObjectTicket) cartObject).getAdditionalLuggageList();
            }
        }
        return null;
    }

    public ZoneTicketType getZoneTicketType()
    {
        if (cartObject != null)
        {
            if (cartObject instanceof CartObjectTicket)
            {
                return ((CartObjectTicket) cartObject).getZoneTicketType();
            }
        }
        return null;
    }


    public String getPhoneNumber()
    {
        return cartObject != null ? cartObject.getPhoneNumber() : "";
    }

    public ArrayList<RouteTypeFare> getRouteTypeList()
    {
        if (cartObject != null)
        {
            if (cartObject instanceof CartObjectProduct)
            {
                return ((CartObjectProduct) cartObject).getRouteTypeList();
            }
        }
        return null;
    }

    /**
     * Product and top-up carts both hold a BuyProductData; ticket and penalty carts return null.
     */
    public BuyProductData getProductData()
    {
        if (cartObject != null)
        {
            if (cartObject instanceof CartObjectProduct)
            {
                return ((CartObjectProduct) cartObject).getProductData();
            }
            if (cartObject instanceof CartObjectTopUp)
            {
                return ((CartObjectTopUp) cartObject).getProductData();
            }
        }
        return null;
    }

    /**
     * Reads the card kept on a product cart by setUserSmartCard. This is separate from the card
     * selected in SmartCardsCart, which clearPreviousData resets.
     */
    public UserCardInfo getSelectedSmartCard()
    {
        if (cartObject != null)
        {
            if (cartObject instanceof CartObjectProduct)
            {
                return ((CartObjectProduct) cartObject).getUserSmartCard();
            }
        }
        return null;
    }

    /**
     * Gives the printed id of the product cart's smart card, so for product carts setUserSmartCard
     * must have been called before this.
     */
    public String getCardNumber()
    {
        if (cartObject != null)
        {
            if (cartObject instanceof CartObjectProduct)
            {
                return ((CartObjectProduct) cartObject).getUserSmartCard().getPrintedId();
            }
        }
        return "";
    }

    public UserPenaltiesResponse getPenaltyData()
    {
        if (cartObject != null)
        {
            if (cartObject instanceof CartObjectPenalty)
            {
                return ((CartObjectPenalty) cartObject).getPenaltyData();
            }
        }
        return null;
    }

    /**
     * Maps the kind of cart to the action name sent with the payment. A ticket with the ad hoc
     * flag set becomes ANONYMOUS_TICKET and any other ticket becomes TICKET. It switches on
     * getCartObjectType, so a cart must exist before this is called.
     */
    public String getActionType()
    {
        switch (getCartObjectType())
        {
            default:
                return "";
            case TopUpPayment:
                return "TOP_UP";
            case TicketPayment:
                if (isAdHocPayment())
                {
                    return "ANONYMOUS_TICKET";
                }
                else
                {
                    return "TICKET";
                }
            case PenaltyPayment:
                return "FINE";
            case ProductPurchasePayment:
                return "PRODUCT_PURCHASE";
        }
    }

    /**
     * Mirrors getUserStoredValue: the value is ignored unless the cart is a top-up cart.
     */
    public void setUserStoredValue(double userStoredValue)
    {
        if (cartObject != null)
        {
            if (cartObject.getCartObjectType() == PaymentConstants.CART_OBJECT_TYPE.TopUpPayment)
            {
                ((CartObjectTopUp) cartObject).setUserStoredValue(userStoredValue);
            }
        }
    }

    /**
     * Setters for fields that every cart has write straight through and do nothing while no cart
     * exists, so initCartObject must run before them.
     */
    public void setLinkedAccountData(LinkedAccountSpinnerData accData)
    {
        if (cartObject == null)
        {
            return;
        }
        cartObject.setLinkedAccountData(accData);
    }

    public void setAnonymousUserEmail(String email)
    {
        if (cartObject == null)
        {
            return;
        }
        cartObject.setAnonymousUserEmail(email);
    }

    public void setIsAnonymousPayment(boolean isAnonymousPayment)
    {
        if (cartObject == null)
        {
            return;
        }
        cartObject.setAnonymousPayment(isAnonymousPayment);
    }

    public void setIsLinkedAccountPayment(boolean isLinkedAccountPayment)
    {
        if (cartObject == null)
        {
            return;
        }
        cartObject.setLinkedAccountPayment(isLinkedAccountPayment);
    }

    /**
     * Empty string unless a cart exists and a linked account has been set on it.
     */
    public String getLinkedAccountAfcShortId()
    {
        return cartObject != null && cartObject.getLinkedAccountData() != null ? cartObject.getLinkedAccountData().getAfcShortId() : "";
    }

    public void setIsAdHocPayment(boolean isAdHocPayment)
    {
        if (cartObject == null)
        {
            return;
        }
        cartObject.setAdHocPayment(isAdHocPayment);
    }

    public void setPaymentMethod(String paymentMethod)
    {
        if (cartObject == null)
        {
            return;
        }
        cartObject.setPaymentMethod(paymentMethod);
    }

    public void setSavedPaymentMethod(long savedPaymentMethod)
    {
        if (cartObject == null)
        {
            return;
        }
        cartObject.setSavedPaymentMethod(savedPaymentMethod);
    }

    public void setPrice(double price)
    {
        if (cartObject == null)
        {
            return;
        }
        cartObject.setPrice(price);
    }

    public void setAccountStoredValue(double accountStoredValue)
    {
        if (cartObject == null)
        {
            return;
        }
        cartObject.setAccountStoredValue(accountStoredValue);
    }

    /**
     * Goes to whichever of the ticket or product cart is active; top-up and penalty carts ignore
     * the id.
     */
    public void setRouteTypeId(int routeTypeId)
    {
        if (cartObject == null)
        {
            return;
        }
        if (cartObject instanceof CartObjectTicket)
        {
            CartObjectTicket cartObjectTicket = (CartObjectTicket) cartObject;
            cartObjectTicket.setRouteTypeId(routeTypeId);
        }
        else if (cartObject instanceof CartObjectProduct)
        {
            CartObjectProduct cartObjectProduct = (CartObjectProduct) cartObject;
            cartObjectProduct.setRouteTypeId(routeTypeId);
        }
    }

    /**
     * Ticket-only setters start here. On any other kind of cart the value is dropped without
     * notice, so the matching getter later returns its default.
     */
    public void setRouteTypeName(String routeTypeName)
    {
        if (cartObject == null)
        {
            return;
        }
        if (cartObject instanceof CartObjectTicket)
        {
            CartObjectTicket cartObjectTicket = (CartObjectTicket) cartObject;
            cartObjectTicket.setRouteTypeName(routeTypeName);
        }
    }

    public void setIsFlatTicket(boolean isFlatTicket)
    {
        if (cartObject == null)
        {
            return;
        }
        if (cartObject instanceof CartObjectTicket)
        {
            CartObjectTicket cartObjectTicket = (CartObjectTicket) cartObject;
            cartObjectTicket.setIsFlatTicket(isFlatTicket);
        }
    }

    public void setSelectedRoute(BuyTicketRoute route)
    {
        if (cartObject == null)
        {
            return;
        }
        if (cartObject instanceof CartObjectTicket)
        {
            CartObjectTicket cartObjectTicket = (CartObjectTicket) cartObject;
            cartObjectTicket.setSelectedRoute(route);
        }
    }

    public void setStartStation(BuyTicketRouteStation startStation)
    {
        if (cartObject == null)
        {
            return;
        }
        if (cartObject instanceof CartObjectTicket)
        {
            CartObjectTicket cartObjectTicket = (CartObjectTicket) cartObject;
            cartObjectTicket.setStartStation(startStation);
        }
    }

    public void setEndStation(BuyTicketRouteStation endStation)
    {
        if (cartObject == null)
        {
            return;
        }
        if (cartObject instanceof CartObjectTicket)
        {
            CartObjectTicket cartObjectTicket = (CartObjectTicket) cartObject;
            cartObjectTicket.setEndStation(endStation);
        }
    }

    public void setIsOneWayTicket(boolean isOneWayTicket)
    {
        if (cartObject == null)
        {
            return;
        }
        if (cartObject instanceof CartObjectTicket)
        {
            CartObjectTicket cartObjectTicket = (CartObjectTicket) cartObject;
            cartObjectTicket.setIsOneWayTicket(isOneWayTicket);
        }
    }

    public void setTicketData(BuyTicketData buyTicketData)
    {
        if (cartObject == null)
        {
            return;
        }
        if (cartObject instanceof CartObjectTicket)
        {
            CartObjectTicket cartObjectTicket = (CartObjectTicket) cartObject;
            cartObjectTicket.setBuyTicketData(buyTicketData);
        }
    }

    public void setLuggageType(String luggageType)
    {
        if (cartObject == null)
        {
            return;
        }
        if (cartObject instanceof CartObjectTicket)
        {
            CartObjectTicket cartObjectTicket = (CartObjectTicket) cartObject;
            cartObjectTicket.setLuggageType(luggageType);
        }
    }

    /**
     * Stores, on ticket carts only, the list read back by getAdditionalLuggageList.
     */
    public void setFareProductLuggageType(ArrayList<FareProduct> additionalLuggageList)
    {
        if (cartObject == null)
        {
            return;
        }
        if (cartObject instanceof CartObjectTicket)
        {
            CartObjectTicket cartObjectTicket = (CartObjectTicket) cartObject;
            cartObjectTicket.setAdditionalLuggageList(additionalLuggageList);
        }
    }

    public void setZoneTicketType(ZoneTicketType ticketType)
    {
        if (cartObject == null)
        {
            return;
        }
        if (cartObject instanceof CartObjectTicket)
        {
            CartObjectTicket cartObjectTicket = (CartObjectTicket) cartObject;
            cartObjectTicket.setZoneTicketType(ticketType);
        }
    }


    public void setPhoneNumber(String phoneNumber)
    {
        if (cartObject == null)
        {
            return;
        }
        cartObject.setPhoneNumber(phoneNumber);
    }

    /**
     * Product carts only; the list is read back by getRouteTypeList.
     */
    public void setRouteTypeList(ArrayList<RouteTypeFare> routeTypeList)
    {
        if (cartObject == null)
        {
            return;
        }
        if (cartObject instanceof CartObjectProduct)
        {
            ((CartObjectProduct) cartObject).setRouteTypeList(routeTypeList);
        }
    }

    /**
     * Accepts product and top-up carts, matching getProductData.
     */
    public void setProductData(BuyProductData productData)
    {
        if (cartObject == null)
        {
            return;
        }
        if (cartObject instanceof CartObjectProduct)
        {
            ((CartObjectProduct) cartObject).setProductData(productData);
        }
        else if (cartObject instanceof CartObjectTopUp)
        {
            ((CartObjectTopUp) cartObject).setProductData(productData);
        }
    }

    /**
     * Penalty carts only; the stored response is read back by getPenaltyData.
     */
    public void setPenaltyData(UserPenaltiesResponse penaltyData)
    {
        if (cartObject == null)
        {
            return;
        }
        if (cartObject instanceof CartObjectPenalty)
        {
            ((CartObjectPenalty) cartObject).setPenaltyData(penaltyData);
        }
    }

    /**
     * Product carts only; the card set here feeds getSelectedSmartCard and getCardNumber.
     */
    public void setUserSmartCard(UserCardInfo userSmartCard)
    {
        if (cartObject == null)
        {
            return;
        }
        if (cartObject instanceof CartObjectProduct)
        {
            ((CartObjectProduct) cartObject).setUserSmartCard(userSmartCard);
        }
    }
}
