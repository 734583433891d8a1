/*
 * Plain data holder for one family: id, name, image file path and kitchen printer id.
 */
package com.wellador.secure;

/** A row of the famille table. */
public class Category {
    public int id;
    public String name;
    public String image;
    public int kitchenPrinterId;
}
