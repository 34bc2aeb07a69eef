package cn.mivarex.ecmobile.protocol;

/**
 * Register reply: the same shape as the login reply.
 */
public class usersignupResponse extends usersigninResponse {
}
