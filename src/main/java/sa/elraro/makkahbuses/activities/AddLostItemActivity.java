/*
 * Builds the lost-item enquiry form from the rows FormItemsDataController lists, fills every
 * drop-down row with category names once the category request answers, and sends the checked form
 * as a new lost item. Data goes from the controller's formItems into views built here, back to the
 * controller for checking and item creation, then to NetworkUtil. Both server answers arrive as
 * event-bus callbacks. The send button stays off until a non-empty category list has arrived,
 * which is what lets the send path rely on mCategories.
 */
package sa.elraro.makkahbuses.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.FormItem;
import sa.elraro.makkahbuses.dataControllers.FormItemsDataController;
import sa.elraro.makkahbuses.eventbus.GeneralNetworkResponseEvent;
import sa.elraro.makkahbuses.eventbus.GetCategoriesEvent;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.network.data.CategoryLostAndFound;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.views.FormItemCalendarPicker;
import sa.elraro.makkahbuses.views.FormItemDropDownType;
import sa.elraro.makkahbuses.views.FormItemInputTextMultirowType;
import sa.elraro.makkahbuses.views.FormItemInputTextType;
import sa.elraro.makkahbuses.views.FormItemPhoneNumber;
import sa.elraro.makkahbuses.views.FormItemPickCountry;
import sa.elraro.makkahbuses.views.FormItemRadioType;
import sa.elraro.makkahbuses.views.FormItemTimePicker;

/**
 * The lost-item enquiry form. Its rows are built in code from FormItemsDataController.formItems,
 * each with the view id the controller generated, so that the controller can check them and read
 * them into a LostItem. The item type lists the lost-and-found categories. Sending needs no login;
 * the answer comes back as a GeneralNetworkResponseEvent.
 */
public class AddLostItemActivity extends BaseActivity {

    private ImageView mBackBtn;
    private LinearLayout mFormContainer;
    private Button mSendBtn;

