/*
 * Declares the root singleton component type that SingletonComponentImpl extends, combining
 * application injection with the retained-builder and fragment-context flag entry points.
 */
package app.di;

@javax.inject.Singleton
@dagger.Component
public abstract class GeneratedSingletonComponent implements ApplicationComponent, dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint, dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent {
}
