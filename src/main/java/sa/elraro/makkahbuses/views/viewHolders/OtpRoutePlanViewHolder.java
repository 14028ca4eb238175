/*
 * Renders one trip-planner itinerary as a list row. It shows start and end times, total duration
 * and an optional price. A horizontal strip of legs is built from views created in code, and a
 * countdown timer refreshes a "leave in" hint. setItinerary fills the row at once. The details
 * button reads itineraries, from and to when tapped and posts them with the row's adapter position
 * on the default EventBus. Each bind cancels the previous timer and clears the leg strip, so a
 * recycled holder does not keep old views or ticks.
 */
package sa.elraro.makkahbuses.views.viewHolders;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.eventbus.OtpRouteDetailsClickEvent;
import sa.elraro.makkahbuses.network.data.OtpItinerary;
import sa.elraro.makkahbuses.network.data.OtpLeg;
import sa.elraro.makkahbuses.utility.FormatManager;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.date.DateHelper;

public class OtpRoutePlanViewHolder extends RecyclerView.ViewHolder {

    /**
     * The timer runs for 10 minutes (600000 ms) and ticks every minute (60000 ms), with one tick
     * right after start. That gives about ten hint refreshes per bind. onFinish is empty, so the
     * hint then stays as last set.
     */
    private static final int COUNT_DOWN_MILLIS_IN_FUTURE = 10*60*1000;
    private static final int COUNT_DOWN_INTERVAL = 1 * 60 * 1000;

    public TextView startTime;
    public TextView endTime;
    public TextView routeDuration;
    public TextView routePrice;
    public View routePriceDivider;
    public LinearLayout routeParts;
    public ImageView detailsButton;
    public ConstraintLayout leaveInContainer;
    public TextView leaveInText;
    public CountDownTimer countDownTimer;

    private OtpItinerary itinerary;
    private ArrayList<OtpItinerary> itineraries;
    private String from;
    private String to;
    private Context context;
    /**
     * One shared instance is used by the arrows, icons and leg texts. setMargins takes pixels, so
     * each view gets 10 px on every side.
     */
    private LinearLayout.LayoutParams params;
    private DateHelper dateHelper;

