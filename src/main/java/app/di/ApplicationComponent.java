/*
 * Declares the singleton-scope entry point through which the application object is passed to Hilt
 * for field injection.
 */
package app.di;

import com.qualavan.android.app.SameApplication;

@dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent.class)
@dagger.hilt.codegen.OriginatingElement(topLevelClass = SameApplication.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface ApplicationComponent {
  void inject(SameApplication sameApplication);
}
