/*
 * Shows customer contact entries in a RecyclerView, one row per entry, each with a phone or email
 * icon and the entry's value. Entries that are not published still take a row, but the row is
 * emptied. Tapping a published row posts a ContactInfoClickEvent with the contact type and value
 * on the default EventBus, and any registered subscriber does the handling.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.ContactInfoClickEvent;
import sa.elraro.makkahbuses.network.data.CustomerInfoContact;

public class ContactInfoAdapter extends RecyclerView.Adapter<ContactInfoAdapter.ContactInfoViewHolder> {

    private Context context;
    /**
     * Kept by reference from the constructor, so when the caller changes this list, the rows
     * change only after the caller notifies the adapter.
     */
    private ArrayList<CustomerInfoContact> contacts;

    public ContactInfoAdapter(Context context, ArrayList<CustomerInfoContact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @NonNull
    @Override
    public ContactInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.list_item_contact_info, parent, false);
        return new ContactInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactInfoViewHolder holder, int position) {
        final CustomerInfoContact customerInfoContact = contacts.get(position);

        // Recycled holders keep the icon, text and listener of an earlier row, so the else branch
        // clears all three. Without it, an unpublished entry would look and act like a previously
        // bound contact.
        if(customerInfoContact.isPublished()) {

            final String contactType = customerInfoContact.getContactType();
            final String contactData = customerInfoContact.getValue();

            // Any type other than PHONE, compared case-insensitively, gets the email icon: "phone"
            // gets the phone icon, while "EMAIL" or any other string gets the email icon.
            if (contactType.equalsIgnoreCase("PHONE")) {
                holder.itemIcon.setImageDrawable(context.getDrawable(R.drawable.rtl_menu_phone_icon));
            } else {
                holder.itemIcon.setImageDrawable(context.getDrawable(R.drawable.rtl_menu_email_icon));
            }

            holder.itemData.setText(contactData);

            // The listener captures the final locals, so a click reports the values bound for this
            // position and not whatever the holder shows later.
            holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new ContactInfoClickEvent(contactType, contactData));
                }
            });
        } else {
            holder.itemIcon.setImageDrawable(null);
            holder.itemData.setText(null);
            holder.itemContainer.setOnClickListener(null);
        }
    }



    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public class ContactInfoViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemContainer;
        ImageView itemIcon;
        TextView itemData;

        public ContactInfoViewHolder(@NonNull View itemView) {
            super(itemView);

            itemContainer = itemView.findViewById(R.id.contact_info_item);
            itemIcon = itemView.findViewById(R.id.contact_info_icon);
            itemData = itemView.findViewById(R.id.contact_info_tv);
        }
    }
}
