package sa.elraro.makkahbuses.utility;

/**
 * Carries an app link from the screen that receives it to the screen that handles it: the splash
 * screen stores a shared journey's URL here before it opens the main screen, whose journey
 * planner replays it.
 */
public class AppLinkingUrlHelper {

    private static AppLinkingUrlHelper instance;

    /**
     * The shared journey link the app was opened with, or null when there is none.
     */
    public String journeyShareUrl;

    public static AppLinkingUrlHelper getInstance() {
        if (instance == null)
            instance = new AppLinkingUrlHelper();
        return instance;
    }
}
