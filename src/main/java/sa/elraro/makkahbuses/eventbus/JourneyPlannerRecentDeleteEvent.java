/*
 * Carries no data; its type alone signals that a recent entry was deleted.
 */
package sa.elraro.makkahbuses.eventbus;

public class JourneyPlannerRecentDeleteEvent {
}
