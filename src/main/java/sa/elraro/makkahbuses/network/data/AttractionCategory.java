package sa.elraro.makkahbuses.network.data;

/**
 * One category of points of interest, as listed by the journey planner's attractions tab. The
 * JSON key is the plain field name.
 */
public class AttractionCategory {
    private String name;

    public String getName() {
        return name;
    }
}
