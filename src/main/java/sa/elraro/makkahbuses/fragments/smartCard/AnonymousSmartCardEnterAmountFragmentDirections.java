/*
 * Builds the navigation action that leaves the amount screen. The static factory checks the card
 * number and stores both values in a map, and the setters may change them before navigating.
 * getArguments copies them into a Bundle under "topUpAmount" and "cardNumber", and getActionId
 * names the action the NavController follows. equals and hashCode cover both values and the action
 * id.
 */
package sa.elraro.makkahbuses.fragments.smartCard;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import java.util.HashMap;

import sa.elraro.makkahbuses.R;

/**
 * Navigation actions leaving the amount screen: only the one to the payment-method screen, which
 * carries the amount and the card number under the keys its Args read.
 */
public class AnonymousSmartCardEnterAmountFragmentDirections {

    /**
     * No instances; the static factory is the only entry point.
     */
    private AnonymousSmartCardEnterAmountFragmentDirections(){}

    @NonNull
    public static ActionAmountToChosePaymentMethod actionAmountToChosePaymentMethod(float topUpAmount,
        @NonNull String cardNumber) {
        return new ActionAmountToChosePaymentMethod(topUpAmount, cardNumber);
    }

    public static class ActionAmountToChosePaymentMethod implements NavDirections {

        /**
         * Raw map: the float is autoboxed to Float on put and unboxed by the cast on read.
         */
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ActionAmountToChosePaymentMethod(float topUpAmount, @NonNull String cardNumber) {
            this.arguments.put("topUpAmount", topUpAmount);
            // A null card number throws before the action object reaches the caller.
            if (cardNumber == null) {
                throw new IllegalArgumentException("Argument \"cardNumber\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("cardNumber", cardNumber);
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public ActionAmountToChosePaymentMethod setTopUpAmount(float topUpAmount) {
            this.arguments.put("topUpAmount", topUpAmount);
            return this;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public ActionAmountToChosePaymentMethod setCardNumber(@NonNull String cardNumber) {
            if (cardNumber == null) {
                throw new IllegalArgumentException("Argument \"cardNumber\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("cardNumber", cardNumber);
            return this;
        }

        @SuppressWarnings("unchecked")
        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("topUpAmount")) {
                // Casting the stored Object to float unboxes the Float put by the constructor or
                // setter.
                float topUpAmount = (float) arguments.get("topUpAmount");
                __result.putFloat("topUpAmount", topUpAmount);
            }
            if (arguments.containsKey("cardNumber")) {
                String cardNumber = (String) arguments.get("cardNumber");
                __result.putString("cardNumber", cardNumber);
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            // The action's id in anonymous_top_up_nav_graph, whose destination reads the same keys.
            return R.id.action_amount_to_chose_payment_method;
        }

        @SuppressWarnings("unchecked")
        public float getTopUpAmount() {
            // The key is always set by the constructor, so unboxing never meets a missing value.
            return (float) arguments.get("topUpAmount");
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getCardNumber() {
            return (String) arguments.get("cardNumber");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionAmountToChosePaymentMethod that = (ActionAmountToChosePaymentMethod) object;
            if (arguments.containsKey("topUpAmount") != that.arguments.containsKey("topUpAmount")) {
                return false;
            }
            // Float.compare, unlike ==, counts NaN as equal to itself and tells 0.0 from -0.0,
            // which matches floatToIntBits in hashCode.
            if (Float.compare(that.getTopUpAmount(), getTopUpAmount()) != 0) {
                return false;
            }
            if (arguments.containsKey("cardNumber") != that.arguments.containsKey("cardNumber")) {
                return false;
            }
            if (getCardNumber() != null ? !getCardNumber().equals(that.getCardNumber()) : that.getCardNumber() != null) {
                return false;
            }
            // Always equal for two objects of this class, but kept so equality matches hashCode.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // For 10.0f, floatToIntBits gives 0x41200000 = 1092616192, so result becomes 31 +
            // 1092616192 = 1092616223.
            result = 31 * result + Float.floatToIntBits(getTopUpAmount());
            result = 31 * result + (getCardNumber() != null ? getCardNumber().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionAmountToChosePaymentMethod(actionId=" + getActionId() + "){"
                + "topUpAmount=" + getTopUpAmount()
                + ", cardNumber=" + getCardNumber()
                + "}";
        }
    }
}