    public OtpRoutePlanViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.dateHelper = new DateHelper(this.context);
        findViews(itemView);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10);
    }

    public OtpItinerary getItinerary() {
        return itinerary;
    }

    public void setItineraries(ArrayList<OtpItinerary> itineraries) {
        this.itineraries = itineraries;
    }

    public void setItinerary(OtpItinerary itinerary) {
        this.itinerary = itinerary;
        fillData();
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    private void findViews(View itemView) {
        startTime = (TextView) itemView.findViewById(R.id.startTime);
        endTime = (TextView) itemView.findViewById(R.id.endTime);
        routeDuration = (TextView) itemView.findViewById(R.id.routeDuration);
        routePrice = (TextView) itemView.findViewById(R.id.routePrice);
        routePriceDivider = itemView.findViewById(R.id.routePriceDivider);
        routeParts = (LinearLayout) itemView.findViewById(R.id.routeParts);
        detailsButton = (ImageView) itemView.findViewById(R.id.otpRouteDetailsButton);
        leaveInContainer = itemView.findViewById(R.id.leaveInContainer);
        leaveInText = itemView.findViewById(R.id.leaveInText);
    }

    private void fillData() {
        setItineraryDuration();
        setItineraryPrice();
        prepareRouteParts();
        setLeaveInContainer();
        this.startTime.setText(dateHelper.formatTime(itinerary.getStartTime(), "yyyy-MM-dd'T'HH:mm:ssZ"));
        this.endTime.setText(dateHelper.formatTime(itinerary.getEndTime(), "yyyy-MM-dd'T'HH:mm:ssZ"));
        detailsButton.setOnClickListener(view -> {
            EventBus.getDefault().post(new OtpRouteDetailsClickEvent(itineraries, getAdapterPosition(), from, to));
        });
    }

    private void setItineraryDuration() {
        // getDuration is treated as seconds, and integer division truncates. 59 s gives 0, shown
        // as "1 min". 7200 s gives 120, shown as "120 min". 7500 s gives 125, which becomes hours
        // 2, mins_left 5 and "2h 5 min".
        int duration = (itinerary.getDuration()) / 60 ;
        String mins = "";
        if (duration < 1) {
            mins = 1 + " " + context.getResources().getString(R.string.min_label);
        } else if (duration <= 120) {
            mins = duration + " " + context.getResources().getString(R.string.min_label);
        } else {
            int hours = (int) TimeUnit.MINUTES.toHours(duration);
            int mins_left = (duration - (hours * 60));
            mins =  hours + "h " + mins_left + " " + context.getResources().getString(R.string.min_label);
        }
        this.routeDuration.setText(mins);
    }

    private void setItineraryPrice() {
        // A null, zero or negative price hides both the price and its divider. Both branches set
        // visibility, so a recycled row is always reset.
        if (itinerary.getTotalPrice() != null && itinerary.getTotalPrice() > 0) {
            routePrice.setVisibility(View.VISIBLE);
            routePriceDivider.setVisibility(View.VISIBLE);
            this.routePrice.setText(FormatManager.formatPrice(context, itinerary.getTotalPrice()));
        } else {
            routePrice.setVisibility(View.GONE);
            routePriceDivider.setVisibility(View.GONE);
        }
    }

    private void setLeaveInContainer() {
        // Without this cancel, a timer from an earlier bind would keep writing the old itinerary's
        // hint into this reused row.
        if (countDownTimer != null)
            countDownTimer.cancel();

        countDownTimer = new CountDownTimer(COUNT_DOWN_MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Recomputed on every tick from the start time. 0 shows "leave now" and 1 to 60
                // shows "leave in N min". A negative value or anything above 60 hides the
                // container.
                int leaveInMins = dateHelper.getLeaveInTimeInMinutes(itinerary.getStartTime());
                if (leaveInMins == 0) {
                    leaveInContainer.setVisibility(View.VISIBLE);
                    leaveInText.setText(context.getText(R.string.leave_now_label));
                } else if (leaveInMins > 0 && leaveInMins <= 60) {
                    leaveInContainer.setVisibility(View.VISIBLE);
                    leaveInText.setText(context.getText(R.string.leave_in_label) + " " + leaveInMins + " " + context.getText(R.string.min_label));
                } else {
                    leaveInContainer.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFinish() {
            }
        }.start();
    }

    private void prepareRouteParts() {
        // Becomes true after the first leg, so arrows appear only between legs and never before
        // the first one.
        final boolean[] additionalComma = {false};
        // Clears views added by the previous bind before rebuilding the strip.
        this.routeParts.removeAllViews();
        for (OtpLeg otpLeg : itinerary.getLegs()) {
            // Computed for every leg but used only for walking legs. formatWalkingDuration labels
            // it with the minutes string.
            long diff = Tools.getDifferenceFromISO(otpLeg.getStartTime(), otpLeg.getEndTime());
            if (additionalComma[0]) {
                ImageView arrow = new ImageView(context);
                arrow.setImageDrawable(context.getResources().getDrawable(R.drawable.rtl_arrow_right2));
                arrow.setLayoutParams(params);
                routeParts.addView(arrow);
            }
            ImageView icon = new ImageView(context);
            TextView otpLegDisplay = new TextView(context);
            otpLegDisplay.setLayoutParams(params);
            icon.setLayoutParams(params);
            // The mode match is exact and case-sensitive. Walking legs show the icon, then the
            // text. All other legs show the leg's start time, then the bus icon, then a route
            // badge.
            if (otpLeg.getMode().equals("WALK")) {
                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.rtl_person_walking));
                otpLegDisplay.setText(formatWalkingDuration( diff,otpLeg));
                routeParts.addView(icon);
                routeParts.addView(otpLegDisplay);
            } else {
                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.rtl_otp_bus_icon));
                otpLegDisplay.setText(dateHelper.formatTime(otpLeg.getStartTime(), "yyyy-MM-dd'T'HH:mm:ssZ"));
                routeParts.addView(otpLegDisplay);
                routeParts.addView(icon);
                TextView routeNumber = new TextView(context);
                LinearLayout.LayoutParams routeNumberParams;
                // Labels longer than one character wrap their content and get padding. A
                // single-character label gets a fixed 70 by 70 pixel box with no padding.
                if (otpLeg.getRoute().length() > 1) {
                    routeNumberParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    routeNumber.setPadding(14,8,14,8);
                } else {
                    routeNumberParams = new LinearLayout.LayoutParams(70, 70);
                    routeNumber.setPadding(0,0,0,0);
                }
                routeNumberParams.setMargins(10, 10, 10, 10);
                routeNumber.setLayoutParams(routeNumberParams);
                routeNumber.setGravity(Gravity.CENTER);
                routeNumber.setText(otpLeg.getRoute());
                routeNumber.setTextColor(context.getResources().getColor(R.color.textColorWhite));
                routeNumber.setBackground(context.getDrawable(R.drawable.background_red_circle));
                // A '#' is prepended to getRouteColor, so the value must be hex digits that
                // Color.parseColor accepts, such as RRGGBB. Otherwise parseColor throws
                // IllegalArgumentException.
                routeNumber.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#"+otpLeg.getRouteColor())));
                routeParts.addView(routeNumber);

            }
            additionalComma[0] = true;
        }

        // Runs after the loop even when there are no legs. In that case the strip shows only this
        // arrow and the end time.
        ImageView arrow = new ImageView(context);
        arrow.setImageDrawable(context.getResources().getDrawable(R.drawable.rtl_arrow_right2));
        arrow.setLayoutParams(params);
        routeParts.addView(arrow);

        TextView endTimeDisplay = new TextView(context);
        endTimeDisplay.setText(dateHelper.formatTime(itinerary.getEndTime(), "yyyy-MM-dd'T'HH:mm:ssZ"));
        endTimeDisplay.setLayoutParams(params);
        this.routeParts.addView(endTimeDisplay);
    }

    private String formatWalkingDuration(long diff, OtpLeg otpLeg) {
        // Read from the system preferences on every call, so a changed setting applies at the next
        // bind.
        String tripItinerariesDisplay = DataManager.getInstance(context).getSystemPreferences().getJourneyPlanner()
                .getTripItinerariesDisplayWalk();

        // Time only is the default and is kept for any unrecognized setting. DISTANCE replaces it
        // with the distance. TIME_DISTANCE gives, for diff 5, "5 min (<distance>)", and
        // DISTANCE_TIME gives "<distance> (5 min)". The distance is truncated to a long before
        // formatting.
        String walkingDuration = (diff + " " + context.getResources().getString(R.string.min_label));
        if (tripItinerariesDisplay.equalsIgnoreCase("DISTANCE")) {
            walkingDuration = FormatManager.formatBusStopDistance((long)otpLeg.getDistance());
        }else if (tripItinerariesDisplay.equalsIgnoreCase("TIME_DISTANCE")) {
            String dis = FormatManager.formatBusStopDistance((long)otpLeg.getDistance());
            walkingDuration = walkingDuration + " (" + dis + ")";
        } else if (tripItinerariesDisplay.equalsIgnoreCase("DISTANCE_TIME")) {
            String dis = FormatManager.formatBusStopDistance((long)otpLeg.getDistance());
            walkingDuration = dis + " (" + walkingDuration + ")";
        }
        return walkingDuration;
    }
}
