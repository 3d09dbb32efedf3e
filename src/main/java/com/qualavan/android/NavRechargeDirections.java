/*
 * Builds Navigation directions that carry one non-null Payment, under the key "data", to the
 * action R.id.action_to_payFragment. The static factory creates an ActionToPayFragment, and its
 * map holds the argument until getArguments packs it into a Bundle. Whether it goes in as a
 * Parcelable or a Serializable depends on which interface Payment implements. Equality and hashing
 * combine the stored payment with the action id.
 */
package com.qualavan.android;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.qualavan.latest.data.Payment;

import java.io.Serializable;
import java.util.HashMap;

public class NavRechargeDirections {
  /**
   * Private, so instances are never made; callers use only the static factory.
   */
  private NavRechargeDirections() {
  }

  @NonNull
  public static ActionToPayFragment actionToPayFragment(@NonNull Payment data) {
    return new ActionToPayFragment(data);
  }

  @SuppressWarnings("unchecked")
  public static class ActionToPayFragment implements NavDirections {
    /**
     * Raw map keyed by argument name; the unchecked suppression covers its untyped puts and gets.
     */
    private final HashMap arguments = new HashMap();

    private ActionToPayFragment(@NonNull Payment data) {
      // The @NonNull annotation is not enforced at runtime, so null is rejected here explicitly.
      if (data == null) {
        throw new IllegalArgumentException("Argument \"data\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("data", data);
    }

    @NonNull
    public ActionToPayFragment setData(@NonNull Payment data) {
      if (data == null) {
        throw new IllegalArgumentException("Argument \"data\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("data", data);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("data")) {
        Payment data = (Payment) arguments.get("data");
        // The Parcelable branch is checked first and also takes a null value; if Payment
        // implements neither interface, the failure only appears at runtime, when the Bundle is
        // built.
        if (Parcelable.class.isAssignableFrom(Payment.class) || data == null) {
          __result.putParcelable("data", Parcelable.class.cast(data));
        } else if (Serializable.class.isAssignableFrom(Payment.class)) {
          __result.putSerializable("data", Serializable.class.cast(data));
        } else {
          throw new UnsupportedOperationException(Payment.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @NonNull
    public Payment getData() {
      return (Payment) arguments.get("data");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToPayFragment that = (ActionToPayFragment) object;
      if (arguments.containsKey("data") != that.arguments.containsKey("data")) {
        return false;
      }
      // Null-safe comparison: two null payments count as equal, and one null against a non-null
      // payment does not.
      if (getData() != null ? !getData().equals(that.getData()) : that.getData() != null) {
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
      // Standard 31-multiplier hash; a payment hashing to 2 with action id 5 gives 31*(31+2)+5 =
      // 1028.
      result = 31 * result + (getData() != null ? getData().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionToPayFragment(actionId=" + getActionId() + "){"
          + "data=" + getData()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_to_payFragment;
    }
  }
}
