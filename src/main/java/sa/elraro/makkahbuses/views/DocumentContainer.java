/*
 * A vertical block that inflates layout_document_container into itself. It exposes a title setter
 * and the inner container, so callers can add their own rows under the title.
 */
package sa.elraro.makkahbuses.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import sa.elraro.makkahbuses.R;

public class DocumentContainer extends LinearLayout {

    private final TextView documentTitle;
    private final LinearLayout documentDataContainer;

    public DocumentContainer(Context context) {
        super(context);

        // Because this view is passed as the root, the layout's children are attached to this
        // container. The lookups below then search the returned view.
        View documentContainerLayout = LayoutInflater.from(context).inflate(R.layout.layout_document_container, this);
        documentTitle = documentContainerLayout.findViewById(R.id.document_title);
        documentDataContainer = documentContainerLayout.findViewById(R.id.document_data_list_container);
    }

    public void setDocumentTitle(String title) {
        documentTitle.setText(title);
    }

    /**
     * Callers add child views to this container directly.
     */
    public LinearLayout getDocumentDataContainer() {
        return documentDataContainer;
    }

}
