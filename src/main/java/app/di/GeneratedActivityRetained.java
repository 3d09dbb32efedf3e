/*
 * Declares the activity-retained subcomponent type that ActivityRetainedComponentImpl extends,
 * exposing the activity builder and retained lifecycle entry points.
 */
package app.di;

@dagger.hilt.android.scopes.ActivityRetainedScoped
@dagger.Subcomponent
public abstract class GeneratedActivityRetained implements dagger.hilt.android.components.ActivityRetainedComponent, dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint, dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, dagger.hilt.internal.GeneratedComponent {
}
