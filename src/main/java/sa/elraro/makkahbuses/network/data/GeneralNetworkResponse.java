package sa.elraro.makkahbuses.network.data;

/**
 * The shared answer of calls that only report success, such as profile, access-user and smart
 * card changes. No field of it is read.
 */
public class GeneralNetworkResponse {
}
