/*
 * Checked exception at the root of the app's decode errors; it carries no message of its own.
 */
package android.tcc.json;

public class ParseException extends Exception {
}
