/*
 * Signals that a database insert has taken place, naming what was inserted as a free-form string
 * fixed when the event is built.
 */
package sa.elraro.makkahbuses.eventbus;

public class DatabaseDataInsertEvent {
    private String dataInserted;

    public DatabaseDataInsertEvent(String dataInserted) {
        this.dataInserted = dataInserted;
    }

    public String getDataInserted() {
        return dataInserted;
    }

    @Override
    public String toString() {
        return "DatabaseDataInsertEvent{" +
                "dataInserted='" + dataInserted + '\'' +
                '}';
    }
}
