/*
 * Declares an empty class with no fields, methods or behavior.
 */
package cn.mivarex.ecmobile.activity;

public class C1_ShippingActivity 
{
}
