package sa.elraro.makkahbuses.network.data;

/**
 * One key/value property of a ticket, such as BAGS_FROM or BAGS_TO with a luggage id, in the
 * same {key, value} form the purchase requests send. Nothing reads it yet.
 */
public class TicketProperties {
    private String key;
    private String value;
}
