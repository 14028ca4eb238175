package sa.elraro.makkahbuses.network.data.sysetmPref;

/**
 * The "general" section of the system preferences. The app reads none of its settings, so it
 * keeps none.
 */
public class General {
}
