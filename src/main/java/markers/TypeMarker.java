package markers;

/** Generic marker interface parameterised by a type. */
public interface TypeMarker<T> {}
