package sa.elraro.makkahbuses.network.data;

/**
 * The answer of an issue report. Nothing reads a field from it; only the call's success counts.
 */
public class DefaultResponse {
}
