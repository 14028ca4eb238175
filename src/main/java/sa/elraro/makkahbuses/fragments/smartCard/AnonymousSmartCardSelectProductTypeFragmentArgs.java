/*
 * Carries the single required card-number argument for the product-type selection screen, holding
 * it in a map under the key "cardNumber". Instances come from a Bundle or a SavedStateHandle
 * through the static readers, which reject a missing or null value, or from the nested Builder.
 * toBundle and toSavedStateHandle write the same key back, so a value read by one reader survives
 * a round trip through its matching writer. Equality and hashing depend only on that one entry.
 */
package sa.elraro.makkahbuses.fragments.smartCard;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class AnonymousSmartCardSelectProductTypeFragmentArgs implements NavArgs {

    /**
     * Argument values keyed by name. Every way of building an instance either stores "cardNumber"
     * or throws, so the getters cast without checking presence.
     */
    private final HashMap arguments = new HashMap();

    private AnonymousSmartCardSelectProductTypeFragmentArgs(){}
    /**
     * Copies the entries instead of keeping the given map, so a Builder that is changed after
     * build() does not alter the instance it already built.
     */
    private AnonymousSmartCardSelectProductTypeFragmentArgs(HashMap argumentsMap){
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static AnonymousSmartCardSelectProductTypeFragmentArgs fromBundle(@NonNull Bundle bundle) {
        AnonymousSmartCardSelectProductTypeFragmentArgs __result = new AnonymousSmartCardSelectProductTypeFragmentArgs();
        // The class loader is set before reading so the bundle can unparcel its contents with this
        // app's classes.
        bundle.setClassLoader(AnonymousSmartCardSelectProductTypeFragmentArgs.class.getClassLoader());
        // A missing key and a key holding null both end in IllegalArgumentException, because there
        // is no default value to fall back on.
        if (bundle.containsKey("cardNumber")) {
            String cardNumber;
            cardNumber = bundle.getString("cardNumber");
            if (cardNumber == null) {
                throw new IllegalArgumentException("Argument \"cardNumber\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("cardNumber", cardNumber);
        } else {
            throw new IllegalArgumentException("Required argument \"cardNumber\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static AnonymousSmartCardSelectProductTypeFragmentArgs fromSavedStateHandle(@NonNull SavedStateHandle savedStateHandle) {
        AnonymousSmartCardSelectProductTypeFragmentArgs __result = new AnonymousSmartCardSelectProductTypeFragmentArgs();
        if (savedStateHandle.contains("cardNumber")) {
            String cardNumber;
            // Unlike the Bundle path, no class loader is needed here, and the generic get returns
            // the stored value typed as String.
            cardNumber = savedStateHandle.get("cardNumber");
            if (cardNumber == null) {
                throw new IllegalArgumentException("Argument \"cardNumber\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("cardNumber", cardNumber);
        } else {
            throw new IllegalArgumentException("Required argument \"cardNumber\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getCardNumber() {
        return (String) arguments.get("cardNumber");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Mirrors fromBundle: the key written here is the one that reader requires, so calling
        // toBundle and then fromBundle gives an equal object.
        if (arguments.containsKey("cardNumber")) {
            String cardNumber = (String) arguments.get("cardNumber");
            __result.putString("cardNumber", cardNumber);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SavedStateHandle toSavedStateHandle() {
        SavedStateHandle __result = new SavedStateHandle();
        if (arguments.containsKey("cardNumber")) {
            String cardNumber = (String) arguments.get("cardNumber");
            __result.set("cardNumber", cardNumber);
        }
        return __result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        AnonymousSmartCardSelectProductTypeFragmentArgs that = (AnonymousSmartCardSelectProductTypeFragmentArgs) object;
        // Presence is compared first, then the value, with null equal only to null. Two instances
        // holding the same card number are equal however they were built.
        if (arguments.containsKey("cardNumber") != that.arguments.containsKey("cardNumber")) {
            return false;
        }
        if (getCardNumber() != null ? !getCardNumber().equals(that.getCardNumber()) : that.getCardNumber() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Starts from 1 and adds the card number's hash, or 0 for null, so equal objects give
        // equal codes. For example, a non-null number yields 31 plus the string's hash.
        result = 31 * result + (getCardNumber() != null ? getCardNumber().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AnonymousSmartCardSelectProductTypeFragmentArgs{"
                + "cardNumber=" + getCardNumber()
                + "}";
    }

    public static final class Builder {

        private final HashMap arguments = new HashMap();

        /**
         * Copies the original's entries, so setters on this builder never change the instance it
         * was started from.
         */
        public Builder(@NonNull AnonymousSmartCardSelectProductTypeFragmentArgs original) {
            this.arguments.putAll(original.arguments);
        }

        public Builder(@NonNull String cardNumber) {
            if (cardNumber == null) {
                throw new IllegalArgumentException("Argument \"cardNumber\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("cardNumber", cardNumber);
        }

        @NonNull
        public AnonymousSmartCardSelectProductTypeFragmentArgs build() {
            AnonymousSmartCardSelectProductTypeFragmentArgs result = new AnonymousSmartCardSelectProductTypeFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setCardNumber(@NonNull String cardNumber) {
            if (cardNumber == null) {
                throw new IllegalArgumentException("Argument \"cardNumber\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("cardNumber", cardNumber);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getCardNumber() {
            return (String) arguments.get("cardNumber");
        }
    }
}
