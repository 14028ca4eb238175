/*
 * Shows tickets that can no longer be used as a RecyclerView list grouped by day, with no click
 * handling. Each bind compares the ticket's day with the previous item's day to decide whether to
 * show a date header, which groups correctly only when same-day tickets sit next to each other.
 * setupTicketData then fills the title, the station or passenger section and the always-visible
 * purchase details. setupRouteTypeIcon picks the icon, and the status line marks the ticket as
 * expired or validated with a time. Purchase, expiry and validation dates are read as millisecond
 * timestamps held in strings.
 */
package sa.elraro.makkahbuses.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.network.data.Ticket;
import sa.elraro.makkahbuses.utility.date.DateHelper;

public class TicketUsedAdapter extends RecyclerView.Adapter<TicketUsedAdapter.TicketUsedViewHolder> {

    /**
     * Kept by reference and read by position; the neighbouring entry at position minus one is also
     * read to decide on the day header.
     */
    private final ArrayList<Ticket> tickets;
    private final Context context;
    private final DateHelper dateHelper;

    public TicketUsedAdapter(Context context, ArrayList<Ticket> tickets) {
        this.context = context;
        this.tickets = tickets;
        // One DateHelper per adapter formats grouping dates for the day headers.
        this.dateHelper = new DateHelper(context);
    }

