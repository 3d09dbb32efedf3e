/*
 * Declares an empty final class with no fields or methods.
 */
package app.adapter;

final public class ReservedTag {
}
