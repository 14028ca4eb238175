/*
 * Empty marker event; its type is the only information a receiver gets.
 */
package sa.elraro.makkahbuses.eventbus;

public class DatabaseRecentSearchDeletedEvent {

    public DatabaseRecentSearchDeletedEvent() {
    }
}
