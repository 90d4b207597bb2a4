package com.braneza.BeeFramework.view;

/**
 * Declared (never used) by ProfileFragment.
 */
public class MyDialog {
}
