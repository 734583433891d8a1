/*
 * A plain data holder for one dining-room table row: its name, size, state and placement on the
 * plan.
 */
package com.wellador.secure;

/** A row of the salle_table table. */
public class TableItem {
    public int id;
    public String name;
    public String size;
    public String state;
    public int position;
    public int positionX;
    public int positionY;
}
