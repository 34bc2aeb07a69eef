package cn.mivarex.ecmobile.protocol;

/**
 * A category with its products.
 */
public class CATEGORYGOODS {
}
