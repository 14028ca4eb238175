package sa.elraro.makkahbuses.network.data;

/**
 * One category of points of interest, as listed by the journey planner's attractions tab. The
 * JSON key is the plain field name.
 */
public class AttractionCategory {
    private int id;
    private String name;

    // Sent as category_id when the category's places are asked for.
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
