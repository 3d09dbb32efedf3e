package app.di;

/**
 * Singleton-scope base; its implementation is SingletonComponentImpl.
 */
@mb.f_2
@ga.d_2
public abstract class GeneratedSingletonComponent implements ApplicationComponent, la.a_2.b_2, dagger.hilt.android.internal.managers.b_2.b_3, xa.b_2 {
}
