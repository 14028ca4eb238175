/*
 * Has no fields; its type alone announces that a recent journey-planner entry was saved.
 */
package sa.elraro.makkahbuses.eventbus;

public class JourneyPlannerRecentSavedEvent {
}
