package sa.elraro.makkahbuses.network.data;

/**
 * The answer of a log-in. Callers store the token with a "Bearer " prefix themselves.
 */
public class UserLoginResponse {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
