/*
 * Converts the amount screen's arguments between a Bundle, a SavedStateHandle and this typed
 * object. On the way in, both keys are checked, and a bad argument stops with an
 * IllegalArgumentException. On the way out, whatever keys are present are copied. The Builder
 * starts either from an existing instance or from both values, and build copies its map into a new
 * instance. equals and hashCode compare key presence and values, so two instances with the same
 * card number and email are interchangeable.
 */
package sa.elraro.makkahbuses.fragments.smartCard;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Navigation arguments of the amount screen: the required, non-null "cardNumber" and the required
 * but nullable "email", kept in an untyped map under the same keys the action from the product-type
 * screen puts in its Bundle.
 */
public class AnonymousSmartCardEnterAmountFragmentArgs implements NavArgs {

    /**
     * Raw map: values come back as Object and are cast in the getters, which holds because only
     * String or null values are ever put under these two keys.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Used only by the two factory methods, which fill the map themselves, so outside code must go
     * through them or the Builder.
     */
    private AnonymousSmartCardEnterAmountFragmentArgs(){}
    private AnonymousSmartCardEnterAmountFragmentArgs(HashMap argumentsMap){
        // Copies the builder's entries, so later setter calls on that builder do not change an
        // instance it already built.
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static AnonymousSmartCardEnterAmountFragmentArgs fromBundle(@NonNull Bundle bundle) {
        AnonymousSmartCardEnterAmountFragmentArgs __result = new AnonymousSmartCardEnterAmountFragmentArgs();
        // Lets values unparcelled from the bundle resolve against this app's classes before
        // anything is read.
        bundle.setClassLoader(AnonymousSmartCardEnterAmountFragmentArgs.class.getClassLoader());
        // Tells a missing key apart from a key holding null, and both fail for cardNumber: no key
        // gives the "missing" message, a null value gives the "non-null" one.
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
        // email has no default either, so its key must be there, but it may hold null.
        if (bundle.containsKey("email")) {
            String email;
            email = bundle.getString("email");
            // A null email is stored as is, so the key is present and getEmail returns null.
            __result.arguments.put("email", email);
        } else {
            throw new IllegalArgumentException("Required argument \"email\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static AnonymousSmartCardEnterAmountFragmentArgs fromSavedStateHandle(@NonNull SavedStateHandle savedStateHandle) {
        AnonymousSmartCardEnterAmountFragmentArgs __result = new AnonymousSmartCardEnterAmountFragmentArgs();
        // Same rules as fromBundle, so either source gives an equal object or the same exception.
        if (savedStateHandle.contains("cardNumber")) {
            String cardNumber;
            cardNumber = savedStateHandle.get("cardNumber");
            if (cardNumber == null) {
                throw new IllegalArgumentException("Argument \"cardNumber\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("cardNumber", cardNumber);
        } else {
            throw new IllegalArgumentException("Required argument \"cardNumber\" is missing and does not have an android:defaultValue");
        }
        if (savedStateHandle.contains("email")) {
            String email;
            email = savedStateHandle.get("email");
            __result.arguments.put("email", email);
        } else {
            throw new IllegalArgumentException("Required argument \"email\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getCardNumber() {
        // Never null for any instance reachable through the factories or the Builder, since each
        // path rejects a null card number.
        return (String) arguments.get("cardNumber");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getEmail() {
        return (String) arguments.get("email");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Both keys are always present in practice, so an omitted email is written as a null
        // string value, keeping the key that fromBundle requires.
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

    @SuppressWarnings("unchecked")
    @NonNull
    public SavedStateHandle toSavedStateHandle() {
        // Mirrors toBundle for a SavedStateHandle, which fromSavedStateHandle can read back.
        SavedStateHandle __result = new SavedStateHandle();
        if (arguments.containsKey("cardNumber")) {
            String cardNumber = (String) arguments.get("cardNumber");
            __result.set("cardNumber", cardNumber);
        }
        if (arguments.containsKey("email")) {
            String email = (String) arguments.get("email");
            __result.set("email", email);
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
        AnonymousSmartCardEnterAmountFragmentArgs that = (AnonymousSmartCardEnterAmountFragmentArgs) object;
        // Presence is compared first because the getters return null both for a missing key and
        // for a stored null.
        if (arguments.containsKey("cardNumber") != that.arguments.containsKey("cardNumber")) {
            return false;
        }
        if (getCardNumber() != null ? !getCardNumber().equals(that.getCardNumber()) : that.getCardNumber() != null) {
            return false;
        }
        if (arguments.containsKey("email") != that.arguments.containsKey("email")) {
            return false;
        }
        // Null-safe comparison: two null emails count as equal.
        if (getEmail() != null ? !getEmail().equals(that.getEmail()) : that.getEmail() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // With both values null, the result goes 1 → 31 → 961.
        result = 31 * result + (getCardNumber() != null ? getCardNumber().hashCode() : 0);
        result = 31 * result + (getEmail() != null ? getEmail().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AnonymousSmartCardEnterAmountFragmentArgs{"
                + "cardNumber=" + getCardNumber()
                + ", email=" + getEmail()
                + "}";
    }

    public static final class Builder {

        private final HashMap arguments = new HashMap();

        /**
         * Copies the original's map, so the builder's setters leave the original unchanged.
         */
        public Builder(@NonNull AnonymousSmartCardEnterAmountFragmentArgs original) {
            this.arguments.putAll(original.arguments);
        }

        public Builder(@NonNull String cardNumber, @Nullable String email) {
            if (cardNumber == null) {
                throw new IllegalArgumentException("Argument \"cardNumber\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("cardNumber", cardNumber);
            // A null email is stored under its key, so a built instance still passes fromBundle
            // after toBundle.
            this.arguments.put("email", email);
        }

        @NonNull
        public AnonymousSmartCardEnterAmountFragmentArgs build() {
            // The constructor copies this map, so the builder can keep being changed and reused
            // after build.
            AnonymousSmartCardEnterAmountFragmentArgs result = new AnonymousSmartCardEnterAmountFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setCardNumber(@NonNull String cardNumber) {
            // Same non-null rule as the factories, enforced at set time rather than at build time.
            if (cardNumber == null) {
                throw new IllegalArgumentException("Argument \"cardNumber\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("cardNumber", cardNumber);
            return this;
        }

        @NonNull
        public Builder setEmail(@Nullable String email) {
            // Passing null keeps the key with a null value rather than removing it.
            this.arguments.put("email", email);
            return this;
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
    }
}
