/*
 * Declares an empty class with no fields or methods.
 */
package com.minelor.kings_empire.platform.gamevil;

public class GvDRMLicensing {
}
