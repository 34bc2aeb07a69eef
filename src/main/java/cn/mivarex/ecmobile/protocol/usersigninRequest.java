package cn.mivarex.ecmobile.protocol;

/**
 * Login request; its fields travel in the login url (mobile, password).
 */
public class usersigninRequest {
}
