/*
 * Delivers recent-search records from a database read; the list is typed as List rather than
 * ArrayList, so senders may pass any List implementation, and the getter returns the same
 * reference.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.List;

import sa.elraro.makkahbuses.database.data.RecentSearchModel;

public class DatabaseRecentSearchReceivedEvent {
    private List<RecentSearchModel> allRecentSearch;

    public DatabaseRecentSearchReceivedEvent(List<RecentSearchModel> allRecentSearch) {
        this.allRecentSearch = allRecentSearch;
    }

    public List<RecentSearchModel> getAllRecentSearch() {
        return allRecentSearch;
    }

    @Override
    public String toString() {
        return "DatabaseRecentSearchReceivedEvent{" +
                "allRecentSearch=" + allRecentSearch +
                '}';
    }
}
