/*
 * Shows each validated ticket as a list row with a circular countdown of its remaining validity, a
 * title and, for consumed tickets, station or passenger details plus product rows.
 * onBindViewHolder parses the ticket's epoch-millisecond timestamps, starts a day, hour or minute
 * countdown depending on how much time is left, then fills the labels and click handling. Each
 * view holder keeps its own CountDownTimer, which is cancelled when the holder is bound again so a
 * recycled row stops ticking for the ticket it showed before. Row and product taps post
 * AvailableTicketsListClickEvent on the default EventBus; for a linked account the arrows are
 * hidden and no listener is set.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.AvailableTicketsListClickEvent;
import sa.elraro.makkahbuses.network.data.Ticket;
import sa.elraro.makkahbuses.network.data.TicketProduct;
import sa.elraro.makkahbuses.utility.CircleCountDownView;

/*
    This class is used for the list view in the Validated tickets fragment
 */
public class TicketValidatedAdapter extends RecyclerView.Adapter<TicketValidatedAdapter.TicketValidatedViewHolder> {
    private Context context;
    /**
     * When true, arrow icons are hidden and setupListener and setupTicketProducts attach no click
     * listeners, so taps post no events.
     */
    private boolean isLinkedAccount;
    /**
     * Held by reference, so binding and getItemCount read whatever the caller's list holds when
     * they run.
     */
    private ArrayList<Ticket> tickets;

    public TicketValidatedAdapter(Context context, ArrayList<Ticket> tickets, boolean isLinkedAccount) {
        this.context = context;
        this.tickets = tickets;
        this.isLinkedAccount = isLinkedAccount;
    }

