/*
 * Holds the two arguments for the payment-method screen: the float topUpAmount and the non-null
 * String cardNumber. Both are kept in a HashMap under those exact key names. fromBundle and
 * fromSavedStateHandle require both keys and reject a null card number. toBundle and
 * toSavedStateHandle write back whichever keys are present. Builder is the public way to create or
 * modify an instance, and each build copies its map. equals and hashCode compare both values.
 */
package sa.elraro.makkahbuses.fragments.smartCard;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class AnonymousSmartCardChosePaymentMethodFragmentArgs implements NavArgs {
  /**
   * Holds a boxed Float under "topUpAmount" and a String under "cardNumber". The getters cast and
   * unbox these, so a missing "topUpAmount" would make getTopUpAmount throw NullPointerException.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Used only by the static factories, which then fill the map themselves.
   */
  private AnonymousSmartCardChosePaymentMethodFragmentArgs() {}

  private AnonymousSmartCardChosePaymentMethodFragmentArgs(HashMap argumentsMap) {
    // The builder's entries are copied into this instance's own map, so later builder setters do
    // not change an instance already built.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static AnonymousSmartCardChosePaymentMethodFragmentArgs fromBundle(@NonNull Bundle bundle) {
    AnonymousSmartCardChosePaymentMethodFragmentArgs __result =
        new AnonymousSmartCardChosePaymentMethodFragmentArgs();
    bundle.setClassLoader(AnonymousSmartCardChosePaymentMethodFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("topUpAmount")) {
      float topUpAmount = bundle.getFloat("topUpAmount");
      __result.arguments.put("topUpAmount", Float.valueOf(topUpAmount));
    } else {
      throw new IllegalArgumentException(
          "Required argument \"topUpAmount\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("cardNumber")) {
      String cardNumber;
      cardNumber = bundle.getString("cardNumber");
      // A key that is present but mapped to null is rejected in the same way as a missing key.
      if (cardNumber == null) {
        throw new IllegalArgumentException(
            "Argument \"cardNumber\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("cardNumber", cardNumber);
    } else {
      throw new IllegalArgumentException(
          "Required argument \"cardNumber\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static AnonymousSmartCardChosePaymentMethodFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    AnonymousSmartCardChosePaymentMethodFragmentArgs __result =
        new AnonymousSmartCardChosePaymentMethodFragmentArgs();
    if (savedStateHandle.contains("topUpAmount")) {
      float topUpAmount;
      // If the handle stores null under this key, floatValue throws NullPointerException instead
      // of the IllegalArgumentException used elsewhere.
      topUpAmount = savedStateHandle.<Float>get("topUpAmount").floatValue();
      __result.arguments.put("topUpAmount", Float.valueOf(topUpAmount));
    } else {
      throw new IllegalArgumentException(
          "Required argument \"topUpAmount\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("cardNumber")) {
      String cardNumber;
      cardNumber = savedStateHandle.get("cardNumber");
      if (cardNumber == null) {
        throw new IllegalArgumentException(
            "Argument \"cardNumber\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("cardNumber", cardNumber);
    } else {
      throw new IllegalArgumentException(
          "Required argument \"cardNumber\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public float getTopUpAmount() {
    // The cast from Object to float unboxes the stored Float.
    return ((float) arguments.get("topUpAmount"));
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getCardNumber() {
    return ((String) arguments.get("cardNumber"));
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Absent keys are skipped rather than written as defaults. Instances from the factories or
    // from Builder(float, String) always carry both keys.
    if (arguments.containsKey("topUpAmount")) {
      float topUpAmount = (float) arguments.get("topUpAmount");
      __result.putFloat("topUpAmount", topUpAmount);
    }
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
    if (arguments.containsKey("topUpAmount")) {
      float topUpAmount = (float) arguments.get("topUpAmount");
      __result.set("topUpAmount", topUpAmount);
    }
    if (arguments.containsKey("cardNumber")) {
      String cardNumber = (String) arguments.get("cardNumber");
      __result.set("cardNumber", cardNumber);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    AnonymousSmartCardChosePaymentMethodFragmentArgs that =
        (AnonymousSmartCardChosePaymentMethodFragmentArgs) object;
    if (arguments.containsKey("topUpAmount") != that.arguments.containsKey("topUpAmount")) {
      return false;
    }
    // Float.compare, unlike ==, treats NaN as equal to NaN and 0.0f as different from -0.0f. So
    // args holding -0.0f and 0.0f are not equal.
    if (Float.compare(that.getTopUpAmount(), getTopUpAmount()) != 0) {
      return false;
    }
    if (arguments.containsKey("cardNumber") != that.arguments.containsKey("cardNumber")) {
      return false;
    }
    if (getCardNumber() != null
        ? !getCardNumber().equals(that.getCardNumber())
        : that.getCardNumber() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // floatToIntBits agrees with the Float.compare test in equals, so equal args hash alike. The
    // hash is 31 * (31 + amount bits) + card hash.
    result = 31 * result + Float.floatToIntBits(getTopUpAmount());
    result = 31 * result + (getCardNumber() != null ? getCardNumber().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "AnonymousSmartCardChosePaymentMethodFragmentArgs{"
        + "topUpAmount="
        + getTopUpAmount()
        + ", cardNumber="
        + getCardNumber()
        + "}";
  }

  /**
   * Creates new argument sets or edits copies of existing ones. The constructor taking both values
   * makes sure both keys exist.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(AnonymousSmartCardChosePaymentMethodFragmentArgs original) {
      // The original's map is copied, so the builder's setters never change the original instance.
      this.arguments.putAll(original.arguments);
    }

    public Builder(float topUpAmount, @NonNull String cardNumber) {
      // The amount is stored before cardNumber is checked. If the check throws, the whole builder
      // is abandoned anyway.
      this.arguments.put("topUpAmount", Float.valueOf(topUpAmount));
      if (cardNumber == null) {
        throw new IllegalArgumentException(
            "Argument \"cardNumber\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("cardNumber", cardNumber);
    }

    @NonNull
    public AnonymousSmartCardChosePaymentMethodFragmentArgs build() {
      AnonymousSmartCardChosePaymentMethodFragmentArgs result =
          new AnonymousSmartCardChosePaymentMethodFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setTopUpAmount(float topUpAmount) {
      this.arguments.put("topUpAmount", Float.valueOf(topUpAmount));
      return this;
    }

    @NonNull
    public Builder setCardNumber(@NonNull String cardNumber) {
      if (cardNumber == null) {
        throw new IllegalArgumentException(
            "Argument \"cardNumber\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("cardNumber", cardNumber);
      return this;
    }

    @SuppressWarnings("unchecked")
    public float getTopUpAmount() {
      return ((float) arguments.get("topUpAmount"));
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getCardNumber() {
      return ((String) arguments.get("cardNumber"));
    }
  }
}
