/*
 * A plain holder for one phone-book entry's desc and tel text.
 */
package com.welnevo.nairan.model;

public class PhoneBookContact {
    public String desc;
    public String tel;
}
