package app.di;

/**
 * Marker base for the retained scope between the application and each activity.
 */
@va.a_2
@ga.j_2
public abstract class GeneratedActivityRetained implements ka.b_2, dagger.hilt.android.internal.managers.a_2.a_3, dagger.hilt.android.internal.managers.b_2.d_2, xa.b_2 {
}