    private FormItemsDataController mFormItemsDataController;
    /**
     * Null until the first successful category response; the send path reads it only after that,
     * since the button is enabled only there.
     */
    private ArrayList<CategoryLostAndFound> mCategories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lost_item);

        findViews();
        mBackBtn.setOnClickListener(view -> onBackPressed());
        mSendBtn.setOnClickListener(this::sendButtonTapped);
        // The item type can't be picked, nor the item created, before the categories arrive.
        mSendBtn.setEnabled(false);

        // Created before buildForm, which walks its formItems to make the rows.
        mFormItemsDataController = new FormItemsDataController(this);
        buildForm();
        // The answer comes to onGetCategoriesEvent; the form is already built by then, so the
        // drop-down rows can be found by their ids.
        NetworkUtil.getInstance(this).getCategories();
    }

    @Subscribe
    public void onGetCategoriesEvent(GetCategoriesEvent event) {
        if (event.isSuccessful()) {
            mCategories = event.getCategories();
            // Names keep the order of mCategories, so a position in the drop-down lines up with
            // the same position in the category list.
            ArrayList<String> categoryNames = new ArrayList<>();
            for (CategoryLostAndFound category : mCategories) {
                categoryNames.add(category.getName());
            }
            // The controller maps the picked name back to its category.
            for (FormItem formItem : mFormItemsDataController.formItems) {
                // Every drop-down row gets the category names, not only the item type row.
                if (formItem.getItemType() == FormItem.FORM_DROP_DOWN_INPUT) {
                    FormItemDropDownType dropDownType = findViewById(formItem.getId());
                    dropDownType.setSpinnerAdapter(this, categoryNames);
                }
            }
            // An empty list leaves sending off, since no item type could be picked; zero
            // categories gives setEnabled(false).
            mSendBtn.setEnabled(!mCategories.isEmpty());
        } else {
            // A failed load leaves the button as it was, which is disabled on the first load, and
            // no new request is made from here.
            Tools.handleUnsuccessfulResponse(this, 0, event.getErrorMessage());
        }
    }

    @Subscribe
    public void onGeneralNetworkResponseEvent(GeneralNetworkResponseEvent event) {
        // Success closes the form; on failure it stays open with its values, so the user can send
        // again.
        if (event.isSuccessful()) {
            Toast.makeText(this, getString(R.string.lost_item_enquiry_sent_message), Toast.LENGTH_LONG).show();
            finish();
        } else {
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
        }
    }

    private void sendButtonTapped(View view) {
        // isFormValid is the only check before sending; createItem reads the rows' values and maps
        // the picked type name back through mCategories.
        if (mFormItemsDataController.isFormValid()) {
            NetworkUtil.getInstance(this).createLostItem(mFormItemsDataController.createItem(mCategories));
        }
    }

    private void findViews() {
        mBackBtn = findViewById(R.id.add_lost_item_back_btn);
        mFormContainer = findViewById(R.id.add_lost_item_form_container);
        mSendBtn = findViewById(R.id.add_lost_item_send_btn);
    }

    private void buildForm() {
        // Rows are added in formItems order, so the controller's list decides the order on screen.
        for (FormItem formItem : mFormItemsDataController.formItems) {
            View itemView = createItemView(formItem, getFieldTitle(formItem));
            // The controller finds each row by the id it generated for it.
            itemView.setId(formItem.getId());
            mFormContainer.addView(itemView);
        }
    }

    private View createItemView(FormItem formItem, String title) {
        // Each form item type maps to one row view. Only the drop-down, radio, phone, multirow and
        // plain text rows get the mandatory mark, and only the drop-down row shows the required
        // text line. Country, time and calendar rows get a title only.
        switch (formItem.getItemType()) {
            case FormItem.FORM_DROP_DOWN_INPUT:
                FormItemDropDownType dropDownType = new FormItemDropDownType(this);
                dropDownType.setTitle(title);
                dropDownType.isMandatory(formItem.isMandatory());
                dropDownType.setRequiredContainerVisibility(formItem.isRequiredTextVisible());
                return dropDownType;
            case FormItem.FORM_RADIO_INPUT:
                FormItemRadioType radioType = new FormItemRadioType(this);
                radioType.setTitle(title);
                radioType.isMandatory(formItem.isMandatory());
                return radioType;
            case FormItem.FORM_PHONE_INPUT:
                FormItemPhoneNumber phoneNumber = new FormItemPhoneNumber(this);
                phoneNumber.setTitle(title);
                phoneNumber.isMandatory(formItem.isMandatory());
                return phoneNumber;
            case FormItem.FORM_COUNTRY_PICKER:
                FormItemPickCountry pickCountry = new FormItemPickCountry(this);
                pickCountry.setItemTitle(title);
                return pickCountry;
            case FormItem.FORM_TIME_PICKER_INPUT:
                FormItemTimePicker timePicker = new FormItemTimePicker(this);
                timePicker.setItemTitle(title);
                return timePicker;
            case FormItem.FORM_TEXT_MULTIROW_INPUT:
                FormItemInputTextMultirowType multirowType = new FormItemInputTextMultirowType(this);
                multirowType.setItemTitle(title);
                multirowType.setMandatoryMark(formItem.isMandatory());
                return multirowType;
            case FormItem.FORM_CALENDAR_PICKER:
                // The calendar row needs the activity itself for its date picker.
                FormItemCalendarPicker calendarPicker = new FormItemCalendarPicker(this);
                calendarPicker.setTitle(title);
                return calendarPicker;
            // Any type not matched above, including plain text input, becomes a single-line text
            // row.
            default:
                FormItemInputTextType textType = new FormItemInputTextType(this);
                textType.setItemTitle(title);
                textType.setMandatoryMark(formItem.isMandatory());
                return textType;
        }
    }

    // The controller's titles are English keys; the rows show the field's name in the app's language.
    private String getFieldTitle(FormItem formItem) {
        int typeId = formItem.getTypeId();
        int title;
        if (typeId == FormItem.ITEM_TYPE_ID) {
            title = R.string.add_lost_item_item_type;
        } else if (typeId == FormItem.ITEM_DESCRIPTION_ID) {
            title = R.string.add_lost_item_description;
        } else if (typeId == FormItem.DATE_LOST_ID) {
            title = R.string.add_lost_item_date_lost;
        } else if (typeId == FormItem.APPROX_TIME_ID) {
            title = R.string.add_lost_item_approximate_time;
        } else if (typeId == FormItem.LOCATION_LOST_ID) {
            title = R.string.add_lost_item_location;
        } else if (typeId == FormItem.LOCATION_LOST_NAME_ID) {
            title = R.string.add_lost_item_location_name;
        } else if (typeId == FormItem.FULL_NAME_ID) {
            title = R.string.add_lost_item_full_name;
        } else if (typeId == FormItem.COUNTRY_ID) {
            title = R.string.add_lost_item_country;
        } else if (typeId == FormItem.EMAIL_ID) {
            title = R.string.add_lost_item_email;
        } else if (typeId == FormItem.PHONE_ID) {
            title = R.string.add_lost_item_phone;
        } else {
            // Any typeId not matched above, not only the address row, is titled as the address.
            title = R.string.add_lost_item_address;
        }
        return getString(title);
    }
}
