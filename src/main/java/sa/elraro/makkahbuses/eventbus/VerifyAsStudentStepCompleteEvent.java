/*
 * Bundles the data gathered when a step of the student verification flow completes: a string
 * naming the step, a document's type, number and expiry date, the student card's id and expiry
 * date, and Uri references to front and back photos of both the document and the card plus a user
 * photo. Every value is passed to the single constructor and read back through a matching getter.
 * Dates are held as strings, so their format is whatever the sender supplies.
 */
package sa.elraro.makkahbuses.eventbus;

import android.net.Uri;

public class VerifyAsStudentStepCompleteEvent {

    /**
     * Names the completed step; the set of possible values is decided by the sender, not checked
     * here.
     */
    private String verificationStepCompleted;
    private String documentType;
    private String documentNumber;
    private String documentExpireDate;
    private String studentCardId;
    private String studentCardExpireDate;
    private Uri documentFrontPhotoFileUri;
    private Uri documentBackPhotoFileUri;
    private Uri studentCardFrontPhotoUri;
    private Uri studentCardBackPhotoUri;
    private Uri userPhotoUri;

    /**
     * The eleven arguments are positional and several share a type, so swapping two Strings or two
     * Uris compiles but stores the wrong value; match the parameter order exactly. Values for
     * steps not yet done can be passed as null.
     */
    public VerifyAsStudentStepCompleteEvent(String verificationStepCompleted, String documentType, String documentNumber, String documentExpireDate, String studentCardId, String studentCardExpireDate, Uri documentFrontPhotoFileUri, Uri documentBackPhotoFileUri, Uri studentCardFrontPhotoUri, Uri studentCardBackPhotoUri, Uri userPhotoUri) {
        this.verificationStepCompleted = verificationStepCompleted;
        this.documentType = documentType;
        this.documentNumber = documentNumber;
        this.documentExpireDate = documentExpireDate;
        this.studentCardId = studentCardId;
        this.studentCardExpireDate = studentCardExpireDate;
        this.documentFrontPhotoFileUri = documentFrontPhotoFileUri;
        this.documentBackPhotoFileUri = documentBackPhotoFileUri;
        this.studentCardFrontPhotoUri = studentCardFrontPhotoUri;
        this.studentCardBackPhotoUri = studentCardBackPhotoUri;
        this.userPhotoUri = userPhotoUri;
    }

    public String getVerificationStepCompleted() {
        return verificationStepCompleted;
    }

    public String getDocumentType() {
        return documentType;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public String getDocumentExpireDate() {
        return documentExpireDate;
    }

    public String getStudentCardId() {
        return studentCardId;
    }

    public String getStudentCardExpireDate() {
        return studentCardExpireDate;
    }

    public Uri getDocumentFrontPhotoFileUri() {
        return documentFrontPhotoFileUri;
    }

    public Uri getDocumentBackPhotoFileUri() {
        return documentBackPhotoFileUri;
    }

    public Uri getStudentCardFrontPhotoUri() {
        return studentCardFrontPhotoUri;
    }

    public Uri getStudentCardBackPhotoUri() {
        return studentCardBackPhotoUri;
    }

    public Uri getUserPhotoUri() {
        return userPhotoUri;
    }

    @Override
    public String toString() {
        // Unlike the other String fields, the two expiry dates print without surrounding quotes;
        // the Uris print through Uri.toString.
        return "VerifyAsStudentStepCompleteEvent{" +
                "verificationStepCompleted='" + verificationStepCompleted + '\'' +
                ", documentType='" + documentType + '\'' +
                ", documentNumber='" + documentNumber + '\'' +
                ", documentExpireDate=" + documentExpireDate +
                ", studentCardId='" + studentCardId + '\'' +
                ", studentCardExpireDate=" + studentCardExpireDate +
                ", documentFrontPhotoFileUri=" + documentFrontPhotoFileUri +
                ", documentBackPhotoFileUri=" + documentBackPhotoFileUri +
                ", studentCardFrontPhotoUri=" + studentCardFrontPhotoUri +
                ", studentCardBackPhotoUri=" + studentCardBackPhotoUri +
                ", userPhotoUri=" + userPhotoUri +
                '}';
    }
}
