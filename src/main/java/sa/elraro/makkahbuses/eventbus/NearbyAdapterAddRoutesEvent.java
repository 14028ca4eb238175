/*
 * Carries one adapter list position, which is the only data subscribers get for adding routes.
 */
package sa.elraro.makkahbuses.eventbus;

public class NearbyAdapterAddRoutesEvent {
    private int position;

    public NearbyAdapterAddRoutesEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }


}
