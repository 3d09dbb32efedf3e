package scan;

import com.qualavan.android.qrcode.view.ViewfinderView;

import o4.q_2;
import o4.r_2;

/**
 * Forwards each point reported through the r_2 callback to the viewfinder overlay, which draws it
 * as a possible result point.
 */
public final class ViewfinderResultListener implements r_2 {

  public final ViewfinderView viewfinderView;

  public ViewfinderResultListener(ViewfinderView viewfinderView) {
    this.viewfinderView = viewfinderView;
  }

  @Override
  public void a(q_2 result) {
    viewfinderView.addPossibleResultPoint(result);
  }
}
