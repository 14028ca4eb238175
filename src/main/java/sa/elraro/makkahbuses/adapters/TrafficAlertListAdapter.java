/*
 * Lists traffic alerts with a title, content text and a formatted publish date. The read-more
 * button posts OpenTrafficAlertDetailsEvent on the default EventBus with the alert's id, leaving
 * the details screen to whoever handles that event. The alert list is held by reference, so the
 * rows reflect the caller's list at bind time.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.OpenTrafficAlertDetailsEvent;
import sa.elraro.makkahbuses.network.data.TrafficAlertResponse;
import sa.elraro.makkahbuses.utility.date.DateHelper;

public class TrafficAlertListAdapter extends RecyclerView.Adapter<TrafficAlertListAdapter.TrafficAlertViewHolder> {

    private Context mContext;
    private ArrayList<TrafficAlertResponse> mTrafficAlertList;
    private DateHelper dateHelper;

    public TrafficAlertListAdapter(Context mContext, ArrayList<TrafficAlertResponse> mTrafficAlertList) {
        this.mContext = mContext;
        this.mTrafficAlertList = mTrafficAlertList;
        // One DateHelper is created per adapter and reused for every bind.
        dateHelper = new DateHelper(mContext);
    }

    @Override
    public TrafficAlertViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_traffic_alert, viewGroup, false);
        return new TrafficAlertViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TrafficAlertViewHolder trafficAlertViewHolder, int i) {
        final TrafficAlertResponse trafficAlert = mTrafficAlertList.get(i);
        trafficAlertViewHolder.title.setText(trafficAlert.getTitle());

        // The creation time is formatted as yyyy/MM/dd by DateHelper and then inserted as the
        // format argument of the published string resource.
        String date = dateHelper.getDate(trafficAlert.getCreatedAt() , "yyyy/MM/dd");
        trafficAlertViewHolder.publishDate.setText(mContext.getResources().getString(R.string.published, date));
        trafficAlertViewHolder.text.setText(trafficAlert.getContent());
        // A new listener is set on every bind, so a recycled holder posts the id of the alert it
        // now shows.
        trafficAlertViewHolder.readMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OpenTrafficAlertDetailsEvent(trafficAlert.getId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTrafficAlertList.size();
    }

    /**
     * An inner class, so each holder keeps a reference to the adapter; its views are looked up
     * once when the holder is created.
     */
    public class TrafficAlertViewHolder extends RecyclerView.ViewHolder{
        TextView title;
        TextView publishDate;
        TextView text;
        TextView readMoreBtn;

    public TrafficAlertViewHolder(View v) {
        super(v);
        title = v.findViewById(R.id.traffic_alert_title);
        publishDate = v.findViewById(R.id.traffic_alert_publish_date);
        text = v.findViewById(R.id.traffic_alert_text);
        readMoreBtn = v.findViewById(R.id.traffic_alert_read_more_btn);
        }
    }
}
