/*
 * Wraps the list of help section responses in one object.
 */
package sa.elraro.makkahbuses.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HelpGeneralResponse {
    /**
     * Gson fills sectionList from the JSON key sections, so the field name can differ from the key
     * without breaking parsing.
     */
    @SerializedName("sections")
    private ArrayList<HelpSectionsResponse> sectionList;

    public HelpGeneralResponse(ArrayList<HelpSectionsResponse> sectionList) {
        this.sectionList = sectionList;
    }

    public ArrayList<HelpSectionsResponse> getSectionList() {
        return sectionList;
    }

    @Override
    public String toString() {
        return "HelpGeneralResponse{" +
                "sectionList=" + sectionList +
                '}';
    }
}
