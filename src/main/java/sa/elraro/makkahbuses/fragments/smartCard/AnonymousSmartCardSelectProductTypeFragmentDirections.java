/*
 * Builds the navigation action that moves from the product-type selection screen to the amount
 * entry screen, carrying a required card number and an optional email. The static factory creates
 * the action object, whose setters can change either value before the navigation controller asks
 * it for getArguments and getActionId. Arguments live in a map and are copied into a new Bundle on
 * each getArguments call, so a later setter call affects only bundles made afterwards.
 */
package sa.elraro.makkahbuses.fragments.smartCard;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import java.util.HashMap;

import sa.elraro.makkahbuses.R;

public class AnonymousSmartCardSelectProductTypeFragmentDirections {

    /**
     * The private constructor means this class serves only as a holder for the static factory.
     */
    private AnonymousSmartCardSelectProductTypeFragmentDirections(){}

    /**
     * A null card number makes the action's constructor throw IllegalArgumentException. A null
     * email is accepted and stored.
     */
    @NonNull
    public static ActionAnonymousTopUpSelectProductTypeFragmentToAnonymousTopUpEnterAmountFragment actionAnonymousTopUpSelectProductTypeFragmentToAnonymousTopUpEnterAmountFragment(
        @NonNull String cardNumber, @Nullable String email) {
        return new ActionAnonymousTopUpSelectProductTypeFragmentToAnonymousTopUpEnterAmountFragment(cardNumber, email);
    }

    public static class ActionAnonymousTopUpSelectProductTypeFragmentToAnonymousTopUpEnterAmountFragment implements NavDirections {

        /**
         * Argument values keyed by name. The constructor always puts both keys, so "email" is
         * present even when its value is null.
         */
        private final HashMap arguments = new HashMap();

        /**
         * Changes this same action object and returns it so calls can be chained. The null check
         * matches the constructor's.
         */
        @SuppressWarnings("unchecked")
        public ActionAnonymousTopUpSelectProductTypeFragmentToAnonymousTopUpEnterAmountFragment setCardNumber(@NonNull String cardNumber) {
            if (cardNumber == null) {
                throw new IllegalArgumentException("Argument \"cardNumber\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("cardNumber", cardNumber);
            return this;
        }

        /**
         * There is no null check here: passing null keeps the key with a null value, which
         * getArguments then writes into the bundle as a null string.
         */
        @SuppressWarnings("unchecked")
        public ActionAnonymousTopUpSelectProductTypeFragmentToAnonymousTopUpEnterAmountFragment setEmail(@Nullable String email) {
            this.arguments.put("email", email);
            return this;
        }

        private ActionAnonymousTopUpSelectProductTypeFragmentToAnonymousTopUpEnterAmountFragment(@NonNull String cardNumber, @Nullable String email) {
            if (cardNumber == null) {
                throw new IllegalArgumentException("Argument \"cardNumber\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("cardNumber", cardNumber);
            this.arguments.put("email", email);
        }

        @SuppressWarnings("unchecked")
        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // Each key is copied only if present. Because the constructor sets both, the bundle
            // normally holds both entries, for example a card number plus an email entry whose
            // value may be null.
            if (arguments.containsKey("cardNumber")) {
                String cardNumber = (String) arguments.get("cardNumber");
                __result.putString("cardNumber", cardNumber);
            }
            if (arguments.containsKey("email")) {
                String email = (String) arguments.get("email");
                __result.putString("email", email);
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            // Returns the resource id of the navigation-graph action that the controller follows.
            return R.id.action_anonymousTopUpSelectProductTypeFragment_to_anonymousTopUpEnterAmountFragment;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getCardNumber() {
            return (String) arguments.get("cardNumber");
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getEmail() {
            return (String) arguments.get("email");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionAnonymousTopUpSelectProductTypeFragmentToAnonymousTopUpEnterAmountFragment that = (ActionAnonymousTopUpSelectProductTypeFragmentToAnonymousTopUpEnterAmountFragment) object;
            // Compares the presence and value of each argument, with null equal only to null, and
            // then the action id. Two actions with the same card number and email are therefore
            // equal.
            if (arguments.containsKey("cardNumber") != that.arguments.containsKey("cardNumber")) {
                return false;
            }
            if (getCardNumber() != null ? !getCardNumber().equals(that.getCardNumber()) : that.getCardNumber() != null) {
                return false;
            }
            if (arguments.containsKey("email") != that.arguments.containsKey("email")) {
                return false;
            }
            if (getEmail() != null ? !getEmail().equals(that.getEmail()) : that.getEmail() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Combines card number, email and action id with the usual multiplier of 31, using 0
            // for a null string, which keeps it consistent with equals.
            result = 31 * result + (getCardNumber() != null ? getCardNumber().hashCode() : 0);
            result = 31 * result + (getEmail() != null ? getEmail().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionAnonymousTopUpSelectProductTypeFragmentToAnonymousTopUpEnterAmountFragment(actionId=" + getActionId() + "){"
                + "cardNumber=" + getCardNumber()
                + ", email=" + getEmail()
                + "}";
        }
    }
}