    @NonNull
    @Override
    public TicketUsedViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_tickets_used, viewGroup, false);
        return new TicketUsedViewHolder(view);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(@NonNull TicketUsedViewHolder holder, final int i) {
        Ticket ticket = tickets.get(i);
        // Both days are formatted to dd/MM/yyyy strings and compared as text, so two tickets on
        // the same calendar day match even at different times. The grouping date must be a numeric
        // string, or Long.parseLong throws NumberFormatException.
        String currentDate = dateHelper.getDate(Long.parseLong(ticket.getGroupingDate()), "dd/MM/yyyy");
        String previousDate = null;
        Ticket previousTicket = null;

        // Position 0 has no previous ticket, so previousDate stays null and the first row always
        // gets a header.
        if (i > 0) {
            previousTicket = tickets.get(i - 1);
        }
        if (previousTicket != null) {
            previousDate = dateHelper.getDate(Long.parseLong(previousTicket.getGroupingDate()), "dd/MM/yyyy");
        }

        // The date header is shown only for the first ticket of each day
        if (previousDate != null && previousDate.equals(currentDate)) {
            holder.dateLabel.setVisibility(View.GONE);
        } else {
            holder.dateLabel.setVisibility(View.VISIBLE);
            holder.dateLabel.setText(currentDate);
        }

        setupTicketData(ticket, holder);
        setupRouteTypeIcon(ticket, holder);

        // Locale.ENGLISH keeps the time digits in Western form whatever the device language. The
        // time zone is the device default.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        String time;
        int statusTitle, statusImage;
        // A null validation date selects the expired label and icon and shows the expiry time.
        // Otherwise the validated label and checkmark are shown with the validation time; for
        // example, a validation at 14:30 local time shows "14:30".
        if (ticket.getValidationDate() == null) {
            time = sdf.format(new Date(Long.parseLong(ticket.getExpireDate())));
            statusTitle = R.string.tickets_used_expired;
            statusImage = R.drawable.rtl_ticket_expired;
        } else {
            time = sdf.format(new Date(Long.parseLong(ticket.getValidationDate())));
            statusTitle = R.string.tickets_used_validated;
            statusImage = R.drawable.rtl_checkmark_verified_icon;
        }
        holder.statusLabel.setText(statusTitle);
        holder.statusImage.setImageResource(statusImage);
        holder.ticketTimeLabel.setText(time);
    }

    /**
     * Applies the same title rules as the available-tickets list, but getTicketType is read
     * directly, so it must be non-null here; types matching none of the three cases fall back to
     * the route type name. Station tickets get the station block, zone and flat tickets get the
     * passenger count, and every ticket gets the detail section.
     */
    private void setupTicketData(Ticket ticket, TicketUsedAdapter.TicketUsedViewHolder holder) {
        String title = "";
        String ticketType = ticket.getTicketType();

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
            // A count of 1 uses zone_label; any other count, including 0, uses zones_label.
            if (ticket.getZonesLeft() == 1) {
                title = ticket.getRouteTypeName() + " - " + ticket.getZonesLeft() + " " + context.getResources().getString(R.string.zone_label);
            } else {
                title = ticket.getRouteTypeName() + " - " + ticket.getZonesLeft() + " " + context.getResources().getString(R.string.zones_label);
            }
            setupPassengerNum(holder, ticket);
        } else if (ticketType.equalsIgnoreCase("flat")) {
            title = ticket.getRouteTypeName();
            setupPassengerNum(holder, ticket);
        } else {
            title = ticket.getRouteTypeName();
        }

        setupTicketDetails(holder, ticket);

        holder.title.setText(title);
    }

    /**
     * Picks the icon the same way as the available list: id 200 uses the airport-express pair, 800
     * and 900 use the intercity pair, and anything else uses the general pair, each with a group
     * variant.
     */
    private void setupRouteTypeIcon(Ticket ticket, TicketUsedAdapter.TicketUsedViewHolder holder) {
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

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    /**
     * Station tickets show boarding and alighting names, with the group passenger count in
     * intercityPassengerNum and the general passengerNum hidden. The route colour string is
     * prefixed with "#" for Color.parseColor, and here it tints only the two station icons, not
     * the ticket icon.
     */
    private void setupStationInfoContainer(TicketUsedViewHolder holder, Ticket ticket) {
        holder.passengerNum.setVisibility(View.GONE);
        holder.stationInfoContainer.setVisibility(View.VISIBLE);
        holder.startStationName.setText(ticket.getBoardingStationName());
        holder.endStationName.setText(ticket.getAlightingStationName());

        if (ticket.isGroupTicket()) {
            holder.intercityPassengerNum.setVisibility(View.VISIBLE);
            String passengerText =  ticket.getNumberOfPassengers() + " " + context.getResources().getString(R.string.passengers_label);
            holder.intercityPassengerNum.setText(passengerText);
        } else {
            holder.intercityPassengerNum.setVisibility(View.INVISIBLE);
        }

        if(ticket.getOtpRoute() != null) {
            int color = Color.parseColor("#" + ticket.getOtpRoute().getColor());
            holder.startStationIcon.setColorFilter(color);
            holder.endStationIcon.setColorFilter(color);
        } else {
            // Clearing the filters stops a recycled holder from keeping the previous ticket's
            // route colour.
            holder.startStationIcon.clearColorFilter();
            holder.endStationIcon.clearColorFilter();
            Log.d("TicketTest", "otp route is null");
        }
    }

    /**
     * For zone and flat tickets, hides the station block and shows the count plus passengers_label
     * only for group tickets; for example, 2 passengers gives "2 " followed by the label.
     */
    private void setupPassengerNum(TicketUsedViewHolder holder, Ticket ticket) {
        holder.stationInfoContainer.setVisibility(View.GONE);

        if (ticket.isGroupTicket()) {
            holder.passengerNum.setVisibility(View.VISIBLE);
            String passengerText =  ticket.getNumberOfPassengers() + " " + context.getResources().getString(R.string.passengers_label);
            holder.passengerNum.setText(passengerText);
        } else {
            holder.passengerNum.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void setupTicketDetails(TicketUsedViewHolder holder, Ticket ticket) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy, HH:mm", Locale.ENGLISH);
        holder.detailedInfoContainer.setVisibility(View.VISIBLE);
        holder.purchasedLabel.setText(sdf.format(new Date(Long.parseLong(ticket.getPurchaseDate()))));
        holder.accountTypeLabel.setText(ticket.getRiderTypeName());
        holder.ticketNumberLabel.setText(ticket.getTicketNumber());
    }

    public class TicketUsedViewHolder extends RecyclerView.ViewHolder {

        private final TextView dateLabel;
        private final ImageView ticketIcon;
        private final TextView title, passengerNum, statusLabel, ticketTimeLabel;
        private final ImageView statusImage;

        private final LinearLayout stationInfoContainer;
        private final ImageView startStationIcon, endStationIcon, ticketReturnTypeIcon;
        private final TextView startStationName, endStationName, intercityPassengerNum;

        private final ConstraintLayout detailedInfoContainer;
        private final TextView purchasedLabel, accountTypeLabel, ticketNumberLabel;

        /**
         * Every child view is resolved once per holder; binding only updates them afterwards.
         */
        public TicketUsedViewHolder(View itemView) {
            super(itemView);
            dateLabel = itemView.findViewById(R.id.ticket_used_date);
            ticketIcon = itemView.findViewById(R.id.ticket_used_icon);
            title = itemView.findViewById(R.id.ticket_used_title);
            passengerNum = itemView.findViewById(R.id.ticket_used_passenger_number);
            statusLabel = itemView.findViewById(R.id.ticket_used_status);
            ticketTimeLabel = itemView.findViewById(R.id.ticket_used_ticket_time);
            statusImage = itemView.findViewById(R.id.ticket_used_status_image);
            CardView ticketContainer = itemView.findViewById(R.id.list_item_tickets_used_container);
            stationInfoContainer = itemView.findViewById(R.id.ticket_used_station_info_container);
            startStationIcon = itemView.findViewById(R.id.ticket_used_start_station_icon);
            startStationName = itemView.findViewById(R.id.ticket_used_start_station);
            ticketReturnTypeIcon = itemView.findViewById(R.id.ticket_used_return_type_icon);
            intercityPassengerNum = itemView.findViewById(R.id.ticket_used_intercity_passenger_number);
            endStationIcon = itemView.findViewById(R.id.ticket_used_end_station_icon);
            endStationName = itemView.findViewById(R.id.ticket_used_end_station);
            detailedInfoContainer = itemView.findViewById(R.id.ticket_used_detailed_info_container);
            purchasedLabel = itemView.findViewById(R.id.ticket_used_purchased);
            accountTypeLabel = itemView.findViewById(R.id.ticket_used_account_type);
            ticketNumberLabel = itemView.findViewById(R.id.ticket_used_ticket_num);
        }
    }
}
