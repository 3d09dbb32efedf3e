package app.di;

import com.qualavan.android.app.SameApplication;

@ia.e_2
@wa.a_2
@xa.e_2
public interface ApplicationComponent {
  /**
   * Entry point for field injection into the application object.
   */
  void inject(SameApplication sameApplication);
}
