/*
 * Holder for an int id, a name and a telephone, filled through setters; id and name can be read
 * back, while tel has no getter here.
 */
package com.welnevo.nairan.model;

public class KomiteShahri {
    private int id;
    private String name;
    private String tel;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
