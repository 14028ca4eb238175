package sa.elraro.makkahbuses.network.data;

/**
 * One lost-and-found category. The id filters found items and goes back to the server inside a
 * lost item report; the name is what the pickers show. The JSON keys are the plain field names.
 */
public class CategoryLostAndFound {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
