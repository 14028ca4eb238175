/*
 * Pairs a document image bitmap with the submitted document properties it belongs to, so the
 * receiver gets both in one object.
 */
package sa.elraro.makkahbuses.eventbus;

import android.graphics.Bitmap;

import sa.elraro.makkahbuses.network.data.ChangeAccountTypeSubmittedDocumentProperties;

public class UserDocumentImageReceivedEvent {
    private Bitmap documentImage;
    private ChangeAccountTypeSubmittedDocumentProperties changeAccountTypeSubmittedDocumentProperties;

    public UserDocumentImageReceivedEvent(Bitmap documentImage, ChangeAccountTypeSubmittedDocumentProperties changeAccountTypeSubmittedDocumentProperties) {
        this.documentImage = documentImage;
        this.changeAccountTypeSubmittedDocumentProperties = changeAccountTypeSubmittedDocumentProperties;
    }

    public Bitmap getDocumentImage() {
        return documentImage;
    }

    /**
     * The getter name differs from the field, but it returns the same
     * ChangeAccountTypeSubmittedDocumentProperties object passed to the constructor.
     */
    public ChangeAccountTypeSubmittedDocumentProperties getSubmittedProperty() {
        return changeAccountTypeSubmittedDocumentProperties;
    }
}
