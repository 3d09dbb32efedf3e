package app.di;

/**
 * Base for the per-store view-model scope implemented by ViewModelComponentImpl.
 */
@va.e_2
@ga.j_2
public abstract class GeneratedViewModel implements ka.d_2, qa.d_2.b_2, xa.b_2 {
}
