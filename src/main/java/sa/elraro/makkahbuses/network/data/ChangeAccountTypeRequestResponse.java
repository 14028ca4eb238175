/*
 * Wraps the list of ChangeAccountTypeRequest objects returned together in one response, giving
 * read access to that list and a toString that prints each request through the list's own
 * toString.
 */
package sa.elraro.makkahbuses.network.data;

import java.util.ArrayList;

public class ChangeAccountTypeRequestResponse {
    private ArrayList<ChangeAccountTypeRequest> changeAccountTypeRequests;

    public ChangeAccountTypeRequestResponse(ArrayList<ChangeAccountTypeRequest> changeAccountTypeRequests) {
        this.changeAccountTypeRequests = changeAccountTypeRequests;
    }

    public ArrayList<ChangeAccountTypeRequest> getChangeAccountTypeRequests() {
        return changeAccountTypeRequests;
    }

    @Override
    public String toString() {
        return "ChangeAccountTypeRequestResponse{" +
                "changeAccountTypeRequests=" + changeAccountTypeRequests +
                '}';
    }
}
