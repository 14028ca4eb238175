/*
 * Ties a document's type, data type and name to two Android Views, field and missingDataField, so
 * each required item can be paired with its input view and its missing-data view. All fields are
 * set once in the constructor and have no setters.
 */
package sa.elraro.makkahbuses.data;

import android.view.View;

public class VerificationDocument {
    private String documentType;
    private String dataType;
    private String name;
    private View field;
    private View missingDataField;

    public VerificationDocument(String documentType, String dataType, String name, View field, View missingDataField) {
        this.documentType = documentType;
        this.dataType = dataType;
        this.name = name;
        this.field = field;
        this.missingDataField = missingDataField;
    }

    public String getDocumentType() { return documentType; }

    public String getDataType() { return dataType; }

    public String getName() { return name; }

    public View getField() { return field; }

    public View getMissingDataField() { return missingDataField; }

    @Override
    public String toString() {
        // Prints both Views through their own toString.
        return "VerificationDocument{" +
                "documentType='" + documentType + '\'' +
                ", dataType='" + dataType + '\'' +
                ", name='" + name + '\'' +
                ", field=" + field +
                ", missingDataField=" + missingDataField +
                '}';
    }
}
