/*
 * Wraps a single bus stop id string with a getter and a setter.
 */
package sa.elraro.makkahbuses.eventbus;

public class BusBubbleViewDetailsEvent
{
    private String busStpId;

    public BusBubbleViewDetailsEvent(String busStpId) {this.busStpId = busStpId;}

    public String getBusStpId() {return busStpId;}

    /**
     * Overwrites the id on the shared instance, so later reads through getBusStpId return the new
     * value.
     */
    public void setBusStpId(String busStpId) {this.busStpId = busStpId;}
}
