/*
 * Declares an empty class with no fields, constructors or methods.
 */
package obrodor.mm.csstech.obrodor.model;

public class RedeemHistory {

}
