package scan;

import com.qualavan.android.qrcode.view.ViewfinderView;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Forwards each point reported through the ResultPointCallback to the viewfinder overlay, which draws it
 * as a possible result point.
 */
public final class ViewfinderResultListener implements ResultPointCallback {

  public final ViewfinderView viewfinderView;

  public ViewfinderResultListener(ViewfinderView viewfinderView) {
    this.viewfinderView = viewfinderView;
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint result) {
    viewfinderView.addPossibleResultPoint(result);
  }
}
