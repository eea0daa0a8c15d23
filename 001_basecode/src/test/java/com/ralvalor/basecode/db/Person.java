/*
 * A plain bean with a name and an Integer id that stays null until a save assigns one, as the add
 * test checks. It also has the no-argument constructor Hibernate uses to build instances.
 */
package com.ralvalor.basecode.db;

/**
 * Entity of the Hibernate tests, mapped by hibernate/Person.hbm.xml.
 */
public class Person {
    private Integer id;
    private String name;

    public Person() {
    }

    public Person(String name) {
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
