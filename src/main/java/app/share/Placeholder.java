/*
 * Declares an empty final class with no members.
 */
package app.share;

public final class Placeholder {
}
