/*
 * Declares an empty utility class with no members.
 */
package obrodor.mm.csstech.obrodor.utils;

public class FirestoreUtils {
}
