package cn.mivarex.ecmobile.protocol;

/**
 * Register request; its fields travel in the register url (mobile, password, name, sex).
 */
public class usersignupRequest {
}
