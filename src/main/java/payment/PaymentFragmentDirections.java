/*
 * Builds the navigation action that opens the pay screen with a Payment under the key "data". The
 * static factory creates an ActionToPayFragment, which keeps that argument in a map; navigation
 * then reads getActionId and getArguments, which packs the Payment into a Bundle as Parcelable or
 * Serializable.
 */
package payment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.qualavan.latest.data.Payment;

import java.io.Serializable;
import java.util.HashMap;
import com.qualavan.android.R;

public class PaymentFragmentDirections {
  private PaymentFragmentDirections() {
  }

  public static ActionToPayFragment actionToPayFragment(Payment data) {
    return new ActionToPayFragment(data);
  }

  public static class ActionToPayFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionToPayFragment(Payment data) {
      // Rejecting null here means the map always holds a non-null Payment under "data", since
      // nothing else writes to it.
      if (data == null) {
        throw new IllegalArgumentException("Argument \"data\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("data", data);
    }

    public Payment getPayment() {
      return (Payment) this.arguments.get("data");
    }

    @Override
    public int getActionId() {
      return R.id.action_to_payFragment;
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (this.arguments.containsKey("data")) {
        Payment data = (Payment) this.arguments.get("data");
        // Storage is chosen by the Payment class: Parcelable first, then Serializable; a class
        // implementing neither makes this call throw instead of dropping the argument.
        if (Parcelable.class.isAssignableFrom(Payment.class) || data == null) {
          __result.putParcelable("data", (Parcelable) Parcelable.class.cast(data));
        } else if (Serializable.class.isAssignableFrom(Payment.class)) {
          __result.putSerializable("data", (Serializable) Serializable.class.cast(data));
        } else {
          throw new UnsupportedOperationException(Payment.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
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
      if (this.arguments.containsKey("data") != that.arguments.containsKey("data")) {
        return false;
      }
      // Payments are compared with equals, and two null payments count as equal.
      if (getPayment() != null ? !getPayment().equals(that.getPayment()) : that.getPayment() != null) {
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
      // Uses the same fields as equals, so equal actions always produce equal hashes.
      result = 31 * result + (getPayment() != null ? getPayment().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionToPayFragment(actionId=" + getActionId() + "){"
          + "data=" + getPayment()
          + "}";
    }
  }
}
