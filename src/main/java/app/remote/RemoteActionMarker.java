/*
 * Declares an empty public class with no fields or methods.
 */
package app.remote;

public class RemoteActionMarker {

}
