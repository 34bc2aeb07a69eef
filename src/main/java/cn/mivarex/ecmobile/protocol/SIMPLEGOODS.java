package cn.mivarex.ecmobile.protocol;

/**
 * A product as a list shows it.
 */
public class SIMPLEGOODS {
}
