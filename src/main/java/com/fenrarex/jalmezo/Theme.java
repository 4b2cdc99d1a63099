package com.fenrarex.jalmezo;

import java.io.Serializable;

/**
 * A call theme that contacts can be given; passed to the contacts screen as an extra.
 */
public class Theme implements Serializable {

    private final int id;
    private final String name;

    public Theme(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
