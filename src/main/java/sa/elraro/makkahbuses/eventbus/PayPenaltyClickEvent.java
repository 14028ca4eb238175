/*
 * Carries the penalty record whose pay button was clicked, stored by reference exactly as passed.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.UserPenaltiesResponse;

public class PayPenaltyClickEvent {
    private UserPenaltiesResponse penalty;
    public PayPenaltyClickEvent(UserPenaltiesResponse penalty) {
        this.penalty = penalty;
    }

    public UserPenaltiesResponse getPenalty() {
        return penalty;
    }

    /**
     * The output delegates to the penalty's own toString, and a null penalty prints as null.
     */
    @Override
    public String toString() {
        return "PayPenaltyClickEvent{" +
                "penalty=" + penalty +
                '}';
    }
}