    @Override
    public TicketValidatedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TicketValidatedViewHolder viewHolder;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_tickets_validated, parent, false);

        viewHolder = new TicketValidatedViewHolder(view);

        return viewHolder;
    }

    /*
        The following method will populate the recycler view with data and it will also
        bind a new click listener
    */
    @Override
    public void onBindViewHolder(final TicketValidatedViewHolder holder, int position) {

        // Purchase, expire and validation dates are strings of epoch milliseconds; a null or
        // non-numeric value makes Long.parseLong throw and the bind fails.
        final Ticket ticket = tickets.get(position);
        String title = null;

        Log.d("TicketExpireTest", "==========================================================");
        Log.d("TicketExpireTest", "Ticket type: " + ticket.getTicketType());
        Log.d("TicketExpireTest", "Purchase time: " + ticket.getPurchaseDate());
        Log.d("TicketExpireTest", "Expire time: " + ticket.getExpireDate());
        Log.d("TicketExpireTest", "Current time: " + System.currentTimeMillis());

        /*
            The following code is used to setup the progressBar and the labels
         */

        /*
            Put current timeStamp, purchase time and expire time in a readable format just for testing
         */

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm", Locale.ENGLISH);
        // GMT and the formatted strings only affect the log output; the countdown math below uses
        // raw milliseconds and does not depend on time zone.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date purchaseDate = new Date(Long.parseLong(ticket.getPurchaseDate()));
        Date expireDate = new Date(Long.parseLong(ticket.getExpireDate()));

        Date currentTime = new Date(System.currentTimeMillis());
        String formattedCurrentTime = sdf.format(currentTime);
        String formattedPurchaseDate = sdf.format(purchaseDate);
        String formattedExpireDate = sdf.format(expireDate);

        Log.d("TicketExpireTest", "Purchase date: " +  formattedPurchaseDate);
        Log.d("TicketExpireTest", "Expire date: " +  formattedExpireDate);
        Log.d("TicketExpireTest", "Current date: " +  formattedCurrentTime);

        final long ticketExpireMillis = Long.parseLong(ticket.getExpireDate());
        // The full validity window, from validation to expiry, is the 100% span of the circle;
        // validated at 1,000,000 and expiring at 8,200,000 gives 7,200,000 ms, which is 2 hours.
        final long ticketValidMillis = ticketExpireMillis - Long.parseLong(ticket.getValidationDate());

        final int ticketValidHours = (int) TimeUnit.MILLISECONDS.toHours(ticketValidMillis);
        Log.d("TicketExpireTest", "ticketValidMillis: " +  ticketValidMillis);
        Log.d("TicketExpireTest", "ticketValidHours: " +  ticketValidHours);

        // Time left until expiry; it is negative once the ticket has expired.
        final long timeDiffMillis = ticketExpireMillis - System.currentTimeMillis();
        Log.d("TicketExpireTest", "timeDiffMillis: " +  timeDiffMillis);

        // toHours truncates toward zero, so 2 h 59 m left gives 2, and a negative remainder of
        // less than an hour gives 0.
        final int hoursDiff = (int) TimeUnit.MILLISECONDS.toHours(timeDiffMillis );
        Log.d("TicketExpireTest", "hoursDiff: " +  hoursDiff);

        // Integer division truncates: 71 hours left gives 2 days, while 47 hours gives 1.
        final int daysDiff = hoursDiff / 24;
        final int ticketValidDays = ticketValidHours / 24;

        // A recycled holder may still run the timer of the ticket it showed before; cancelling it
        // stops that timer from overwriting this ticket's progress.
        if (holder.countDownTimer != null) {
            holder.countDownTimer.cancel();
        }
        // 48 or more hours left uses the day counter, 3 to 47 hours uses the hour counter, and
        // anything less, including an expired ticket, uses the minute counter; for example 50 h
        // gives days, 30 h gives hours and 2 h 30 m (hoursDiff 2) gives minutes.
        if(daysDiff > 1) {
            setupDaysCounter(holder, ticketValidMillis, ticketValidDays , daysDiff);
        } else {
            if (hoursDiff > 2) {
                setupHoursCounter(holder, ticketValidMillis, ticketValidHours , hoursDiff);
            } else {
                setupMinutesCounter(holder, ticketValidMillis, timeDiffMillis);
            }
        }

        /*
            The following code is used to setup the labels under the circular progress bar
         */
        if (ticket.getTicketStatus().equalsIgnoreCase("consumed")) {
            // Consumed tickets get a type-specific title, info views and product rows;
            // getTicketStatus must not be null or the equalsIgnoreCase call throws.
            title = setupTicketData(ticket, holder);
            setupTicketProducts(ticket, holder);
        } else {
            // Other statuses show only the ticket name and hide the station, product and
            // return-direction views, which a recycled holder may still show from a consumed
            // ticket.
            title = ticket.getTicketName();
            holder.title.setText(title);
            holder.stationInfoContainer.setVisibility(View.GONE);
            holder.luggageContainer.setVisibility(View.GONE);
            holder.ticketReturnTypeIcon.setVisibility(View.GONE);
        }

        // The title computed above is passed on so the click event carries the same text the row
        // displays.
        setupListener(ticket, holder, title);
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    /**
     * Progress starts at the days already elapsed, the total valid days minus the days left, and
     * rises by one per tick; with 7 valid days and 5 left the circle starts at 2 of 7, and
     * onFinish shows the last count.
     */
    private void setupDaysCounter(final TicketValidatedViewHolder holder, long ticketValidMillis, final int ticketValidDays, final int daysDiff) {

        // A one-element array lets the anonymous timer change the counter, since captured locals
        // must be effectively final.
        final int[] hourCounterProgress = {ticketValidDays - daysDiff};

        // 86400000 ms is one day; the long literal keeps daysDiff times a day from overflowing
        // int.
        holder.countDownTimer = new CountDownTimer(daysDiff * 86400000L, 86400000) {
            // The first onTick runs right after start(), so the initial progress appears at once.
            // After that it runs once per day until the remaining days have passed.
            public void onTick(long millisUntilFinished) {
                holder.circleCountDownView.setProgress(hourCounterProgress[0], ticketValidDays);
                hourCounterProgress[0] = hourCounterProgress[0] + 1;
            }

            public void onFinish() {
                holder.circleCountDownView.setProgress(hourCounterProgress[0], ticketValidDays);
            }
        }.start();

        // A count of 1 takes the singular label, the rest the plural, as on the card product
        // screen.
        if(daysDiff == 1) {
            holder.validationTimeUnitLabel.setText(context.getResources().getString(R.string.tickets_validated_day_label));
        } else {
            holder.validationTimeUnitLabel.setText(context.getResources().getString(R.string.tickets_validated_days_label));
        }

    }

    /**
     * Works like the day counter in hours; with 12 valid hours and 5 left the circle starts at 7
     * of 12.
     */
    private void setupHoursCounter(final TicketValidatedViewHolder holder, long ticketValidMillis, final int ticketValidHours, final int hoursDiff) {

        final int[] hourCounterProgress = {ticketValidHours - hoursDiff};

        // 3600000 ms is one hour, multiplied as a long.
        holder.countDownTimer = new CountDownTimer(hoursDiff * 3600000L, 3600000) {
            public void onTick(long millisUntilFinished) {
                holder.circleCountDownView.setProgress(hourCounterProgress[0], ticketValidHours);
                hourCounterProgress[0] = hourCounterProgress[0] + 1;
            }

            public void onFinish() {
                holder.circleCountDownView.setProgress(hourCounterProgress[0], ticketValidHours);
            }
        }.start();

        if(hoursDiff == 1) {
            holder.validationTimeUnitLabel.setText(context.getResources().getString(R.string.tickets_validated_hour_label));
        } else {
            holder.validationTimeUnitLabel.setText(context.getResources().getString(R.string.tickets_validated_hours_label));
        }

    }

    /**
     * Used when fewer than three hours remain or the ticket has expired; Math.max clamps a
     * negative remainder to zero so an expired ticket shows its whole span as elapsed, and 120
     * valid minutes with 45 left starts at 75 of 120.
     */
    private void setupMinutesCounter(final TicketValidatedViewHolder holder, long ticketValidMillis, long timeDiffMillis) {

        final int[] counterProgress = new int[1];
        final int ticketValidMinutes = (int) TimeUnit.MILLISECONDS.toMinutes(ticketValidMillis);
        counterProgress[0] = ticketValidMinutes - (int) TimeUnit.MILLISECONDS.toMinutes(Math.max(timeDiffMillis, 0));

        // For an expired ticket timeDiffMillis is zero or negative, and CountDownTimer.start then
        // calls onFinish at once without ticking.
        holder.countDownTimer = new CountDownTimer(timeDiffMillis, 60000) {
            public void onTick(long millisUntilFinished) {
                holder.circleCountDownView.setProgress(counterProgress[0], ticketValidMinutes);

                counterProgress[0]++;
            }

            public void onFinish() {
                holder.circleCountDownView.setProgress(counterProgress[0], ticketValidMinutes);
            }
        }.start();

                // The minute label has no singular form, unlike the day and hour labels.
                holder.validationTimeUnitLabel.setText(context.getResources().getString(R.string.tickets_validated_min_label));

    }

    /**
     * Builds the title by ticket type, treating a null type as flat: fromToStation gives the route
     * name plus a direction label, zones gives route name, zones left and a singular or plural
     * zone label, flat gives the route name, and any other type gives only the route name; the
     * title is set on the row and returned.
     */
    private String setupTicketData(Ticket ticket, TicketValidatedViewHolder holder) {
        String str = ticket.getTicketType();
        if (str == null) {
            str = "flat";
        }

        String title = "";
        if (str.equalsIgnoreCase("fromToStation")) {
            // For fromToStation tickets getTicketDirection must be non-null; a direction that is
            // neither ONE_WAY nor RETURN shows the trimmed route name alone.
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
            // Only this branch shows the station container; the zones and flat branches hide it
            // through setupTicketInfoContainer.
            setupStationInfoContainer(holder, ticket);

        } else if (str.equalsIgnoreCase("zones")) {
            if (ticket.getZonesLeft() == 1) {
                // With 1 zone left the title reads "route name - 1" followed by the singular zone
                // label; any other count takes the plural label.
                title = ticket.getRouteTypeName() + " - " + ticket.getZonesLeft() + " " + context.getResources().getString(R.string.zone_label);
            } else {
                title = ticket.getRouteTypeName() + " - " + ticket.getZonesLeft() + " " + context.getResources().getString(R.string.zones_label);
            }
            setupTicketInfoContainer(holder, ticket);
        } else if (str.equalsIgnoreCase("flat")) {
            title = ticket.getRouteTypeName();
            setupTicketInfoContainer(holder, ticket);
        } else {
            title = ticket.getRouteTypeName();
        }

        holder.title.setText(title);

        return title;
    }

    /**
     * getTicketProducts must be non-null; an empty list hides the container, otherwise one
     * inflated row per product is added in list order.
     */
    private void setupTicketProducts(final Ticket ticket, TicketValidatedViewHolder holder) {

        ArrayList<TicketProduct> ticketProducts = ticket.getTicketProducts();

        if (ticketProducts.size() != 0) {
            holder.luggageContainer.setVisibility(View.VISIBLE);

            // The holder is reused across tickets, so old product rows are removed first or rows
            // from earlier binds would pile up.
            holder.luggageContainer.removeAllViews();
            for (int i = 0; i < ticketProducts.size() ; i++) {
                final TicketProduct ticketProduct = ticketProducts.get(i);

                View v = LayoutInflater.from(context).inflate(R.layout.list_item_ticket_luggage, holder.luggageContainer, false);
                TextView luggageTitle = (TextView) v.findViewById(R.id.list_item_ticket_luggage_title);
                ImageView arrowIcon = (ImageView) v.findViewById(R.id.list_item_ticket_luggage_arrow_icon);
                luggageTitle.setText(ticketProduct.getName());
                holder.luggageContainer.addView(v);
                if (isLinkedAccount) {
                    arrowIcon.setVisibility(View.INVISIBLE);
                } else {
                    arrowIcon.setVisibility(View.VISIBLE);
                    v.setOnClickListener(new View.OnClickListener(){ // row listener
                        @Override
                        public void onClick(View v) {
                            // The "luggage" event carries the ticket, the tapped product and its
                            // name as the title.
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
     * Posts a "ticket" event with no product and the row's title; the listener is set on
     * ticketContainer, not on the whole item view.
     */
    private void setupListener(final Ticket ticket, TicketValidatedViewHolder holder, final String ticketTitle) {
        if (isLinkedAccount) {
            holder.arrowIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.arrowIcon.setVisibility(View.VISIBLE);

            holder.ticketContainer.setOnClickListener(new View.OnClickListener() { // row listener

                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new AvailableTicketsListClickEvent("ticket", ticket, null, ticketTitle));
                }
            });
        }
    }

    /**
     * Shows the boarding and alighting station names and tints both station icons with the route
     * color.
     */
    private void setupStationInfoContainer(TicketValidatedViewHolder holder, Ticket ticket) {
        holder.stationInfoContainer.setVisibility(View.VISIBLE);
        holder.startStationName.setText(ticket.getBoardingStationName());
        holder.endStationName.setText(ticket.getAlightingStationName());

        if(ticket.getOtpRoute() != null){

            // The route color is stored as hex digits without a leading '#'; Color.parseColor
            // throws IllegalArgumentException if the result is not a valid color string.
            int color = Color.parseColor("#" + ticket.getOtpRoute().getColor());
            holder.startStationIcon.setColorFilter(color);
            holder.endStationIcon.setColorFilter(color);
        }else{
            // Clearing the filter stops a recycled row from keeping the previous ticket's route
            // color.
            holder.startStationIcon.clearColorFilter();
            holder.endStationIcon.clearColorFilter();
            Log.d("TicketTest" , "otp route is null");
        }

        if (ticket.isGroupTicket()) {
            holder.intercityPassengerNum.setVisibility(View.VISIBLE);
            String passengerNum = ticket.getNumberOfPassengers() + " " + context.getResources().getString(R.string.passengers_label);
            holder.intercityPassengerNum.setText(passengerNum);
        } else {
            // INVISIBLE keeps the passenger count's space in the layout, so the station row does
            // not shift.
            holder.intercityPassengerNum.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Used for zones and flat tickets: it hides station info and shows a passenger count only for
     * group tickets.
     */
    private void setupTicketInfoContainer(TicketValidatedViewHolder holder, Ticket ticket) {
        holder.stationInfoContainer.setVisibility(View.GONE);
        if (ticket.isGroupTicket()) {
            holder.passengerNum.setVisibility(View.VISIBLE);
            String passengerNum = ticket.getNumberOfPassengers() + " passengers";
            holder.passengerNum.setText(passengerNum);
        } else {
            holder.passengerNum.setVisibility(View.GONE);
        }
    }

    /*
        This class is the view holder of the list item
     */
    public static class TicketValidatedViewHolder extends RecyclerView.ViewHolder {
        private final ImageView arrowIcon;
        private final LinearLayout luggageContainer;
        private final LinearLayout ticketContainer;
        private final LinearLayout stationInfoContainer;
        private final CircleCountDownView circleCountDownView;
        private final TextView validationTimeUnitLabel;
        private final TextView title;
        private final TextView startStationName;
        private final TextView endStationName;
        private final TextView passengerNum;
        private final TextView intercityPassengerNum;
        private final ImageView startStationIcon;
        private final ImageView endStationIcon;
        private final ImageView ticketReturnTypeIcon;
        /**
         * Not final because each bind replaces it; kept on the holder so the next bind can cancel
         * the running timer.
         */
        private CountDownTimer countDownTimer;

        public TicketValidatedViewHolder(View itemView) {
            super(itemView);
            stationInfoContainer = (LinearLayout) itemView.findViewById(R.id.ticket_validated_station_info_container);
            circleCountDownView = (CircleCountDownView) itemView.findViewById(R.id.ticket_validated_expire_time_counter);
            // The direction is set once when the holder is created, since the same view is reused
            // for every ticket it binds.
            circleCountDownView.setDirectionFromRightToLeft();
            validationTimeUnitLabel = (TextView) itemView.findViewById(R.id.ticket_validated_time_units);
            title = (TextView) itemView.findViewById(R.id.ticket_validated_title);
            passengerNum = (TextView) itemView.findViewById(R.id.ticket_validated_passenger_number);
            startStationIcon = (ImageView) itemView.findViewById(R.id.ticket_validated_start_station_icon);
            startStationName = (TextView) itemView.findViewById(R.id.ticket_validated_start_station);
            ticketReturnTypeIcon = (ImageView) itemView.findViewById(R.id.ticket_validated_return_type_icon);
            intercityPassengerNum = (TextView) itemView.findViewById(R.id.ticket_validated_intercity_passenger_number);
            endStationIcon = (ImageView) itemView.findViewById(R.id.ticket_validated_end_station_icon);
            endStationName = (TextView) itemView.findViewById(R.id.ticket_validated_end_station);
            ticketContainer = (LinearLayout) itemView.findViewById(R.id.list_item_tickets_validated_container);
            luggageContainer = (LinearLayout) itemView.findViewById(R.id.ticket_validated_luggage_container);
            arrowIcon = (ImageView) itemView.findViewById(R.id.ticket_validated_arrow_icon);

        }
    }
}
