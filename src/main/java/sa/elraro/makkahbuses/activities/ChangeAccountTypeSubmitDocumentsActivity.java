/*
 * Collects the documents a rider needs to switch to another rider type, either as a new request or
 * as an edit of a rejected one, and uploads them as one multipart request. onCreate reads the
 * target type from the intent, and setupDocumentsData splits its documents into a
 * required-or-personal group and an optional group. It inflates one input row per property and
 * records a PropertyControl for each row in the shared controls list. Image and PDF rows are
 * filled from the camera, the gallery or a downloaded earlier image, while text, number and date
 * rows are typed or picked. On submit, collectData runs each document through collectProperties,
 * which validates the controls and builds the request maps and file parts; the network result
 * arrives as an EventBus event that closes the loading dialog and navigates away.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;

import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.ChangeAccountTypeRequestSubmittedEvent;
import sa.elraro.makkahbuses.eventbus.UserDocumentImageReceivedEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.ChangeAccountTypeRequest;
import sa.elraro.makkahbuses.network.data.ChangeAccountTypeSubmittedDocument;
import sa.elraro.makkahbuses.network.data.ChangeAccountTypeSubmittedDocumentProperties;
import sa.elraro.makkahbuses.network.data.sysetmPref.RiderTypeDocumentPropertiesResponse;
import sa.elraro.makkahbuses.network.data.sysetmPref.RiderTypeDocumentResponse;
import sa.elraro.makkahbuses.network.data.sysetmPref.RiderTypeResponse;
import sa.elraro.makkahbuses.utility.StorageHelper;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.UserData;
import sa.elraro.makkahbuses.utility.date.CalendarHelper;
import sa.elraro.makkahbuses.views.DocumentContainer;

public class ChangeAccountTypeSubmitDocumentsActivity extends BaseActivity {
    private TextView mScreenTitleTv;
    private TextView requiredDocumentsTitle;
    private LinearLayout requiredDocumentsContainer;
    private TextView optionalDocumentsTitle;
    private LinearLayout optionalDocumentsContainer;
    /**
     * Target rider type sent as riderTypeId; it is taken from the rejected request, or from the
     * riderType extra when that extra is present.
     */
    private int mRiderTypeId;
    private boolean mIsFromAdditionalActions;
    /**
     * True when editing a rejected request; earlier document and property ids are then sent back
     * and earlier values are prefilled.
     */
    private boolean mIsUpdateRejectedRequest;
    /**
     * Set to true at the start of each collectData run and cleared by collectProperties on a
     * missing required value in any document; it decides whether the request is sent.
     */
    private boolean mAreDataValidated;
    private AlertDialog mLoadingIndicator;
    /**
     * Source of earlier ids and values when editing; the lookup helpers return null when it is
     * absent.
     */
    private ChangeAccountTypeRequest mRejectedChangeAccountTypeRequest;
    /**
     * One entry per rendered property row, in render order; rebuilt by setupDocumentsData and
     * searched by id both on submit and when a downloaded image arrives.
     */
    private ArrayList<PropertyControl> controls;

    /**
     * Request codes that tell onActivityResult which picker returned.
     */
    public static final int REQUEST_NUMBER_FROM_GALLERY = 1;
    public static final int REQUEST_NUMBER_FROM_CAMERA = 2;
    /**
     * Saved files larger than 300 × 1024 = 307200 bytes are resized and saved again before upload.
     */
    public static final long MAX_IMAGE_SIZE = 300 * 1024; // 300KB
    /**
     * Row that started the current camera or gallery pick; picker results are applied to it, so it
     * must be set before the picker is launched.
     */
    private PropertyControl activeImageControl;
    /**
     * Documents that are required or personal; any empty property in them blocks submission.
     */
    private ArrayList<RiderTypeDocumentResponse> requiredDocuments;
    private ArrayList<RiderTypeDocumentResponse> optionalDocuments;

    /**
     * Property type codes; the switch in setupDocumentProperties compares them case-sensitively,
     * while collectProperties tests IMAGE and PDF ignoring case.
     */
    public static final String DOC_TYPE_IMAGE = "IMAGE";
    public static final String DOC_TYPE_DATE = "DATE";
    public static final String DOC_TYPE_DATE_PAST_ONLY = "DATE_PAST_ONLY";
    public static final String DOC_TYPE_DATE_FUTURE_ONLY = "DATE_FUTURE_ONLY";
    public static final String DOC_TYPE_STRING = "STRING";
    public static final String DOC_TYPE_INTEGER = "INTEGER";
    public static final String DOC_TYPE_PDF = "PDF";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupUI must run right after the layout is set, because the code below writes to the
        // bound title view.
        setContentView(R.layout.activity_change_account_type_submit_documents);
        setupUI();
        // Intent extras pick the mode: which screen to return to after success, and whether a
        // rejected request is being edited.
        mIsFromAdditionalActions = getIntent().getBooleanExtra("isFromAdditionalActions", false);
        mIsUpdateRejectedRequest = getIntent().getBooleanExtra("isUpdateRejectedRequest", false);
        mRejectedChangeAccountTypeRequest = getIntent().getParcelableExtra("changeAccountTypeRequest");

        RiderTypeResponse riderType = getIntent().getParcelableExtra("riderType");
        // When editing, the rejected request supplies the type; a riderType extra, if also
        // present, is applied afterwards and sets the id, the title and the setupDocumentsData
        // call again from its own data.
        if (mIsUpdateRejectedRequest && mRejectedChangeAccountTypeRequest != null) {
            mRiderTypeId = mRejectedChangeAccountTypeRequest.getTargetAccountType().getRiderTypeId();
            String screenTitle = getResources().getString(R.string.change_acc_type_screen_title, mRejectedChangeAccountTypeRequest.getTargetAccountType().getName());
            mScreenTitleTv.setText(screenTitle);
            setupDocumentsData(mRejectedChangeAccountTypeRequest.getTargetAccountType().getDocuments());
        }
        if (riderType != null) {
            mRiderTypeId = riderType.getRiderTypeId();
            String screenTitle = getResources().getString(R.string.change_acc_type_screen_title, riderType.getName());
            mScreenTitleTv.setText(screenTitle);
            setupDocumentsData(riderType.getDocuments());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the row unchanged.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // Check what mime type the file selected is
                String type = "";
                // The MIME type stays empty when there is no URI or the resolver cannot tell it;
                // isSupportedMediaFormat then judges that empty value.
                if (getContentResolver() != null && data.getData() != null && getContentResolver().getType(data.getData()) != null) {
                    type = getContentResolver().getType(data.getData());
                }
                if (requestCode == REQUEST_NUMBER_FROM_GALLERY) {
                    if (Tools.isSupportedMediaFormat(type))
                        parseFromGallery(data.getData());
                    else
                        Toast.makeText(ChangeAccountTypeSubmitDocumentsActivity.this, getResources().getString(R.string.invalid_media_type), Toast.LENGTH_SHORT).show();
                } else if (requestCode == REQUEST_NUMBER_FROM_CAMERA) {
                    // With no output URI, the camera app returns a small bitmap under the data
                    // extra; it is applied to the row saved in activeImageControl.
                    parseFromCamera(activeImageControl, (Bitmap) data.getExtras().get("data"));
                }
            }
        }
    }

    /**
     * Handles the end of the submit or update call. On success, the loading dialog stays up for
     * 3000 ms, then closes, and the activity opens the screen it came from. On failure, the dialog
     * closes at once and Tools handles the error code and message.
     */
    @Subscribe
    public void onChangeAccountTypeRequestSubmittedEvent(ChangeAccountTypeRequestSubmittedEvent event) {
        if (event.isSuccessful()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLoadingIndicator(false);
                    if (mIsFromAdditionalActions) {
                        openAdditionalActionsScreen();
                    } else {
                        openManageAccountScreen();
                    }
                }
            }, 3000);
        } else {
            showLoadingIndicator(false);
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getMessage());
        }
    }

    /**
     * Receives an earlier-submitted image that setupDocumentProperties asked for. It shows the
     * image in every row whose submitted property id matches, ignoring case, by sending it down
     * the camera path, so the row also gets a URI it can upload.
     */
    @Subscribe
    public void onUserDocumentImageReceivedEvent(UserDocumentImageReceivedEvent event) {
        if (event.getSubmittedProperty() != null && event.getDocumentImage() != null) {
            for (int i = 0; i < controls.size(); i++) {
                PropertyControl control = controls.get(i);
                if (control.getSubmittedProperty() != null &&
                        control.getSubmittedProperty().getDocumentPropertyId().equalsIgnoreCase(event.getSubmittedProperty().getDocumentPropertyId())) {
                    parseFromCamera(control, event.getDocumentImage());
                }
            }
        }
    }

    /**
     * Builds one document map with documentDefinitionId, a documentId when editing a rejected
     * request that had this document, and a documentProperties list. Text-like properties carry
     * their value; IMAGE and PDF properties add a file part to documentPartList and carry that
     * part's name. On the first empty value in a required or personal document, it flags the row,
     * clears mAreDataValidated and returns the map built so far.
     */
    private Map<String, Object> collectProperties(RiderTypeDocumentResponse documentsResponse, ArrayList<MultipartBody.Part> documentPartList) {
        // document { documentProperties{} }
        Map<String, Object> document = new HashMap<>();
        // Looked up for every document, but only used when editing a rejected request.
        String submittedDocId = findSubmittedDocumentId(documentsResponse.getDocumentId());
        if (mIsUpdateRejectedRequest) {
            if (submittedDocId != null)
                document.put("documentId", submittedDocId);
        }
        document.put("documentDefinitionId", documentsResponse.getDocumentId());
        ArrayList<Object> documentProperties = new ArrayList<>();
        document.put("documentProperties", documentProperties);
        ArrayList<RiderTypeDocumentPropertiesResponse> propertiesList = documentsResponse.getDocumentPropertyList();
        {
            for (int j = 0; j < propertiesList.size(); j++) {
                RiderTypeDocumentPropertiesResponse property = propertiesList.get(j);
                String type = property.getType();
                // A property only has a control when its type matched a case in
                // setupDocumentProperties, so a null here leaves the property out of the map.
                PropertyControl control = findPropertyControl(documentsResponse.getDocumentId(), property.getId());
                if (control != null) {
                    if (!type.equalsIgnoreCase(ChangeAccountTypeSubmitDocumentsActivity.DOC_TYPE_IMAGE) && !type.equalsIgnoreCase(ChangeAccountTypeSubmitDocumentsActivity.DOC_TYPE_PDF)) {
                        String value = control.getValue();
                        // Blank or whitespace-only text counts as missing; the value is sent as
                        // typed, untrimmed, and optional documents pass an empty value through.
                        if (value.trim().equalsIgnoreCase("")
                                && (documentsResponse.isRequired() || documentsResponse.isPersonal())) {
                            control.showValueIsMissingError();
                            mAreDataValidated = false;
                            return document;
                        }
                        // Clearing the error here removes one shown by an earlier failed submit.
                        control.hideValueIsMissingError();
                        Map<String, Object> documentProperty = new HashMap<>();
                        // Only an update carries the earlier documentPropertyId, next to the
                        // definition id.
                        if (mIsUpdateRejectedRequest && control.getSubmittedProperty() != null) {
                            documentProperty.put("documentPropertyId", control.getSubmittedProperty().getDocumentPropertyId());
                        }
                        documentProperty.put("documentPropertyDefinitionId", property.getId());
                        documentProperty.put("value", value);
                        documentProperties.add(documentProperty);
                    } else {
                        // For file rows, the value is the URI set by the camera, gallery or
                        // download path; null means nothing was chosen.
                        if ((control.uri == null) && (documentsResponse.isRequired() || documentsResponse.isPersonal())) {
                            control.showValueIsMissingError();
                            mAreDataValidated = false;
                            return document;
                        }
                        control.hideValueIsMissingError();
                        // The suffix gives each document and property pair its own part name. For
                        // example, API name photo, document 4 and property 9 give photo_4_9, and
                        // the map points to that part through documentImageMultipartName.
                        String nameForAPI = property.getNameForAPI() + "_" + documentsResponse.getDocumentId() + "_" + property.getId();
                        documentPartList.add(createMultipartBodyFile(nameForAPI, control.uri));
                        Map<String, Object> documentProperty = new HashMap<>();
                        if (mIsUpdateRejectedRequest && control.getSubmittedProperty() != null) {
                            documentProperty.put("documentPropertyId", control.getSubmittedProperty().getDocumentPropertyId());
                        }
                        documentProperty.put("documentPropertyDefinitionId", property.getId());
                        documentProperty.put("documentImageMultipartName", nameForAPI);
                        documentProperties.add(documentProperty);
                    }
                }
            }
        }
        return document;
    }

    /**
     * Starts a submit. It resets the validation flag, gathers every document into requestData
     * along with riderTypeId, and sends the data and the file parts through either the update call
     * or the submit call. Every document is visited even after one fails, so all missing rows show
     * their error in one pass.
     */
    private void collectData() {
        mAreDataValidated = true;
        Map<String, Object> requestData = new HashMap<>();
        ArrayList<Object> documents = new ArrayList<>();
        ArrayList<MultipartBody.Part> documentPartList = new ArrayList<>();

        requestData.put("riderTypeId", mRiderTypeId);
        requestData.put("documents", documents);

        // Required and personal documents
        {
            // Required and personal documents come first in the documents list, followed by the
            // optional ones.
            for (RiderTypeDocumentResponse documentsResponse : requiredDocuments) {
                documents.add(collectProperties(documentsResponse, documentPartList));
            }
        }

        // Optional documents
        {
            for (RiderTypeDocumentResponse documentsResponse : optionalDocuments) {
                documents.add(collectProperties(documentsResponse, documentPartList));
            }
        }

        // Nothing is sent when any row failed; the user gets a toast, and the failed rows stay
        // highlighted.
        if (mAreDataValidated) {
            showLoadingIndicator(true);
            // An update also needs the rejected request's id; both calls use the stored account
            // number.
            if (mIsUpdateRejectedRequest)
                UserLoggedInNetworkUtil.getInstance(this).updateRejectedChangeAccountTypeRequest(
                        getUserAccountNumber(), mRejectedChangeAccountTypeRequest.getId(), documentPartList, requestData);
            else
                UserLoggedInNetworkUtil.getInstance(this).submitChangeAccountTypeRequest(getUserAccountNumber(), documentPartList, requestData);
        } else {
            Toast.makeText(ChangeAccountTypeSubmitDocumentsActivity.this, getResources().getString(R.string.manage_account_submit_change_account_request_missing_data_message), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Linear search that returns the first control matching both the document id and the property
     * id, or null.
     */
    private PropertyControl findPropertyControl(int documentId, int propertyId) {
        for (int i = 0; i < controls.size(); i++) {
            PropertyControl control = controls.get(i);
            if (control.getDocumentId() == documentId && control.getProperty().getId() == propertyId) {
                return control;
            }
        }
        return null;
    }

    /**
     * Resets both lists and the controls, then splits the documents into the two groups in their
     * original order and renders each group. The renderers use the containers bound in setupUI.
     */
    private void setupDocumentsData(ArrayList<RiderTypeDocumentResponse> documents) {
        requiredDocuments = new ArrayList<>();
        optionalDocuments = new ArrayList<>();
        controls = new ArrayList<>();

        for (RiderTypeDocumentResponse document : documents) {
            if (document.isRequired() || document.isPersonal()) {
                requiredDocuments.add(document);
            } else {
                optionalDocuments.add(document);
            }
        }
        setupRequiredDocumentsData();
        setupOptionalDocumentsData();
    }

    /**
     * An empty group hides its title and container. Otherwise each document gets a
     * DocumentContainer titled with its type, and its inner list receives the property rows.
     */
    private void setupRequiredDocumentsData() {
        if (requiredDocuments.isEmpty()) {
            requiredDocumentsTitle.setVisibility(View.GONE);
            requiredDocumentsContainer.setVisibility(View.GONE);
            return;
        }
        for (RiderTypeDocumentResponse document: requiredDocuments) {
            DocumentContainer documentContainer = new DocumentContainer(this);
            requiredDocumentsContainer.addView(documentContainer);
            documentContainer.setDocumentTitle(document.getDocumentType());
            setupDocumentProperties(document, documentContainer.getDocumentDataContainer());
        }
    }

    /**
     * Same rendering as the required group, applied to optional documents.
     */
    private void setupOptionalDocumentsData() {
        if (optionalDocuments.isEmpty()) {
            optionalDocumentsTitle.setVisibility(View.GONE);
            optionalDocumentsContainer.setVisibility(View.GONE);
            return;
        }
        for (RiderTypeDocumentResponse document: optionalDocuments) {
            DocumentContainer documentContainer = new DocumentContainer(this);
            optionalDocumentsContainer.addView(documentContainer);
            documentContainer.setDocumentTitle(document.getDocumentType());
            setupDocumentProperties(document, documentContainer.getDocumentDataContainer());
        }
    }

    /**
     * Finds an earlier submitted value by property definition id. It scans all submitted documents
     * and returns the first match, or null when not editing or when nothing matches.
     */
    private ChangeAccountTypeSubmittedDocumentProperties findSubmittedDocumentPropertyForProperty(int propertyId) {
        if (mRejectedChangeAccountTypeRequest == null) return null;

        ArrayList<ChangeAccountTypeSubmittedDocument> submittedDocuments = mRejectedChangeAccountTypeRequest.getDocuments();
        for (ChangeAccountTypeSubmittedDocument document : submittedDocuments) {
            ArrayList<ChangeAccountTypeSubmittedDocumentProperties> documentProperties = document.getDocumentPropertiesDataList();
            for (ChangeAccountTypeSubmittedDocumentProperties property : documentProperties) {
                if (property.getDocumentPropertyDefinition().getId() == propertyId) {
                    return property;
                }
            }
        }
        return null;
    }

    /**
     * Maps a document definition id to the id of the earlier submitted document of that
     * definition, or returns null.
     */
    private String findSubmittedDocumentId(int documentDefinitionId) {
        if (mRejectedChangeAccountTypeRequest == null) return null;

        ArrayList<ChangeAccountTypeSubmittedDocument> submittedDocuments = mRejectedChangeAccountTypeRequest.getDocuments();
        for (ChangeAccountTypeSubmittedDocument document : submittedDocuments) {
            if (document.getDocumentDefinition().getDocumentId() == documentDefinitionId) {
                return document.getDocumentId();
            }
        }
        return null;
    }

    /**
     * Inflates one row per property, chosen by its type, and registers a PropertyControl for it.
     * When editing, it prefills the row from the rejected request. A type that matches no case
     * gets no row and no control.
     */
    private void setupDocumentProperties(RiderTypeDocumentResponse document, LinearLayout viewList) {
        ArrayList<RiderTypeDocumentPropertiesResponse> propertiesList = document.getDocumentPropertyList();
        for (RiderTypeDocumentPropertiesResponse property : propertiesList) {
            String type = property.getType();
            switch (type) {
                // IMAGE and PDF share the image row layout.
                case DOC_TYPE_IMAGE:
                case DOC_TYPE_PDF:
                    View imageView = getLayoutInflater().inflate(R.layout.layout_document_image_front, viewList,false);
                    viewList.addView(imageView);

                    ChangeAccountTypeSubmittedDocumentProperties submittedPropertyImage = findSubmittedDocumentPropertyForProperty(property.getId());
                    ((TextView) imageView.findViewById(R.id.layout_document_image_front_title)).setText(property.getName());
                    PropertyControl control = new PropertyControl(imageView, document.getDocumentId(), property, submittedPropertyImage);
                    controls.add(control);
                    View imageAddBtn = imageView.findViewById(R.id.layout_document_add_btn);
                    // The add button toggles. With a preview shown, it clears the preview;
                    // otherwise it marks this row as the pick target and opens the source dialog.
                    imageAddBtn.setOnClickListener(v -> {
                        if (control.isShowingPreview())
                            control.removePreview();
                        else {
                            activeImageControl = control;
                            selectImage(ChangeAccountTypeSubmitDocumentsActivity.this, control);
                        }
                    });
                    // The earlier image is fetched in the background; the result comes back in
                    // onUserDocumentImageReceivedEvent, keyed by the submitted property.
                    if (mIsUpdateRejectedRequest && submittedPropertyImage != null && submittedPropertyImage.getImageUuid() != null) {
                        UserLoggedInNetworkUtil.getInstance(this).getUserDocumentImage(submittedPropertyImage.getImageUuid(), submittedPropertyImage);
                    }


                    break;
                case DOC_TYPE_STRING:
                    View stringView = getLayoutInflater().inflate(R.layout.layout_document_number, viewList, false);
                    viewList.addView(stringView);

                    ChangeAccountTypeSubmittedDocumentProperties submittedStringProperty = findSubmittedDocumentPropertyForProperty(property.getId());
                    ((TextView) stringView.findViewById(R.id.layout_document_number_title)).setText(property.getName());
                    EditText et = stringView.findViewById(R.id.layout_document_number_field);
                    // STRING and INTEGER share one layout and differ only in keyboard input type.
                    et.setInputType(InputType.TYPE_CLASS_TEXT);
                    if (submittedStringProperty != null) {
                        et.setText(submittedStringProperty.getPropertyValue());
                    }
                    controls.add(new PropertyControl(stringView, document.getDocumentId(), property, submittedStringProperty));
                    break;
                case DOC_TYPE_INTEGER:
                    View integerView = getLayoutInflater().inflate(R.layout.layout_document_number, viewList, false);
                    viewList.addView(integerView);

                    ChangeAccountTypeSubmittedDocumentProperties submittedIntegerProperty = findSubmittedDocumentPropertyForProperty(property.getId());
                    ((TextView) integerView.findViewById(R.id.layout_document_number_title)).setText(property.getName());
                    EditText et1 = integerView.findViewById(R.id.layout_document_number_field);
                    et1.setInputType(InputType.TYPE_CLASS_NUMBER);
                    if (submittedIntegerProperty != null) {
                        et1.setText(submittedIntegerProperty.getPropertyValue());
                    }
                    controls.add(new PropertyControl(integerView, document.getDocumentId(), property, submittedIntegerProperty));
                    break;
                case DOC_TYPE_DATE:
                    View dateView = getLayoutInflater().inflate(R.layout.layout_document_expiration_date, viewList, false);
                    viewList.addView(dateView);
                    ChangeAccountTypeSubmittedDocumentProperties submittedDateProperty = findSubmittedDocumentPropertyForProperty(property.getId());
                    ((TextView) dateView.findViewById(R.id.layout_document_expire_date_title)).setText(property.getName());
                    // The three date cases share one layout and differ only in the two flags
                    // passed to showDatePicker: false,false here, true,false for past-only and
                    // false,true for future-only.
                    MaterialButton dateEt = dateView.findViewById(R.id.layout_document_expire_date_field);
                    CalendarHelper calendarHelper = new CalendarHelper(this, dateEt);
                    dateEt.setOnClickListener(v -> {
                        calendarHelper.showDatePicker(UserData.getInstance(getBaseContext()).getSelectedCalendar(), false, false);
                    });
                    controls.add(new PropertyControl(dateView, document.getDocumentId(), property, submittedDateProperty));

                    // A stored value is parsed as a timestamp with a literal trailing Z and shown
                    // as day/month/year; a value that fails to parse is logged, and the field
                    // stays empty.
                    if (mIsUpdateRejectedRequest && submittedDateProperty != null) {
                        SimpleDateFormat sourceDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                        Date parsedDate = null;
                        try {
                            parsedDate = sourceDateFormat.parse(submittedDateProperty.getPropertyValue());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (parsedDate != null) {
                            SimpleDateFormat desiredDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                            dateEt.setText(desiredDateFormat.format(parsedDate));
                        }
                    }
                    break;
                case DOC_TYPE_DATE_PAST_ONLY:
                    View pastDateView = getLayoutInflater().inflate(R.layout.layout_document_expiration_date, viewList, false);
                    viewList.addView(pastDateView);
                    ChangeAccountTypeSubmittedDocumentProperties submittedPastDateProperty = findSubmittedDocumentPropertyForProperty(property.getId());
                    ((TextView) pastDateView.findViewById(R.id.layout_document_expire_date_title)).setText(property.getName());
                    MaterialButton pastDateEt = pastDateView.findViewById(R.id.layout_document_expire_date_field);
                    CalendarHelper pastCalendarHelper = new CalendarHelper(this, pastDateEt);
                    pastDateEt.setOnClickListener(v -> {
                        pastCalendarHelper.showDatePicker(UserData.getInstance(getBaseContext()).getSelectedCalendar(), true, false);
                    });
                    controls.add(new PropertyControl(pastDateView, document.getDocumentId(), property, submittedPastDateProperty));

                    // Same prefill as the plain date row.
                    if (mIsUpdateRejectedRequest && submittedPastDateProperty != null) {
                        SimpleDateFormat sourceDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                        Date parsedDate = null;
                        try {
                            parsedDate = sourceDateFormat.parse(submittedPastDateProperty.getPropertyValue());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (parsedDate != null) {
                            SimpleDateFormat desiredDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                            pastDateEt.setText(desiredDateFormat.format(parsedDate));
                        }
                    }
                    break;
                case DOC_TYPE_DATE_FUTURE_ONLY:
                    View futureDateView = getLayoutInflater().inflate(R.layout.layout_document_expiration_date, viewList, false);
                    viewList.addView(futureDateView);
                    ChangeAccountTypeSubmittedDocumentProperties submittedFutureDateProperty = findSubmittedDocumentPropertyForProperty(property.getId());
                    ((TextView) futureDateView.findViewById(R.id.layout_document_expire_date_title)).setText(property.getName());
                    MaterialButton futureDateEt = futureDateView.findViewById(R.id.layout_document_expire_date_field);
                    CalendarHelper futureCalendarHelper = new CalendarHelper(this, futureDateEt);
                    futureDateEt.setOnClickListener(v -> {
                        futureCalendarHelper.showDatePicker(UserData.getInstance(getBaseContext()).getSelectedCalendar(), false, true);
                    });
                    controls.add(new PropertyControl(futureDateView, document.getDocumentId(), property, submittedFutureDateProperty));

                    // Same prefill as the plain date row.
                    if (mIsUpdateRejectedRequest && submittedFutureDateProperty != null) {
                        SimpleDateFormat sourceDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                        Date parsedDate = null;
                        try {
                            parsedDate = sourceDateFormat.parse(submittedFutureDateProperty.getPropertyValue());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (parsedDate != null) {
                            SimpleDateFormat desiredDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                            futureDateEt.setText(desiredDateFormat.format(parsedDate));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Returns to the additional actions screen with FLAG_ACTIVITY_CLEAR_TOP, passing the submitted
     * flag.
     */
    private void openAdditionalActionsScreen() {
        Intent additionalActionsIntent = new Intent(ChangeAccountTypeSubmitDocumentsActivity.this, AdditionalActionsActivity.class);
        additionalActionsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        additionalActionsIntent.putExtra("isAccountTypeChangeSubmitted", true);
        startActivity(additionalActionsIntent);
    }

    /**
     * Same navigation, to the manage account screen.
     */
    private void openManageAccountScreen() {
        Intent mangeAccountIntent = new Intent(ChangeAccountTypeSubmitDocumentsActivity.this, ManageAccountActivity.class);
        mangeAccountIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mangeAccountIntent.putExtra("isAccountTypeChangeSubmitted", true);
        startActivity(mangeAccountIntent);
    }

    /**
     * Account number read from the default shared preferences; it is an empty string when none is
     * stored.
     */
    private String getUserAccountNumber() {
        SharedPreferences pref = getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE);
        return pref.getString("userAccountNumber", "");
    }

    /**
     * Resolves the URI to a file path through StorageHelper and wraps the file as a form part
     * named nameForAPI, using the file's own name and a declared type of image/png.
     */
    private MultipartBody.Part createMultipartBodyFile(String nameForAPI, Uri uri) {
        String realPath = StorageHelper.getFilePath(this, uri);
        File file = new File(realPath);
        RequestBody filePart = RequestBody.create(MediaType.parse("image/png"), file);
        return MultipartBody.Part.createFormData(nameForAPI, file.getName(), filePart);
    }

    /**
     * Shows the photo source choices. The item text picks the action, so the labels and the
     * comparisons below must change together. Both pickers report back through onActivityResult
     * with their request codes.
     */
    private void selectImage(Context context, PropertyControl control) {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Choose your profile picture");

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (options[item].equals("Take Photo")) {
                    Intent takePicture = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(takePicture, REQUEST_NUMBER_FROM_CAMERA);

                } else if (options[item].equals("Choose from Gallery")) {
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPhoto, REQUEST_NUMBER_FROM_GALLERY);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Shared by the camera path and the downloaded-image path. It saves the bitmap to a URI
     * through Tools.getImageUri so it can be uploaded, hides the missing-photo hint, and resizes
     * and saves again when the saved file exceeds MAX_IMAGE_SIZE. It then shows the preview and
     * relabels the add button, so the next click clears the preview. A null control is ignored.
     */
    private void parseFromCamera(PropertyControl control, Bitmap photo) {
        if (control == null) return;

        control.bitmap = photo;
        control.uri = Tools.getImageUri(ChangeAccountTypeSubmitDocumentsActivity.this, photo);

        control.getView().findViewById(R.id.layout_document_missing_front_photo_info_message).setVisibility(View.GONE);
        DocumentFile selectedImgFile = DocumentFile.fromSingleUri(this, control.uri);

        // The size check reads the saved file's length, not the size of the bitmap in memory.
        if (selectedImgFile.length() > MAX_IMAGE_SIZE) {
            // Image is too large
            control.bitmap = Tools.resizeImage(photo);
            control.uri = Tools.getImageUri(ChangeAccountTypeSubmitDocumentsActivity.this, control.bitmap);
        }

        ((ImageView) control.getView().findViewById(R.id.layout_document_preview)).setImageBitmap(control.bitmap);
        control.getView().findViewById(R.id.layout_preview_container).setVisibility(View.VISIBLE);
        ((TextView) control.getView().findViewById(R.id.layout_document_add_btn)).setText(R.string.remove_btn_label);
    }

    /**
     * Keeps the picked gallery URI unless the file exceeds MAX_IMAGE_SIZE; in that case the
     * resized bitmap is saved and its new URI replaces the original. For example, a 512000-byte
     * pick is above 307200, so the upload comes from the resized copy. An IOException while
     * decoding clears the preview.
     */
    private void parseFromGallery(Uri uri) {

        // A gallery result with no pending row is dropped.
        if (activeImageControl == null) return;

        activeImageControl.uri = uri;
        activeImageControl.getView().findViewById(R.id.layout_document_missing_front_photo_info_message).setVisibility(View.GONE);
        try {
            activeImageControl.bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), activeImageControl.uri);

            DocumentFile selectedImgFile = DocumentFile.fromSingleUri(this, uri);
            if (selectedImgFile.length() > MAX_IMAGE_SIZE) {
                // Image is too large
                Bitmap tmp = activeImageControl.bitmap;
                activeImageControl.bitmap = Tools.resizeImage(tmp);
                activeImageControl.uri = Tools.getImageUri(ChangeAccountTypeSubmitDocumentsActivity.this, activeImageControl.bitmap);
            }
            ((ImageView) activeImageControl.getView().findViewById(R.id.layout_document_preview)).setImageBitmap(activeImageControl.bitmap);
            activeImageControl.getView().findViewById(R.id.layout_preview_container).setVisibility(View.VISIBLE);
            ((TextView) activeImageControl.getView().findViewById(R.id.layout_document_add_btn)).setText(R.string.remove_btn_label);
        } catch (IOException e) {
            activeImageControl.removePreview();
        }
    }

    /**
     * Binds the views used by onCreate and the group renderers; the back button goes back, and the
     * submit button starts collectData.
     */
    private void setupUI() {
        mScreenTitleTv = findViewById(R.id.change_acc_type_submit_doc_screen_title_tv);
        requiredDocumentsTitle = findViewById(R.id.required_documents_title);
        requiredDocumentsContainer = findViewById(R.id.required_documents_container);
        optionalDocumentsTitle = findViewById(R.id.optional_document_title);
        optionalDocumentsContainer = findViewById(R.id.optional_documents_container);

        ((ImageView) findViewById(R.id.change_acc_type_submit_doc_back_btn)).setOnClickListener(view -> onBackPressed());
        ((LinearLayout) findViewById(R.id.change_acc_type_submit_btn)).setOnClickListener(view -> collectData());
    }

    /**
     * Each show builds a new non-cancelable dialog and keeps it in mLoadingIndicator. Hiding
     * dismisses the last one built, so a hide must follow a show.
     */
    private void showLoadingIndicator(boolean shouldShowLoadingIndicator) {
        if (shouldShowLoadingIndicator) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.LoadingIndicator);
            builder.setView(R.layout.layout_loading_indicator);
            builder.setCancelable(false);
            mLoadingIndicator = builder.create();
            mLoadingIndicator.show();

            TextView message = mLoadingIndicator.findViewById(R.id.loading_indicator_message);
            message.setText(R.string.loading_indicator_processing_message);
        } else {
            mLoadingIndicator.dismiss();
        }
    }
}
