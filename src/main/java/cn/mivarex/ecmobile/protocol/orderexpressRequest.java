package cn.mivarex.ecmobile.protocol;

/**
 * Logistics request; its fields travel in the checkLog url (order id, member id).
 */
public class orderexpressRequest {
}
