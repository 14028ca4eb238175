/*
 * Pairs two groups of search results, direct matches in resultItems and suggested matches in
 * suggestedResultItems, each with its own count and list. The fields are public as well as
 * reachable through the getters and setters, so either path can change them.
 */
package sa.elraro.makkahbuses.network.data.search;

public class ApiSearch {
    public ResultItems resultItems;
    public SuggestedResultItems suggestedResultItems;
    public ApiSearch(ResultItems resultItems, SuggestedResultItems suggestedResultItems) {
        this.resultItems = resultItems;
        this.suggestedResultItems = suggestedResultItems;
    }


    //Getters
    public ResultItems getResultItems() {
        return resultItems;
    }

    public SuggestedResultItems getSuggestedResultItems() {
        return suggestedResultItems;
    }

    //setters

    public void setResultItems(ResultItems resultItems) {
        this.resultItems = resultItems;
    }

    public void setSuggestedResultItems(SuggestedResultItems suggestedResultItems) {
        this.suggestedResultItems = suggestedResultItems;
    }
}
