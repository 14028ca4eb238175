package sa.elraro.makkahbuses.network.data;

/**
 * The answer of account creation, activation, password reset and profile picture upload. Callers
 * only check that a body arrived, so no field is read from it.
 */
public class CreateAccountResponse {
}
