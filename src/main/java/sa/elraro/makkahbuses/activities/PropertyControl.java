package sa.elraro.makkahbuses.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.network.data.ChangeAccountTypeSubmittedDocumentProperties;
import sa.elraro.makkahbuses.network.data.sysetmPref.RiderTypeDocumentPropertiesResponse;
import sa.elraro.makkahbuses.utility.date.DateConstants;
import sa.elraro.makkahbuses.utility.date.DateHelper;

/**
 * One document property row of ChangeAccountTypeSubmitDocumentsActivity: the inflated row, the
 * document and property it stands for, the property already submitted with a rejected request,
 * and for picture properties the picked picture. Text and number rows hold their value in
 * layout_document_number_field, date rows in the button layout_document_expire_date_field, and
 * picture rows in bitmap and uri, which the activity fills.
 */
public class PropertyControl {

    public Bitmap bitmap;
    public Uri uri;

    private final View mView;
    private final int mDocumentId;
    private final RiderTypeDocumentPropertiesResponse mProperty;
    private final ChangeAccountTypeSubmittedDocumentProperties mSubmittedProperty;
    // The value field of a text, number or date row; null in a picture row.
    private final TextView mValueField;
    // The field's own background, given back when a missing value has been filled in.
    private final Drawable mValueFieldBackground;

    public PropertyControl(View view, int documentId, RiderTypeDocumentPropertiesResponse property,
                           ChangeAccountTypeSubmittedDocumentProperties submittedProperty) {
        mView = view;
        mDocumentId = documentId;
        mProperty = property;
        mSubmittedProperty = submittedProperty;
        if (isDateRow())
            mValueField = view.findViewById(R.id.layout_document_expire_date_field);
        else
            mValueField = view.findViewById(R.id.layout_document_number_field);
        mValueFieldBackground = mValueField != null ? mValueField.getBackground() : null;
    }

    public View getView() {
        return mView;
    }

    public int getDocumentId() {
        return mDocumentId;
    }

    public RiderTypeDocumentPropertiesResponse getProperty() {
        return mProperty;
    }

    /**
     * The property as submitted with the rejected request being updated, or null.
     */
    public ChangeAccountTypeSubmittedDocumentProperties getSubmittedProperty() {
        return mSubmittedProperty;
    }

    /**
     * The text of a text or number row. A date row gives the picked date as the server keeps
     * dates (DateConstants.DATE_FORMAT_10), read in the user's calendar; "" while none is
     * picked. A picture row has no text value and gives "".
     */
    public String getValue() {
        if (mValueField == null)
            return "";
        String text = mValueField.getText().toString();
        if (!isDateRow())
            return text;
        // Until a date is picked the button shows its hint.
        if (text.equals(mView.getResources().getString(R.string.layout_document_expiration_date_pick)))
            return "";
        Date date = new DateHelper(mView.getContext()).getDateForChangeAccountType(text);
        return date != null ? new SimpleDateFormat(DateConstants.DATE_FORMAT_10, Locale.ENGLISH).format(date) : "";
    }

    /**
     * A picture row shows its missing-photo message; the other rows have no message, so their
     * field gets the invalid background, as the account forms mark an empty field.
     */
    public void showValueIsMissingError() {
        if (mValueField != null)
            mValueField.setBackground(ContextCompat.getDrawable(mView.getContext(), R.drawable.background_create_account_field_not_valid));
        else
            mView.findViewById(R.id.layout_document_missing_front_photo_info_message).setVisibility(View.VISIBLE);
    }

    public void hideValueIsMissingError() {
        if (mValueField != null)
            mValueField.setBackground(mValueFieldBackground);
        else
            mView.findViewById(R.id.layout_document_missing_front_photo_info_message).setVisibility(View.GONE);
    }

    public boolean isShowingPreview() {
        return mView.findViewById(R.id.layout_preview_container).getVisibility() == View.VISIBLE;
    }

    /**
     * Drops the picked picture and puts the row back as it was before one was picked.
     */
    public void removePreview() {
        bitmap = null;
        uri = null;
        ((ImageView) mView.findViewById(R.id.layout_document_preview)).setImageBitmap(null);
        mView.findViewById(R.id.layout_preview_container).setVisibility(View.GONE);
        ((TextView) mView.findViewById(R.id.layout_document_add_btn)).setText(R.string.layout_document_image_front_add);
    }

    private boolean isDateRow() {
        String type = mProperty.getType();
        return ChangeAccountTypeSubmitDocumentsActivity.DOC_TYPE_DATE.equals(type)
                || ChangeAccountTypeSubmitDocumentsActivity.DOC_TYPE_DATE_PAST_ONLY.equals(type)
                || ChangeAccountTypeSubmitDocumentsActivity.DOC_TYPE_DATE_FUTURE_ONLY.equals(type);
    }
}
