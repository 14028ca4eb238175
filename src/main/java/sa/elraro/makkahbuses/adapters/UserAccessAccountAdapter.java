/*
 * Lists the sign-in identities of an account, each a phone number or an email, and marks which one
 * is primary. Taps on set-as-primary, change-password and remove are not handled here. Each posts
 * an EventBus event carrying the access type ("phone" or "email") and its value, and subscribers
 * elsewhere act on it. The list and the business-account flag are replaced together through
 * setAccountAccessList, which redraws every row. Before that call the list is empty and nothing is
 * shown.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hbb20.CountryCodePicker;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.AccountAdditionalAccessChangePasswordBtnClickedEvent;
import sa.elraro.makkahbuses.eventbus.AccountAdditionalAccessRemoveBtnClickedEvent;
import sa.elraro.makkahbuses.eventbus.AccountAdditionalAccessSetAsPrimaryBtnClickedEvent;
import sa.elraro.makkahbuses.network.data.AccountNumberResponse;

public class UserAccessAccountAdapter extends RecyclerView.Adapter<UserAccessAccountAdapter.UserAccessAccountViewHolder>
{
    private Context context;
    /**
     * Starts empty so getItemCount returns 0 until data is set.
     */
    private ArrayList<AccountNumberResponse> mUserAccessAccountList = new ArrayList<>();
    /**
     * When true, every row hides its action buttons.
     */
    private boolean isBusinessAccount;
    private CountryCodePicker countryCodePicker;

    /**
     * Only the context is given here; rows arrive later through setAccountAccessList.
     */
    public UserAccessAccountAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public UserAccessAccountViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_access_account, viewGroup, false);
        return new UserAccessAccountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserAccessAccountViewHolder userAccessAccountViewHolder, int i)
    {
        AccountNumberResponse accountAccess = mUserAccessAccountList.get(i);
        // Logs each bound entry's toString at debug level under the AdditionalAccountAccess tag.
        Log.d("AdditionalAccountAccess", "accountAccess: " + accountAccess.toString());

        // Set on every bind in both directions because holders are reused across rows.
        if(isBusinessAccount)
            userAccessAccountViewHolder.btnsContainer.setVisibility(View.GONE);
        else
            userAccessAccountViewHolder.btnsContainer.setVisibility(View.VISIBLE);

        // Stay empty when the entry has neither phone nor email, so the posted events then carry
        // empty strings.
        String data = "";
        String accessType = "";

        if(accountAccess.isPrimary())
        {
            // The phone number is checked before the email, so an entry with both is shown and
            // reported as a phone.
            if(accountAccess.getPhoneNumber() != null)
            {
                userAccessAccountViewHolder.accessAccountType.setText(R.string.access_account_type_phone);
                userAccessAccountViewHolder.accessAccountData.setText(accountAccess.getPhoneNumber());

                data = accountAccess.getPhoneNumber();
                accessType = "phone";
            }
            else if(accountAccess.getEmail() != null)
            {
                userAccessAccountViewHolder.accessAccountType.setText(R.string.access_account_type_email);
                userAccessAccountViewHolder.accessAccountData.setText(accountAccess.getEmail());

                data = accountAccess.getEmail();
                accessType = "email";
            }
            else
            {
                userAccessAccountViewHolder.accessAccountType.setText("");
                userAccessAccountViewHolder.accessAccountData.setText("");
            }

            // A primary row uses black text, shows the primary label and hides set-as-primary.
            userAccessAccountViewHolder.accessAccountType.setTextColor(context.getResources().getColor(android.R.color.black));
            userAccessAccountViewHolder.accessAccountData.setTextColor(context.getResources().getColor(android.R.color.black));

            userAccessAccountViewHolder.primaryAccountTv.setVisibility(View.VISIBLE);
            userAccessAccountViewHolder.setAsPrimaryBtn.setVisibility(View.GONE);

            // The remove button is disabled and grayed for the primary identity, so taps do not
            // reach its click listener.
            userAccessAccountViewHolder.removeBtn.setEnabled(false);
            userAccessAccountViewHolder.removeBtnTv.setTextColor(ContextCompat.getColor(context, R.color.login_screen_gray));
            userAccessAccountViewHolder.removeBtnIcon.setColorFilter(ContextCompat.getColor(context, R.color.login_screen_gray), android.graphics.PorterDuff.Mode.SRC_IN);
        }
        else
        {
            if(accountAccess.getPhoneNumber() != null)
            {
                userAccessAccountViewHolder.accessAccountType.setText(R.string.access_account_type_phone);
                userAccessAccountViewHolder.accessAccountData.setText(accountAccess.getPhoneNumber());

                data = accountAccess.getPhoneNumber();
                accessType = "phone";
            }
            else if(accountAccess.getEmail() != null)
            {
                userAccessAccountViewHolder.accessAccountType.setText(R.string.access_account_type_email);
                userAccessAccountViewHolder.accessAccountData.setText(accountAccess.getEmail());

                data = accountAccess.getEmail();
                accessType = "email";
            }
            else
            {
                userAccessAccountViewHolder.accessAccountType.setText("");
                userAccessAccountViewHolder.accessAccountData.setText("");
            }

            // A non-primary row uses gray text and offers set-as-primary in place of the primary
            // label.
            userAccessAccountViewHolder.accessAccountType.setTextColor(context.getResources().getColor(R.color.manage_account_gray_text_color));
            userAccessAccountViewHolder.accessAccountData.setTextColor(context.getResources().getColor(R.color.manage_account_gray_text_color));

            userAccessAccountViewHolder.primaryAccountTv.setVisibility(View.GONE);
            userAccessAccountViewHolder.setAsPrimaryBtn.setVisibility(View.VISIBLE);

            // The anonymous listener can only capture effectively final locals, and accessType and
            // data are reassigned above.
            String finalAccessType = accessType;
            String finalData = data;
            userAccessAccountViewHolder.setAsPrimaryBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    EventBus.getDefault().post(new AccountAdditionalAccessSetAsPrimaryBtnClickedEvent(finalAccessType, finalData));
                }
            });

            // Re-enabled and recolored here because a reused holder may have been bound to the
            // primary row.
            userAccessAccountViewHolder.removeBtn.setEnabled(true);
            userAccessAccountViewHolder.removeBtnTv.setTextColor(ContextCompat.getColor(context, R.color.create_account_error_color));
            userAccessAccountViewHolder.removeBtnIcon.setColorFilter(ContextCompat.getColor(context, R.color.create_account_error_color), android.graphics.PorterDuff.Mode.SRC_IN);
        }

        // These final copies are shared by the change-password and remove listeners, which are
        // attached to primary and non-primary rows alike.
        String finalAccessType1 = accessType;
        String finalData1 = data;
        userAccessAccountViewHolder.changePasswordBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                EventBus.getDefault().post(new AccountAdditionalAccessChangePasswordBtnClickedEvent(finalAccessType1, finalData1));
            }
        });

        userAccessAccountViewHolder.removeBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                EventBus.getDefault().post(new AccountAdditionalAccessRemoveBtnClickedEvent(finalAccessType1, finalData1));
            }
        });
    }

    /**
     * Stores the given list reference and flag, then notifyDataSetChanged rebinds all rows, so a
     * flag change also takes effect on rows already shown.
     */
    public void setAccountAccessList(ArrayList<AccountNumberResponse> userAccessAccountList, boolean isBusinessAccount)
    {
        this.mUserAccessAccountList = userAccessAccountList;
        this.isBusinessAccount = isBusinessAccount;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return mUserAccessAccountList.size();
    }

    /**
     * Holds the row's views, including the remove button's text and icon, which binding recolors
     * to show whether removal is allowed.
     */
    public class UserAccessAccountViewHolder extends RecyclerView.ViewHolder
    {
        TextView accessAccountType, accessAccountData, primaryAccountTv;
        LinearLayout btnsContainer, setAsPrimaryBtn, changePasswordBtn, removeBtn;
        TextView removeBtnTv;
        ImageView removeBtnIcon;

        public UserAccessAccountViewHolder(View itemView)
        {
            super(itemView);

            accessAccountType = itemView.findViewById(R.id.account_access_type);
            accessAccountData = itemView.findViewById(R.id.account_access_data);
            primaryAccountTv = itemView.findViewById(R.id.access_account_primary_label_tv);
            btnsContainer = itemView.findViewById(R.id.access_account_btns_container);
            setAsPrimaryBtn = itemView.findViewById(R.id.account_access_set_as_primary_btn);
            changePasswordBtn = itemView.findViewById(R.id.account_access_change_pass_btn);
            removeBtn = itemView.findViewById(R.id.account_access_delete_btn);
            removeBtnTv = itemView.findViewById(R.id.account_access_delete_btn_text);
            removeBtnIcon = itemView.findViewById(R.id.account_access_delete_btn_icon);
        }
    }
}
