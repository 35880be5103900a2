/*
 * Abstract class with no members; it declares nothing and cannot be instantiated.
 */
package com.norvomex.view;

public abstract class DatePicker{

}
