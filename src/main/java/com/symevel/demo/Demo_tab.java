/*
 * Declares an empty class with no fields or methods.
 */
package com.symevel.demo;

public class Demo_tab {}
