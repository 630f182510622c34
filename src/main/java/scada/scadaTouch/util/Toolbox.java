/*
 * Declares a public class with no fields or methods.
 */
package scada.scadaTouch.util;

public class Toolbox {

}
