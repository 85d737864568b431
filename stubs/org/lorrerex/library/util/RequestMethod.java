/*
 * Stand-in for the outside library org.lorrerex.library (not served by any registry): the HTTP
 * methods RestClient makes.
 */
package org.lorrerex.library.util;

public enum RequestMethod {
    GET
}
