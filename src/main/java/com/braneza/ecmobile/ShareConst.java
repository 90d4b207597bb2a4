/*
 * Declares an empty public class with no fields or methods.
 */
package com.braneza.ecmobile;

public class ShareConst {
}
