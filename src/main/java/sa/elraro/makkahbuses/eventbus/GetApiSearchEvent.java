/*
 * Carries the result of an API search: a success flag, the search result object and an error
 * message. Unlike most events here, each field also has a setter, so a holder of the event can
 * change it after construction.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.search.ApiSearch;

public class GetApiSearchEvent {
    private boolean isSuccessful;
    private ApiSearch apiSearch;

    public boolean isSuccessful() {
        return isSuccessful;
    }
    /**
     * Declared between methods; where a field sits in the class has no effect on behaviour.
     */
    private String errorMessage;

    public ApiSearch getApiSearch() {
        return apiSearch;
    }

    public GetApiSearchEvent(boolean isSuccessful, ApiSearch apiSearch, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.apiSearch = apiSearch;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setSuccessful(boolean successful) {
        isSuccessful = successful;
    }

    public void setApiSearch(ApiSearch apiSearch) {
        this.apiSearch = apiSearch;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }


}
