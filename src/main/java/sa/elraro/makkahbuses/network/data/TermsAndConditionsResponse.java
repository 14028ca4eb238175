package sa.elraro.makkahbuses.network.data;

/**
 * The terms and conditions in the requested language, as HTML under the "text" key.
 */
public class TermsAndConditionsResponse {
    private String text;

    public String getText() {
        return text;
    }
}
