/*
 * Declares a response header type that has no fields and no behavior.
 */
package com.lanroren.toyota.models;

public class ResponseHeader {

}
