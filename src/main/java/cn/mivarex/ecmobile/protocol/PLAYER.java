package cn.mivarex.ecmobile.protocol;

/**
 * A banner (ad) entry.
 */
public class PLAYER {
}
