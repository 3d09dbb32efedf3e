/*
 * Declares the view-model-scoped subcomponent type that ViewModelComponentImpl extends, which
 * supplies the view-model provider map.
 */
package app.di;

@dagger.hilt.android.scopes.ViewModelScoped
@dagger.Subcomponent
public abstract class GeneratedViewModel implements dagger.hilt.android.components.ViewModelComponent, dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint, dagger.hilt.internal.GeneratedComponent {
}
