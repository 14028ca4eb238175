/*
 * Binds a list of Ticket objects into RecyclerView rows for tickets the user can still use, and
 * turns row taps into EventBus events. onBindViewHolder first separates period passes from all
 * other tickets. A period pass gets its name as title and a tinted calendar icon, with the other
 * sections hidden. Every other ticket goes through setupTicketData, setupRouteTypeIcon and
 * setupTicketProducts, which fill the title, the station or passenger info, the route icon and the
 * luggage rows. The title built there is handed to setupListener, so a posted event carries the
 * same text the row shows. The isLinkedAccount flag, fixed at construction, decides whether rows
 * and luggage entries get click listeners at all.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.AvailableTicketsListClickEvent;
import sa.elraro.makkahbuses.network.data.Ticket;
import sa.elraro.makkahbuses.network.data.TicketProduct;

public class TicketAvailableAdapter extends RecyclerView.Adapter<TicketAvailableAdapter.TicketAvailableViewHolder> {

    /**
     * Used for resources and drawables and for inflating luggage rows. The tickets list is kept by
     * reference and read by position, so changes to it must be followed by the usual adapter
     * notifications.
     */
    private Context context;
    private ArrayList<Ticket> tickets;
    /**
     * When true, rows show no arrow and get no click listeners, so nothing is posted. It is
     * assigned only in the constructor, so a recycled holder never switches between the clickable
     * and non-clickable states.
     */
    private boolean isLinkedAccount;

    public TicketAvailableAdapter(Context context, ArrayList<Ticket> tickets, boolean isLinkedAccount) {
        this.context = context;
        this.tickets = tickets;
        this.isLinkedAccount = isLinkedAccount;
    }

    @NonNull
    @Override
    public TicketAvailableViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so that the layout's own layout params are resolved against it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_tickets_available, viewGroup, false);
        return new TicketAvailableViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TicketAvailableViewHolder holder, int i) {
        Ticket ticket = tickets.get(i);
        String title;
        // Holders are recycled, and setupStationInfoContainer may have tinted this icon with a
        // route colour for an earlier ticket. The filter is therefore cleared before any branch
        // sets a new image.
        holder.ticketIcon.clearColorFilter();

        // Period passes are matched case-insensitively on the product type. They have no stations,
        // passenger count, direction or products, so those sections are hidden rather than left
        // showing data from a previously bound ticket.
        if(ticket.getTicketProductType().equalsIgnoreCase("PERIODPASS_XDAYS") || ticket.getTicketProductType().equalsIgnoreCase("PERIODPASS_FIXED_DATE")) {
            title = ticket.getTicketName();
            holder.title.setText(title);
            holder.stationInfoContainer.setVisibility(View.GONE);
            holder.passengerNum.setVisibility(View.GONE);
            holder.ticketReturnTypeIcon.setVisibility(View.GONE);
            holder.luggageContainer.setVisibility(View.GONE);
            // Removing the old luggage rows as well as hiding the container means a later rebind
            // never starts with stale child views.
            holder.luggageContainer.removeAllViews();
            // The calendar vector is created and tinted in code. requireNonNull turns a failed
            // creation into an immediate NullPointerException, and wrapping with DrawableCompat
            // gives a drawable that accepts the colorPrimaryDark tint.
            Drawable icon = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_date_range, null);
            Drawable tintedIcon = DrawableCompat.wrap(Objects.requireNonNull(icon));
            tintedIcon.setTint(context.getResources().getColor(R.color.colorPrimaryDark));
            holder.ticketIcon.setImageDrawable(tintedIcon);
        } else {
            title = setupTicketData(ticket, holder);
            setupRouteTypeIcon(ticket, holder);
            setupTicketProducts(ticket, holder);
        }

        // Runs for both branches, so every row gets its arrow visibility and listener set, using
        // the title exactly as displayed.
        setupListener(ticket, holder, title);
    }

    private String setupTicketData(Ticket ticket, TicketAvailableViewHolder holder) {
        String title = "";
        String ticketType = ticket.getTicketType();
        if (ticketType != null) {
            if (ticketType.equalsIgnoreCase("fromToStation")) {
                if (ticket.getTicketDirection().equalsIgnoreCase("ONE_WAY")) {
                    title = ticket.getRouteTypeName().trim() + " - " + context.getResources().getString(R.string.ticket_type_one_way_label);
                    holder.ticketReturnTypeIcon.setVisibility(View.GONE);
                } else if (ticket.getTicketDirection().equalsIgnoreCase("RETURN")) {
                    title = ticket.getRouteTypeName().trim() + " - " + context.getResources().getString(R.string.ticket_type_return_label);
                    holder.ticketReturnTypeIcon.setVisibility(View.VISIBLE);
                } else {
                    title = ticket.getRouteTypeName().trim();
                    holder.ticketReturnTypeIcon.setVisibility(View.GONE);
                }
                setupStationInfoContainer(holder, ticket);
            } else if (ticketType.equalsIgnoreCase("zones")) {
                // The label follows the count: 1 zone left gives the route name, " - 1 " and
                // zone_label, while 0 or 3 use zones_label. Unlike the station case, the route
                // name is not trimmed here.
                if (ticket.getZonesLeft() == 1) {
                    title = ticket.getRouteTypeName() + " - " + ticket.getZonesLeft() + " " + context.getResources().getString(R.string.zone_label);
                } else {
                    title = ticket.getRouteTypeName() + " - " + ticket.getZonesLeft() + " " + context.getResources().getString(R.string.zones_label);
                }
                setupTicketInfoContainer(holder, ticket);
            } else if (ticketType.equalsIgnoreCase("flat")) {
                title = ticket.getRouteTypeName();
                setupTicketInfoContainer(holder, ticket);
            }
        } else {
            title = ticket.getRouteTypeName();
        }

        holder.title.setText(title);
        return title;
    }

    /**
     * Chooses the row icon by route type id and group flag. Id 200 uses the airport-express pair,
     * 800 and 900 share the intercity pair, and any other id uses the general pair; the group
     * variant is picked when isGroupTicket is true.
     */
    private void setupRouteTypeIcon(Ticket ticket, TicketAvailableViewHolder holder) {
        switch (ticket.getRouteTypeId()) {
            case 200:
                if (ticket.isGroupTicket()) {
                    holder.ticketIcon.setImageDrawable(context.getDrawable(R.drawable.rtl_ticket_type_airport_express_group));
                } else {
                    holder.ticketIcon.setImageDrawable(context.getDrawable(R.drawable.rtl_ticket_type_airport_express));
                }
                break;
            case 800:
            case 900:
                if (ticket.isGroupTicket()) {
                    holder.ticketIcon.setImageDrawable(context.getDrawable(R.drawable.rtl_ticket_type_intercity_group));
                } else {
                    holder.ticketIcon.setImageDrawable(context.getDrawable(R.drawable.rtl_ticket_type_intercity));
                }
                break;
            default:
                if (ticket.isGroupTicket()) {
                    holder.ticketIcon.setImageDrawable(context.getDrawable(R.drawable.rtl_ticket_type_general_group));
                } else {
                    holder.ticketIcon.setImageDrawable(context.getDrawable(R.drawable.rtl_ticket_type_general_filled));
                }
                break;
        }
    }

    /**
     * Adds one luggage row per TicketProduct under the ticket, and an empty list hides the
     * container. For example, two products give two inflated rows. Each row posts a "luggage"
     * event carrying the parent ticket, that product and the product name as title.
     */
    private void setupTicketProducts(final Ticket ticket, TicketAvailableViewHolder holder) {
        final ArrayList<TicketProduct> ticketProducts = ticket.getTicketProducts();

        if (ticketProducts.size() != 0) {
            holder.luggageContainer.setVisibility(View.VISIBLE);
            // Child rows from the previous binding are removed first; otherwise each rebind would
            // append another copy of every product.
            holder.luggageContainer.removeAllViews();

            for(int i = 0; i < ticketProducts.size(); i++) {
                final TicketProduct ticketProduct = ticketProducts.get(i);
                // Inflated without attaching, so that the row can be filled and then added
                // explicitly to the container.
                View luggageView = LayoutInflater.from(context).inflate(R.layout.list_item_ticket_luggage, holder.luggageContainer, false);
                TextView luggageTitle = luggageView.findViewById(R.id.list_item_ticket_luggage_title);
                ImageView luggageArrow = luggageView.findViewById(R.id.list_item_ticket_luggage_arrow_icon);
                luggageTitle.setText(ticketProduct.getName());

                holder.luggageContainer.addView(luggageView);

                if (isLinkedAccount) {
                    // INVISIBLE rather than GONE keeps the arrow's space, so the row layout is the
                    // same whether or not the account is linked.
                    luggageArrow.setVisibility(View.INVISIBLE);
                } else {
                    luggageArrow.setVisibility(View.VISIBLE);
                    luggageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventBus.getDefault().post(new AvailableTicketsListClickEvent("luggage", ticket, ticketProduct, ticketProduct.getName()));
                        }
                    });
                }
            }
        } else {
            holder.luggageContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Linked accounts get a hidden arrow and no listener. Otherwise a tap on the ticket container
     * posts a "ticket" event with a null product and the displayed title.
     */
    private void setupListener(final Ticket ticket, TicketAvailableViewHolder holder, final String ticketTitle) {
        if (isLinkedAccount) {
            holder.arrowIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.arrowIcon.setVisibility(View.VISIBLE);
            holder.ticketContainer.setOnClickListener(view -> EventBus.getDefault().post(new AvailableTicketsListClickEvent("ticket", ticket, null, ticketTitle)));
        }
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    /**
     * Fills the from/to station block for station tickets and hides the general passenger label,
     * because station rows show the count in intercityPassengerNum instead. A route colour such as
     * "FF8800" becomes "#FF8800" for Color.parseColor, which accepts six or eight hex digits and
     * throws IllegalArgumentException otherwise. That colour tints the ticket icon and both
     * station icons.
     */
    private void setupStationInfoContainer(TicketAvailableViewHolder holder, Ticket ticket) {
        holder.passengerNum.setVisibility(View.GONE);
        holder.stationInfoContainer.setVisibility(View.VISIBLE);
        holder.startStationName.setText(ticket.getBoardingStationName());
        holder.endStationName.setText(ticket.getAlightingStationName());

        if(ticket.getOtpRoute() != null) {
            int color = Color.parseColor("#" + ticket.getOtpRoute().getColor());
            holder.ticketIcon.setColorFilter(color);
            holder.startStationIcon.setColorFilter(color);
            holder.endStationIcon.setColorFilter(color);
        } else {
            // Without a route, the station icons are reset so that a colour from a recycled row
            // does not carry over. The ticket icon was already cleared in onBindViewHolder.
            holder.startStationIcon.clearColorFilter();
            holder.endStationIcon.clearColorFilter();
            Log.d("TicketTest", "otp route is null");
        }

        // For example, a group ticket for 4 passengers shows "4 " followed by passengers_label.
        // Non-group tickets keep the label INVISIBLE, so its space remains.
        if (ticket.isGroupTicket()) {
            holder.intercityPassengerNum.setVisibility(View.VISIBLE);
            String passengerText =  ticket.getNumberOfPassengers() + " " + context.getResources().getString(R.string.passengers_label);
            holder.intercityPassengerNum.setText(passengerText);
        } else {
            holder.intercityPassengerNum.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Used for zone and flat tickets, which have no stations. The station block is hidden, and the
     * passenger count is shown only for group tickets.
     */
    private void setupTicketInfoContainer(TicketAvailableViewHolder holder, Ticket ticket) {
        holder.stationInfoContainer.setVisibility(View.GONE);

        if (ticket.isGroupTicket()) {
            holder.passengerNum.setVisibility(View.VISIBLE);
            String passengerText =  ticket.getNumberOfPassengers() + " " + context.getResources().getString(R.string.passengers_label);
            holder.passengerNum.setText(passengerText);
        } else {
            holder.passengerNum.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the same title text as setupTicketData without touching any view, and trims the
     * finished string. getTicketType must be non-null here, and getTicketDirection must also be
     * non-null for fromToStation tickets.
     */
    private String createTicketTitle(Ticket ticket) {
        String title;

        if (ticket.getTicketType().equalsIgnoreCase("zones")) {
            if (ticket.getZonesLeft() == 1) {
                title = ticket.getRouteTypeName() + " - " + ticket.getZonesLeft() + " " + context.getResources().getString(R.string.zone_label);
            } else {
                title = ticket.getRouteTypeName() + " - " + ticket.getZonesLeft() + " " + context.getResources().getString(R.string.zones_label);
            }
        } else if (ticket.getTicketType().equalsIgnoreCase("fromToStation")) {
            if (ticket.getTicketDirection().equalsIgnoreCase("ONE_WAY")) {
                title = ticket.getRouteTypeName() + " - " + context.getResources().getString(R.string.ticket_type_one_way_label);
            } else if (ticket.getTicketDirection().equalsIgnoreCase("RETURN")) {
                title = ticket.getRouteTypeName() + " - " + context.getResources().getString(R.string.ticket_type_return_label);
            } else {
                title = ticket.getRouteTypeName();
            }
        } else {
            title = ticket.getRouteTypeName();
        }

        return title.trim();
    }

    /**
     * Looks up every child view once when the holder is created, so binding only sets text,
     * visibility, images and listeners.
     */
    public static class TicketAvailableViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final LinearLayout ticketContainer, stationInfoContainer, luggageContainer;
        private final ImageView ticketIcon, arrowIcon, startStationIcon, endStationIcon, ticketReturnTypeIcon;
        private final TextView passengerNum, startStationName, endStationName, intercityPassengerNum;

        public TicketAvailableViewHolder(View itemView) {
            super(itemView);
            stationInfoContainer = itemView.findViewById(R.id.ticket_available_station_info_container);
            title = itemView.findViewById(R.id.ticket_available_title);
            ticketIcon = itemView.findViewById(R.id.ticket_available_icon);
            startStationIcon = itemView.findViewById(R.id.ticket_available_start_station_icon);
            startStationName = itemView.findViewById(R.id.ticket_available_start_station);
            ticketReturnTypeIcon = itemView.findViewById(R.id.ticket_available_return_type_icon);
            intercityPassengerNum = itemView.findViewById(R.id.ticket_available_intercity_passenger_number);
            passengerNum = itemView.findViewById(R.id.ticket_available_passenger_number);
            endStationIcon = itemView.findViewById(R.id.ticket_available_end_station_icon);
            endStationName = itemView.findViewById(R.id.ticket_available_end_station);
            ticketContainer = itemView.findViewById(R.id.list_item_tickets_available_container);
            luggageContainer = itemView.findViewById(R.id.ticket_available_luggage_container);
            arrowIcon = itemView.findViewById(R.id.ticket_available_arrow_icon);

        }
    }
}
