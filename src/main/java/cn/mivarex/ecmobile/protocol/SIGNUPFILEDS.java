package cn.mivarex.ecmobile.protocol;

/**
 * An extra field of the register form.
 */
public class SIGNUPFILEDS {
}
