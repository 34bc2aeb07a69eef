package cn.mivarex.ecmobile.protocol;

/**
 * A cart row.
 */
public class GOODS_LIST {
}
